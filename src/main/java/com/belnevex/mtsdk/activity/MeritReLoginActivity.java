/*
 * Reads the account and token that other code stored in SP, shows the account, and starts the
 * token check as soon as the screen is created. Success sends MSG_LOGIN_SUCCESS through AppConfig
 * and closes the screen. Failure, or the switch button, goes to switchAccount. Both answers test
 * isFinishing first, so a reply that arrives after this screen is gone does nothing.
 */
package com.belnevex.mtsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;

import org.json.JSONObject;

/**
 * "Welcome back" screen for a stored session: shows the stored account and logs in with the
 * stored token. A rejected token or "切换账号" opens the full login screen instead.
 */
public class MeritReLoginActivity extends MeritBaseSupportActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_activity_relogin"));
        TextView tvAccount = (TextView) findViewById(ResourceUtil.getId(this, "merit_relogin_tv_account"));
        // An absent key shows as empty text, because SPUtils returns an empty string by default.
        tvAccount.setText(SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT));
        findViewById(ResourceUtil.getId(this, "merit_relogin_btn_switch")).setOnClickListener(this);

        String token = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        // The token is not checked locally; an empty one is passed on as is.
        AccountApi.networkWithCheckLogin(this, token, new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject data) {
                // Nothing more once the user has switched account.
                if (isFinishing()) return;
                // Uses the code GameSDKApi.handleMessage accepts, so this login takes the same
                // path as one from the full login screen and the uid is stored.
                AppConfig.getInstance().send(GameSDKApi.MSG_LOGIN_SUCCESS, data);
                finish();
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                if (isFinishing()) return;
                try {
                    // The error message is read as JSON with a msg field. If parsing fails, no
                    // toast is shown, but switchAccount still runs.
                    MeritTool.toast(MeritReLoginActivity.this, new JSONObject(error.getMessage()).getString("msg"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switchAccount();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switchAccount();
    }

    private void switchAccount() {
        Intent intent = new Intent(this, MeritAccountLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started before finish, so this screen is replaced by the login screen rather than left
        // under it.
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Login is required: back does not leave this screen.
    }
}

/*
 * Shows an account and password form and checks that both fields are non-empty after trimming. It
 * then calls AccountApi.networkWithAccountLogin, with a loading spinner shown and the login button
 * disabled. Both callbacks hide the spinner and re-enable the button. On success the code reads
 * data.user.uid and data.loginToken, writes them with the account and login type into SPUtils and
 * MeritUserManager, sends the raw response to the game and finishes the host activity. On failure
 * it parses the error message as JSON and toasts its "msg" field.
 */
package com.belnevex.mtsdk.sdk.module.fragment.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.core.base.util.MeritUserManager;
import com.belnevex.mtsdk.login.listeners.AccountClearClickListener;
import com.belnevex.mtsdk.login.listeners.AccountFocusListener;
import com.belnevex.mtsdk.login.listeners.AccountInputWatcher;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.CoreUtil;

import org.json.JSONObject;

/**
 * Account and password login. On success the user is kept (as an "ACPW" user), the answer goes
 * to the game as 17002 and the login screen closes. Back returns to the first page.
 */
public class AccountLoginFragment extends Fragment implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = getActivity();
        View root = inflater.inflate(ResourceUtil.getLayoutId(ctx, "merit_fragment_account_login"), container, false);
        etAccount = (EditText) root.findViewById(ResourceUtil.getId(ctx, "merit_account_et_account"));
        etPassword = (EditText) root.findViewById(ResourceUtil.getId(ctx, "merit_account_et_password"));
        ImageView ivClear = (ImageView) root.findViewById(ResourceUtil.getId(ctx, "merit_account_iv_clear"));

        etAccount.addTextChangedListener(new AccountInputWatcher(this, etAccount, ivClear));
        etAccount.setOnFocusChangeListener(new AccountFocusListener(this, etAccount, ivClear));
        ivClear.setOnClickListener(new AccountClearClickListener(this, etAccount));
        // The login button and the back text both route to onClick, which tells them apart by view
        // id.
        root.findViewById(ResourceUtil.getId(ctx, "merit_account_btn_login")).setOnClickListener(this);
        root.findViewById(ResourceUtil.getId(ctx, "merit_account_tv_back")).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        Activity act = getActivity();
        // Clicks that arrive after the fragment is detached are ignored, because the resource
        // lookups and toasts below need an Activity.
        if (act == null) return;
        if (v.getId() == ResourceUtil.getId(act, "merit_account_tv_back")) {
            // Back pops this page off the back stack, which returns to the page that pushed it
            // with addToBackStack.
            getFragmentManager().popBackStack();
            return;
        }
        // Both fields are trimmed, so input of only spaces counts as empty, and a password is sent
        // without its leading or trailing spaces.
        final String account = etAccount.getText().toString().trim();
        final String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            MeritTool.toast(act, "请输入账号", false);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            MeritTool.toast(act, "请输入密码", false);
            return;
        }
        // The clicked view is captured so the callback can re-enable it. Disabling it first blocks
        // a second login request while one is in flight.
        final View loginView = v;
        loginView.setEnabled(false);
        CoreUtil.showLoading(act);
        AccountApi.networkWithAccountLogin(act, account, password, new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject response) {
                // getActivity() is called again because the fragment may have been detached while
                // the request ran, so hideLoading may receive null.
                CoreUtil.hideLoading(getActivity());
                loginView.setEnabled(true);
                // Kept as CustomerLoginHandler keeps the guest: uid, token and account in SP,
                // and the user in the local account list.
                try {
                    // A missing key throws inside this block and skips the remaining SP writes and
                    // saveUser. The response is still sent to the game and the screen still
                    // closes.
                    JSONObject data = response.getJSONObject("data");
                    String uid = data.getJSONObject("user").getString("uid");
                    String loginToken = data.getString("loginToken");
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID, uid);
                    SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, loginToken);
                    SPUtils.getInstance().put(NetWorkConst.KSharedPreferences_LASTLOGINTYPE, NetWorkConst.LOGIN_TYPE_ACPW);
                    SPUtils.getInstance().put(NetWorkConst.kEYU_ACCOUNT, account);
                    // The password is stored as empty. A later re-login from the first page relies
                    // on the saved token, not on a password.
                    SPUtils.getInstance().put(NetWorkConst.kEYU_PASSWORD, "");
                    MeritUserManager.saveUser(uid, account, loginToken, "", NetWorkConst.LOGIN_TYPE_ACPW);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppConfig.getInstance().send(GameSDKApi.MSG_LOGIN_SUCCESS, response);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                CoreUtil.hideLoading(getActivity());
                loginView.setEnabled(true);
                try {
                    // Anything that is not JSON with a "msg" field throws here and is only logged,
                    // so no toast appears.
                    MeritTool.toast(getActivity(), new JSONObject(error.getMessage()).getString("msg"), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}

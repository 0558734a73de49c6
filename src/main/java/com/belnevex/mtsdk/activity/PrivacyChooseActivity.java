/*
 * Two entry points share one prompt, PrivacyPrompt: requestPrivacyDialog shows it in a Dialog over
 * the caller, and requestPrivacyChoose shows it in this activity. Both call the listener at once
 * when the SP value is non-empty. Otherwise agreeing stores "1" under that key, so later calls
 * skip the UI. DialogStatus.isShowing is true while either prompt is up and is cleared by dismiss
 * or finish. requestPrivacyChoose passes the listener and caller through static fields, so a
 * second pending request replaces the first one's listener.
 */
package com.belnevex.mtsdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.dialog.DialogStatus;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.web.RoleUrls;

/**
 * Asks for consent to the user agreement and privacy policy before init goes on. Once the user
 * has agreed (kept in SP under kEYU_USER_READPRIVACY) the listener is called at once without UI.
 * Disagreeing asks a second time and then leaves the game without calling the listener.
 */
public class PrivacyChooseActivity extends MeritBaseSupportActivity {

    /**
     * Passed through a static field because an Intent cannot carry the listener. finish clears it.
     */
    public static PermissionActivity.RequestListener requestListener;
    /**
     * The caller to close on leaving. finish clears it, so the activity is not held afterwards.
     */
    private static Activity gameActivity;

    /**
     * Shows the consent prompt as a dialog over the given activity.
     */
    public static void requestPrivacyDialog(final Activity activity, final PermissionActivity.RequestListener listener) {
        // When agreement is already stored, the listener runs on the caller's thread before any UI
        // is shown.
        if (isAgreed()) {
            listener.onRequestCallback();
            return;
        }
        final Dialog dialog = new Dialog(activity, ResourceUtil.getStyleId(activity, "eyu_base_Dialog"));
        // Not cancelable, so neither back nor a touch outside dismisses it; only the two buttons
        // end it.
        dialog.setCancelable(false);
        dialog.setContentView(ResourceUtil.getLayoutId(activity, "merit_privacy"));
        DialogStatus.isShowing = true;
        new PrivacyPrompt(activity, dialog.getWindow().getDecorView()) {
            @Override
            void onAgree() {
                dialog.dismiss();
                DialogStatus.isShowing = false;
                listener.onRequestCallback();
            }

            @Override
            void onLeave() {
                dialog.dismiss();
                DialogStatus.isShowing = false;
                // Leaving finishes the activity the dialog was shown over, and the listener is
                // never called.
                activity.finish();
            }
        };
        dialog.show();
    }

    /**
     * Shows the consent prompt in this activity, started on top of the given one.
     */
    public static void requestPrivacyChoose(Activity activity, PermissionActivity.RequestListener listener) {
        if (isAgreed()) {
            listener.onRequestCallback();
            return;
        }
        requestListener = listener;
        gameActivity = activity;
        DialogStatus.isShowing = true;
        Intent intent = new Intent(activity, PrivacyChooseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    private static boolean isAgreed() {
        return !TextUtils.isEmpty(SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "merit_privacy"));
        new PrivacyPrompt(this, getWindow().getDecorView()) {
            @Override
            void onAgree() {
                // Copied before finish, because finish clears the static field.
                PermissionActivity.RequestListener listener = requestListener;
                finish();
                if (listener != null) {
                    listener.onRequestCallback();
                }
            }

            @Override
            void onLeave() {
                // Copied before finish for the same reason, so the caller can still be closed
                // afterwards.
                Activity game = gameActivity;
                finish();
                if (game != null) {
                    game.finish();
                }
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cannot skip the choice.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every exit clears both statics and the flag, including the finish from onAgree and
        // onLeave, so a new request starts clean.
        requestListener = null;
        gameActivity = null;
        DialogStatus.isShowing = false;
        super.finish();
    }

    /**
     * Binds the prompt's views: links, agree, and disagree with its second confirmation.
     */
    abstract static class PrivacyPrompt implements View.OnClickListener {
        final Context context;
        final TextView tvContent;
        final Button btnAgree;
        final Button btnDisagree;
        final int idProtocol, idPolicy, idPerson;
        /**
         * confirming is set after the first disagree, when the second text is shown. done marks a
         * final choice; later agree or disagree taps are ignored, so onAgree or onLeave runs at
         * most once.
         */
        boolean confirming;
        boolean done;

        PrivacyPrompt(Context context, View root) {
            this.context = context;
            idProtocol = ResourceUtil.getId(context, "merit_privacy_tv_protocol");
            idPolicy = ResourceUtil.getId(context, "merit_privacy_tv_policy");
            idPerson = ResourceUtil.getId(context, "merit_privacy_tv_person");
            tvContent = (TextView) root.findViewById(ResourceUtil.getId(context, "merit_privacy_tv_content"));
            btnAgree = (Button) root.findViewById(ResourceUtil.getId(context, "merit_privacy_btn_agree"));
            btnDisagree = (Button) root.findViewById(ResourceUtil.getId(context, "merit_privacy_btn_disagree"));
            root.findViewById(idProtocol).setOnClickListener(this);
            root.findViewById(idPolicy).setOnClickListener(this);
            root.findViewById(idPerson).setOnClickListener(this);
            btnAgree.setOnClickListener(this);
            btnDisagree.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // The links are tested before done, so they still open after a choice has been made.
            if (id == idProtocol) {
                openUrl(NetWorkConst.KProtocolURL);
            } else if (id == idPolicy) {
                openUrl(NetWorkConst.KPrivacyURL);
            } else if (id == idPerson) {
                openUrl(NetWorkConst.KPersonURL);
            } else if (done) {
                return;
            } else if (v == btnAgree) {
                done = true;
                // Written before onAgree, so the value is stored even if the listener throws.
                // isAgreed accepts any non-empty value.
                SPUtils.getInstance().put(NetWorkConst.kEYU_USER_READPRIVACY, "1");
                onAgree();
            } else if (v == btnDisagree) {
                // For example, the first disagree swaps the text and labels to the confirmation,
                // and a second disagree calls onLeave. Agreeing after the first disagree still
                // agrees.
                if (confirming) {
                    done = true;
                    onLeave();
                } else {
                    confirming = true;
                    tvContent.setText("您需要同意《用户协议》和《隐私政策》才能继续使用我们的服务。若仍不同意，将退出游戏。");
                    btnAgree.setText("同意并继续");
                    btnDisagree.setText("退出游戏");
                }
            }
        }

        private void openUrl(String url) {
            // When the URL constant is empty, the tap is ignored.
            if (!TextUtils.isEmpty(url)) {
                RoleUrls.open(context, url, true);
            }
        }

        abstract void onAgree();

        abstract void onLeave();
    }
}

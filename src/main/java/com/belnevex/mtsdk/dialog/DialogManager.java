/*
 * A lazily created singleton that tracks one dialog at a time: each show path stores the dialog it
 * opens in current, and stopMonitor reads current and clears it before dismissing. Both show paths
 * return without showing anything when the activity is null or finishing, and current then keeps
 * its old value. Only the last dialog shown is tracked, so stopMonitor cannot close an earlier one
 * that is still open.
 */
package com.belnevex.mtsdk.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RealNameInfo;

/**
 * Shows the anti-addiction dialogs: the real-name form over the game activity and the server's
 * limit messages. stopMonitor closes the one still open (the game activity is going away).
 */
public class DialogManager {

    /**
     * volatile, so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DialogManager instance;

    /** The dialog shown last, until stopMonitor. */
    public Dialog current;

    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Shows the real-name form over GameSDKApi.gameActivity (nothing when there is none);
     * callback hears of a verified submit. isForce hides the close button.
     */
    public void showDentifyDialog(RealNameInfo info, MeritApiCallback callback, boolean isForce) {
        Activity activity = GameSDKApi.gameActivity;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // A null info gives a null message, and IdCardDialog then hides the message row.
        IdCardDialog dialog = new IdCardDialog(activity, info == null ? null : info.message, isForce);
        // The callback is set before show(), so it is in place before the user can submit.
        dialog.callback = callback;
        current = dialog;
        dialog.show();
    }

    /**
     * Shows the server message msg with an OK button. code is the server result (11064: pay
     * limited by anti-addiction rules), so the dialog takes the anti-addiction title.
     */
    public void show(Activity activity, int code, String msg) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.message = msg;
        current = dialog;
        // The type is always 2, so the dialog has the anti-addiction title whatever code is
        // passed.
        dialog.show(2);
    }

    public void stopMonitor() {
        // current is cleared before the dismiss, so a dismiss that throws still leaves no stale
        // reference.
        Dialog dialog = current;
        current = null;
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception ignore) {
                // its window may already be gone with the activity
            }
        }
    }
}

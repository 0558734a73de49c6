/*
 * Reads two SDK switches from string resources looked up by name, and manages one shared loading
 * dialog. showLoading first dismisses and drops any current dialog, then builds and shows a new
 * one on the given activity unless it is null or finishing; hideLoading dismisses and clears it.
 */
package com.belnevex.mtsdk.sdk.util;

import android.app.Activity;
import android.content.Context;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.sdk.widget.MeritAlertDialog;

public class CoreUtil {

    /**
     * Static, so only one loading dialog is tracked across all activities.
     */
    public static volatile MeritAlertDialog mAlertDialog;

    /**
     * Returns the resource parsed as an int, or 0 when the lookup or parse throws, since the
     * exception is swallowed.
     */
    public static int getIsAccount(Context mContext){
        int account = 0;
        try{
            String isAccount = mContext.getString(ResourceUtil.getStringId(mContext, "isNeedAccount"));
            account = Integer.parseInt(isAccount);
        }catch (Exception e){
        }
        return account;
    }

    /**
     * True only for the exact text "1"; exceptions from the lookup are not caught here.
     */
    public static boolean getIsLocalDirectLogin(Context mContext){
        String localDirectLogin = mContext.getString(ResourceUtil.getStringId(mContext, "isLocalDirectLogin"));
        if ("1".equals(localDirectLogin)){
            return true;
        }
        return false;
    }

    public static void hideLoading(final Activity mActivity){
        try{
            if (mAlertDialog != null && mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
            }
        }catch (Throwable e){
        }

        // Cleared even when dismiss threw, so the next showLoading builds a fresh dialog.
        if (mAlertDialog != null){
            mAlertDialog = null;
        }
    }

    public static void showLoading(final Activity mActivity){
        try{
            // Because hideLoading nulls the field, the dialog below is normally built anew, tied
            // to this activity.
            hideLoading(mActivity);
            if (mActivity == null || mActivity.isFinishing()) return;

            if (mAlertDialog == null){
                mAlertDialog = new MeritAlertDialog(mActivity,"",false);
            }

            if (!mAlertDialog.isShowing()){
                mAlertDialog.show();
            }
        }catch (Throwable e){
        }

    }

}

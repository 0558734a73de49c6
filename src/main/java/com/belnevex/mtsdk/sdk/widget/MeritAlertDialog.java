/*
 * Loading dialog whose layout and style are resolved by resource name at run time.
 */
package com.belnevex.mtsdk.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * Loading dialog: a centred spinner, with the message under it when the message is not empty.
 */
public class MeritAlertDialog extends Dialog {

    public String msg;

    public MeritAlertDialog(Context context, String msg, boolean cancelable) {
        // The style is looked up by name, so the dialog's look comes from the host app's
        // resources.
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        this.msg = msg;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getContext(), "merit_dialog_loading"));
        TextView tvMsg = (TextView) findViewById(ResourceUtil.getId(getContext(), "merit_loading_msg"));
        // msg is read only here, when the dialog is first created; a null or empty message hides
        // the text view, and changing msg after the first show has no effect.
        if (TextUtils.isEmpty(msg)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(msg);
        }
    }
}

/*
 * A MeritMessageDialog with the cancel button hidden. show(type) copies message into the base msg
 * and sets title before the base show(), so changes made to message afterwards do not appear.
 */
package com.belnevex.mtsdk.dialog;

import android.content.Context;

import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

/**
 * Shows message with a single OK button that closes it. show(type) picks the title: 2 is an
 * anti-addiction limit ("防沉迷提示"), any other type a plain notice ("提示").
 */
public class MessageDialog extends MeritMessageDialog {

    public String message;

    public MessageDialog(Context context) {
        super(context);
        isHideCannel = true;
    }

    public void show(int type) {
        title = type == 2 ? "防沉迷提示" : "提示";
        msg = message;
        show();
    }
}

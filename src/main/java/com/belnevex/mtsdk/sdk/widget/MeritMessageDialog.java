/*
 * Two-button prompt built from public fields that are read once in onCreate, so they must be set
 * before the first show(). Both buttons share one click handler that dismisses; subclasses
 * override onClick, call super and branch on the view id to act on the choice.
 */
package com.belnevex.mtsdk.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * Prompt with a title, a message, an OK button (btnOk) and a cancel button (btnCannel). Callers set
 * the public fields before show(); they are read in onCreate. Both buttons dismiss; subclasses act
 * on the button id after calling super.onClick. Back and outside touches do not close it.
 */
public class MeritMessageDialog extends Dialog implements View.OnClickListener {

    /** Hidden when empty. */
    public String title;
    public String msg;
    /**
     * Default button labels, used when the caller leaves these fields unchanged.
     */
    public String strBtnOk = "确定";
    public String strBtnCannel = "取消";
    /**
     * False by default, so the cancel button shows unless a caller sets this.
     */
    public boolean isHideCannel;

    public MeritMessageDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        // Not cancelable also means a touch outside does not close it, leaving the buttons as the
        // only way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResourceUtil.getLayoutId(context, "merit_dialog_message"));
        TextView tvTitle = (TextView) findViewById(ResourceUtil.getId(context, "merit_msg_title"));
        TextView tvMsg = (TextView) findViewById(ResourceUtil.getId(context, "merit_msg_content"));
        Button btnOk = (Button) findViewById(ResourceUtil.getId(context, "btnOk"));
        Button btnCannel = (Button) findViewById(ResourceUtil.getId(context, "btnCannel"));
        // A null title counts as empty and hides the title view.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvMsg.setText(msg);
        btnOk.setText(strBtnOk);
        btnCannel.setText(strBtnCannel);
        // Hiding uses GONE, so the OK button can take the freed space in the layout.
        btnCannel.setVisibility(isHideCannel ? View.GONE : View.VISIBLE);
        btnOk.setOnClickListener(this);
        btnCannel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs for either button; the view passed in tells which one was pressed.
        dismiss();
    }
}

package com.belnevex.mtsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * Shows message with a single OK button that closes it. show(type) picks the title: 2 is an
 * anti-addiction limit ("防沉迷提示"), any other type a plain notice ("提示").
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

    public String message;
    public int type;

    public MessageDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        setCancelable(false);
    }

    public void show(int type) {
        this.type = type;
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResourceUtil.getLayoutId(context, "merit_dialog_msg"));
        ((TextView) findViewById(ResourceUtil.getId(context, "merit_dmsg_title"))).setText(type == 2 ? "防沉迷提示" : "提示");
        ((TextView) findViewById(ResourceUtil.getId(context, "merit_dmsg_content"))).setText(message);
        findViewById(ResourceUtil.getId(context, "btnOk")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

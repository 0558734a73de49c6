/*
 * A modal notice built in two steps: the constructor keeps the texts, the flags and the callback,
 * and onCreate fills the layout when show() first runs. The only way out is a button. onClick
 * dismisses first and then chooses onUpdate or onCancle by view id, so a callback that opens
 * another dialog does so after this one is gone.
 */
package com.belnevex.mtsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

/**
 * Post-login notice: title, scrollable content and start time. OK dismisses and calls
 * ConfirmCallback.onUpdate, cancel dismisses and calls onCancle; cancel is hidden when
 * isHideCannel. Back and outside touches do not close it.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Both methods receive the clicked button, and the dialog is already dismissed when either
     * runs.
     */
    public interface ConfirmCallback {
        void onUpdate(View v);

        void onCancle(View v);
    }

    /** Shown under the content; hidden when empty. Set before show(). */
    public String startTime;
    public final String content;
    public final String title;
    public final boolean isHideCannel;
    public final ConfirmCallback callback;

    public ConfirmDialog(Context context, String content, String title, boolean isHideCannel, ConfirmCallback callback) {
        // The style, the layout and every view id are looked up by name at run time through
        // ResourceUtil.
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        this.content = content;
        this.title = title;
        this.isHideCannel = isHideCannel;
        this.callback = callback;
        // Without this, back would close the dialog without running either callback.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResourceUtil.getLayoutId(context, "merit_dialog_confirm"));
        ((TextView) findViewById(ResourceUtil.getId(context, "merit_confirm_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getId(context, "merit_confirm_content"))).setText(content);
        TextView tvTime = (TextView) findViewById(ResourceUtil.getId(context, "merit_confirm_time"));
        // A null startTime and an empty one both hide the time row.
        if (TextUtils.isEmpty(startTime)) {
            tvTime.setVisibility(View.GONE);
        } else {
            tvTime.setText(startTime);
        }
        Button btnOk = (Button) findViewById(ResourceUtil.getId(context, "btnOk"));
        Button btnCannel = (Button) findViewById(ResourceUtil.getId(context, "btnCannel"));
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
        btnCannel.setVisibility(isHideCannel ? View.GONE : View.VISIBLE);
        btnOk.setOnClickListener(this);
        btnCannel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Only the two buttons have this listener, so any id other than btnOk means cancel.
        if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
            callback.onUpdate(v);
        } else {
            callback.onCancle(v);
        }
    }
}

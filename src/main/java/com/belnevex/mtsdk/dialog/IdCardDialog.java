/*
 * The constructor keeps the message and the force flag. onCreate binds the views when the dialog
 * is first shown, hides an empty message and wires the close button only when the verification is
 * not forced. onClick serves both buttons: close dismisses the dialog, and submit checks the
 * trimmed fields, then starts the request.
 */
package com.belnevex.mtsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.network.AccountApi;

/**
 * Real-name form: name and ID-card number. Submit checks both are filled, disables itself and
 * posts them with IdCardAddResponseHandler, which re-enables it and handles the answer. The close
 * button is hidden when the verification is forced; back and outside touches never close it.
 */
public class IdCardDialog extends Dialog implements View.OnClickListener {

    /** Told of a verified submit (result 1). */
    public MeritApiCallback callback;
    /** What continues after a verified submit (AppConfig 17003); null on the pay path. */
    public Object target;
    public final String message;
    public final boolean isForce;
    public EditText etName;
    public EditText etIdCard;
    private Button btnSubmit;

    /**
     * A static accessor, needed because btnSubmit is private; it returns null until onCreate has
     * run.
     */
    public static Button getSubmitButton(IdCardDialog dialog) {
        return dialog.btnSubmit;
    }

    public IdCardDialog(Context context, String message, boolean isForce) {
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        this.message = message;
        this.isForce = isForce;
        // Without this, back would close the form even when isForce is set.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(ResourceUtil.getLayoutId(context, "merit_dialog_idcard"));
        TextView tvMsg = (TextView) findViewById(ResourceUtil.getId(context, "merit_idcard_msg"));
        if (TextUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.GONE);
        } else {
            tvMsg.setText(message);
        }
        // When the form is forced, the close view gets no listener, so onClick never sees the
        // close id.
        View close = findViewById(ResourceUtil.getId(context, "eyu_iv_close"));
        if (isForce) {
            close.setVisibility(View.GONE);
        } else {
            close.setOnClickListener(this);
        }
        etName = (EditText) findViewById(ResourceUtil.getId(context, "merit_idcard_name"));
        etIdCard = (EditText) findViewById(ResourceUtil.getId(context, "merit_idcard_number"));
        btnSubmit = (Button) findViewById(ResourceUtil.getId(context, "merit_idcard_submit"));
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Close is checked first, and every other click is treated as the submit button.
        if (v.getId() == ResourceUtil.getId(getContext(), "eyu_iv_close")) {
            dismiss();
            return;
        }
        // Trimming makes input of only spaces count as empty: "  " fails the check below.
        String name = etName.getText().toString().trim();
        String idCard = etIdCard.getText().toString().trim();
        // The name is checked before the number, so when both are empty only the name prompt is
        // shown.
        if (TextUtils.isEmpty(name)) {
            MeritTool.toast(getContext(), "请输入真实姓名", false);
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            MeritTool.toast(getContext(), "请输入身份证号码", false);
            return;
        }
        // Disabled before the call, so a second tap cannot post again while the request is in
        // flight.
        btnSubmit.setEnabled(false);
        AccountApi.networkWithIdCardAdd(getContext(), name, idCard, new IdCardAddResponseHandler(this));
    }
}

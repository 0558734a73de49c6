/*
 * Shows a non-cancelable dialog that collects a phone number and an SMS code and submits them to
 * bind the account. The constructor inflates the layout. onCreate sets that layout as content,
 * finds the widgets by resource names resolved at run time, and makes this object the click
 * listener for four views. onClick dispatches on the clicked view's id to one of four actions:
 * customer service, close, submit, or request a code. Replies to the two network calls go to
 * AccountBindHandler and SmsCodeHandler, each of which receives this dialog.
 */
package com.belnevex.mtsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.sdk.util.CodeTimerUtil;
import com.belnevex.mtsdk.web.RoleUrls;

public class BindPhoneDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public EditText phoneInput;
    public EditText smsCodeInput;
    public LinearLayout llkefu;
    public TextView eyu_getsms_code;
    public ImageView iv_back;
    public ImageView iv_close;
    public View view;
    public InputMethodManager inputMethodManager;
    public BindPhoneDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        this.mContext = context;
        // The layout is inflated here with no parent so that it already exists when onCreate
        // passes it to setContentView.
        this.view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "merit_dialog_bingphone"), null);
    }

    @Override
    public void onClick(View v) {
        // Each branch resolves the id by name on every click, so these names must match the ids in
        // the inflated layout.
        if (v.getId() == ResourceUtil.getId(getContext(), "llkefu")) {
            // Opens the customer service page, passing this device's UUID and a fixed guest label.
            RoleUrls.openbyUrl(getContext(), MeritTool.getUUID(getContext()),"游客", RoleUrls.customerServiceUrl);

        } else if (v.getId() == ResourceUtil.getId(getContext(), "eyu_iv_close")) {
            BindPhoneDialog.this.dismiss();

        } else if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
            // Hides the keyboard before validating. inputMethodManager is set in onCreate, which
            // runs before any click can arrive. Any exception is swallowed so that a failure to
            // hide never blocks the submit.
            try{
                if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }catch (Exception e){
            }
            String phone=phoneInput.getText().toString().trim();
            String smscode=smsCodeInput.getText().toString().trim();
            // The checks run in order: empty phone, then empty code, then phone format. Only the
            // first failing check shows a toast. For example, an empty phone with a filled code
            // only asks for the phone number.
            if(TextUtils.isEmpty(phone)){
                MeritTool.toast(getContext(),"请输入电话号码",false);
            }else if(TextUtils.isEmpty(smscode)){
                MeritTool.toast(getContext(),"请输入验证码",false);
            }else {
                if(MeritTool.isMobile(phone)){
                    // The handler is given this dialog so the bind reply can act on it.
                    AccountApi.networkWithAccountBind(getContext(),phone,smscode,new AccountBindHandler(this));
                }else{
                    MeritTool.toast(getContext(),"请输入正确的手机号码",false);
                }
            }

        } else if (v.getId() == ResourceUtil.getId(getContext(), "eyu_getsms_code")) {
            try{
                if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }catch (Exception e){
            }

            String phone=phoneInput.getText().toString().trim();
            if(MeritTool.isMobile(phone)){
                // Starts a 60000 ms countdown with a 1000 ms tick (60 ticks) on the get-code view.
                // The countdown starts before the request is sent and does not depend on the
                // request's outcome.
                new CodeTimerUtil(60000,1000, eyu_getsms_code, mContext).start();
                // The code request sends only the phone and an empty third argument, so the SMS
                // code field is not needed at this step.
                AccountApi.networkWithGetSMSCode(getContext(),phone,"",new SmsCodeHandler(this));
            }else{
                MeritTool.toast(getContext(),"请输入正确的手机号码",false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        // 设置是否可以取消
        setCancelable(false);
        // Fetched here rather than in the constructor. It is first used by a click, which can only
        // come after onCreate.
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        TextView title = (TextView) view.findViewById(ResourceUtil.getId(mContext,"eyu_center_title"));
        title.setText("手机绑定");
        llkefu =(LinearLayout) view.findViewById(ResourceUtil.getId(mContext,"llkefu"));
        iv_back =(ImageView) view.findViewById(ResourceUtil.getId(mContext,"eyu_iv_back"));
        iv_close =(ImageView) view.findViewById(ResourceUtil.getId(mContext,"eyu_iv_close"));

        // The back icon is hidden. Since setCancelable(false) also blocks the back key, the close
        // icon is how the user leaves without binding.
        iv_back.setVisibility(View.GONE);

        phoneInput=(EditText) findViewById(ResourceUtil.getId(mContext,"eyu_login_et_phone"));
        smsCodeInput=(EditText) findViewById(ResourceUtil.getId(mContext,"eyu_login_et_smscode"));
        eyu_getsms_code=(TextView) findViewById(ResourceUtil.getId(mContext,"eyu_getsms_code"));

        Button mButton = (Button) view.findViewById(ResourceUtil.getId(mContext,"btnOk"));
        mButton.setOnClickListener(this);
        llkefu.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        eyu_getsms_code.setOnClickListener(this);

    }
}

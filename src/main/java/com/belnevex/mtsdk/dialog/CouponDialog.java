/*
 * Shows a non-cancelable dialog that lists coupons decoded from couponJson, with a button that
 * opens the coupon page. onCreate finds the widgets and attaches an empty CouponListAdapter. Each
 * call to show() parses couponJson again and refills the adapter, so couponJson must be assigned
 * before show() is called. Dismissing happens either through the button, after opening the coupon
 * page, or through the close icon.
 */
package com.belnevex.mtsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.adapter.CouponListAdapter;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.DensityUtil;
import com.belnevex.mtsdk.web.RoleUrls;

import java.util.List;

public class CouponDialog extends Dialog implements View.OnClickListener {
    public Context mContext;
    public ListView ivList;
    public String couponJson;
    public CouponListAdapter adapter;
    public View mView;
    public Button btnOk;
    public LinearLayout llMenu;
    public ImageView iv_back;
    public ImageView iv_close;
    public CouponDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "eyu_base_Dialog"));
        this.mContext = context;
        this.mView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "merit_dialog_coupon"), null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
            // Opens the coupon page first and then closes this dialog, so the page replaces the
            // dialog on screen.
            RoleUrls.openByAction(mContext, "coupon");
            dismiss();
        } else if (v.getId() == ResourceUtil.getId(getContext(), "eyu_iv_close")) {
            CouponDialog.this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mView);
        // 设置是否可以取消
        setCancelable(false);
        llMenu = (LinearLayout) findViewById(ResourceUtil.getId(mContext, "llMenu"));
        TextView title = (TextView) findViewById(ResourceUtil.getId(mContext, "eyu_center_title"));
        title.setText("恭喜您获取新的代金券");
        iv_back = (ImageView) findViewById(ResourceUtil.getId(mContext, "eyu_iv_back"));
        iv_close = (ImageView) findViewById(ResourceUtil.getId(mContext, "eyu_iv_close"));
        iv_back.setVisibility(View.GONE);
        iv_close.setOnClickListener(this);
        ivList = (ListView) findViewById(ResourceUtil.getId(mContext, "ivList"));
        adapter = new CouponListAdapter(mContext);
        ivList.setAdapter(adapter);
        btnOk = (Button) findViewById(ResourceUtil.getId(mContext, "btnOk"));
        btnOk.setOnClickListener(this);
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, so llMenu and adapter exist before the
        // block below uses them.
        super.show();
        try{
            Log.i(NetWorkConst.EYUTAG,"MeritCouponDialog "+couponJson);
            // The list type comes from CouponTypeToken. If couponJson is null, Gson returns null
            // and size() throws. Any exception in this block is swallowed, leaving the dialog
            // shown with whatever the adapter held before.
            List jsonList= new Gson().fromJson(couponJson, new CouponTypeToken(this).getType());
            // One coupon sets the menu height to 180 dp. Any other count, including zero, sets it
            // to 250 dp, converted to pixels by DensityUtil.
            if(jsonList.size()==1){
                llMenu.getLayoutParams().height = DensityUtil.dip2px(mContext, 180.0F);
            }else{
                llMenu.getLayoutParams().height = DensityUtil.dip2px(mContext, 250.0F);
            }
            // The adapter's data is replaced and then notifyDataSetChanged redraws the list.
            adapter.replaceData(jsonList);
            adapter.notifyDataSetChanged();
        }catch (Exception e){

        }

    }
}

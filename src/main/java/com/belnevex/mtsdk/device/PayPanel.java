/*
 * Builds a non-cancelable pay dialog from the amount and the server's list of pay codes, with one
 * inflated row per code, tagged with that code. A click dismisses the dialog before calling the
 * listener. The row's tag is mapped through positionOf, which channelName also uses for the row
 * text.
 */
package com.belnevex.mtsdk.device;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevex.mtsdk.activity.ResourceUtil;

import org.json.JSONArray;

/**
 * Payment-method chooser: the amount and one row per pay code in payChannels, the payWay row shown
 * selected. Every click dismisses it: a row hands its pay code to the listener at the position
 * PayClickHandler expects (0 Alipay, 1 WeChat, 5 scan-to-pay, 4 any other code); the close button
 * reports position 3 (cancel). Back and outside touches do not close it, so the listener always
 * hears one outcome.
 */
public class PayPanel extends Dialog implements View.OnClickListener {

    public interface PayClickListener {
        void onPayClick(int position, String callBackUrl);
    }

    public static final int POSITION_ALIPAY = 0;
    public static final int POSITION_WECHAT = 1;
    public static final int POSITION_CANCEL = 3;
    public static final int POSITION_OTHER = 4;
    public static final int POSITION_QRCODE = 5;

    public final Activity activity;
    public final String realMoney;
    public final JSONArray payChannels;
    public final PayClickListener listener;
    /** The pay code shown selected (the server's first channel). */
    public final String payWay;

    public PayPanel(Activity activity, String realMoney, String payWay, JSONArray payChannels, PayClickListener listener) {
        super(activity, ResourceUtil.getStyleId(activity, "eyu_base_Dialog"));
        this.activity = activity;
        this.realMoney = realMoney;
        this.payWay = payWay;
        this.payChannels = payChannels;
        this.listener = listener;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, "merit_dialog_pay_panel"));
        ((TextView) findViewById(ResourceUtil.getId(activity, "merit_pay_amount"))).setText("¥" + realMoney);
        findViewById(ResourceUtil.getId(activity, "eyu_iv_close")).setOnClickListener(this);
        LinearLayout llChannels = (LinearLayout) findViewById(ResourceUtil.getId(activity, "merit_pay_channels"));
        LayoutInflater inflater = LayoutInflater.from(activity);
        int rowLayout = ResourceUtil.getLayoutId(activity, "merit_item_pay_channel");
        // A null payChannels gives no rows, leaving only the close button.
        int count = payChannels == null ? 0 : payChannels.length();
        for (int i = 0; i < count; i++) {
            // optString never returns null, so code.equals below cannot throw; an empty code falls
            // to POSITION_OTHER.
            String code = payChannels.optString(i);
            TextView row = (TextView) inflater.inflate(rowLayout, llChannels, false);
            row.setText(channelName(code));
            row.setTag(code);
            // A null payWay selects no row; a row looks selected only when its code equals payWay
            // exactly.
            row.setSelected(code.equals(payWay));
            row.setOnClickListener(this);
            llChannels.addView(row);
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the listener can open another dialog without this one still
        // showing.
        dismiss();
        if (v.getId() == ResourceUtil.getId(activity, "eyu_iv_close")) {
            listener.onPayClick(POSITION_CANCEL, "");
        } else {
            // Every view other than the close button that uses this listener is a channel row,
            // whose tag holds its code.
            String code = (String) v.getTag();
            listener.onPayClick(positionOf(code), code);
        }
    }

    /** The PayClickHandler position for a pay code. */
    public static int positionOf(String code) {
        // The two exact codes are checked before the prefixes, so wx_native gets POSITION_QRCODE
        // rather than POSITION_WECHAT.
        if ("wx_native".equals(code) || "alipay_page".equals(code)) {
            return POSITION_QRCODE;
        }
        // For example, al_app gives 0, wx_h5 gives 1, and null or a code with neither prefix gives
        // 4.
        if (code != null && code.startsWith("al_")) {
            return POSITION_ALIPAY;
        }
        if (code != null && code.startsWith("wx_")) {
            return POSITION_WECHAT;
        }
        return POSITION_OTHER;
    }

    /** The row text for a pay code; an unknown code shows as itself. */
    public static String channelName(String code) {
        // Going through positionOf keeps each row's label in step with the position its click will
        // report.
        switch (positionOf(code)) {
            case POSITION_QRCODE:
                return "wx_native".equals(code) ? "微信扫码支付" : "支付宝扫码支付";
            case POSITION_ALIPAY:
                return "支付宝支付";
            case POSITION_WECHAT:
                return "微信支付";
            default:
                return code;
        }
    }
}

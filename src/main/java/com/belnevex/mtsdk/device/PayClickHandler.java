/*
 * Turns a PayPanel choice into a payment action, using the activity, init data and callback it was
 * built with. Alipay, WeChat and other build an order and send it through AccountApi.payOrder. The
 * QR-code choice sends the same kind of order with two extra fields. Cancel fails the callback and
 * reports "payCancel", position 2 only logs, and any other position does nothing.
 */
package com.belnevex.mtsdk.device;

import android.app.Activity;
import android.util.Log;

import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.bean.RhPayOrderBean;
import com.belnevex.mtsdk.core.base.util.MeritErrorUtil;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.out.MeritFactory;

public final class PayClickHandler implements PayPanel.PayClickListener {

	public final Activity activity;
	public final RhPayInitBean payInitBean;
	public final MeritApiCallback callback;

	public PayClickHandler(Activity activity, RhPayInitBean payInitBean, MeritApiCallback callback) {
		this.activity = activity;
		this.payInitBean = payInitBean;
		this.callback = callback;
	}

	@Override
	public void onPayClick(int position, String callBackUrl){
		switch (position){
			case PayPanel.POSITION_ALIPAY:
			case PayPanel.POSITION_WECHAT:
			case PayPanel.POSITION_OTHER:
				RhPayOrderBean rhPayOrderBean = new RhPayOrderBean().build(activity, callBackUrl, payInitBean);
				AccountApi.payOrder(activity, rhPayOrderBean, callback, callBackUrl);
				break;

			// Java forbids duplicate case labels, so none of the named positions in this switch
			// equals 2.
			case 2:
				Log.i(NetWorkConst.EYUTAG, "余额支付");
				break;

			case PayPanel.POSITION_CANCEL:
				// 取消
				Error cancelError = MeritErrorUtil.eyubuildError(11042, "支付取消", 11042, "支付取消");
				// The caller's callback learns of the cancel before the event is reported to the
				// server.
				callback.EyuApiFailCallBack(cancelError);
				MeritFactory.getInstance().reportToServer(activity, "payCancel", null);
				break;

			case PayPanel.POSITION_QRCODE:
				Log.i(NetWorkConst.EYUTAG, "onPayClick:" + position);
				RhPayOrderBean rhPayOrderQRCodeBean = new RhPayOrderBean().build(activity, callBackUrl, payInitBean);
				// Builds the same order as the plain path, then adds these two entries to its data
				// map before sending.
				rhPayOrderQRCodeBean.data.put("qr_pay_mode", "4");
				rhPayOrderQRCodeBean.data.put("qrcode_width", "120");
				AccountApi.payOrder(activity, rhPayOrderQRCodeBean, callback, callBackUrl);
				break;
		}

	}



}

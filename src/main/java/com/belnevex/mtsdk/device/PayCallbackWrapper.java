/*
 * Wraps a payment API callback and forwards both results unchanged. On failure it also shows a
 * one-button error dialog, but only when the MERIT_ISPAY_SHOW string resource is non-empty.
 */
package com.belnevex.mtsdk.device;

import android.app.Activity;
import android.text.TextUtils;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

import org.json.JSONObject;

public final class PayCallbackWrapper implements MeritApiCallback {

	public final MeritApiCallback callback;
	public final Activity activity;

	public PayCallbackWrapper(MeritApiCallback callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void EyuApiFailCallBack(Error error){
		callback.EyuApiFailCallBack(error);
		// The wrapped callback is told first, so a null or finishing activity only skips the
		// dialog.
		if(activity == null||activity.isFinishing()){
			return;
		}
		if (!TextUtils.isEmpty(activity.getString(ResourceUtil.getStringId(activity, "MERIT_ISPAY_SHOW")))){
			try {
				MeritMessageDialog dialog = new MeritMessageDialog(activity);
				dialog.title = "提示";
				dialog.strBtnOk = "确定";
				// The error message must be a JSON object, or this throws and no dialog appears.
				// For {"msg":"x","result":"y"} the text becomes "x[y]"; if neither key is present,
				// the "充值错误" fallback is shown.
				JSONObject msgObj = new JSONObject(error.getMessage());
				StringBuilder stringBuilder = new StringBuilder();
				if (ParserJsonUtils.hasAndNotNull(msgObj, "msg")) stringBuilder.append(msgObj.getString("msg"));
				if (ParserJsonUtils.hasAndNotNull(msgObj, "result")) stringBuilder.append("["+msgObj.getString("result")+"]");
				dialog.msg = stringBuilder.toString();
				if(TextUtils.isEmpty(dialog.msg)) dialog.msg = "充值错误";
				dialog.isHideCannel = true;
				dialog.show();
			}catch (Throwable ignore){
				// the dialog is optional; the callback has already been notified
			}
		}
	}

	@Override
	public void EyuApiSuccessCallBack(JSONObject jsonObject){
		callback.EyuApiSuccessCallBack(jsonObject);
	}


}

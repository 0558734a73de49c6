/*
 * Opens a URL in one of two ways: in MeritWebJumpActivity, passed as the "url" extra, or in an
 * external app picked through a system chooser titled "请选择浏览器".
 */
package com.belnevex.mtsdk.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.belnevex.mtsdk.activity.MeritWebJumpActivity;

public final class ExternalUrlOpener implements Runnable {

	public final boolean useWebJump;
	public final Activity activity;
	public final String url;

	public ExternalUrlOpener(boolean useWebJump, Activity activity, String url) {
		this.useWebJump = useWebJump;
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run(){
		if (useWebJump){
			Intent intent = new Intent(activity, MeritWebJumpActivity.class);
			intent.putExtra("url", url);
			activity.startActivity(intent);
			return;
		}
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// If no activity handles the ACTION_VIEW intent, nothing is started. Any exception,
			// such as one from a null url, is swallowed, so run never reports a failure.
			ComponentName cn = intent.resolveActivity(activity.getPackageManager());
			if(cn != null){
				activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
			}
		} catch (Exception ignore){
		}
	}



}

/*
 * Handles push SDK callbacks, and only two of them do any work. A new client ID is rebroadcast
 * within the app under an action built from the package name, with the ID stored under the push-ID
 * extra key, so an in-app receiver for that action can pick it up. Pass-through payloads are only
 * logged.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GTCustomIntentService extends GTIntentService
{

	@Override
	public void onNotificationMessageClicked(Context context, GTNotificationMessage msg)
	{
	}

	@Override
	public void onNotificationMessageArrived(Context context, GTNotificationMessage msg)
	{

	}

	/**
	 * 透传消息，即通过服务器透传到手机上的字符串或者json结构
	 */
	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg)
	{
		byte[] payload = msg.getPayload();
		// Decodes the payload bytes with the platform default charset, just for logging.
		Log.d("intentSer", "receiver payload = " + new String(payload));
	}

	/**
	 * 当前手机获取的clientID
	 */
	@Override
	public void onReceiveClientId(Context context, String clientid)
	{
		String packageName = getPackageName();
		// The action becomes <package>.ACTION_APP_DATA_UPDATE, and setPackage keeps the broadcast
		// inside this app.
		Intent intent = new Intent(
			String.format("%s.%s", packageName, AppInnerBroadcastConst.ACTION_APP_UPDATE)).putExtra(AppInnerBroadcastConst.ACTION_APP_EXTRA_PUSH_ID, clientid)
			.setPackage(packageName);
		sendBroadcast(intent);	
		Log.e("intentSer","onReceiveClientId -> clientid = " + clientid);
		

	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online)
	{
		//当前手机状态 true是 online 在线    false 不是 
		
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage)
	{
 
	}

	@Override
public void onReceiveServicePid(Context context, int pid) 
	{
	}


}

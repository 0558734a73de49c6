/*
 * Shared string constants for the in-app push broadcast: an action suffix and an extra key.
 */
package org.cocos2dx.javascript;

public class AppInnerBroadcastConst
{
	
	
	//appUpdata 广播推送消息
	public static final String ACTION_APP_UPDATE = "ACTION_APP_DATA_UPDATE";
	
	public static final String ACTION_APP_EXTRA_PUSH_ID = "ACTION_APP_EXTRA_PUSH_ID";
	
}

/*
 * Routes the game's SDK calls to one channel implementation chosen when the instance is built, and
 * drives the server-backed init, login and pay flows around it. The game's init call only shows
 * the privacy prompt and reports success after a configured delay. The server init runs when login
 * is first called: MSGINIT on a main-thread handler, then the server request, then the channel's
 * init, then MSGLOGIN. Channel login output goes to RhNetworkClient, whose callbacks (set in the
 * constructor) store the user id, show any post-login notice and then call the game's login
 * callback. The current activity, the game's callbacks and the loading dialog are fields of the
 * single shared instance, and each call overwrites them.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.PrivacyChooseActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.callbacks.MeritRhNetWorkCallBack;
import com.belnevex.mtsdk.core.base.ObjFactory;
import com.belnevex.mtsdk.core.base.bean.MeritBaseRequestBean;
import com.belnevex.mtsdk.core.base.bean.ResponseEntity;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.http.ApiResponseFactory;
import com.belnevex.mtsdk.core.base.util.MeritOaidManager;
import com.belnevex.mtsdk.core.base.util.MeritResultUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.rhnet.RhNetworkClient;
import com.belnevex.mtsdk.dialog.ConfirmDialog;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.common.TempData;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.sdk.widget.MeritAlertDialog;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MeritRhManager implements IMerit {
    /**
     * Channel implementation loaded by reflection in the constructor; stays null when neither
     * class name can be loaded.
     */
    public IMerit meritRhImp;
    public RhNetworkClient rhNetWork;
    /**
     * Platform implementation, used as the fallback channel and always sent a copy of each
     * reported event.
     */
    public IMerit meritPtImp = MeritPtImp.getInstance();
    /**
     * Delegate that every lifecycle and channel call is forwarded to: meritRhImp when it loaded,
     * otherwise meritPtImp.
     */
    public IMerit meritImpNow;
    public static final String TAG = "MeritRhImp";
    public static final int TIMETOINTI = 1000;
    /**
     * Delay in milliseconds before MSGLOGIN is retried while init has not finished.
     */
    public static final int LOGIN_TIMETOINTI= 4000;
    /**
     * Last activity passed to init or login; the handler, dialogs and network callbacks all use
     * it.
     */
    public Activity mActivity;
    /**
     * Loading dialog shown while a pay request is in flight; payResult and onDestroy dismiss it.
     */
    public MeritAlertDialog mEyuAlertDialog;
    public MeritApiCallback initApiCallBack;
    public MeritApiCallback loginApiCallBack;
    public MeritApiCallback payApiCallBack;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile MeritRhManager eyuRhManager=null;

    public static final int MSGINIT=1;

    public static final int MSGLOGIN=2;

    public MeritRhManager() {
        try {

            // The first class name that exists wins; any reflection failure is swallowed and
            // leaves meritRhImp null, which selects the fallback below.
            if (ObjFactory.isHaveClass("com.eyugamesdk.eyudomesticsdk.sdk.out.EyuRhImp")) {
                meritRhImp = (IMerit) Class.forName("com.eyugamesdk.eyudomesticsdk.sdk.out.EyuRhImp").newInstance();
            }else if (ObjFactory.isHaveClass("com.belnevex.rhsdk.MeritRhImp")) {
                meritRhImp = (IMerit) Class.forName("com.belnevex.rhsdk.MeritRhImp").newInstance();
            }
        }catch (Exception e){

        }
        if(meritRhImp!=null){
            meritImpNow=meritRhImp;
        }else{
            meritImpNow=meritPtImp;
        }

        // rhHandler is a field initializer, so it already exists here; the callbacks below can
        // post to it.
        rhNetWork = new RhNetworkClient();
        rhNetWork.setCallBack(new MeritRhNetWorkCallBack() {
            @Override
            public void payResult(final JSONObject responseJO,final Activity payActivity) {
                // Dismisses the loading dialog that Pay showed before the order request was sent.
                if (null != mEyuAlertDialog&&mEyuAlertDialog.isShowing()) {
                    mEyuAlertDialog.dismiss();
                    mEyuAlertDialog = null;
                }
                try {
                    final ResponseEntity responseEntity = ApiResponseFactory.handleResponse(responseJO);
                    // On success the server response goes to the channel first (payResult) and
                    // then the channel's own pay runs with a wrapper callback, so channel results
                    // reach the game's pay callback.
                    if (responseEntity.isSuccess()) {

                        if(meritImpNow!=null){
                            MeritApiCallback defaultApiCallback = new MeritApiCallback() {
                                @Override
                                public void EyuApiSuccessCallBack(JSONObject responseInfo) {
                                    payApiCallBack.EyuApiSuccessCallBack(responseInfo);
                                }

                                @Override
                                public void EyuApiFailCallBack(Error error) {
                                    // The channel's error message is parsed as JSON to report the
                                    // failure; a message that is not JSON skips only the report,
                                    // since the game has already been told.
                                    payApiCallBack.EyuApiFailCallBack(error);
                                    //上报支付失败
                                    try {
                                        JSONObject errorjo =  new JSONObject(error.getMessage());
                                        reportPayEvent(payActivity,errorjo);
                                    }catch (Exception e) {

                                    }
                                }
                            };
                            meritImpNow.payResult(responseJO);
                            meritImpNow.Pay(payActivity,defaultApiCallback);
                        }//展开支付

                    } else {
                        // Server rejected the order: the game is told with the raw response as the
                        // error text, and the response is reported as a pay event if it carries
                        // EventRouter, msg and result.
                        MeritTool.toast(payActivity, responseEntity.msg+"" , false);
                        payApiCallBack.EyuApiFailCallBack(new Error(responseJO.toString()));
                        //上报支付失败
                        reportPayEvent(payActivity,responseJO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void initResult(final JSONObject responseJO) {
                try {
                    ResponseEntity responseEntity = ApiResponseFactory.handleResponse(responseJO);
                    if (responseEntity.isSuccess()) {
                        JSONObject jo=responseEntity.data;
                        if(jo!=null){
                            // The notice is stored as its JSON text; a missing key, an empty
                            // string or an empty array "[]" all clear it, so login later skips the
                            // notice dialog.
                            if(ParserJsonUtils.hasAndNotNull(jo,"after_login_notice")){
                                String after_login_notice=jo.getString("after_login_notice");
                                if(("[]".equals(after_login_notice))||(TextUtils.isEmpty(after_login_notice))){
                                    AppConfig.getInstance().afterLoginNotice="";
                                }else{
                                    AppConfig.getInstance().afterLoginNotice=after_login_notice;
                                }
                            }else{
                                AppConfig.getInstance().afterLoginNotice="";
                            }
                        }
                        //成功
                        MeritApiCallback initApiCallBack =new MeritApiCallback() {
                            @Override
                            public void EyuApiSuccessCallBack(JSONObject responseInfo) {
                                MeritHeader.isInitStatus=true;

                                rhHandler.sendEmptyMessage(MSGLOGIN);

                            }

                            @Override
                            public void EyuApiFailCallBack(Error error) {
                                //失败
                                Log.i(TAG, "rhsdk 接口初始化失败");
                                try {
                                    // Shows a retry dialog when allowed, reports initFail and
                                    // fails the game's login callback; a Throwable from it is
                                    // swallowed so the init callback does not throw.
                                    showReTryInitErrorDialog(error);
                                } catch (Throwable e) {

                                }

                            }
                        };
                        meritImpNow.init(mActivity, initApiCallBack, "", "", "");

                    } else {
                        // Server init failed: toast the server message, then offer a retry with
                        // the whole response as the error text.
                        Log.i(TAG, "ptsdk 接口初始化失败");
                        //失败
                        Toast.makeText(mActivity,""+responseEntity.msg,Toast.LENGTH_SHORT).show();
                        if (responseJO != null) {
                            showReTryInitErrorDialog(new Error(responseJO.toString()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void loginResult(final JSONObject responseJO) {
                try {
                    ResponseEntity responseEntity = ApiResponseFactory.handleResponse(responseJO);
                    // The uid is read from data.user.uid. If any key is missing, the exception is
                    // only logged and the flow still goes on to the notice and the success
                    // callback below.
                    if (responseEntity.isSuccess()) {
                        try {
                            JSONObject data = new JSONObject();
                            data=responseJO.getJSONObject("data");
                            JSONObject datauser = data.getJSONObject("user");
                            String eyu_uid=datauser.getString("uid");
                            //成功
                            SPUtils.getInstance().put(NetWorkConst.kEYU_USER_ID,eyu_uid);
                            // Pay and customer service read the uid from AppConfig, which the
                            // default channel fills from its 17002 login message.
                            AppConfig.getInstance().uid=eyu_uid;
                        }catch (Throwable e) {
                            try {
                                e.printStackTrace();
                            }catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    } else {
                        //失败

                        if (meritImpNow != null) {
                            // On server rejection the channel still gets the response, then the
                            // game gets a toast, an optional retry dialog and a fail callback; the
                            // return keeps the success path below from running.
                            meritImpNow.loginResult(responseJO);
                        }

                        //登录失败
                        MeritTool.toast(mActivity, responseEntity.msg+"" , false);
                        showReTryLoginErrorDialog(new Error(responseJO.toString()));

                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                try {
                    // The game's login callback fires through onUpdate; cancelling the notice
                    // closes it and completes login the same way.
                    ConfirmDialog.ConfirmCallback confirmCallback = new ConfirmDialog.ConfirmCallback() {
                        @Override
                        public void onUpdate(View v) {

                            //成功
                            if(loginApiCallBack!=null){
                                loginApiCallBack.EyuApiSuccessCallBack(responseJO);
                            }

                            if(meritImpNow!=null){
                                meritImpNow.loginResult(responseJO);
                            }

                        }

                        @Override
                        public void onCancle(View v) {
                            onUpdate(v);
                        }
                    };
                    // No notice stored by initResult means login completes immediately, with a
                    // null view passed to the callback.
                    if(TextUtils.isEmpty(AppConfig.getInstance().afterLoginNotice)){
                        confirmCallback.onUpdate(null);
                    }else{
                        try{
                            JSONObject jo=new JSONObject(AppConfig.getInstance().afterLoginNotice);
                            boolean isHideCannel=false;

                            // Notice type 1 hides the cancel button, so only the confirm button
                            // remains; any other or missing type shows both.
                            if(ParserJsonUtils.hasAndNotNull(jo,"type")&&(1==jo.getInt("type"))){
                                isHideCannel=true;
                            }
                            String title="";
                            if(ParserJsonUtils.hasAndNotNull(jo,"title")){
                                title=jo.getString("title");
                            }

                            String start_time="";
                            if(ParserJsonUtils.hasAndNotNull(jo,"start_time")){
                                start_time=jo.getString("start_time");
                            }

                            String content="";
                            if(ParserJsonUtils.hasAndNotNull(jo,"content")){
                                content=jo.getString("content");
                            }
                            ConfirmDialog dialog = new ConfirmDialog(mActivity, content,title,isHideCannel,confirmCallback);
                            // start_time is handed to the dialog as raw text; missing title,
                            // start_time or content default to empty strings.
                            dialog.startTime=start_time;
                            dialog.show();
                        }catch (Exception e){
                            e.printStackTrace();
                            // A notice that is not valid JSON, or a dialog that fails to show,
                            // still completes login so the game is not left waiting.
                            confirmCallback.onUpdate(null);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            @Override
            public Map payBefore(JSONObject responseJO) {
                Map map=new HashMap();
                try{
                    // Calls a no-argument payBefore on the channel by reflection and copies its
                    // map. When meritRhImp is null, the method is absent or the result is not a
                    // HashMap, the exception is swallowed and an empty map is returned.
                    Class c = meritRhImp.getClass();

                    Method method = c.getMethod("payBefore");
                    map.putAll((HashMap)method.invoke(meritRhImp));
                }catch (Exception e){

                }

                return map;
            }
        });

    }

    public static MeritRhManager getInstance() {
        // Double-checked locking: the unlocked check avoids synchronizing on every call, and the
        // locked check stops two threads from each building an instance.
        if (eyuRhManager== null) {
            synchronized(MeritRhManager.class) {
                if (eyuRhManager == null) {
                    eyuRhManager = new MeritRhManager();
                }
            }
        }

        return eyuRhManager;
    }


    @Override
    public void applicationInit(Activity gameActivity) {

        meritImpNow.applicationInit(gameActivity);
    }

    @Override
    public void init(Activity gameActivity, MeritApiCallback apiCallback, String gameId, String gameKey, String payArgs) {
        mActivity = gameActivity;
        this.initApiCallBack = apiCallback;

        Log.i(TAG, "隐私协议弹窗");

        // Final copy so the listener and the delayed runnable below can capture the activity.
        final Activity activity = gameActivity;
        PermissionActivity.RequestListener requestListener = new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback() {
                Log.i(TAG, "同意隐私协议 开始获取设备信息");

                // OAID lookup runs on AppConfig's single background executor, so it does not hold
                // up the main thread.
                AppConfig.getInstance().sendSingle(new Runnable() {
                    @Override
                    public void run() {
                        MeritOaidManager.getOaid(activity);
                    }
                });
                startWelcomeAnim(activity);
                long delayTime=0;
                try{
                    // Delay comes from the string resource merit_rhdelay_time, in milliseconds; a
                    // missing resource or text that is not a number leaves it at 0. For example
                    // "1500" waits 1.5 s before reporting init success.
                    String delayText=activity.getResources().getString(ResourceUtil.getStringId(activity,"merit_rhdelay_time"));
                    delayTime=Long.parseLong(delayText);
                }catch (Exception e){

                }

                AppConfig.getInstance().handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Re-reads the field when the delay ends, so a later init call's callback
                        // is the one notified.
                        if(MeritRhManager.this.initApiCallBack!=null){
                            Log.i(TAG, "初始化弹框回调完成");
                            MeritRhManager.this.initApiCallBack.EyuApiSuccessCallBack(MeritResultUtil.eyuRhJson(1, "SUCCESS"));

                        }
                    }
                }, delayTime);

            }

        };
        // Games flagged by isAbove27Game get the privacy dialog; others get the privacy choice
        // screen. Both call the listener once the user agrees.
        if(MeritTool.isAbove27Game()){
            PrivacyChooseActivity.requestPrivacyDialog(gameActivity,requestListener);
        }else{
            PrivacyChooseActivity.requestPrivacyChoose(gameActivity,requestListener);
        }
    }

    @Override
    public void login(Activity gameActivity, MeritApiCallback apiCallback, boolean isLandscape,boolean isSwithAccount) {
        mActivity = gameActivity;
        this.loginApiCallBack = apiCallback;

        if(rhHandler!=null){
            // If init has finished, go straight to login; otherwise run init first, and its
            // success queues MSGLOGIN itself. removeMessages keeps repeated calls from stacking
            // duplicate messages.
            if( MeritHeader.isInitStatus){
                Log.i(TAG, "调用融合登录开始");
                rhHandler.removeMessages(MSGLOGIN);
                rhHandler.sendEmptyMessage(MSGLOGIN);
            }else{

                Log.i(TAG, "调用融合MSGINIT");
                rhHandler.removeMessages(MSGINIT);
                rhHandler.sendEmptyMessage(MSGINIT);
            }
        }

    }

    @Override
    public void Pay(Activity gameActivity, MeritApiCallback apiCallback) {

        payApiCallBack = apiCallback;

        try {

            // Any dialog from an earlier pay is dismissed and dropped so only one loading dialog
            // exists.
            if (mEyuAlertDialog!= null && mEyuAlertDialog.isShowing()) {
                /**
                 * Dismiss the dialog
                 */
                mEyuAlertDialog.dismiss();
            }
            if (mEyuAlertDialog != null) {
                mEyuAlertDialog = null;
            }

            if (null == mEyuAlertDialog && null != gameActivity) {
                // Showing a dialog on a finishing activity would fail, so the loading dialog is
                // skipped then; show errors are also swallowed so the pay request below still goes
                // out.
                if (!gameActivity.isFinishing()) {
                    mEyuAlertDialog = new MeritAlertDialog(gameActivity,"",false);
                    if (!mEyuAlertDialog.isShowing()) {
                        try {
                            mEyuAlertDialog.show();
                        }catch (Throwable e){

                        }

                    }
                }
            }

        }catch (Throwable e){
        }

        // The order request is sent whether or not the dialog appeared; the answer arrives in the
        // constructor's payResult callback.
        RhPayInitBean rhPayInitBean = new RhPayInitBean().create(gameActivity);

        rhNetWork.rhPayInit(gameActivity, rhPayInitBean);
    }


    @Override
    public void exit(Activity gameActivity, MeritBoolCallback exitCallback) {
        meritImpNow.exit(gameActivity,exitCallback);
    }

    @Override
    public void logout(Activity gameActivity, String outLoginUrl) {
        meritImpNow.logout(gameActivity,outLoginUrl);
    }

    @Override
    public void loginResult(JSONObject responseJO) {
        meritImpNow.loginResult(responseJO);
    }

    @Override
    public void payResult(JSONObject responseJO) {
        meritImpNow.payResult(responseJO);
    }

    @Override
    public void swithUser(MeritApiCallback apiCallback) {
        meritImpNow.swithUser(apiCallback);
    }

    @Override
    public void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent intent) {

        meritImpNow.onActivityResult(gameActivity,requestCode,resultCode,intent);

    }

    @Override
    public void onCreate(Activity gameActivity) {

        meritImpNow.onCreate(gameActivity);

    }

    @Override
    public void onRestart(Activity gameActivity) {
        meritImpNow.onRestart(gameActivity);

    }

    @Override
    public void onResume(Activity gameActivity) {
        meritImpNow.onResume(gameActivity);
    }

    @Override
    public void onNewIntent(Activity gameActivity, Intent intent) {
        meritImpNow.onNewIntent(gameActivity,intent);

    }

    @Override
    public void onPause(Activity gameActivity) {

        meritImpNow.onPause(gameActivity);

    }

    @Override
    public void onStop(Activity gameActivity) {

        meritImpNow.onStop(gameActivity);

    }

    @Override
    public void onDestroy(Activity gameActivity) {

        // Dismiss errors are ignored because the window may already be gone with the activity.
        if (null != mEyuAlertDialog) {
            try{
                mEyuAlertDialog.dismiss();
            }catch (Exception e){
            }
            mEyuAlertDialog = null;
        }
        meritImpNow.onDestroy(gameActivity);

        // Clears pending MSGINIT and MSGLOGIN messages, including the 4-second login retries and
        // the 300 ms retries from the dialogs, so none run after the activity is destroyed.
        if(rhHandler!=null){
            Log.i(TAG, "onDestroy removeCallbacksAndMessages");
            rhHandler.removeCallbacksAndMessages(null);

        }

    }

    @Override
    public void reportToServer(Activity gameActivity, String event, Map map) {

        if(meritImpNow!=null){

            // With the platform implementation as channel, the event is reported once. With a
            // separate channel, the platform always gets every event, and the channel gets only
            // the four events below.
            if(meritImpNow instanceof MeritPtImp){
                meritImpNow.reportToServer(gameActivity, event,map);
            }else {
                if(meritPtImp!=null)
                    meritPtImp.reportToServer(gameActivity,event,map);
                // Renamed after the platform report, so the platform still sees the original event
                // name and only the channel sees the level-achieved name.
                if(MeritReportEventName.EYU_AF_LEVEL_ACHIEVED.equals(event)){
                    event=MeritReportEventName.EYU_LEVEL_ACHIEVED;
                }
                if((MeritReportEventName.EYU_LOGIN.equals(event))||
                        (MeritReportEventName.EYU_LEVEL_ACHIEVED.equals(event))||
                        (MeritReportEventName.EYU_ENTER_SERVER.equals(event))||
                        (MeritReportEventName.EYU_CUSTOM_CREATE_ROLE.equals(event))
                ){

                    // Keys are renamed in place in the caller's map, which the platform call above
                    // was also given. For example {"role_id":"7","server_id":"2"} becomes
                    // {"roleID":"7","serverID":"2"}. A null map, as the loginStart report passes,
                    // is forwarded unchanged.
                    if(map!=null){
                        if(map.containsKey("role_id")){
                            map.put("roleID",map.get("role_id"));
                            map.remove("role_id");
                        }
                        if(map.containsKey("role_level")){
                            map.put("roleLv",map.get("role_level"));
                            map.remove("role_level");
                        }
                        if(map.containsKey("server_id")){
                            map.put("serverID",map.get("server_id"));
                            map.remove("server_id");
                        }
                        if(map.containsKey("server_name")){
                            map.put("serverName",map.get("server_name"));
                            map.remove("server_name");
                        }
                        if(map.containsKey("role_name")){
                            map.put("nickName",map.get("role_name"));
                            map.remove("role_name");
                        }
                        if(map.containsKey("vip_level")){
                            map.put("vipLv",map.get("vip_level"));
                            map.remove("vip_level");
                        }
                    }

                    meritImpNow.reportToServer(gameActivity, event,map);
                }
            }

        }
    }


    @Override
    public void onPermissionResponsee(Activity gameActivity, int requestCode, String[] permissions, int[] grantResults) {
        if(meritImpNow!=null){
            meritImpNow.onPermissionResponsee(gameActivity,requestCode,permissions,grantResults);
        }
    }

    @Override
    public void startWelcomeAnim(Activity gameActivity) {
        meritImpNow.startWelcomeAnim(gameActivity);
    }

    /**
     * 停留渠道的退出界面
     */
    @Override
    public boolean hadChannelQuitUI() {
        // Without a delegate the channel is treated as having no quit screen of its own.
        if(meritImpNow!=null){
            return meritImpNow.hadChannelQuitUI();
        }
        return false;
    }

    /**
     * 获取渠道编号
     */
    @Override
    public String getChannelId() {
        if(meritImpNow!=null){
            meritImpNow.getChannelId();
        }
        return TempData.CHANNEL_ID;
    }


    private void initByRh(final Activity activity){
        String imei="";
        //SDK 28 及以下才读取设备号
        if(!MeritTool.isAbove27Game()&&Build.VERSION.SDK_INT<=Build.VERSION_CODES.P){
            try{
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                imei = telephonyManager.getDeviceId();
            }catch (Exception e){

            }

        }
        MeritTool.setDeviceALLPlatfrom(activity,imei);

        Log.i(TAG, "请求sdk服务器接口");
        //请求sdk服务器接口
        MeritBaseRequestBean baseRequestBean = new MeritBaseRequestBean().create(activity);
        // The server's answer arrives in the constructor's initResult callback, which runs the
        // channel's init next.
        rhNetWork.rhInit(activity, baseRequestBean);

    }
    /**
     * Bound to the main looper, so init and login steps and the dialogs they open run on the UI
     * thread, whichever thread posted the message.
     */
    public Handler rhHandler= new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSGINIT:
                    // The permission screen is shown first only when the game is not flagged by
                    // isAbove27Game and no UUID is stored yet; server init runs after the user
                    // answers. Otherwise init starts at once.
                    if(!MeritTool.isAbove27Game()&&TextUtils.isEmpty( SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID))){

                        PermissionActivity.requestPermission(mActivity, new PermissionActivity.RequestListener() {
                            @Override
                            public void onRequestCallback() {
                                initByRh(mActivity);
                            }
                        });
                    }else{
                        initByRh(mActivity);
                    }
                    break;
                case MSGLOGIN:
                    // Normally true here, since only channel init success or a ready login posts
                    // MSGLOGIN; if it is not, the message re-posts itself every 4 seconds until it
                    // is.
                    if(MeritHeader.isInitStatus){
                        reportToServer( mActivity, "loginStart",null);
                        // With no channel implementation, meritImpNow is the meritPtImp fallback.
                        meritImpNow.login(mActivity, new MeritApiCallback() {
                            @Override
                            public void EyuApiSuccessCallBack(JSONObject json) {

                                if(null != json){
                                    // A null result from the channel sends nothing, so the login
                                    // does not continue and the game's callback is not called.
                                    rhNetWork.rhLogin(mActivity, json.toString());
                                }

                            }

                            @Override
                            public void EyuApiFailCallBack(Error error) {

                                // The game is told of the failure before any retry dialog is
                                // shown.
                                if(loginApiCallBack!=null){
                                    loginApiCallBack.EyuApiFailCallBack(error);
                                }
                                // The retry dialog appears only for games flagged by
                                // isAbove27Game, with a non-empty MERIT_ISLOGIN_SHOW string
                                // resource and a live activity.
                                if(MeritTool.isAbove27Game()&&mActivity!=null&&(!TextUtils.isEmpty(    mActivity.getString(ResourceUtil.getStringId(mActivity, "MERIT_ISLOGIN_SHOW"))) )&&mActivity!=null&&!mActivity.isFinishing()){
                                    final MeritMessageDialog removeDialog = new MeritMessageDialog(mActivity) {
                                        @Override
                                        public void onClick(View v) {
                                            super.onClick(v);
                                            if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
                                                //调用渠道登录
                                                login(mActivity,loginApiCallBack,false, false);
                                            }
                                        }
                                    };
                                    removeDialog.title="重新登录";
                                    removeDialog.strBtnOk="确定";

                                    try{
                                        // The channel's error message is expected to be JSON; the
                                        // dialog text is msg followed by result in brackets. For
                                        // example {"msg":"timeout","result":"-1"} gives
                                        // "timeout[-1]". Non-JSON text leaves msg empty and the
                                        // default text below is used.
                                        JSONObject errorjo =  new JSONObject(error.getMessage());
                                        StringBuilder sb=new StringBuilder();
                                        if(ParserJsonUtils.hasAndNotNull(errorjo,"msg")){
                                            sb.append(errorjo.getString("msg"));
                                        }
                                        if(ParserJsonUtils.hasAndNotNull(errorjo,"result")){
                                            sb.append("["+errorjo.getString("result")+"]");
                                        }
                                        removeDialog.msg=sb.toString();
                                    }catch (Exception e) {

                                    }
                                    if(TextUtils.isEmpty(removeDialog.msg)){
                                        removeDialog.msg="登录错误，请重新登录";
                                    }
                                    removeDialog.isHideCannel=true;
                                    removeDialog.show();
                                }

                                //上报登录数据
                                try{
                                    // Reported as loginFail only when the error message parses as
                                    // JSON.
                                    JSONObject errorjo =  new JSONObject(error.getMessage());

                                    reportEvent( mActivity, "loginFail",errorjo);

                                }catch (Exception e) {

                                }

                            }
                        }, false, false);
                    }else{
                        Log.i(TAG, "初始化未完成，等待4秒后重试");
                        sendEmptyMessageDelayed(MSGLOGIN,LOGIN_TIMETOINTI);

                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void showReTryInitErrorDialog(Error error) {
        // The dialog appears only with a non-empty MERIT_ISLOGIN_SHOW string resource, a live
        // activity and a login callback to fail. The report and the callback at the end happen in
        // every case.
        if (mActivity != null &&  (!TextUtils.isEmpty(    mActivity.getString(ResourceUtil.getStringId(mActivity, "MERIT_ISLOGIN_SHOW"))) ) ) {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (loginApiCallBack != null) {
                    final MeritMessageDialog removeDialog = new MeritMessageDialog(mActivity) {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
                                //重新初始化
                                if(rhHandler!=null){

                                    // OK re-runs the whole server init after 300 ms;
                                    // removeMessages drops any MSGINIT already queued.
                                    rhHandler.removeMessages(MSGINIT);
                                    rhHandler.sendEmptyMessageDelayed(MSGINIT,300);
                                }
                            }
                        }
                    };
                    removeDialog.title="重新登录";
                    removeDialog.strBtnOk="确定";

                    try{
                        // Message text is built as in the login retry dialog: msg then [result],
                        // with the default text when both are absent or the error is not JSON.
                        JSONObject errorjo =  new JSONObject(error.getMessage());
                        StringBuilder sb=new StringBuilder();
                        if(ParserJsonUtils.hasAndNotNull(errorjo,"msg")){
                            sb.append(errorjo.getString("msg"));
                        }
                        if(ParserJsonUtils.hasAndNotNull(errorjo,"result")){
                            sb.append("["+errorjo.getString("result")+"]");
                        }
                        removeDialog.msg=sb.toString();
                    }catch (Exception e) {

                    }
                    if(TextUtils.isEmpty(removeDialog.msg)){
                        removeDialog.msg="登录错误，请重新登录";
                    }
                    // Cancel is hidden so OK, which retries, is the only way out of the dialog.
                    removeDialog.isHideCannel=true;
                    removeDialog.show();
                }
            }
        }
        //上报初始化失败
        try{
            JSONObject errorjo =  new JSONObject(error.getMessage());

            MeritTool.reportErrorEvent( mActivity, "initFail",errorjo);

        }catch (Exception e) {

        }


        // Init failure is passed to the login callback, because the server init only runs as part
        // of a login the game requested.
        if (loginApiCallBack != null) {
            loginApiCallBack.EyuApiFailCallBack(error);
        }
    }

    public void showReTryLoginErrorDialog(Error error) {
        // Same conditions and message rules as showReTryInitErrorDialog, but OK retries only the
        // login step.
        if (mActivity != null &&  (!TextUtils.isEmpty(    mActivity.getString(ResourceUtil.getStringId(mActivity, "MERIT_ISLOGIN_SHOW"))) ) ) {
            if (mActivity != null && !mActivity.isFinishing()) {
                if (loginApiCallBack != null) {
                    final MeritMessageDialog removeDialog = new MeritMessageDialog(mActivity) {
                        @Override
                        public void onClick(View v) {
                            super.onClick(v);
                            if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
                                //调用渠道登录
                                if(rhHandler!=null){
                                    // Init already succeeded on this path, so only MSGLOGIN is
                                    // re-posted, after 300 ms.
                                    rhHandler.removeMessages(MSGLOGIN);
                                    rhHandler.sendEmptyMessageDelayed(MSGLOGIN,300);
                                }
                            }
                        }
                    };
                    removeDialog.title="重新登录";
                    removeDialog.strBtnOk="确定";

                    try{
                        JSONObject errorjo =  new JSONObject(error.getMessage());
                        StringBuilder sb=new StringBuilder();
                        if(ParserJsonUtils.hasAndNotNull(errorjo,"msg")){
                            sb.append(errorjo.getString("msg"));
                        }
                        if(ParserJsonUtils.hasAndNotNull(errorjo,"result")){
                            sb.append("["+errorjo.getString("result")+"]");
                        }
                        removeDialog.msg=sb.toString();
                    }catch (Exception e) {

                    }
                    if(TextUtils.isEmpty(removeDialog.msg)){
                        removeDialog.msg="登录错误，请重新登录";
                    }
                    removeDialog.isHideCannel=true;
                    removeDialog.show();
                }
            }
        }
        //上报登录数据
        try{
            JSONObject errorjo =  new JSONObject(error.getMessage());

            // The raw server response is used as the error text, so it normally parses and the
            // loginFail report goes out.
            MeritTool.reportErrorEvent( mActivity, "loginFail",errorjo);

        }catch (Exception e) {

        }


        if (loginApiCallBack != null) {
            loginApiCallBack.EyuApiFailCallBack(error);
        }
    }

    private void reportPayEvent(Activity activity,JSONObject errorjo) {
        if(errorjo!=null){
            try{

                // EventRouter, msg and result are all required; getString throws on a missing key
                // and nothing is reported. The event name comes from the JSON itself and an empty
                // name skips the report.
                String eventname = errorjo.getString("EventRouter");
                String msg = errorjo.getString("msg");
                String result =errorjo.getString("result");
                Map<String, Object> data = new ArrayMap<>();
                StringBuilder sb=new StringBuilder();
                // errorMsg joins msg and result, e.g. msg "fail" and result "3" give "fail[3]";
                // order_id is added only when present.
                sb.append(msg).append("[").append(result).append("]");
                data.put("errorMsg", sb.toString());
                if(ParserJsonUtils.hasAndNotNull(errorjo,"order_id"))
                    data.put("order_id", errorjo.getString("order_id"));
                if(!TextUtils.isEmpty(eventname))
                    reportToServer(activity, eventname, data);
            }catch (Exception e) {
            }
        }
    }

    /**
     * Unlike reportPayEvent, missing msg or result keys are tolerated: errorMsg then holds
     * whatever parts exist, possibly an empty string.
     */
    private void reportEvent(Activity activity,String eventname,JSONObject errorjo) {
        try{
            Map<String, Object> data = new ArrayMap<>();
            StringBuilder sb=new StringBuilder();
            if(errorjo!=null){
                if(ParserJsonUtils.hasAndNotNull(errorjo,"msg")){
                    sb.append(errorjo.getString("msg"));
                }
                if(ParserJsonUtils.hasAndNotNull(errorjo,"result")){
                    sb.append("["+errorjo.getString("result")+"]");
                }
            }

            data.put("errorMsg", sb.toString());
            // With no activity nothing is reported; mActivity is passed here and may be null if
            // login ran without one.
            if(activity!=null){
                reportToServer(activity, eventname, data);
            }
        }catch (Exception e) {
        }
    }


}

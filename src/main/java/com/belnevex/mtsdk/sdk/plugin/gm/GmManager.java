/*
 * Sets up and opens an in-app customer-service chat built on the Unicorn (qiyukf) SDK for a game.
 * applicationInit gets a per-game config, either from the server or from the copy cached in the
 * qyFile preferences, and copies app key, template id, referrer and title into static fields. It
 * then calls configUnicorn, which registers UI options, a role-switch header and link handlers
 * through Unicorn.config. openGmTask loads the player's roles, picks one, builds a chat user id
 * from game id, uid, server id and role id, and logs the Unicorn user in again before reporting
 * through runOnUi. State is shared through static fields and the qyFile preferences, which the
 * header, role dialog and link handler read back later, and the entry points swallow exceptions
 * and NoClassDefFoundError.
 */
package com.belnevex.mtsdk.sdk.plugin.gm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.core.base.bean.ResponseEntity;
import com.belnevex.mtsdk.core.base.bean.response.QyRoleResponse;
import com.belnevex.mtsdk.core.base.http.ApiResponseFactory;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.dialog.RoleListDialog;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.PropUtil;
import com.belnevex.mtsdk.sdk.widget.MeritAlertDialog;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;
import com.belnevex.mtsdk.web.RoleUrls;
import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.RequestCallbackWrapper;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.QuickEntry;
import com.qiyukf.unicorn.api.QuickEntryListener;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.customization.page_ad.AdViewProvider;
import com.qiyukf.unicorn.api.customization.page_ad.IMPageViewConfig;
import com.qiyukf.unicorn.api.event.EventService;
import com.qiyukf.unicorn.api.msg.UnicornMessageBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members; several fields are written from OkHttp worker threads and read on the
 * main thread, and the config values are marked volatile for that cross-thread access.
 */
public class GmManager {
    /**
     * appKey, templateId, referrer and qytitle are filled from the config's data object (keys
     * app_key, template_id, referrer, title); appKey and templateId go into Unicorn.config, and
     * referrer becomes the consult source URL in openGm.
     */
    public static volatile String appKey = "";
    public static volatile long templateId = 0;
    public static volatile String referrer = "";
    public static volatile String qytitle = "";
    /**
     * Name of the SPUtils preferences file holding the cached config, the role list and the chosen
     * chat user; the constants below are keys inside that file.
     */
    public static String QYFILE = "qyFile";
    public static String QYCONFIG = "qyConfig";
    public static String GAMEROLENAME = "gameRoleName";
    public static String GAMESERVERID = "gameSid";
    /**
     * Key for the raw JSON array of roles as last returned by get_role_list.
     */
    public static String QYROLELIST = "qyRoleList";

    /**
     * Role list shown by the header's role dialog; cleared and refilled by each openGmTask
     * response on the OkHttp thread, then read on the main thread when the header is tapped.
     */
    public static ArrayList<QyRoleResponse> qyRoleList = new ArrayList<>();
    /**
     * QYUSREID stores the current chat user id in the form gameId_uid_serverId_roleId; QYROLENAME
     * stores the header label for that role.
     */
    public static String QYUSREID = "qyUserId";
    public static String QYROLENAME = "qyRoleName";
    /**
     * Loading dialog shown while openGmTask runs; every dismissal sets it to null, so the next
     * call builds a fresh one on its own context.
     */
    public static MeritAlertDialog mAlertDialog;
    /**
     * Role picker created lazily on a header tap and dropped each time a new header view is built.
     */
    public static RoleListDialog meritQyListDialog;
    /**
     * Set by runOnUi: true after openGmTask finishes setting the chat user, false after any
     * failure path.
     */
    public static volatile boolean isCanQy = false;
    /**
     * With isFromWebSite true it downloads the config asynchronously and configures Unicorn when
     * the response arrives; otherwise it synchronously uses the config cached by an earlier
     * download. Both paths stop early when the EYU_QY_GAMEID string resource is empty.
     */
    public static void applicationInit(final Application application, boolean isFromWebSite){
        try{
            if (isFromWebSite){
                // 15-second connect, read and write timeouts; a new client is built for each call.
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15L, TimeUnit.SECONDS)
                        .readTimeout(15L, TimeUnit.SECONDS)
                        .writeTimeout(15L, TimeUnit.SECONDS)
                        .build();
                String qyGameId =application.getString(ResourceUtil.getStringId(application,"EYU_QY_GAMEID"));
                // Logs the same URL that is requested below, before the empty-id check, so it is
                // logged even when the method returns early.
                Log.i(NetWorkConst.EYUTAG,String.format("%s%s%s%sapi/qiyu/config?game_id=%s&main=%s&pid=%s&child_id=%s", NetHostConst.HTTPS, NetHostConst.FAQAPI, NetHostConst.HOST, NetHostConst.COM,qyGameId,String.valueOf(PropUtil.getMainCompany(application)),application.getString(ResourceUtil.getStringId(application,"EYU_PID")),application.getString(ResourceUtil.getStringId(application,"EYU_CID"))));
                if (TextUtils.isEmpty(qyGameId)){
                    Log.i(NetWorkConst.EYUTAG, "qyGameId 为空 不执行初始化");
                    return;
                }
                // The query carries the game id, the main-company value from PropUtil and the
                // EYU_PID and EYU_CID resources.
                Request request = new Request.Builder()
                        .url(String.format("%s%s%s%sapi/qiyu/config?game_id=%s&main=%s&pid=%s&child_id=%s", NetHostConst.HTTPS, NetHostConst.FAQAPI, NetHostConst.HOST, NetHostConst.COM,qyGameId,String.valueOf(PropUtil.getMainCompany(application)),application.getString(ResourceUtil.getStringId(application,"EYU_PID")),application.getString(ResourceUtil.getStringId(application,"EYU_CID"))))
                        .build();
                Call call = okHttpClient.newCall(request);
                // The callback runs on an OkHttp worker thread, so configUnicorn is invoked off
                // the main thread on this path.
                call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A network failure is only logged; the static fields keep their previous
                    // values and Unicorn is not configured by this call.
                    e.printStackTrace();
                    Log.i(NetWorkConst.EYUTAG, "请求qy服务fail"+e.getMessage());

                }
                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    // The body is read before the try, so an IOException while reading leaves
                    // onResponse before anything is cached or configured.
                    final String json = response.body().string();
                    Log.i(NetWorkConst.EYUTAG, "请求qy服务成功"+json);
                    try {
                        // The raw JSON is cached before parsing, so the offline branch later
                        // reuses exactly what was received, even when parsing it fails here.
                        SPUtils.getInstance(QYFILE).put(QYCONFIG,json);
                        // getString and getLong on the data object throw when a key is missing,
                        // which skips configUnicorn and is only logged.
                        ResponseEntity baseBean = ApiResponseFactory.handleResponse(new JSONObject(json));
                        appKey = baseBean.data.getString("app_key");
                        templateId = baseBean.data.getLong("template_id");
                        referrer = baseBean.data.getString("referrer");
                        qytitle = baseBean.data.getString("title");
                        configUnicorn(application);
                    }catch (Exception e){
                        Log.i(NetWorkConst.EYUTAG, "qy config " + e.getMessage());
                    }catch (NoClassDefFoundError error){
                    }
                }
            });
            }else {
                // Offline path: same game-id guard, but the config comes from the preferences
                // written by a previous online run.
                String qyGameId =application.getString(ResourceUtil.getStringId(application,"EYU_QY_GAMEID"));
                if (TextUtils.isEmpty(qyGameId)){
                    Log.i(NetWorkConst.EYUTAG, "qyGameId 为空 不执行qy初始化");
                    return;
                }
                // If no config was cached or it is not valid JSON, the JSONObject constructor
                // throws and the outer catch ends the method without configuring Unicorn.
                String json = SPUtils.getInstance(QYFILE).getString(QYCONFIG);
                ResponseEntity baseBean = ApiResponseFactory.handleResponse(new JSONObject(json));
                appKey = baseBean.data.getString("app_key");
                templateId = baseBean.data.getLong("template_id");
                referrer = baseBean.data.getString("referrer");
                qytitle = baseBean.data.getString("title");
                configUnicorn(application);
            }

        }catch (Exception e){
        }catch (NoClassDefFoundError error){
        }
    }
    /**
     * Starts the Unicorn SDK; any error, including its classes being absent at runtime, is
     * swallowed.
     */
    public static void init(){
        try{
            Unicorn.initSdk();
        }catch (Exception e){
        }catch (NoClassDefFoundError error){
        }
    }
    /**
     * Opens the chat screen with whatever Unicorn user is current, and only logs when Unicorn
     * reports it is not initialised.
     */
    public static void openGm(Context context){
        try {
            // referrer comes from the loaded config and is sent as the source page URL of the
            // consult source.
            if (Unicorn.isInit()) {
                /**
                 * 设置访客来源，三个参数分别为：来源页面的url，来源页面标题，来源页面额外信息。
                 */
                ConsultSource source = new ConsultSource(referrer, "在线客服", "");
                Unicorn.openServiceActivity(context,/*会话窗口的名字*/"在线客服",/*访客来源信息*/source);
            } else {
                Log.i(NetWorkConst.EYUTAG, String.format("Unicorn.isInit() false"));
                return;
            }
        }catch (Exception e){
        }catch (NoClassDefFoundError error){
        }
    }

    /**
     * Prepares the chat user before the screen is opened: shows a blocking loading dialog, fetches
     * the roles for this game and user, picks one, and logs Unicorn in again with a user id
     * derived from it. Results go to the callback through runOnUi, with success only after
     * setUserInfo succeeds; when Unicorn is not initialised it fails at once without a request.
     */
    public static void openGmTask(final Context context, final MeritBoolCallback callback){
        try {
            if (Unicorn.isInit()) {
                // The existing dialog is reused only while it is non-null; setCancelable(false)
                // keeps the user from closing it before the request finishes.
                if (mAlertDialog==null) {
                    mAlertDialog = new MeritAlertDialog(context,"",false);
                    mAlertDialog.setCancelable(false);
                }
                if (!mAlertDialog.isShowing())
                    mAlertDialog.show();
                // Logged-in uid when present, otherwise the device UUID from MeritTool; the same
                // value goes into the request and into the chat user id.
                final String uid = TextUtils.isEmpty(AppConfig.getInstance().uid)?MeritTool.getUUID(context):AppConfig.getInstance().uid;
                // The stored user id is only logged; the role list is requested on every call
                // regardless of it.
                String qyUserId = SPUtils.getInstance(QYFILE).getString(QYUSREID,"");
                Log.i(NetWorkConst.EYUTAG,"当前用户"+qyUserId);
                Log.i(NetWorkConst.EYUTAG,"用户信息为空或者不同userId 重新请求网络");
                OkHttpClient okHttpClient = new OkHttpClient.Builder()
                        .connectTimeout(15L, TimeUnit.SECONDS)
                        .readTimeout(15L, TimeUnit.SECONDS)
                        .writeTimeout(15L, TimeUnit.SECONDS)
                        .build();
                String qyGameId =context.getString(ResourceUtil.getStringId(context,"EYU_QY_GAMEID"));
                Log.i(NetWorkConst.EYUTAG,String.format("%s%s%s%sapi/qiyu/get_role_list?game_id=%s&user_id=%s", NetHostConst.HTTPS, NetHostConst.FAQAPI, NetHostConst.HOST, NetHostConst.COM,qyGameId,uid));
                Request request = new Request.Builder()
                        .url(String.format("%s%s%s%sapi/qiyu/get_role_list?game_id=%s&user_id=%s", NetHostConst.HTTPS, NetHostConst.FAQAPI, NetHostConst.HOST, NetHostConst.COM,qyGameId,uid))
                        .build();
                Call call = okHttpClient.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        e.printStackTrace();
                        Log.i(NetWorkConst.EYUTAG, "请求get_role_list fail"+e.getMessage());
                        // A failed request reports failure, and runOnUi also dismisses the loading
                        // dialog.
                        runOnUi(callback,0);
                    }
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        final String json = response.body().string();
                        Log.i(NetWorkConst.EYUTAG, "请求qyy用户信息成功"+json);
                        try{
                            ResponseEntity baseBean = ApiResponseFactory.handleResponse(new JSONObject(json));
                            JSONArray array = baseBean.data.getJSONArray("role");
                            // The raw role array is cached before the loop; the header dialog
                            // reads only the static qyRoleList built below.
                            SPUtils.getInstance(QYFILE).put(QYROLELIST,array.toString());
                            String role_id = "";
                            String role_name = "";
                            // Defaults used when no usable role is found: empty role id and name,
                            // server id 1. For example, game id G and uid u1 with no roles give
                            // the chat user id G_u1_1_.
                            String server_id = "1";
                            StringBuffer buffer = new StringBuffer();
                            qyRoleList.clear();
                            if (array.length()>0){
                                for (int i=0;i<array.length();i++){
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    // Entries without a non-null user_id are skipped and do not
                                    // enter qyRoleList.
                                    if (ParserJsonUtils.hasAndNotNull(jsonObject, "user_id")) {
                                        String role_id1 = jsonObject.getString("role_id");
                                        String server_id1 = jsonObject.getString("server_id");
                                        String role_name1 = jsonObject.getString("role_name");
                                        //默认取第一个角色，当前游戏角色优先
                                        if (qyRoleList.isEmpty()){
                                            role_id = role_id1;
                                            role_name = role_name1;
                                            server_id = server_id1;
                                        }
                                        QyRoleResponse qyRoleResponse = new QyRoleResponse();
                                        qyRoleResponse.role_id = role_id1;
                                        qyRoleResponse.role_name = role_name1;
                                        qyRoleResponse.server_id = server_id1;
                                        qyRoleList.add(qyRoleResponse);
                                        // If several entries match the current roleId, the last
                                        // match wins.
                                        if (!TextUtils.isEmpty(AppConfig.getInstance().roleId)&& AppConfig.getInstance().roleId.equals(role_id1)){
                                            role_id = role_id1;
                                            role_name = role_name1;
                                            server_id = server_id1;
                                        }
                                    }
                                }
                            }
                            Log.i(NetWorkConst.EYUTAG, "qyRoleList size is "+qyRoleList.size());
                            // Chat user id is gameId_uid_serverId_roleId, for example G_u1_5_r2 in
                            // the example above; the role switch in configUnicorn builds the same
                            // format, which lets it detect an unchanged selection.
                            StringBuffer userIdBuffer = buffer.append(context.getString(ResourceUtil.getStringId(context,"EYU_QY_GAMEID"))).append("_").append(uid).append("_").append(server_id).append("_").append(role_id);
                            // Header label made of server id, the zone suffix, a separator and the
                            // role name, for example 5区 | B.
                            StringBuffer roleLabelBuffer = new StringBuffer().append(server_id).append("区").append(" | ").append(role_name);
                            // These four values are read later by the header, the role dialog and
                            // the ticket-link handler.
                            SPUtils.getInstance(QYFILE).put(QYUSREID,userIdBuffer.toString());
                            SPUtils.getInstance(QYFILE).put(QYROLENAME,roleLabelBuffer.toString());
                            SPUtils.getInstance(QYFILE).put(GAMEROLENAME, role_name);
                            SPUtils.getInstance(QYFILE).put(GAMESERVERID,server_id);
                            // The Unicorn calls are posted to the main handler, and the loading
                            // dialog is dismissed there before logout starts.
                            AppConfig.getInstance().handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mAlertDialog!=null&&mAlertDialog.isShowing()){
                                        try {
                                            mAlertDialog.dismiss();
                                            mAlertDialog = null;
                                        }catch (Throwable throwable){}
                                    }
                                    // Logout must succeed before the new user is set; a logout
                                    // failure or exception ends the flow with a failure callback.
                                    Unicorn.logout(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void param) {
                                            YSFUserInfo userInfo = new YSFUserInfo();
                                            // The user id is read back from the preferences
                                            // written just above, with an empty token and data.
                                            userInfo.userId = SPUtils.getInstance(QYFILE).getString(QYUSREID);
                                            userInfo.authToken = "";
                                            userInfo.data = "";
                                            Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
                                                @Override
                                                public void onSuccess(Void param) {
                                                    Log.i(NetWorkConst.EYUTAG, String.format("setUserInfo onSuccess" + userInfo.userId));
                                                    // Only this path reports success and sets isCanQy to
                                                    // true.
                                                    runOnUi(callback,1);
                                                }
                                                @Override
                                                public void onFailed(int code) {
                                                    Log.i(NetWorkConst.EYUTAG, String.format("setUserInfo onFailed errorCode:%s ", code));
                                                    runOnUi(callback,0);
                                                }
                                                @Override
                                                public void onException(Throwable e) {
                                                    Log.i(NetWorkConst.EYUTAG, String.format("setUserInfo onException %s", e.getMessage()));
                                                    runOnUi(callback,0);
                                                }
                                            });
                                        }
                                        @Override
                                        public void onFailed(int code) {
                                            runOnUi(callback,0);
                                            Log.i(NetWorkConst.EYUTAG, String.format("logout onFailed %s", String.valueOf(code))) ;
                                        }
                                        @Override
                                        public void onException(Throwable e) {
                                            Log.i(NetWorkConst.EYUTAG, String.format("logout throwable %s", e.getMessage())) ;
                                            runOnUi(callback,0);
                                        }
                                    });
                                }
                            });

                        }catch (Exception e){
                            // Any parse error, such as a missing data or role field, reports
                            // failure.
                            runOnUi(callback,0);
                        }catch (NoClassDefFoundError error){
                            runOnUi(callback,0);
                        }
                    }
                });

            }else {
                // Unicorn is not initialised, so failure is reported without a request.
                runOnUi(callback,0);
            }
        }catch (Exception e){
            // Errors thrown before the request is queued report failure and also close the loading
            // dialog if it was shown.
            runOnUi(callback,0);
            if (mAlertDialog!=null&&mAlertDialog.isShowing()){
                try {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }catch (Throwable throwable){}
            }
        }catch (NoClassDefFoundError error){
            runOnUi(callback,0);
            if (mAlertDialog!=null&&mAlertDialog.isShowing()){
                try {
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }catch (Throwable throwable){}
            }
        }
    }
    /**
     * Posts to the main handler so the dialog dismissal and the callback run on the UI thread.
     * type 1 is success and sets isCanQy true, type 0 is failure and sets it false; any other
     * value only dismisses the dialog. The callback is dereferenced for types 0 and 1, so it must
     * not be null there.
     */
    public static void runOnUi(final MeritBoolCallback callback,final int type){
        AppConfig.getInstance().handler.post(new Runnable() {
            @Override
            public void run() {
                if (mAlertDialog!=null&&mAlertDialog.isShowing()){
                    mAlertDialog.dismiss();
                    mAlertDialog = null;
                }
                switch (type){
                    case 1:{
                        isCanQy = true;
                        callback.EyuBoolSuccessCallBack(true);
                        break;
                    }
                    case 0:{
                        isCanQy = false;
                        callback.EyuBoolFailCallBack(false);
                        break;
                    }
                }
            }
        });

    }
    /**
     * Builds the YSFOptions and registers them with appKey and templateId, so applicationInit must
     * set those fields before this runs. The options cover the title bar, a header view above the
     * chat, handling of links tapped in messages, and quick-entry clicks.
     */
    public static void configUnicorn(final Application application){
        try {
            YSFOptions options = new YSFOptions();
            UICustomization uiCustomization = new UICustomization();
            uiCustomization.titleCenter = true;
            // The back icon is looked up by name at runtime through ResourceUtil.
            uiCustomization.titleBackBtnIconResId = ResourceUtil.getDrawableId(application, "merit_qy_server_back");
            options.uiCustomization = uiCustomization;
            IMPageViewConfig pageViewConfig = new IMPageViewConfig();
            // The SDK asks this provider for the header view; each call inflates a new header
            // bound to the context it is given.
            pageViewConfig.adViewProvider = new AdViewProvider() {
                @Override
                public View getAdview(final Context context) {
                    View header = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "merit_qy_top"), null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    header.setLayoutParams(params);
                    final TextView tvRoleName = header.findViewById(ResourceUtil.getId(context, "tv_item_account"));
                    //角色名称
                    tvRoleName.setText(SPUtils.getInstance(QYFILE).getString(QYROLENAME,""));
                    // Dropping the old picker makes the next tap create one whose callbacks
                    // capture this header's context and tvRoleName, so a switch updates the label
                    // currently on screen.
                    if (meritQyListDialog!=null){
                        meritQyListDialog = null;
                    }
                    header.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The anonymous RoleListDialog subclass handles the confirm button: it
                            // reads the selected row, closes the dialog, and switches the chat
                            // user if that row maps to a different id.
                            if (meritQyListDialog==null) {
                                meritQyListDialog = new RoleListDialog(context) {
                                    @Override
                                    public void onClick(View v) {
                                        // mSelected is -1 until a row is tapped; confirming with
                                        // nothing selected only shows a toast asking for a role.
                                        if (meritQyListDialog.adapter.mSelected != -1) {
                                            final QyRoleResponse qyRoleResponse = meritQyListDialog.adapter.getItem(meritQyListDialog.adapter.mSelected);
                                            if (qyRoleResponse != null) {
                                                StringBuffer buffer = new StringBuffer();
                                                // uid falls back to the device UUID the same way
                                                // openGmTask does, so both build matching ids for
                                                // the same user.
                                                String uid = TextUtils.isEmpty(AppConfig.getInstance().uid)?MeritTool.getUUID(application):AppConfig.getInstance().uid;
                                                meritQyListDialog.dismiss();
                                                // Builds gameId_uid_serverId_roleId for the chosen
                                                // row; if it equals the stored QYUSREID, that role
                                                // is already active.
                                                buffer.append(application.getString(ResourceUtil.getStringId(application, "EYU_QY_GAMEID"))).append("_").append(uid).append("_").append(qyRoleResponse.server_id).append("_").append(qyRoleResponse.role_id);
                                                //不相同用户才执行用户切换
                                                if (buffer.toString().equals(SPUtils.getInstance(QYFILE).getString(QYUSREID,""))){
                                                    Log.i(NetWorkConst.EYUTAG,"相同用户不执行切换用户");
                                                }else {
                                                    final YSFUserInfo userInfo = new YSFUserInfo();
                                                    userInfo.userId = buffer.toString();
                                                    // Same logout-then-setUserInfo order as openGmTask;
                                                    // the preferences are updated only after setUserInfo
                                                    // succeeds, so a failure leaves the stored role
                                                    // unchanged and only shows a toast.
                                                    Unicorn.logout(new RequestCallback<Void>() {
                                                        @Override
                                                        public void onSuccess(Void param) {
                                                            Log.i(NetWorkConst.EYUTAG, "logout onSuccess");
                                                            Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
                                                                @Override
                                                                public void onSuccess(Void param) {
                                                                    SPUtils.getInstance(QYFILE).put(GAMEROLENAME, qyRoleResponse.role_name);
                                                                    SPUtils.getInstance(QYFILE).put(QYUSREID,userInfo.userId);
                                                                    SPUtils.getInstance(QYFILE).put(GAMESERVERID,qyRoleResponse.server_id);
                                                                    // The label is rebuilt with fallbacks: server 0 when
                                                                    // server_id is empty and a fixed visitor name when
                                                                    // role_name is empty, for example an empty server
                                                                    // with name B gives 0区 | B. QYROLENAME is not
                                                                    // rewritten here, so a newly built header shows the
                                                                    // label stored by openGmTask.
                                                                    StringBuffer buffer = new StringBuffer();
                                                                    if (!TextUtils.isEmpty(qyRoleResponse.server_id)) {
                                                                        buffer.append(qyRoleResponse.server_id);
                                                                    } else {
                                                                        buffer.append(0);
                                                                    }
                                                                    buffer.append("区 | ");
                                                                    if (!TextUtils.isEmpty(qyRoleResponse.role_name)) {
                                                                        buffer.append(qyRoleResponse.role_name);
                                                                    } else {
                                                                        buffer.append("游客");
                                                                    }
                                                                    //角色名称
                                                                    tvRoleName.setText(buffer.toString());
                                                                    Log.i(NetWorkConst.EYUTAG, "setUserInfo onSuccess" + userInfo.userId);
                                                                    MeritTool.toast(context, "切换用户成功", false);
                                                                }

                                                                @Override
                                                                public void onFailed(int code) {
                                                                    Log.i(NetWorkConst.EYUTAG, "setUserInfo onFailed" + code);
                                                                    MeritTool.toast(context, "切换用户失败,错误码:" + code, false);
                                                                }

                                                                @Override
                                                                public void onException(Throwable e) {
                                                                    Log.i(NetWorkConst.EYUTAG, "setUserInfo onException" + e.getMessage());
                                                                    MeritTool.toast(context, "切换用户失败,错误:" + e.getMessage(), false);
                                                                }
                                                            });
                                                        }

                                                        @Override
                                                        public void onFailed(int code) {
                                                            Log.i(NetWorkConst.EYUTAG, "logout onFailed" + code);
                                                            MeritTool.toast(context, "退出用户失败,错误码:" + code, false);
                                                        }

                                                        @Override
                                                        public void onException(Throwable e) {
                                                            Log.i(NetWorkConst.EYUTAG, "logout throwable" + e.getMessage());
                                                            MeritTool.toast(context, "退出用户失败,错误:" + e.getMessage(), false);
                                                        }
                                                    });
                                                }
                                            }
                                        } else {
                                            MeritTool.toast(context, "请选择角色", true);
                                        }
                                    }
                                };
                            }
                            // The picker is shown only when roles exist, yet its adapter is
                            // refreshed either way; with an empty list a header tap shows nothing.
                            if (qyRoleList.size()!=0){
                                meritQyListDialog.show();
                            }
                            // The adapter receives the shared static list filled by openGmTask.
                            meritQyListDialog.adapter.replaceData(qyRoleList);
                            meritQyListDialog.adapter.notifyDataSetChanged();
                            //设置listview的点击事件监听
                            meritQyListDialog.ivList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Tapping a row only records its position and redraws the
                                    // list; the switch happens when the dialog's own onClick runs.
                                    meritQyListDialog.adapter.mSelected =  position;
                                    meritQyListDialog.adapter.notifyDataSetChanged();
                                }
                            });
                        }
                    });
                    return header;
                }
            };

            options.imPageViewConfig = pageViewConfig;
            // Handles links tapped in chat messages by their value: ticket_ links open a role
            // page, the endSession value asks before closing the session, and http links go to the
            // system.
            options.onMessageItemClickListener = new OnMessageItemClickListener() {
                @Override
                public void onURLClicked(final Context context, String url) {
                    // Role name and server id come from the values stored by openGmTask or by the
                    // last role switch.
                    String role_name = SPUtils.getInstance(QYFILE).getString(GAMEROLENAME,"");
                    String server_id = SPUtils.getInstance(QYFILE).getString(GAMESERVERID,"");
                    if (!TextUtils.isEmpty(url) && url.startsWith("ticket_")) {
                        StringBuffer buffer = new StringBuffer();
                        // Strips the prefix and splits on '?': the part before becomes the ticket
                        // argument to RoleUrls.getRoleUrl and the part after is appended as extra
                        // query. For example ticket_abc?x=1 gives the getRoleUrl result for abc
                        // followed by &x=1&is_app=1.
                        String[] arr = url.replace("ticket_", "").split("\\?");
                        if (arr.length>0){
                            // Without a logged-in uid the device UUID and the role name or visitor
                            // name are used; otherwise the stored user id and the role name,
                            // falling back to the stored account name.
                            if (TextUtils.isEmpty(AppConfig.getInstance().uid)) {
                                buffer.append(RoleUrls.getRoleUrl(context, MeritTool.getUUID(context),!TextUtils.isEmpty(role_name)?role_name:"游客", arr[0], server_id));
                            } else {
                                buffer.append(RoleUrls.getRoleUrl(context, SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_ID), !TextUtils.isEmpty(role_name)?role_name:SPUtils.getInstance().getString(NetWorkConst.kEYU_ACCOUNT), arr[0], server_id));
                            }
                        }
                        if (arr.length>1){
                            buffer.append("&").append(arr[1]);
                        }
                        // is_app=1 is appended to every ticket URL, after any extra query.
                        buffer.append("&is_app=1");
                        RoleUrls.open(context,buffer.toString(),true);
                    } else if ("endSession".equals(url)) {
                        //此为自定义实现结束会话
                        final MeritMessageDialog meritMessageDialog = new MeritMessageDialog(context) {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                if (v.getId()==ResourceUtil.getId(getContext(),"btnCannel")){
                                    EventService.openEvaluation((Activity) context, UnicornMessageBuilder.getSessionId(), new RequestCallbackWrapper() {
                                        @Override
                                        public void onResult(int code, Object result, Throwable exception) {
                                            Log.i(NetWorkConst.EYUTAG, "onResult" + code + " o " + String.valueOf(result));
                                            //直接结束当前会话
                                            EventService.closeSession(UnicornMessageBuilder.getSessionId(), "结束会话");
                                            ((Activity) context).finish();
                                        }
                                    });
                                }else {
                                    ((Activity) context).finish();
                                }
                            }
                        };
                        // The text fields are set before show so the dialog displays them;
                        // strBtnCannel labels the button that closes the session.
                        meritMessageDialog.title = "";
                        meritMessageDialog.msg = "确认退出对话?";
                        meritMessageDialog.strBtnOk = "暂时离开";
                        meritMessageDialog.strBtnCannel = "关闭会话";
                        meritMessageDialog.show();


                    } else if (url.startsWith("http")) {
                        // http and https links are handed to the system through an ACTION_VIEW
                        // intent.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }
                }
            };
            // Quick-entry taps are only logged with the entry id.
            options.quickEntryListener = new QuickEntryListener() {
                @Override
                public void onClick(Context context, String subEntry, QuickEntry targetEntry) {
                    //targetEntry 区分点击的快捷入口
                    Log.i(NetWorkConst.EYUTAG, "点击快捷入口" + targetEntry.getId());
                }
            };
            options.templateId = templateId;
            options.statusBarNotificationConfig = new StatusBarNotificationConfig();
            // Registers the options with the current appKey, using GlideImageLoader for images.
            Unicorn.config(application, appKey, options, new GlideImageLoader());
            Log.i(NetWorkConst.EYUTAG, String.format("客服初始化 appKey:%s templateId:%s", appKey,templateId));

        }catch (Exception e){
            // Failures here, including a Unicorn class missing at runtime, are only logged.
            Log.i(NetWorkConst.EYUTAG, " Exception "+e.getMessage());
        }catch (NoClassDefFoundError error){
            Log.i(NetWorkConst.EYUTAG, " NoClassDefFoundError "+error.getMessage());
        }
    }
}

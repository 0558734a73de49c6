/*
 * Implements the IMerit entry points for the game. init adds a welcome view, waits a delay read
 * from resources, then runs a privacy step whose listener starts an OAID lookup, reports init
 * success to the stored callback and initializes ShanyanManager. Login is sequenced through the
 * main-looper handler: once MeritHeader.isInitStatus is set it opens the account login or re-login
 * screen based on a stored token; before that it runs the server init, rechecking every 3 seconds
 * while DialogStatus.isShowing, and schedules login 900 ms after success. Session fields sit in
 * the AppConfig singleton and SPUtils, shared by logout and reportToServer, and onDestroy clears
 * both handlers' queues.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.SPUtils;
import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritReportEventName;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.activity.MeritAccountLoginActivity;
import com.belnevex.mtsdk.activity.MeritReLoginActivity;
import com.belnevex.mtsdk.activity.PrivacyChooseActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.device.DeviceInfoHelper;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.core.base.bean.RhPayInitBean;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.core.base.util.MeritOaidManager;
import com.belnevex.mtsdk.core.base.util.MeritResultUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.core.base.util.WelcomeUtil;
import com.belnevex.mtsdk.manager.SessionManager;
import com.belnevex.mtsdk.dialog.DialogManager;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.dialog.DialogStatus;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.common.TempData;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.plugin.onekey.ShanyanManager;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.sdk.util.CoreUtil;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

import java.util.Map;

import org.json.JSONObject;

public class MeritPtImp implements IMerit {
    /**
     * Lazily created by getInstance under the class lock; volatile so a thread reading it sees the
     * fully built instance.
     */
    public static volatile IMerit ptImp;
    /**
     * Set by init and read only when the privacy listener fires, so a second init call replaces
     * the callback that listener reports to.
     */
    public MeritApiCallback initApiCallBack;
    /**
     * Stays null until swithUser stores it; logout is the only reader.
     */
    public MeritApiCallback swithApiCallBack;
    /**
     * Milliseconds between init rechecks while DialogStatus.isShowing is true.
     */
    public static final int LOGIN_TIMETOINTI = 3000;
    public static final int EYU_LOGIN_RETRY = 17007;//初始化成功后延迟900毫秒发起登录
    public static final int EYU_INIT_RETRY = 17008;//初始化

    //获取eyuent接口
    public static IMerit getInstance() {
        // The lock is taken on every call, with no outer null check, so concurrent first callers
        // still create exactly one instance.
        synchronized (MeritPtImp.class) {
            if (null == ptImp) {
                ptImp = new MeritPtImp();
            }
        }
        return ptImp;
    }

    /**
     * 无渠道
     */
    @Override
    public boolean hadChannelQuitUI() {
        return false;
    }

    @Override
    public void applicationInit(Activity gameActivity) {

    }

    /**
     * 游戏初始化
     */
    @Override
    public void init(final Activity gameActivity, MeritApiCallback apiCallback, String gameId, String gamekey, String payArgs) {
        Log.i(NetWorkConst.EYUTAG, "pt初始化开始 " + SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_READPRIVACY) + " isShow:" + DialogStatus.isShowing);

        // Stored before any asynchronous step so the listener below always reads the callback from
        // the latest init call.
        this.initApiCallBack = apiCallback;
        // The welcome view goes up before the delayed privacy step, so it is on screen during that
        // delay.
        startWelcomeAnim(gameActivity);
        // 隐私政策处理完成后获取oaid并回调初始化成功
        final PermissionActivity.RequestListener requestListener = new PermissionActivity.RequestListener() {
            @Override
            public void onRequestCallback() {
                // The OAID task is handed to AppConfig.sendSingle and success is reported right
                // after; nothing here waits on its result.
                AppConfig.getInstance().sendSingle(new Runnable() {
                    @Override
                    public void run() {
                        MeritOaidManager.getOaid(gameActivity);
                    }
                });
                if (initApiCallBack != null)
                    initApiCallBack.EyuApiSuccessCallBack(MeritResultUtil.eyuRhJson(1, "SUCCESS"));
                ShanyanManager.getInstance().init(gameActivity);
            }
        };
        // Delay in milliseconds from the string resource merit_delay_time; a missing resource or a
        // non-numeric value such as "abc" throws, and the catch falls back to 0, so the privacy
        // step is posted at once.
        long sectime = 0;

        try {
            sectime = Long.parseLong(gameActivity.getResources().getString(ResourceUtil.getStringId(gameActivity, "merit_delay_time")));
        } catch (Exception e) {
            sectime = 0;
        }

        // Posted on AppConfig's handler, which onDestroy clears, so a pending privacy step is
        // dropped if the activity is destroyed first.
        AppConfig.getInstance().handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both variants get the same listener; only the screen shown differs.
                if (MeritTool.isAbove27Game()) {
                    PrivacyChooseActivity.requestPrivacyDialog(gameActivity, requestListener);
                } else {
                    PrivacyChooseActivity.requestPrivacyChoose(gameActivity, requestListener);
                }

            }
        }, sectime);

    }

    /**
     * Both login messages are handled here on the main thread, so the server-init callbacks'
     * dialog work and the activity launches all start from the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EYU_LOGIN_RETRY://初始化成功后延迟900毫秒发起登录
                    // Uses the static GameSDKApi.gameActivity, not the activity handed to login.
                    loginByPtSdk(GameSDKApi.gameActivity);
                    break;
                case EYU_INIT_RETRY://初始化
                    if (!DialogStatus.isShowing) {
                        // Success only schedules login; failure may show a retry dialog, reports
                        // the error and always forwards it to GameSDKApi.loginApiCallback.
                        MeritApiCallback callBack = new MeritApiCallback() {
                            @Override
                            public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                                // Calls the enclosing handler's method, so login runs 900 ms later
                                // on the main thread.
                                sendEmptyMessageDelayed(EYU_LOGIN_RETRY, 900);
                            }

                            @Override
                            public void EyuApiFailCallBack(Error err) {
                                Log.i(NetWorkConst.EYUTAG, ("init EyuApiFailCallBack"));
                                // The dialog appears only when the string resource
                                // MERIT_ISLOGIN_SHOW is non-empty and the activity is not
                                // finishing; otherwise the failure goes straight to reporting and
                                // the game callback.
                                if (GameSDKApi.gameActivity!=null
                                        && !TextUtils.isEmpty(GameSDKApi.gameActivity.getString(ResourceUtil.getStringId(GameSDKApi.gameActivity, "MERIT_ISLOGIN_SHOW")))) {
                                    if (GameSDKApi.gameActivity != null && !GameSDKApi.gameActivity.isFinishing()) {
                                        MeritMessageDialog msgDialog = new MeritMessageDialog(GameSDKApi.gameActivity) {
                                            @Override
                                            public void onClick(View v) {
                                                super.onClick(v);
                                                if (v.getId() == ResourceUtil.getId(this.getContext(),
                                                        "btnOk")) {
                                                    // Clearing first keeps at most one pending init
                                                    // retry even if OK is pressed repeatedly.
                                                    removeMessages(EYU_INIT_RETRY);
                                                    sendEmptyMessageDelayed(EYU_INIT_RETRY, 300);
                                                }
                                            }
                                        };
                                        msgDialog.title = "重新登录";
                                        msgDialog.strBtnOk = "确定";
                                        try {
                                            // The error message is expected to be a JSON object;
                                            // {"msg":"timeout","result":"500"} gives
                                            // "timeout[500]". If parsing fails, msg stays unset
                                            // and the default text below is used.
                                            JSONObject errorJson = new JSONObject(err.getMessage());
                                            StringBuilder sb = new StringBuilder();
                                            if (ParserJsonUtils.hasAndNotNull(errorJson, "msg")) {
                                                sb.append(errorJson.getString("msg"));
                                            }
                                            if (ParserJsonUtils.hasAndNotNull(errorJson, "result")) {
                                                sb.append("[" + errorJson.getString("result") + "]");
                                            }
                                            msgDialog.msg = sb.toString();
                                        } catch (Exception e) {
                                        }

                                        if (TextUtils.isEmpty(msgDialog.msg)) {
                                            msgDialog.msg = "登录错误，请重新登录";
                                        }
                                        msgDialog.isHideCannel = true;
                                        msgDialog.show();
                                    }
                                }
                                // The failure is reported only when the error message parses as
                                // JSON; the game's login callback is notified either way.
                                try {
                                    JSONObject errorJson = new JSONObject(err.getMessage());
                                    MeritTool.reportErrorEvent(GameSDKApi.gameActivity, "initFail", errorJson);
                                } catch (Exception e) {
                                }
                                if (GameSDKApi.loginApiCallback != null)
                                    GameSDKApi.loginApiCallback.EyuApiFailCallBack(err);
                            }
                        };
                        // The stored UUID picks the path: when it is empty MeritTool.setUUID runs
                        // with callBack, otherwise AccountApi.networkWithInit runs directly; both
                        // report through the same callBack.
                        String uuid = SPUtils.getInstance().getString(NetWorkConst.KSharedPreferences_UUID);
                        if(TextUtils.isEmpty(uuid))
                            MeritTool.setUUID(GameSDKApi.gameActivity,callBack);
                        else
                            AccountApi.networkWithInit(GameSDKApi.gameActivity, callBack, true);
                    } else {
                        Log.i(NetWorkConst.EYUTAG, ("隐私政策弹框显示汇中，等待3秒后重试"));
                        // Removing before re-posting keeps repeated checks from stacking more than
                        // one pending init retry.
                        removeMessages(EYU_INIT_RETRY);
                        sendEmptyMessageDelayed(EYU_INIT_RETRY, LOGIN_TIMETOINTI);
                    }
                    break;
            }
        }
    };

    @Override
    public void login(Activity gameActivity, MeritApiCallback apiCallback, boolean isLandscape, boolean flag) {
        // All parameters are ignored; login only picks a message. Clearing the same message first
        // keeps quick repeated calls from queuing duplicate attempts.
        if (MeritHeader.isInitStatus) {
            handler.removeMessages(EYU_LOGIN_RETRY);
            handler.sendEmptyMessage(EYU_LOGIN_RETRY);
        } else {
            handler.removeMessages(EYU_INIT_RETRY);
            handler.sendEmptyMessage(EYU_INIT_RETRY);
        }
    }

    @Override
    public void loginResult(JSONObject data) {
        //pt接口没有用
    }

    @Override
    public void payResult(JSONObject data) {

    }


    private void ptLoginAction(Activity mainActivity) {
        // NEW_TASK is added because the screen is launched outside the caller's normal task flow;
        // the same flag is used for the re-login screen.
        Intent intent = new Intent(mainActivity, MeritAccountLoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainActivity.startActivity(intent);
    }


    @Override
    public void swithUser(MeritApiCallback apiCallback) {
        // Only records the callback; nothing runs until logout.
        this.swithApiCallBack = apiCallback;

    }

    @Override
    public void logout(Activity gameActivity, String outLoginUrl) {
        // Blanking these fields and the stored token means the next loginByPtSdk finds an empty
        // token and opens the account login screen instead of re-login.
        AppConfig.getInstance().uid = "";
        AppConfig.getInstance().roleId = "";
        AppConfig.getInstance().roleName = "";
        AppConfig.getInstance().serverId = "";
        SPUtils.getInstance().put(NetWorkConst.kEYU_USER_TOKEN, "");
        // Notified with an empty JSON object, and only if swithUser was called earlier.
        if (swithApiCallBack != null) {
            swithApiCallBack.EyuApiSuccessCallBack(new JSONObject());
        }

    }

    @Override
    public String getChannelId() {
        return TempData.CHANNEL_ID;
    }

    @Override
    public void exit(final Activity activity, final MeritBoolCallback callback) {
        AppConfig.getInstance().exit(activity, callback);
    }

    @Override
    public void onCreate(Activity gameActivity) {

    }

    @Override
    public void onDestroy(Activity gameActivity) {
        // Clearing both handlers keeps a pending privacy step, init retry or login from running
        // after the activity is destroyed.
        DialogManager.getInstance().stopMonitor();
        if (AppConfig.getInstance().handler != null) {
            AppConfig.getInstance().handler.removeCallbacksAndMessages(null);
        }
        SessionManager.getInstance().onDetroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause(Activity gameActivity) {


    }

    @Override
    public void onResume(Activity gameActivity) {
        Log.i(NetWorkConst.EYUTAG, "pt onResume");

    }

    @Override
    public void onStop(Activity gameActivity) {
    }

    @Override
    public void onRestart(Activity gameActivity) {
    }

    @Override
    public void onActivityResult(Activity gameActivity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onPermissionResponsee(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Phone-state results go to a new DeviceInfoHelper; codes matching neither constant are
        // logged as undefined.
        if (requestCode == NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES) {
            DeviceInfoHelper deviceInfoHelper = new DeviceInfoHelper();
            deviceInfoHelper.readPhoneStatesOnResponse(activity, requestCode, permissions, grantResults);
        } else if (requestCode == NetWorkConst.PERMISSION_CODE_OF_STORAGE) {

        } else {
            Log.e(NetWorkConst.EYUTAG, ("权限code未定义"));
        }
    }

    @Override
    public void onNewIntent(Activity gameActivity, Intent intent) {
        Log.i(NetWorkConst.EYUTAG, "pt onNewIntent");

    }

    @Override
    public void startWelcomeAnim(Activity gameActivity) {
        // Passes 2000 to WelcomeUtil along with the activity's decor view target.
        WelcomeUtil.addViewToDocorView(gameActivity, 2000);
    }

    @Override
    public void reportToServer(Activity ctx, String uploadScene, Map dataMap) {
        // Maps SDK event names to server scene names: create role becomes role_create, login
        // becomes role_login, either level event becomes role_level_up; other names pass
        // unchanged, such as "loginStart" from loginByPtSdk.
        if (uploadScene.equals(MeritReportEventName.EYU_CUSTOM_CREATE_ROLE)) {
            uploadScene = "role_create";
        } else if (uploadScene.equals(MeritReportEventName.EYU_LOGIN)) {
            uploadScene = "role_login";
        } else if (uploadScene.equals(MeritReportEventName.EYU_LEVEL_ACHIEVED) || uploadScene.equals(MeritReportEventName.EYU_AF_LEVEL_ACHIEVED)) {
            uploadScene = "role_level_up";
        }
        try {
            // dataMap goes through Gson into a JSONObject so role fields can be read; a null map
            // becomes the text "null", which JSONObject rejects, so the catch skips the role
            // update and AdsManager but the upload below still runs.
            String json = GsonUtil.getGson().toJson(dataMap);
            JSONObject dataJson = new JSONObject(json);

            // Each role field updates AppConfig only when present and non-null, so a partial event
            // keeps earlier values until logout clears them.
            if (ParserJsonUtils.hasAndNotNull(dataJson, "roleID")) {
                AppConfig.getInstance().roleId = dataJson.getString("roleID");
            }
            if (ParserJsonUtils.hasAndNotNull(dataJson, "nickName")) {
                AppConfig.getInstance().roleName = dataJson.getString("nickName");
            }
            if (ParserJsonUtils.hasAndNotNull(dataJson, "serverID")) {
                AppConfig.getInstance().serverId = dataJson.getString("serverID");
            }
            AdsManager.customEvent(ctx, uploadScene, dataJson);
        } catch (Exception e) {
        }

        // Runs whether or not the try block failed; only an empty scene name skips the upload.
        if (TextUtils.isEmpty(uploadScene)) return;
        AccountApi.networkWithUploadToServer(ctx, uploadScene, dataMap);
    }


    @Override
    public void Pay(Activity gameActivity, MeritApiCallback apiCallback) {
        // Two loading indicators are shown; each callback path forwards the result to the game
        // first and then hides both.
        MeritTool.showLoading(gameActivity, true);
        CoreUtil.showLoading(gameActivity);
        MeritApiCallback callBack = new MeritApiCallback() {

            @Override
            public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                apiCallback.EyuApiSuccessCallBack(jsonObject);
                MeritTool.hideLoading(gameActivity);
                CoreUtil.hideLoading(gameActivity);
            }

            @Override
            public void EyuApiFailCallBack(Error err) {
                apiCallback.EyuApiFailCallBack(err);
                MeritTool.hideLoading(gameActivity);
                CoreUtil.hideLoading(gameActivity);
            }
        };

        // The request data is built from the activity; the outcome arrives through callBack.
        RhPayInitBean data = new RhPayInitBean().create(gameActivity);
        AccountApi.payInit(gameActivity, data, callBack);
    }


    public void loginByPtSdk(Activity gameActivity) {
        // Sent with a null map, so reportToServer uploads the scene but updates no role fields.
        reportToServer(gameActivity, "loginStart", null);
        String eyutoken = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        // SPUtils returns "" for an absent key, so a never-set token and one cleared by logout
        // both open the account login screen.
        if (eyutoken.equals("")) {
            Log.e(NetWorkConst.EYUTAG, "当前没有用户登录信息");
            ptLoginAction(gameActivity);
        } else {
            Log.e(NetWorkConst.EYUTAG, "当前有用户登录信息");
            Intent intent = new Intent(gameActivity, MeritReLoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            gameActivity.startActivity(intent);
        }
    }
}

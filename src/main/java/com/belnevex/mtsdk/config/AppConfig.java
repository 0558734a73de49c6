/*
 * Holds one lazily made instance that carries the SDK's process-wide state. Messages posted with
 * send reach the main-looper handler, which hands them to whatever receiver is set at that moment.
 * Background work goes either to one serial executor through sendSingle or to the shared
 * ThreadFactory pool through submit. exit chains a quit-check request into a confirm dialog and
 * reports the user's choice through a MeritBoolCallback. Other classes read and write the public
 * fields directly.
 */
package com.belnevex.mtsdk.config;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.callbacks.MeritApiCallback;
import com.belnevex.mtsdk.callbacks.MeritBoolCallback;
import com.belnevex.mtsdk.network.AccountApi;
import com.belnevex.mtsdk.sdk.plugin.ads.AdsManager;
import com.belnevex.mtsdk.sdk.util.ThreadFactory;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Process-wide SDK state and plumbing: the main-looper handler and its message receiver, the
 * background executors, the exit flow, and values cached from init, login and role reports.
 */
public class AppConfig {

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created then,
     * exactly once, under the JVM's class-initialisation locking.
     */
    private static final class InstanceHolder {
        static final AppConfig instance = new AppConfig();
    }

    public static AppConfig getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Gets every message sent with send(what, obj) on the main thread (17002 login success with the
     * login response, 17003 real-name allowed with the dialog target).
     */
    public volatile Handler.Callback receiver;

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The volatile field is read once into a local, so a receiver cleared on another
            // thread between the check and the call cannot cause a NullPointerException; a message
            // that arrives while no receiver is set is dropped.
            Handler.Callback callback = receiver;
            if (callback != null) {
                callback.handleMessage(msg);
            }
        }
    };

    /**
     * Tasks given to sendSingle run one at a time, in the order they were submitted.
     */
    private final ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * Server notice shown after login: "" for none, else a JSON object text.
     */
    public String afterLoginNotice = "";
    /**
     * User-centre menu switches, a JSON array of {type, enable} (init's game_float_status).
     */
    public String menuConfig = "";
    public boolean oneClickStatus = false;
    public int unreadCount = 0;
    public MeritApiCallback closeCallback;
    public MeritApiCallback questionnaireCallback;
    public String uid = "";
    public String roleId = "";
    public String roleName = "";
    public String serverId = "";
    /**
     * Order ids being polled (values unused).
     */
    public final ConcurrentHashMap<String, String> pendingOrders = new ConcurrentHashMap<>();

    private AppConfig() {
    }

    /**
     * obtainMessage takes a Message from the pool; the message is delivered on the main thread to
     * the current receiver.
     */
    public void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    public void sendSingle(Runnable runnable) {
        singleExecutor.execute(runnable);
    }

    public void submit(Runnable runnable) {
        ThreadFactory.getInstance().execute(runnable);
    }

    /**
     * Sends the quit check, then, whatever it answers, asks the user to confirm: OK reports the exit
     * to the ads channel and answers true, cancel answers false.
     */
    public void exit(final Activity activity, final MeritBoolCallback callback) {
        // Both outcomes of the quit check open the same dialog, so a failed request still leads to
        // the exit prompt.
        AccountApi.networkWithQuitCheck(activity, new MeritApiCallback() {
            @Override
            public void EyuApiSuccessCallBack(JSONObject jsonObject) {
                showExitDialog(activity, callback);
            }

            @Override
            public void EyuApiFailCallBack(Error error) {
                showExitDialog(activity, callback);
            }
        });
    }

    private void showExitDialog(Activity activity, final MeritBoolCallback callback) {
        MeritMessageDialog dialog = new MeritMessageDialog(activity) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                // The base dialog's own click handling runs first; any click other than the OK
                // button, including cancel, answers false.
                if (v.getId() == ResourceUtil.getId(getContext(), "btnOk")) {
                    AdsManager.onExitApp();
                    callback.EyuBoolSuccessCallBack(true);
                } else {
                    callback.EyuBoolFailCallBack(false);
                }
            }
        };
        dialog.title = "提示";
        dialog.msg = "确定要退出游戏吗？";
        dialog.strBtnOk = "退出";
        dialog.strBtnCannel = "取消";
        dialog.show();
    }
}

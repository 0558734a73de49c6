/*
 * Decides, from a version-config JSON, whether the game's init listener may continue. If a "force"
 * version is newer than the installed version name, a dialog offers exit, which kills the process,
 * or update, which reflectively calls MeritTapUtil.update with true; the listener is then never
 * called. Otherwise a newer "latest" version triggers the same reflective call with false, and the
 * listener runs in the finally block even after parse errors or a failed lookup.
 */
package com.belnevex.mtsdk.sdk.out;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.util.ParserJsonUtils;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.rhplugin.activity.PermissionActivity;
import com.belnevex.mtsdk.sdk.widget.MeritMessageDialog;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class MeritTapImp {
    public static void update(Activity act, String data,PermissionActivity.RequestListener tappinit) {
        // Read in the finally block; only the forced-update branch clears it.
        boolean need = true;
        try {
            // Empty data or "[]" skips every check, so the listener is called straight away.
            if (!TextUtils.isEmpty(data) && !"[]".equals(data)) {
                JSONObject versionConfig = new JSONObject(data);
                String ver = AppUtils.getAppVersionName(AppUtils.getAppPackageName());
                if (ParserJsonUtils.hasAndNotNull(versionConfig, "force")) {
                    // Versions are compared part by part (see compareVersion); "1.9.0" counts
                    // as older than "1.10.0".
                    if (compareVersion(ver, versionConfig.getJSONObject("force").getString("ver")) < 0) {
                        // 强制更新：不再回调，等待用户更新或退出
                        need = false;
                        MeritMessageDialog msgDialog = new MeritMessageDialog(act) {
                            @Override
                            public void onClick(View v) {
                                super.onClick(v);
                                if (v.getId() == ResourceUtil.getId(this.getContext(),
                                        "btnCannel")) {
                                    //退出游戏进程
                                    act.finish();
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                } else if (v.getId() == ResourceUtil.getId(this.getContext(),
                                        "btnOk")) {
                                    try {
                                        // Loaded by name at runtime; a lookup or invoke failure
                                        // lands in the Exception catch and a linkage failure in
                                        // the NoClassDefFoundError catch, and both are only
                                        // logged.
                                        Class<?> clazz = Class.forName("com.belnevex.rhsdk.MeritTapUtil");
                                        Method method = clazz.getMethod("update", Activity.class, Boolean.class,Class.class);
                                        // A static method, so the target is null; the listener's
                                        // class is passed, not the listener itself.
                                        method.invoke(null, act, true, tappinit.getClass());
                                    } catch (Exception e) {
                                        Log.i(NetWorkConst.EYUTAG, e.getMessage() + "");
                                    } catch (NoClassDefFoundError err) {
                                        Log.i(NetWorkConst.EYUTAG, err.getMessage() + "");
                                    }
                                }
                            }
                        };
                        msgDialog.msg = "全新版本已发布，请更新后进入游戏";
                        msgDialog.strBtnOk = "更新";
                        msgDialog.strBtnCannel = "退出";
                        msgDialog.show();
                    } else {
                        // When "force" exists but is not newer, "latest" is still checked, the
                        // same way as when there is no "force" entry.
                        if (ParserJsonUtils.hasAndNotNull(versionConfig, "latest")) {
                            if (compareVersion(ver, versionConfig.getJSONObject("latest").getString("ver")) < 0) {
                                try {
                                    Class<?> clazz = Class.forName("com.belnevex.rhsdk.MeritTapUtil");
                                    Method method = clazz.getMethod("update", Activity.class, Boolean.class, Class.class);
                                    // Failures here are dropped silently, unlike the forced
                                    // branch, which logs them.
                                    method.invoke(null, act, false, tappinit.getClass());
                                } catch (Exception e) {
                                } catch (NoClassDefFoundError err) {
                                }
                            }
                        }

                    }
                } else if (ParserJsonUtils.hasAndNotNull(versionConfig, "latest")) {
                    if (compareVersion(ver, versionConfig.getJSONObject("latest").getString("ver")) < 0) {
                        try {
                            Class<?> clazz = Class.forName("com.belnevex.rhsdk.MeritTapUtil");
                            Method method = clazz.getMethod("update", Activity.class, Boolean.class, Class.class);
                            method.invoke(null, act, false, tappinit.getClass());
                        } catch (Exception e) {
                        } catch (NoClassDefFoundError err) {
                        }

                    }
                }
            }
        }catch (Exception e){
        }finally {
            // Also runs when parsing throws, for example with data "abc", so a bad config never
            // blocks init; only the forced dialog holds the listener back.
            if(need)
                tappinit.onRequestCallback();
        }
    }

    /**
     * Compares dotted versions part by part, as numbers where both parts are digits and as text
     * otherwise; a missing part counts as "0".
     */
    static int compareVersion(String a, String b) {
        // "1.9.0" against "1.10.0": 1 equals 1, then 9 is below 10, so the result is negative.
        // "1.2" against "1.2.0": the missing third part counts as "0", so the result is 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            // Mixed parts compare as text, so "2a" sorts after "10". A digit part too long for a
            // long throws NumberFormatException, which reaches the outer catch in update, so the
            // listener is still called.
            int d = p.matches("\\d+") && q.matches("\\d+") ? Long.compare(Long.parseLong(p), Long.parseLong(q)) : p.compareTo(q);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}

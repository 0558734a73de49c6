package com.belnevex.mtsdk.sdk.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.EncryptUtils;

import java.io.File;

/**
 * Describe：Log日志
 */
public class MeritCLog {

    // 默认日志TAG
    public static final String TAG = "game_custom";

    // 打印的最大日志长度
    public static final int LOG_MAX_LENGTH = 3000;

    // 是否需要打印bug信息
    public static boolean DBEUG = false;

    /**
     * 获取 object 的 toString() 值
     */
    public static String getObjectToString(Object object) {
        // Pads with spaces and writes null as " null ", so it can be appended straight to a
        // message.
        return object == null ? " null " : (" " + object.toString() + " ");
    }

    /**
     * 初始化日志开关：外部存储 Android/gyoo 目录下存在以 "testlog" 的MD5值命名的文件时打开日志
     */
    public static void initLog() {
        // Any failure here leaves the debug flag unchanged, which is false by default.
        String base_path = "";
        try {
            // 获取SDCARD路径
            base_path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android"
                    + File.separator;
            // 获取SDCARD路径下的gyoo文件夹全路径
            String path = base_path + "gyoo" + File.separator;
            // 获取文件夹路径下以"testlog"的MD5值命名的文件
            File file_gyoo = new File(path + EncryptUtils.encryptMD5ToString("testlog"));
            // 如果存在该文件，标记为打log
            setDebug(file_gyoo.exists());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static boolean isDebug() {
        return DBEUG;
    }

    public static void setDebug(boolean isDebug) {
        MeritCLog.DBEUG = isDebug;
    }

    /**
     * 显示日志
     *
     * @param type 日志级别(2 = Log.VERBOSE, 3 = Log.DEBUG, 4 = Log.INFO, 5 = Log.WARN, 6 =
     *             Log.ERROR, 7 = Log.ASSERT)
     * @param tag  日志TAG，可以为空
     * @param msg  需要打印的信息
     */
    public static void showLog(int type, String tag, String msg) {

        // When debug is off, nothing is built or split.
        if (!MeritCLog.isDebug())
            return;

        String logTag = TAG;

        // A tag appears both in the log tag and as a message prefix. Example: tag "pay" gives log
        // tag "game_custom_pay" and message "pay : ...".
        if (!TextUtils.isEmpty(tag)) {
            logTag = TAG + "_" + tag;
            msg = tag + " : " + msg;
        }

        do {

            // A null message with an empty tag prints as "null", as the concatenation above
            // already does with a tag.
            if (msg == null) {
                msg = "null";
            }

            // 日志最大长度的判断
            int countOfSub = (msg.length() > LOG_MAX_LENGTH ? LOG_MAX_LENGTH : msg.length());

            // 截取日志
            String sub = msg.substring(0, countOfSub);

            // 准备要打印
            switch (type) {
                // A type outside 2 to 7 prints nothing, but the loop still walks through the whole
                // text.
                case Log.VERBOSE: {
                    Log.v(logTag, sub);
                    break;
                }
                case Log.DEBUG: {
                    Log.d(logTag, sub);
                    break;
                }
                case Log.INFO: {
                    Log.i(logTag, sub);
                    break;
                }
                case Log.WARN: {
                    Log.w(logTag, sub);
                    break;
                }
                case Log.ERROR: {
                    Log.e(logTag, sub);
                    break;
                }
                case Log.ASSERT: {
                    Log.wtf(logTag, sub);
                    break;
                }
            }

            // 截取剩余要打印的数据，如果为空值后续不执行
            try {
                // countOfSub never exceeds the length, so this gives the remainder. The loop stops
                // once it is empty, and an empty message prints one empty line.
                msg = msg.substring(countOfSub);
            } catch (Exception e) {
                msg = null;
            }

        } while (!TextUtils.isEmpty(msg));

    }

    /**
     * V方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogV(String msg) {
        // msg is a String, so this resolves to the (tag, msg) overload.
        showLogV(null, msg);
    }

    /**
     * V方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogV(String msg, Object msgObject) {
        // Called with a String as the second argument, Java picks the (tag, msg) overload instead,
        // and the first string becomes the tag.
        showLogV(null, msg, msgObject);
    }

    /**
     * V方式显示日志
     *
     * @param tag 日志TAG
     * @param msg 日志信息
     */
    public static void showLogV(String tag, String msg) {
        showLog(Log.VERBOSE, tag, msg);
    }

    /**
     * V方式显示日志
     *
     * @param tag
     * @param msg
     * @param msgObject
     */
    public static void showLogV(String tag, String msg, Object msgObject) {
        showLog(Log.VERBOSE, tag, msg + getObjectToString(msgObject));
    }

    /**
     * D方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogD(String msg) {
        showLogD(null, msg);
    }

    /**
     * D方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogD(String msg, Object msgObject) {
        showLogD(null, msg, msgObject);
    }

    /**
     * D方式显示日志
     *
     * @param tag 日志TAG
     * @param msg 日志信息
     */
    public static void showLogD(String tag, String msg) {
        showLog(Log.DEBUG, tag, msg);
    }

    /**
     * D方式显示日志
     *
     * @param tag
     * @param msg
     * @param msgObject
     */
    public static void showLogD(String tag, String msg, Object msgObject) {
        showLog(Log.DEBUG, tag, msg + getObjectToString(msgObject));
    }

    /**
     * I方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogI(String msg) {
        showLogI(null, msg);
    }

    /**
     * I方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogI(String msg, Object msgObject) {
        showLogI(null, msg, msgObject);
    }

    /**
     * I方式显示日志
     *
     * @param tag 日志TAG
     * @param msg 日志信息
     */
    public static void showLogI(String tag, String msg) {
        showLog(Log.INFO, tag, msg);
    }

    /**
     * I方式显示日志
     *
     * @param tag
     * @param msg
     * @param msgObject
     */
    public static void showLogI(String tag, String msg, Object msgObject) {
        showLog(Log.INFO, tag, msg + getObjectToString(msgObject));
    }

    /**
     * W方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogW(String msg) {
        showLogW(null, msg);
    }

    /**
     * W方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogW(String msg, Object msgObject) {
        showLogW(null, msg, msgObject);
    }

    /**
     * W方式显示日志
     *
     * @param tag 日志TAG
     * @param msg 日志信息
     */
    public static void showLogW(String tag, String msg) {
        showLog(Log.WARN, tag, msg);
    }

    /**
     * W方式显示日志
     *
     * @param tag
     * @param msg
     * @param msgObject
     */
    public static void showLogW(String tag, String msg, Object msgObject) {
        showLog(Log.WARN, tag, msg + getObjectToString(msgObject));
    }

    /**
     * E方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogE(String msg) {
        showLogE(null, msg);
    }

    /**
     * E方式显示日志
     *
     * @param msg 日志信息
     */
    public static void showLogE(String msg, Object msgObject) {
        showLogE(null, msg, msgObject);
    }

    /**
     * E方式显示日志
     *
     * @param tag 日志TAG
     * @param msg 日志信息
     */
    public static void showLogE(String tag, String msg) {
        showLog(Log.ERROR, tag, msg);
    }

    /**
     * E方式显示日志
     *
     * @param tag
     * @param msg
     * @param msgObject
     */
    public static void showLogE(String tag, String msg, Object msgObject) {
        showLog(Log.ERROR, tag, msg + getObjectToString(msgObject));
    }

}

/*
 * Reads the device ID behind the READ_PHONE_STATE runtime permission, and also offers hex and MD5
 * helpers. getIMIEStatus either answers at once or starts a permission request. The activity must
 * pass the request's result to readPhoneStatesOnResponse, which reuses the callback kept in the
 * static field. When the permission is granted, it calls getIMIEStatus again so that the granted
 * branch reports the ID.
 */
package com.belnevex.mtsdk.device;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.callbacks.MeritPermisionCallback;
import com.belnevex.mtsdk.core.base.util.MeritSdkVesionUtil;
import com.belnevex.mtsdk.core.base.util.WelcomeUtil;
import com.belnevex.mtsdk.requests.NetWorkConst;

import java.security.MessageDigest;

public class DeviceInfoHelper {

    /**
     * Static so that the permission-result handler, which takes no callback argument, can reach
     * the one from the latest getIMIEStatus call; each new call replaces it.
     */
    public static MeritPermisionCallback permissionCallback;

    public static String bytesToHex(byte[] src, boolean upperCase) {
        StringBuffer stringBuilder = new StringBuffer();

        for (int i = 0; i < src.length; i++) {
            int v = src[i];
            // Java bytes are signed, so adding 256 turns -1 into 255 and keeps v in 0..255; the
            // zero pad below turns 10 into "0a", so the output is twice the input length.
            if (v < 0) {
                v += 256;
            }
            if (v < 16) {
                stringBuilder.append("0");
            }
            stringBuilder.append(Integer.toHexString(v));
        }
        if (upperCase) {
            return stringBuilder.toString().toUpperCase();
        } else {
            return stringBuilder.toString().toLowerCase();
        }
    }

    public void getIMIEStatus(final Activity activity, final MeritPermisionCallback callback) {
        permissionCallback = callback;
        if (MeritTool.isAbove27Game()) {
            permissionCallback.EyuPermisionSuccessCallBack("");
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {

                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES);

            } else {
                // Only this branch adds the WelcomeUtil view; readPhoneStatesOnResponse removes it
                // when the permission result arrives.
                WelcomeUtil.addViewToDocorView(activity);
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES);
            }

        } else {
            // When isOldGame is true, this needs versionCodesP(activity) to be false; otherwise it
            // needs Android 9 (API 28) or lower. If the condition is not met, the callback gets
            // "".
            boolean canGetImie = (!MeritTool.isOldGame() || !MeritSdkVesionUtil.versionCodesP(activity)) && (MeritTool.isOldGame() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.P);
            String deviceID = "";
            if (canGetImie) {
                try {
                    // Any exception leaves deviceID as "", so the success callback still fires.
                    deviceID = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (Exception ex) {

                }
            }
            permissionCallback.EyuPermisionSuccessCallBack(deviceID);
        }
    }

    public String getMD5(String str, boolean upperCase) {

        String re_md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and a null str throws inside the try, so
            // the method then returns "".
            byte[] bs = md.digest(str.getBytes());
            re_md5 = bytesToHex(bs, upperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re_md5;
    }

    public void readPhoneStatesOnResponse(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case NetWorkConst.PERMISSION_CODE_OF_READ_PHONE_STATES:
                WelcomeUtil.delViewToDocorView(activity);
                // Only the first result is checked, since one permission was requested; an empty
                // array counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(NetWorkConst.EYUTAG, "RPS权限已经申请成功");
                    /**
                     * PERMISSION_GRANTED权限已经申请成功
                     * PERMISSION_DENIED权限已经申请失败
                     */
                    getIMIEStatus(activity, permissionCallback);
                } else {
                    //权限被拒绝
                    permissionCallback.EyuPermisionFailCallBack("");
                }
                break;

            default:
                break;
        }
    }
}

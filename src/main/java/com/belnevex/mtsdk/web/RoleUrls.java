/*
 * Builds H5 page URLs for the SDK site and opens them. getRoleUrl puts the user, role, server and
 * saved login token into a base request, encrypts its JSON with a timestamp and appends the result
 * plus app ids as query parameters. openbyUrl feeds that URL to open with server "1" and the
 * in-app view, open picks an Activity and runs the opener on its UI thread, and openByAction
 * starts the user-centre activity on a named tab instead of building a URL.
 */
package com.belnevex.mtsdk.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belnevex.mtsdk.GameSDKApi;
import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.FAQ.MeritFaqActivity;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.core.base.bean.MeritBaseDatarRequest;
import com.belnevex.mtsdk.core.base.util.GsonUtil;
import com.belnevex.mtsdk.crypto.EncryptUtil;
import com.belnevex.mtsdk.device.ExternalUrlOpener;
import com.belnevex.mtsdk.requests.NetHostConst;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.belnevex.mtsdk.sdk.util.PropUtil;
import com.blankj.utilcode.util.SPUtils;

import java.net.URLEncoder;

/**
 * H5 pages of the SDK site for a user and role, and the ways to open a link: in-app
 * (MeritWebJumpActivity), in a browser, or as a user-centre tab (MeritFaqActivity).
 */
public final class RoleUrls {

    /** Page keys appended to NetHostConst.SDKH5_URL. */
    public static final String vc = "vc";
    public static final String bbsType = "bbs";
    public static final String giftType = "gift";
    public static final String couponType = "coupon";
    public static final String articleType = "article";
    public static final String customerServiceUrl = "customer_service";

    /**
     * The page type for this user and role, built like MeritTool.getH5url:
     * SDKH5_URL + type + "?d=<encrypted request>&ts=...&sdkmain=...&gameId=...&pid=...&cid=...&sdkVersion=...".
     * Empty when it cannot be built.
     */
    public static String getRoleUrl(Context context, String uid, String roleName, String type, String serverId) {
        // The same value goes into encryptTS and the ts query parameter.
        String timestamp = MeritTool.getTimeStame();
        String url = "";
        try {
            MeritBaseDatarRequest request = new MeritBaseDatarRequest().create(context);
            request.user.user_id = uid;
            request.user.role_name = roleName;
            request.user.server_id = serverId;
            // SPUtils returns an empty string when no token has been saved, so the request is
            // still built before login.
            request.data.put("login_token", SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN));
            // Each resource is read by name; a missing one throws, the catch swallows it and the
            // method returns the empty url.
            String urlreal = String.format("&gameId=%s&pid=%s&cid=%s&sdkVersion=%s", MeritHeader.gameId,
                    context.getString(ResourceUtil.getStringId(context, "EYU_PID")),
                    context.getString(ResourceUtil.getStringId(context, "EYU_CID")),
                    context.getString(ResourceUtil.getStringId(context, "sdk_version")));
            // The encrypted text is URL-encoded so any reserved characters in it stay within the
            // single d value.
            url = NetHostConst.SDKH5_URL + type + "?d="
                    + URLEncoder.encode(EncryptUtil.encryptTS(GsonUtil.toJson(request), timestamp), "UTF-8")
                    + "&ts=" + timestamp
                    + "&sdkmain=" + PropUtil.getMainCompany(context) + urlreal;
        } catch (Exception e) {
        }
        Log.i(NetWorkConst.EYUTAG, "" + url);
        return url;
    }

    /**
     * Opens url on the UI thread: in MeritWebJumpActivity when useWebJump, else through a browser
     * chooser. A context that is not an Activity opens over the game activity.
     */
    public static void open(Context context, String url, boolean useWebJump) {
        // A non-Activity context falls back to GameSDKApi.gameActivity; when that is null too,
        // nothing opens and the call returns silently.
        Activity activity = context instanceof Activity ? (Activity) context : GameSDKApi.gameActivity;
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the opener at once when already on the UI thread, otherwise it is
        // queued there.
        activity.runOnUiThread(new ExternalUrlOpener(useWebJump, activity, url));
    }

    /** Opens the page type for this user and role (default server "1") in-app. */
    public static void openbyUrl(Context context, String uid, String roleName, String type) {
        // The server id is always "1" on this path.
        open(context, getRoleUrl(context, uid, roleName, type, "1"), true);
    }

    /** Opens the user centre on the tab named by action (account, gift, coupon, ...). */
    public static void openByAction(Context context, String action) {
        Intent intent = new Intent(context, MeritFaqActivity.class);
        intent.putExtra("actionName", action);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

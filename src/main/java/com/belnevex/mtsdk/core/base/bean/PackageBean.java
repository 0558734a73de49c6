/*
 * Builds the package section of each request from SDK constants, string resources looked up by
 * name, the manifest channel meta-data, PropUtil's main-company value and the context's package
 * name.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.belnevex.mtsdk.MeritHeader;
import com.belnevex.mtsdk.activity.ResourceUtil;
import com.belnevex.mtsdk.sdk.util.PropUtil;
import com.google.gson.annotations.SerializedName;

/**
 * The "package" section: game id, channel ids from the settings resources, SDK version, main
 * company and the app's package name.
 */
public class PackageBean implements MeritBeanFactory, MeritBeanType {
    @SerializedName("game_id")
    public String game_id;

    @SerializedName("pid")
    public String pid;

    @SerializedName("cid")
    public String cid;

    @SerializedName("channel_id")
    public String channel_id;

    @SerializedName("sdk_version")
    public String sdk_version;

    @SerializedName("main")
    public int main;

    @SerializedName("package_name")
    public String package_name;

    @Override
    public PackageBean create(Context context) {
        game_id = MeritHeader.gameId;
        pid = string(context, "EYU_PID");
        cid = string(context, "EYU_CID");
        // the app's channel meta-data wins over the configured channel id
        channel_id = ResourceUtil.getMetaData(context, "EyuApplicatinChannel");
        // TextUtils.isEmpty treats a null and an empty meta-data value alike; both fall back to
        // the EYU_CHANNELID resource, which may itself be empty.
        if (TextUtils.isEmpty(channel_id)) {
            channel_id = string(context, "EYU_CHANNELID");
        }
        sdk_version = string(context, "sdk_version");
        main = PropUtil.getMainCompany(context);
        package_name = context.getPackageName();
        return this;
    }

    /**
     * Looks a string resource up by name; a missing resource (id 0) gives an empty string, because
     * getString would throw on that id.
     */
    private static String string(Context context, String name) {
        int id = ResourceUtil.getStringId(context, name);
        return id == 0 ? "" : context.getString(id);
    }
}

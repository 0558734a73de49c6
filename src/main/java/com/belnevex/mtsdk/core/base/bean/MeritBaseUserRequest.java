/*
 * Request bean that adds the user section after its parent's create has filled the device and
 * package sections.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;

import com.belnevex.mtsdk.MeritTool;
import com.belnevex.mtsdk.config.AppConfig;
import com.belnevex.mtsdk.requests.NetWorkConst;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.annotations.SerializedName;

/**
 * Request payload with the "user" section, filled from the stored login and the cached role.
 * Subclasses declare their own "data" field, so none is declared here or above.
 */
public class MeritBaseUserRequest extends MeritBaseRequestBean {
    @SerializedName("user")
    public UserBean user;

    public MeritBaseUserRequest() {
    }

    @Override
    public MeritBaseUserRequest create(Context context) {
        super.create(context);
        user = new UserBean();
        // The user id and token come from stored login data. Server and role come from AppConfig's
        // cached fields, which hold empty strings until a role is stored there.
        user.user_id = MeritTool.getUserLoginName();
        user.user_token = SPUtils.getInstance().getString(NetWorkConst.kEYU_USER_TOKEN);
        AppConfig config = AppConfig.getInstance();
        user.server_id = config.serverId;
        user.role_id = config.roleId;
        user.role_name = config.roleName;
        return this;
    }
}

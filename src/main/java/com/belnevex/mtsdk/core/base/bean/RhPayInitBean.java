/*
 * Fills a request from the static MeritPayModel fields. The base create runs first, and then user
 * identity and role fields are set, along with a new data object holding order and item values.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.belnevex.mtsdk.entities.MeritPayModel;

public class RhPayInitBean extends MeritBaseUserRequest{
    /**
     * Value of data
     */
    @SerializedName("data")
    public RhPayInitDataBean data;

    public RhPayInitBean() {
    }

    @Override
    public RhPayInitBean create(Context context) {
        // Runs before the copies below so it cannot overwrite them, and user is dereferenced right
        // after it.
        super.create(context);
        user.user_id = MeritPayModel.uid;
        user.server_id = MeritPayModel.serverId;
        user.role_id = MeritPayModel.roleId;
        // Names are copied only when non-empty, so a null or empty name leaves user's existing
        // value in place.
        if(!TextUtils.isEmpty(MeritPayModel.serverName)){
            user.server_name = MeritPayModel.serverName;
        }
        if(!TextUtils.isEmpty(MeritPayModel.roleName)){
            user.role_name = MeritPayModel.roleName;
        }
        data = new RhPayInitDataBean();
        data.cp_ext = MeritPayModel.remark;
        data.cp_order_id = MeritPayModel.cpOrderId;
        data.item_id = MeritPayModel.itemId;
        data.item_name = MeritPayModel.itemName;
        return this;
    }
}

/*
 * Fills an order request's user fields and a string map of order fields in one of two ways. build
 * copies a prior RhPayInitBean and adds a chosen pay code, while create reads the static
 * MeritPayModel fields, and both call the base create first.
 */
package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.belnevex.mtsdk.entities.MeritPayModel;

import java.util.HashMap;

public class RhPayOrderBean extends MeritBaseUserRequest{
    /**
     * Value of data
     */
    @SerializedName("data")
    public HashMap<String, String> data = new HashMap<>();

    public RhPayOrderBean() {
    }

    /**
     * Copies every user and data field as is, nulls included, so bean must already have user and
     * data set, as RhPayInitBean.create does.
     */
    public RhPayOrderBean build(Context context, String pay_code, RhPayInitBean bean){
        super.create(context);
        user.user_id = bean.user.user_id;
        user.role_id = bean.user.role_id;
        user.server_name = bean.user.server_name;
        user.role_name = bean.user.role_name;
        user.server_id = bean.user.server_id;
        data.put("cp_order_id", bean.data.cp_order_id);
        data.put("pay_code",pay_code);
        data.put("item_id",bean.data.item_id);
        data.put("item_name",bean.data.item_name);
        data.put("cp_ext",bean.data.cp_ext);
        return this;
    }

    @Override
    public RhPayOrderBean create(Context context) {
        super.create(context);
        user.user_id = MeritPayModel.uid;
        user.role_id = MeritPayModel.roleId;
        if(!TextUtils.isEmpty(MeritPayModel.serverName)){
            user.server_name = MeritPayModel.serverName;
        }
        if(!TextUtils.isEmpty(MeritPayModel.roleName)){
            user.role_name = MeritPayModel.roleName;
        }
        user.server_id = MeritPayModel.serverId;
        data.put("cp_order_id", MeritPayModel.cpOrderId);
        data.put("pay_code",MeritPayModel.payWay);
        data.put("item_id",MeritPayModel.itemId);
        // Unlike build, item_name is skipped when empty. Since data is created once per object, a
        // reused object keeps any item_name an earlier call put.
        if(!TextUtils.isEmpty(MeritPayModel.itemName)) {
            data.put("item_name", MeritPayModel.itemName);
        }
        data.put("cp_ext",MeritPayModel.remark);
        return this;
    }
}

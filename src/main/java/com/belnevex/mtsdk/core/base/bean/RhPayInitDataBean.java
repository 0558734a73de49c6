package com.belnevex.mtsdk.core.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Order details that RhPayInitBean fills from MeritPayModel and RhPayOrderBean.build copies into
 * its data map.
 */
public class RhPayInitDataBean implements MeritBeanType {

    /**
     * Value of cp_ext
     */
    @SerializedName("cp_ext")
    public String cp_ext;

    /**
     * Value of cp_order_id
     */
    @SerializedName("cp_order_id")
    public String cp_order_id;

    /**
     * Value of item_id
     */
    @SerializedName("item_id")
    public String item_id;

    /**
     * Value of item_name
     */
    @SerializedName("item_name")
    public String item_name;
}

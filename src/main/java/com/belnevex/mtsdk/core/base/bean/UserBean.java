package com.belnevex.mtsdk.core.base.bean;

import com.google.gson.annotations.SerializedName;

/**
 * User and role identity sent with requests under the SerializedName keys. Every field starts null
 * until a caller sets it.
 */
public class UserBean implements MeritBeanType {
    /**
     * Value of user id.
     */
    @SerializedName("user_id")
    public String user_id;

    /**
     * Value of user token.
     */
    @SerializedName("user_token")
    public String user_token;

    /**
     * Value of server id.
     */
    @SerializedName("server_id")
    public String server_id;

    /**
     * Value of role id.
     */
    @SerializedName("role_id")
    public String role_id;

    /**
     * Value of role level.
     */
    @SerializedName("role_level")
    public String role_level;

    /**
     * Value of server name.
     */
    @SerializedName("server_name")
    public String server_name;

    /**
     * Value of role name.
     */
    @SerializedName("role_name")
    public String role_name;

    public UserBean(){

    }
}

package com.belnevex.mtsdk.core.base.bean;

import android.content.Context;
import android.util.ArrayMap;

import com.google.gson.annotations.SerializedName;
import com.belnevex.mtsdk.MeritTool;

/**
 * Create bean of H5 jump config.
 */
public class H5JumpConfigBean implements MeritBeanFactory, MeritBeanType {
    /**
     * Value of device.
     */
    @SerializedName("device")
    public DeviceBean device;

    /**
     * Value of package.
     */
    @SerializedName("package")
    public PackageBean packageBean;

    /**
     * Value of user.
     */
    @SerializedName("user")
    public UserBean user;

    /**
     * The data of parameters
     */
    @SerializedName("data")
    public ArrayMap<Object, Object> config_params = new ArrayMap<>();

    /**
     * Create H5jumpConfig object.
     */
    public H5JumpConfigBean() {
    }

    /**
     * Create object of H5jumpConfig.
     *
     * @param context The context.
     * @return The instance of create result
     */
    @Override
    public H5JumpConfigBean create(Context context) {
        // Returns a new instance and leaves the receiver untouched, so callers must use the
        // returned object.
        H5JumpConfigBean c = new H5JumpConfigBean();
        c.device = new DeviceBean().create(context);
        c.packageBean = new PackageBean().create(context);
        // Only user_id is set on the user; token, server and role fields stay null, and
        // config_params stays an empty map.
        c.user = new UserBean();
        c.user.user_id = MeritTool.getUserLoginName();
        return c;
    }
}

/*
 * Reads an Android system property through reflection, falling back to a default value.
 */
package com.belnevex.mtsdk.sdk.plugin.oaid;

/**
 * Reads Android system properties.
 */
public class SystemUtils {

    /**
     * The property value, or def when it cannot be read.
     */
    public static String sysProperty(String key, String def) {
        try {
            // Looked up by reflection because android.os.SystemProperties is not part of the
            // public SDK.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Object value = clazz.getMethod("get", String.class, String.class).invoke(null, key, def);
            // Both a null result and any reflection failure end in def.
            return value == null ? def : (String) value;
        } catch (Exception e) {
            return def;
        }
    }
}

/*
 * Builds the small result JSON passed to success callbacks; it matches the result and msg keys of
 * MeritErrorUtil's failure text.
 */
package com.belnevex.mtsdk.core.base.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's result JSON handed to success callbacks.
 */
public class MeritResultUtil {

    /**
     * For example (1, "SUCCESS") gives {"result":1,"msg":"SUCCESS"}.
     */
    public static JSONObject eyuRhJson(int result, String msg) {
        JSONObject json = new JSONObject();
        try {
            // A null msg leaves the msg key out, because put with a null value removes it.
            json.put("result", result);
            json.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}

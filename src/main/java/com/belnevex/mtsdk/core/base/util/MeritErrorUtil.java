/*
 * Packs a result code, a message and a sub-result pair into JSON text and wraps that text as an
 * Error's message, for failure callbacks to parse back.
 */
package com.belnevex.mtsdk.core.base.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's failure Error, whose message is the result JSON.
 */
public class MeritErrorUtil {

    /**
     * Message: {"result":code,"msg":msg,"sub_result":subCode,"sub_msg":subMsg}.
     */
    public static Error eyubuildError(int code, String msg, int subCode, String subMsg) {
        JSONObject json = new JSONObject();
        // A null msg or subMsg is left out of the JSON, because put with a null value removes the
        // key.
        try {
            json.put("result", code);
            json.put("msg", msg);
            json.put("sub_result", subCode);
            json.put("sub_msg", subMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new Error(json.toString());
    }
}

/*
 * Parsed server reply with a success test on its result code.
 */
package com.belnevex.mtsdk.core.base.bean;

import org.json.JSONObject;

/**
 * A parsed server reply; result 1 means success. data is null when the reply has no data object.
 */
public class ResponseEntity {
    public int result;
    public String msg;
    public JSONObject data;

    /**
     * Only 1 succeeds; a missing result, which ApiResponseFactory reads as 0, counts as a failure.
     */
    public boolean isSuccess() {
        return result == 1;
    }
}

/*
 * Copies a reply into a new ResponseEntity using the opt getters, so missing fields never throw.
 */
package com.belnevex.mtsdk.core.base.http;

import com.belnevex.mtsdk.core.base.bean.ResponseEntity;

import org.json.JSONObject;

/**
 * Reads a server reply {"result":int,"msg":String,"data":{...}} into a ResponseEntity.
 */
public class ApiResponseFactory {

    public static ResponseEntity handleResponse(JSONObject response) {
        ResponseEntity entity = new ResponseEntity();
        // A missing result reads as 0, which fails isSuccess; a missing msg reads as an empty
        // string.
        entity.result = response.optInt("result");
        entity.msg = response.optString("msg");
        // "data":[] or an absent data gives null
        entity.data = response.optJSONObject("data");
        return entity;
    }
}

/*
 * Stand-in for the MyOkHttp library (com.tsy.sdk.myokhttp), which no registry serves.
 */
package com.tsy.sdk.myokhttp.response;

import org.json.JSONObject;

/**
 * Receives a request's outcome on the main thread: the reply body as a JSON object, or a failure
 * (transport error, non-2xx status, or a body that is not a JSON object).
 */
public abstract class JsonResponseHandler {

    public void onSuccess(int statusCode, JSONObject response) {
    }

    public abstract void onFailure(int statusCode, String error_msg);
}

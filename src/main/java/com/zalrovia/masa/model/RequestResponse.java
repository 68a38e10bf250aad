/*
 * Base response with only a success flag, parsed by Gson. Subclasses inherit the field, and Gson
 * fills it in them too.
 */
package com.zalrovia.masa.model;

import com.google.gson.Gson;

public class RequestResponse {
    /**
     * If the key is absent, this stays false, so the response counts as a failure.
     */
    boolean success;

    public static RequestResponse fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, RequestResponse.class);
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}

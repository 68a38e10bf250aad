/*
 * Response parsed by Gson that carries success plus userid and message.
 */
package com.zalrovia.masa.model;

import com.google.gson.Gson;

public class RegisterUserResponse extends RequestResponse {
    /**
     * These field names must match the JSON keys exactly. A missing key leaves the field null.
     */
    String userid;
    String message;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUserid() {
        return userid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public static RegisterUserResponse fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, RegisterUserResponse.class);
    }
}

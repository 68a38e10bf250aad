/*
 * Response holding only the inherited success flag, parsed with Gson.
 */
package com.zalrovia.masa.model;

import com.google.gson.Gson;

public class VerifyPhoneNumberResponse extends RequestResponse {
    public static VerifyPhoneNumberResponse fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, VerifyPhoneNumberResponse.class);
    }
}

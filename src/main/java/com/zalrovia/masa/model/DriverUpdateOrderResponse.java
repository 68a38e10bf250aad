/*
 * Response holding only the inherited success flag, parsed with Gson.
 */
package com.zalrovia.masa.model;

import com.google.gson.Gson;

public class DriverUpdateOrderResponse extends RequestResponse {
    public static DriverUpdateOrderResponse fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, DriverUpdateOrderResponse.class);
    }
}

/*
 * Response parsed by Gson that adds an OrderID to the inherited success flag.
 */
package com.zalrovia.masa.model;

import com.google.gson.Gson;

public class CreateStreetOrderResponse extends RequestResponse {
    /**
     * Gson matches fields to JSON keys by name, so this field needs the key OrderID.
     */
    String OrderID;

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public static CreateStreetOrderResponse fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, CreateStreetOrderResponse.class);
    }
}

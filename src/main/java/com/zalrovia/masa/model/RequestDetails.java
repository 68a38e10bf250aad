/*
 * Plain data object for a request, filled from JSON by Gson. Each field name is its JSON key, so
 * casing such as UserID and wOrderID must match what the sender writes. Every field can be reached
 * both directly and through a getter or setter. FirebaseListeners builds one from the request
 * message and passes it to the accept/decline dialog.
 */
package com.zalrovia.masa.model;

import com.google.gson.Gson;

public class RequestDetails {
    /**
     * A key missing from the JSON leaves its String field null, and renaming a field stops it from
     * being filled without raising any error.
     */
    public String UserID;
    /**
     * wOrderID and OrderID are separate keys and Gson fills each one on its own.
     */
    public String wOrderID;
    public String UserName;
    public String UserImage;
    public String PhoneNumber;
    /**
     * PickupPoint and Pickup are separate strings, as are DestinationPoint and Destination, and
     * neither is parsed here.
     */
    public String PickupPoint;
    public String Pickup;
    public String DestinationPoint;
    public String Destination;
    /**
     * Distance, DistanceKM and Duration stay as the sender's strings; nothing here converts them
     * to numbers.
     */
    public String Distance;
    public String DistanceKM;
    public String Duration;
    /**
     * If its key is absent, Type stays 0.
     */
    public int Type;
    /**
     * Absent flags stay false, so a missing key switches that option off.
     */
    public boolean ShowPriceDialog;
    public boolean ShowName;
    public boolean ShowPhoneNumber;
    public boolean ShowDistance;
    public boolean ShowCustomMessage;
    public boolean DialogDismiss;
    /**
     * The misspelled name is the JSON key and is matched by the isOrderFromSteet and
     * setOrderFromSteet accessors.
     */
    public boolean orderFromSteet;
    public String CustomMessage;
    public String Notes;
    public String OrderID;

    /**
     * Creates a new Gson on each call. It returns null for null input and throws
     * JsonSyntaxException on malformed JSON.
     */
    public static RequestDetails fromJson(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, RequestDetails.class);
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getwOrderID() {
        return wOrderID;
    }

    public void setwOrderID(String wOrderID) {
        this.wOrderID = wOrderID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserImage() {
        return UserImage;
    }

    public void setUserImage(String userImage) {
        UserImage = userImage;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getPickupPoint() {
        return PickupPoint;
    }

    public void setPickupPoint(String pickupPoint) {
        PickupPoint = pickupPoint;
    }

    public String getPickup() {
        return Pickup;
    }

    public void setPickup(String pickup) {
        Pickup = pickup;
    }

    public String getDestinationPoint() {
        return DestinationPoint;
    }

    public void setDestinationPoint(String destinationPoint) {
        DestinationPoint = destinationPoint;
    }

    public String getDestination() {
        return Destination;
    }

    public void setDestination(String destination) {
        Destination = destination;
    }

    public String getDistance() {
        return Distance;
    }

    public void setDistance(String distance) {
        Distance = distance;
    }

    public String getDistanceKM() {
        return DistanceKM;
    }

    public void setDistanceKM(String distanceKM) {
        DistanceKM = distanceKM;
    }

    public String getDuration() {
        return Duration;
    }

    public void setDuration(String duration) {
        Duration = duration;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public boolean isShowPriceDialog() {
        return ShowPriceDialog;
    }

    public void setShowPriceDialog(boolean showPriceDialog) {
        ShowPriceDialog = showPriceDialog;
    }

    public boolean isShowPhoneNumber() {
        return ShowPhoneNumber;
    }

    public void setShowPhoneNumber(boolean showPhoneNumber) {
        ShowPhoneNumber = showPhoneNumber;
    }

    public boolean isShowDistance() {
        return ShowDistance;
    }

    public void setShowDistance(boolean showDistance) {
        ShowDistance = showDistance;
    }

    public boolean isShowCustomMessage() {
        return ShowCustomMessage;
    }

    public void setShowCustomMessage(boolean showCustomMessage) {
        ShowCustomMessage = showCustomMessage;
    }

    public boolean isDialogDismiss() {
        return DialogDismiss;
    }

    public void setDialogDismiss(boolean dialogDismiss) {
        DialogDismiss = dialogDismiss;
    }

    public String getCustomMessage() {
        return CustomMessage;
    }

    public void setCustomMessage(String customMessage) {
        CustomMessage = customMessage;
    }

    public boolean isShowName() {
        return ShowName;
    }

    public void setShowName(boolean showName) {
        ShowName = showName;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public boolean isOrderFromSteet() {
        return orderFromSteet;
    }

    public void setOrderFromSteet(boolean isOrderFromSteet) {
        orderFromSteet = isOrderFromSteet;
    }
}

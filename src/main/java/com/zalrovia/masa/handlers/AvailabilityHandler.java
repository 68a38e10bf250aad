/*
 * Switches the driver's availability state. For each target state it recolours the main activity's
 * availability button, writes a numeric code to Firebase and then sets
 * RequestHandler.driverStatus, in that order. updateAvailability toggles between available and not
 * available and ignores the press while a request is in progress.
 */
package com.zalrovia.masa.handlers;

import android.graphics.Color;

import com.zalrovia.masa.activities.MainActivity;

public class AvailabilityHandler {

    /**
     * Initialising this class happens at the first use of any of its members, and it also sets
     * RequestHandler.driverStatus to NOT_AVAILABLE before that use runs.
     */
    public static final RequestHandler.DriverStatus DRIVER_STATUS = RequestHandler.driverStatus = RequestHandler.DriverStatus.NOT_AVAILABLE;

    public static void updateAvailability() {
        if (RequestHandler.driverStatus != RequestHandler.DriverStatus.IN_REQUEST) {
            if (RequestHandler.driverStatus == RequestHandler.DriverStatus.AVAILABLE) {
                updateAvailabilityToNotAvailable();
            } else if (RequestHandler.driverStatus == RequestHandler.DriverStatus.NOT_AVAILABLE) {
                updateAvailabilityToAvailable();
            }
        }
    }

    /**
     * The codes written to Firebase pair up with states: 2 here, 1 for available and 0 while in a
     * request.
     */
    public static void updateAvailabilityToNotAvailable() {
        MainActivity.getInstace().isAvailableButton.setBackgroundColor(Color.parseColor("#F60505"));

        // update avaliable status on firebase
        FirebaseManager.updateAvailability(2);
        RequestHandler.driverStatus = RequestHandler.DriverStatus.NOT_AVAILABLE;
    }

    public static void updateAvailabilityToAvailable() {
        MainActivity.getInstace().isAvailableButton.setBackgroundColor(Color.parseColor("#FFCD00"));

        // update avaliable status on firebase
        FirebaseManager.updateAvailability(1);
        RequestHandler.driverStatus = RequestHandler.DriverStatus.AVAILABLE;
    }

    public static void updateAvailabilityToInRequest() {
        MainActivity.getInstace().isAvailableButton.setBackgroundColor(Color.parseColor("#FFF8C6"));

        // update avaliable status on firebase
        FirebaseManager.updateAvailability(0);
        RequestHandler.driverStatus = RequestHandler.DriverStatus.IN_REQUEST;
    }

}

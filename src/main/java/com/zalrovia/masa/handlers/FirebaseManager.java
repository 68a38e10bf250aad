/*
 * Holds fixed Firebase references under the current driver's node and writes availability,
 * tracking data and the office-cancel reset to them. Creating an instance attaches
 * FirebaseListeners to the request message and cancel nodes, so incoming offers and office
 * cancellations are heard only after construction; the static write methods need no instance.
 */
package com.zalrovia.masa.handlers;

import android.location.Location;

import com.zalrovia.masa.listeners.FirebaseListeners;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

public class FirebaseManager {
    private static final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    private static final DatabaseReference root = firebaseDatabase.getReference();

    /**
     * Every path below is built once, at class initialisation, from the stored user ID, so the ID
     * must be saved before this class is first used, and a later ID change does not move them.
     */
    private static final SharedPreferencesManager SP = SharedPreferencesManager.getInstance();

    private static final DatabaseReference isAvailable = root.child("Drivers").child(SP.getUserID()).child("Tracking").child("isAvailable");
    private static final DatabaseReference tracking = root.child("Drivers").child(SP.getUserID()).child("Tracking");
    private static final DatabaseReference requestMessage = FirebaseManager.root.child("Drivers").child(SP.getUserID()).child("RequestDetails").child("RequestMessage");
    private static final DatabaseReference cancelOrderByOffice = FirebaseManager.root.child("Drivers").child(SP.getUserID()).child("RequestDetails").child("Cancel");

    public FirebaseManager() {
        // offer request listener
        requestMessage.addValueEventListener(FirebaseListeners.requestMessageListener);
        cancelOrderByOffice.addValueEventListener(FirebaseListeners.endOrderFromOfficeListener);
    }

    public static void updateAvailability(int isAvailableValue) {
        isAvailable.setValue(isAvailableValue);
    }

    public static void resetCancelOrderByOffice() {
        cancelOrderByOffice.setValue("");
    }

    public static void updateTracking(Location location) {
        HashMap<String, Object> trackingData = new HashMap<>();
        trackingData.put("lat", location.getLatitude());
        trackingData.put("lng", location.getLongitude());
        // Location speed is in metres per second, and multiplying by 3.6 gives km/h, so 10 m/s is
        // stored as 36.
        trackingData.put("speed", location.getSpeed() * 3.6);
        trackingData.put("rotation", location.getBearing());

        // updateChildren merges only these four keys, so isAvailable, which sits under the same
        // Tracking node, keeps its value.
        tracking.updateChildren(trackingData);
    }

}

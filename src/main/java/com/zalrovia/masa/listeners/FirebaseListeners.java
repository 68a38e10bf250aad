/*
 * Holds two shared Realtime Database value listeners as static fields, so any code that attaches
 * or removes them uses the same instances. requestMessageListener treats a non-blank string as an
 * incoming request: it rings the phone, brings the app forward, parses the JSON into
 * RequestDetails and shows the accept/decline dialog. A null or blank value withdraws the request.
 * endOrderFromOfficeListener reacts to a non-empty value by resetting it and cancelling that order
 * locally.
 */
package com.zalrovia.masa.listeners;

import android.support.annotation.NonNull;

import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.handlers.FirebaseManager;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.model.RequestDetails;
import com.zalrovia.masa.ui.Dialogs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class FirebaseListeners {
    public static ValueEventListener requestMessageListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            // getValue(String.class) reads the node as a string, and gives null when the node has
            // no value.
            String requestMessage = dataSnapshot.getValue(String.class);
            if (requestMessage != null && !requestMessage.trim().isEmpty()) {
                AppUtils.ringAndVibratePhone();
                AppUtils.resumeApp();
                RequestDetails requestDetails = RequestDetails.fromJson(requestMessage);
                Dialogs.acceptDeclineOrderDialog(MainActivity.getInstace(), requestDetails);
            } else {
                AppUtils.stopVibrationAndRing();
                if (Dialogs.acceptRequestDialog != null) {
                    Dialogs.acceptRequestDialog.dismiss();
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
            // On cancellation only the dialog is dismissed; ringing is not stopped here.
            if (Dialogs.acceptRequestDialog != null) {
                Dialogs.acceptRequestDialog.dismiss();
            }
        }
    };

    public static ValueEventListener endOrderFromOfficeListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            Object value = dataSnapshot.getValue();
            // The value is read as a plain Object and turned into a string with toString. For
            // example, a numeric 42 becomes the order ID "42".
            if (value != null && !value.toString().isEmpty()) {
                // The order ID is already held in value, so the reset can run before
                // cancelOrderByOffice uses that ID.
                FirebaseManager.resetCancelOrderByOffice();
                String orderID = value.toString();
                RequestHandler.cancelOrderByOffice(orderID);
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
}

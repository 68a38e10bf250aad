/*
 * Builds and shows this app's modal dialogs: a one-button message, a confirmation that clears
 * stored preferences and opens the registration screen, a confirmation that hands off to
 * RequestHandler.cancelOrder, and an accept/decline dialog for an incoming order. The
 * accept/decline dialog is stored in the public static acceptRequestDialog field, and each call
 * overwrites it. Its two buttons start a DriverUpdateOrder task for the order id. The task's
 * callback stops vibration and ringing, closes the dialog and shows a toast on a null or failed
 * response. Only a successful accept goes on to RequestHandler.processUserRequest.
 */
package com.zalrovia.masa.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovia.masa.AsyncTasks.DriverUpdateOrder;
import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.activities.RegistrationActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.model.DriverUpdateOrderResponse;
import com.zalrovia.masa.model.RequestDetails;

public class Dialogs {



    /**
     * Null until acceptDeclineOrderDialog first runs, then always the dialog created by the latest
     * call; an earlier dialog is no longer referenced here once a new one is built.
     */
    public static Dialog acceptRequestDialog = null;


    // alert dialog
    public static void showAlertDialog(String title, String message, Context context) {

        // The single positive button only dismisses the dialog, so showing it has no other effect.
        new AlertDialog.Builder(context).
                setTitle(title).setMessage(message).
                setPositiveButton("\u062d\u0633\u0646\u0627\u064b", new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }

                }).create().show();

    }

    //exit confirmation
    public static void showExitConfirmAlertDialog(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("\u062a\u0627\u0643\u064a\u062f \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062e\u0631\u0648\u062c \u061f");
        alertDialog.setPositiveButton("\u062a\u0623\u0643\u064a\u062f",
                new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Preferences are cleared before the registration screen starts; the
                        // intent is built and started from MainActivity.getInstace() rather than
                        // from the passed context.
                        SharedPreferencesManager.getInstance().clearSharedOreferences();
                        Intent i = new Intent(MainActivity.getInstace(), RegistrationActivity.class);
                        MainActivity.getInstace().startActivity(i);

                    }

                });

        alertDialog.setNegativeButton("\u0627\u0644\u063a\u0627\u0621",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No cancel listener is set, so cancelling here simply closes the dialog
                        // without changing anything.
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    public static void showCancelRequestAlertDialog(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage("\u0647\u0644 \u0627\u0646\u062a \u0645\u062a\u0627\u0643\u062f \u0645\u0646 \u0627\u0644\u063a\u0627\u0621 \u0627\u0644\u0637\u0644\u0628 \u061f");
        alertDialog.setPositiveButton("\u062a\u0623\u0643\u064a\u062f",
                new Dialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Confirming leaves all cancellation work to RequestHandler.cancelOrder; the
                      // AlertDialog button closes the dialog by itself.
                      RequestHandler.cancelOrder();
                    }

                });

        alertDialog.setNegativeButton("\u0627\u0644\u063a\u0627\u0621",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        // Showing Alert Message
        alertDialog.show();
    }

    public static void acceptDeclineOrderDialog(Context context, final RequestDetails requestDetails) {

        // The final local alias pins this particular dialog, so the button callbacks dismiss their
        // own dialog even if a later call has reassigned acceptRequestDialog before the server
        // answers.
        final Dialog dialog = acceptRequestDialog = new Dialog(context);
        acceptRequestDialog.setContentView(R.layout.accept_decline_dialog_layout);

        // The back key and outside touches cannot close it, so the dialog stays up until a
        // button's DriverUpdateOrder callback dismisses it.
        acceptRequestDialog.setCancelable(false);

        TextView title = acceptRequestDialog.findViewById(R.id.dialog_title);

        TextView pickupPoint = acceptRequestDialog.findViewById(R.id.txt_view_pickup_point_value);
        pickupPoint.setText(requestDetails.getPickupPoint());

        title.setGravity(Gravity.CENTER);
        title.setTextSize(25f);
        title.setText("\u0644\u062f\u064a\u0643 \u0637\u0644\u0628 \u0645\u0646 \u0627\u0644\u0645\u0643\u062a\u0628");

        Button cancelRequestDialogButton = acceptRequestDialog.findViewById(R.id.dialog_button_No);
        cancelRequestDialogButton.setTextSize(20f);
        // Decline passes the value 12 with the order id, where accept passes 11; the dialog stays
        // open until the task's callback runs.
        cancelRequestDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //decline button is clicked.
                DriverUpdateOrder driverUpdateOrder = new DriverUpdateOrder(MainActivity.getInstace(), requestDetails.getOrderID(), 12, new DriverUpdateOrder.OnFinished() {
                    @Override
                    public void finish(DriverUpdateOrderResponse driverUpdateOrderResponse) {

                        // A null response and an unsuccessful one are treated alike: both show the
                        // toast, and in either case the ring is stopped and the dialog closed
                        // right after.
                        if (driverUpdateOrderResponse == null || !driverUpdateOrderResponse.isSuccess()) {
                            Toast.makeText(MainActivity.getInstace(), "\u062d\u062f\u062b \u062e\u0637\u0623\u060c \u064a\u0631\u062c\u0649 \u0627\u0644\u062a\u0627\u0643\u062f \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a", Toast.LENGTH_LONG).show();
                        }
                        AppUtils.stopVibrationAndRing();
                        dialog.dismiss();
                    }
                });
                // execute only starts the task; finish is called later, so nothing after this line
                // can rely on its result.
                driverUpdateOrder.execute();
            }
        });

        Button acceptOfficeRequest = acceptRequestDialog.findViewById(R.id.dialog_button_Yes);
        acceptOfficeRequest.setTextSize(20f);
        // Accept follows the same path as decline, but sends 11 and may process the request
        // afterwards.
        acceptOfficeRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //accept button is clicked.

                DriverUpdateOrder driverUpdateOrder = new DriverUpdateOrder(MainActivity.getInstace(), requestDetails.getOrderID(), 11, new DriverUpdateOrder.OnFinished() {
                    @Override
                    public void finish(DriverUpdateOrderResponse driverUpdateOrderResponse) {

                        // Same check as the decline callback: the toast appears for a null or
                        // failed response, but the dialog still closes and the ring still stops.
                        if (driverUpdateOrderResponse == null || !driverUpdateOrderResponse.isSuccess()) {
                            Toast.makeText(MainActivity.getInstace(), "\u062d\u062f\u062b \u062e\u0637\u0623\u060c \u064a\u0631\u062c\u0649 \u0627\u0644\u062a\u0627\u0643\u062f \u0645\u0646 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a", Toast.LENGTH_LONG).show();
                        }
                        AppUtils.stopVibrationAndRing();
                        // The request is processed only when the server recorded the acceptance.
                        dialog.dismiss();

                        //process user request.
                        if (driverUpdateOrderResponse != null && driverUpdateOrderResponse.isSuccess())
                            RequestHandler.processUserRequest(requestDetails);

                    }
                });
                driverUpdateOrder.execute();
            }
        });

        // All views and listeners are wired before show, so the buttons are usable as soon as the
        // dialog appears.
        acceptRequestDialog.show();
    }
}

/*
 * Runs the driver's order queue. requestDetailsList holds pending orders, its first entry is the
 * order on screen as currentRequest, and every change to the list is persisted through
 * SharedPreferencesManager. Orders enter through processUserRequest, are shown by
 * addRequestDetailsOnUi, and leave through cancelOrder, endOrder or cancelOrderByOffice, which end
 * in removeOrderFromUI; that method then shows the next queued order. Server calls run as async
 * tasks whose callbacks update the MainActivity instance, and availability follows the queue
 * through AvailabilityHandler.
 */
package com.zalrovia.masa.handlers;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.zalrovia.masa.AsyncTasks.CreateStreetOrder;
import com.zalrovia.masa.AsyncTasks.DriverUpdateOrder;
import com.zalrovia.masa.AsyncTasks.FinishOrder;
import com.zalrovia.masa.Fragmemts.PlacesFragment;
import com.zalrovia.masa.Fragmemts.UserInfoFragment;
import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.model.CreateStreetOrderResponse;
import com.zalrovia.masa.model.DriverUpdateOrderResponse;
import com.zalrovia.masa.model.RequestDetails;
import com.zalrovia.masa.model.RequestResponse;
import com.zalrovia.masa.ui.Dialogs;

import java.util.ArrayList;
import java.util.List;

public class RequestHandler {
    /**
     * Assigned in this class only from the head of requestDetailsList, when an order is shown.
     */
    public static RequestDetails currentRequest;

    public static DriverStatus driverStatus = DriverStatus.AVAILABLE;

    /**
     * Queue in arrival order: index 0 is the active order and the rest wait.
     */
    public static List<RequestDetails> requestDetailsList = new ArrayList<>();

    public static UserInfoFragment userInfoFragment;

    public static void processUserRequest(RequestDetails requestDetails) {
        // Both branches queue and persist the order, but only when the list was empty is it shown
        // at once. For example, with one order active, a second order becomes index 1 and appears
        // only after removeOrderFromUI drops index 0.
        if (requestDetailsList.size() > 0) {
            requestDetailsList.add(requestDetails);
            SharedPreferencesManager.getInstance().updateRequestsList();
        }
        else {
            requestDetailsList.add(requestDetails);

            SharedPreferencesManager.getInstance().updateRequestsList();

            addRequestDetailsOnUi();
        }
    }

    public static void addRequestDetailsOnUi() {
        // Precondition: the list is non-empty. The driver is marked as in a request, and street
        // orders get no customer info panel.
        currentRequest = requestDetailsList.get(0);

        // UI
        MainActivity.getInstace().orderFromStreet.setVisibility(View.GONE);
        MainActivity.getInstace().endRequest.setVisibility(View.VISIBLE);
        MainActivity.getInstace().exit.setVisibility(View.INVISIBLE);

        // update availability status
        AvailabilityHandler.updateAvailabilityToInRequest();

        // add request details
        if (!currentRequest.isOrderFromSteet()) {
            userInfoFragment = new UserInfoFragment();
            RequestHandler.addFragment(userInfoFragment);

            MainActivity.getInstace().showUserInfoFloatingActionButton.setVisibility(View.VISIBLE);
        }
    }

    public static void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = MainActivity.getInstace().getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.user_info_fragment, fragment);
        // commitAllowingStateLoss lets the transaction run even after the activity has saved its
        // state, as can happen when callbacks arrive in the background, at the cost that the
        // change may be lost if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void addTabletFragment(Fragment fragment) {
        FragmentManager fragmentManager = MainActivity.getInstace().getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.places_fragment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public static void cancelOrder() {
        // Sends status update 14 for the current order; the order leaves the screen whether or not
        // the server confirms, with a toast when it does not.
        DriverUpdateOrder driverUpdateOrder = new DriverUpdateOrder(MainActivity.getInstace(), currentRequest.getOrderID(), 14, new DriverUpdateOrder.OnFinished() {
            @Override
            public void finish(DriverUpdateOrderResponse driverUpdateOrderResponse) {
                if (driverUpdateOrderResponse == null || !driverUpdateOrderResponse.isSuccess()) {
                    Toast.makeText(MainActivity.getInstace(), "حدث خطأ، يرجى التاكد من الاتصال بالانترنت", Toast.LENGTH_LONG).show();
                }
                removeOrderFromUI();
            }
        });
        driverUpdateOrder.execute();
    }

    public static void endOrder(String payedAmount) {
        FinishOrder finishOrder = new FinishOrder(MainActivity.getInstace(), currentRequest.getOrderID(), payedAmount, new FinishOrder.OnFinished() {
            @Override
            public void finish(RequestResponse requestResponse) {
                // Unlike cancelOrder, this keeps the order on screen when the server call fails or
                // returns nothing.
                if (requestResponse != null && requestResponse.isSuccess()) {
                    removeOrderFromUI();
                } else {
                    Toast.makeText(MainActivity.getInstace(), "حدث خطأ، يرجى التاكد من الاتصال بالانترنت", Toast.LENGTH_LONG).show();
                }
            }
        });
        finishOrder.execute();
    }

    /**
     * Requires an active order, because it reads currentRequest and removes index 0.
     */
    public static void removeOrderFromUI() {
        // UI
        if (!currentRequest.isOrderFromSteet()) {
            MainActivity.getInstace().getFragmentManager().beginTransaction().hide(userInfoFragment).commitAllowingStateLoss();
        }
        MainActivity.getInstace().showUserInfoFloatingActionButton.setVisibility(View.GONE);
        MainActivity.getInstace().orderFromStreet.setVisibility(View.VISIBLE);
        MainActivity.getInstace().endRequest.setVisibility(View.GONE);
        MainActivity.getInstace().exit.setVisibility(View.VISIBLE);
        // update availability status
        AvailabilityHandler.updateAvailabilityToAvailable();

        // Availability is set before the head is dropped. If another order is waiting,
        // checkIfRequestListHaveOrders shows it at once and the status goes straight back to in
        // request, so Firebase receives 1 and then 0.
        requestDetailsList.remove(0);

        SharedPreferencesManager.getInstance().updateRequestsList();

        checkIfRequestListHaveOrders();
    }

    public static void checkIfRequestListHaveOrders() {
        if (requestDetailsList.size() > 0) {
            addRequestDetailsOnUi();
        }
    }

    public static void addOrderDestination() {
        if (!AppUtils.isTablet()) {
            Fragment fragment = new PlacesFragment();
            addFragment(fragment);
        }
        else {
            Fragment fragment = new PlacesFragment();
            addTabletFragment(fragment);
        }
    }

    public static void addOrderFromStreet() {
        // On success the new order is flagged as a street order and queued, and a places fragment
        // is added for its destination. That fragment is added even when another order is still
        // active and the street order is only waiting.
        CreateStreetOrder createStreetOrder = new CreateStreetOrder(MainActivity.getInstace(), null, new CreateStreetOrder.OnFinished() {
            @Override
            public void finish(CreateStreetOrderResponse createStreetOrderResponse) {
                if (createStreetOrderResponse != null && createStreetOrderResponse.isSuccess()) {
                    RequestDetails requestDetails = new RequestDetails();

                    requestDetails.setOrderID(createStreetOrderResponse.getOrderID());
                    requestDetails.setOrderFromSteet(true);

                    RequestHandler.processUserRequest(requestDetails);

                    RequestHandler.addOrderDestination();
                } else {
                    Toast.makeText(MainActivity.getInstace(), "حدث خطأ، يرجى التاكد من الاتصال بالانترنت", Toast.LENGTH_LONG).show();
                }
            }
        });
        createStreetOrder.execute();
    }

    public static void cancelOrderByOffice(String orderID) {
        // With no order shown yet, the cancellation is ignored.
        if (currentRequest != null) {
            // Index 0 is the current order, so a match here cancels what is on screen; otherwise
            // only waiting orders, from index 1 on, are searched.
            if (currentRequest.getOrderID().equals(orderID)) {
                Dialogs.showAlertDialog("طلب ملغى", "لقد قام المكتب بالغاء الطلب الى " + currentRequest.getPickupPoint(), MainActivity.getInstace());
                sendServerAckForCanceledOrder(orderID);
                removeOrderFromUI();
            } else {
                for (int i = 1; i < requestDetailsList.size(); i++) {
                    RequestDetails requestDetails = requestDetailsList.get(i);
                    if (requestDetails.getOrderID().equals(orderID)) {
                        // Returning right after remove(i) ends the loop before the shifted indices
                        // matter, so only the first match is removed.
                        requestDetailsList.remove(i);
                        SharedPreferencesManager.getInstance().updateRequestsList();
                        Dialogs.showAlertDialog("طلب ملغى", "لقد قام المكتب بالغاء الطلب الى " + requestDetails.getPickupPoint(), MainActivity.getInstace());
                        sendServerAckForCanceledOrder(orderID);
                        return;
                    }
                }
            }
        }
    }

    public static void sendServerAckForCanceledOrder(String orderID) {
        // Acknowledges the cancellation with status 18; the reply is ignored.
        DriverUpdateOrder driverUpdateOrder = new DriverUpdateOrder(MainActivity.getInstace(), orderID, 18, new DriverUpdateOrder.OnFinished() {
            @Override
            public void finish(DriverUpdateOrderResponse driverUpdateOrderResponse) {

            }
        });
        driverUpdateOrder.execute();
    }

    /**
     * IN_REQUEST makes AvailabilityHandler.updateAvailability ignore the toggle.
     */
    public enum DriverStatus {
        IN_REQUEST,
        AVAILABLE,
        NOT_AVAILABLE
    }
}

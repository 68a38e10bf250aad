/*
 * Drives MainActivity under Robolectric through the life of dispatch offers: an offer arriving,
 * accepting or declining it, the customer panel, ending an order with or without a price,
 * cancelling by the driver or by the office, and replies failing once the backend stops. A new
 * activity is started before each test. Checks read shared static state: RequestHandler's current
 * request, queue and panel fragment, the newest dialog in Dialogs, the saved list in
 * SharedPreferencesManager, and the maps DispatchServer fills from the calls it receives. Waits
 * poll for an expected queue size, status or toast count rather than assuming an order of
 * callbacks.
 */
package com.zalrovia.masa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.zalrovia.masa.Fragmemts.UserInfoFragment;
import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.ui.Dialogs;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import backend.DispatchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RequestsTest extends AppTest {
    /**
     * Replaced before every test, so no test sees the views of a previous one.
     */
    private MainActivity main;

    @Before
    public void openMain() {
        main = startMain();
    }

    private int visibility(int id) {
        return main.findViewById(id).getVisibility();
    }

    /**
     * Reads from the customer panel held in RequestHandler, not from the activity, so it only
     * works once an accepted order has made that fragment and its view exist; otherwise the
     * chained calls end in a NullPointerException.
     */
    private String text(int id) {
        return ((TextView) RequestHandler.userInfoFragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Looks the id up only in main and then calls idle(); views inside the panel or a dialog are
     * clicked directly by the tests instead.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Polls through await until the app's in-memory request queue has exactly this many entries,
     * for example 1 after one of two accepted orders is cancelled, or 0 after the only order ends.
     */
    private void awaitQueue(final int size) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return RequestHandler.requestDetailsList.size() == size;
            }
        });
    }

    /**
     * Presses the positive button of the newest alert; the tests use it right after the panel's
     * cancel button to answer the alert that opens.
     */
    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The message of the newest alert still showing, progress dialogs aside. */
    private String alert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, because ShadowDialog also lists dialogs shown
        // earlier that may since have been dismissed; ProgressDialog is skipped explicitly since
        // it is itself an AlertDialog.
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog) && dialogs.get(i).isShowing())
                return shadowOf((AlertDialog) dialogs.get(i)).getMessage().toString();
        // null when no such alert is showing.
        return null;
    }

    @Test
    public void officeOfferRingsAndShowsTheDialogUntilWithdrawn() {
        // Fetched before the offer, so its vibration state can be checked both while the offer is
        // open and after it is withdrawn.
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        String orderId = offer("");
        assertTrue(shadowOf(vibrator).isVibrating());
        // The offer is expected to start MainActivity again, as nextStarted reports for main.
        assertEquals(MainActivity.class.getName(), nextStarted(main));
        assertTrue(Dialogs.acceptRequestDialog.isShowing());
        // The pickup point is expected to read "Pickup " followed by the offer's order id, which
        // lets each offer's dialog be told apart by its text.
        assertEquals("Pickup " + orderId, ((TextView) Dialogs.acceptRequestDialog.findViewById(R.id.txt_view_pickup_point_value)).getText().toString());
        // An empty RequestMessage withdraws the offer: both the vibration and the dialog must stop
        // on that alone, with no button pressed.
        request("RequestMessage").setValue("");
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(Dialogs.acceptRequestDialog.isShowing());
    }

    @Test
    public void acceptShowsTheRequestAndQueuesTheNext() throws Exception {
        String first = acceptOffer("");
        assertEquals("11", status(first));
        // After the first accept the driver is busy: the panel, its toggle button and end_request
        // show, exit is hidden, and the availability button takes the colour 0xFFFFF8C6.
        assertTrue(RequestHandler.userInfoFragment.isVisible());
        assertEquals(View.VISIBLE, visibility(R.id.userInfoFloatingActionButton));
        assertEquals(View.VISIBLE, visibility(R.id.end_request));
        assertEquals(View.INVISIBLE, visibility(R.id.exit));
        assertEquals(0xFFFFF8C6, ((ColorDrawable) main.isAvailableButton.getBackground()).getColor());
        // A second accept while busy does not replace the current request; the new order waits as
        // the second entry of the saved request list.
        String second = acceptOffer("");
        assertEquals(first, RequestHandler.currentRequest.getOrderID());
        assertEquals(second, SharedPreferencesManager.getInstance().getRequestsLists().get(1).getOrderID());
    }

    @Test
    public void declineClosesTheDialog() throws Exception {
        String orderId = offer("");
        answerOffer(R.id.dialog_button_No);
        // Declining leaves no current request, since no order had been accepted before it.
        assertEquals("12", status(orderId));
        assertNull(RequestHandler.currentRequest);
    }

    @Test
    public void answeringAnEarlierOfferClosesItsOwnDialog() throws Exception {
        offer("");
        // Dialogs keeps only the newest accept dialog in a static field, so each one is captured
        // right after its own offer, before the next offer overwrites it.
        final Dialog first = Dialogs.acceptRequestDialog;
        offer("");
        final Dialog second = Dialogs.acceptRequestDialog;
        first.findViewById(R.id.dialog_button_No).performClick();
        // Waits until either dialog has closed, then checks that the closed one is the first,
        // answered through its own No button, not the newest.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !first.isShowing() || !second.isShowing();
            }
        });
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }

    @Test
    public void customerPanelShowsWhatTheFlagsAllowAndCallsAfterTheArrivalMessage() throws Exception {
        // The extra text begins with a comma, as it follows other fields of the order's JSON;
        // ShowName true and ShowDistance false decide which of the name and distance views show.
        acceptOffer(",\"UserName\":\"Samir\",\"ShowName\":true,\"Distance\":\"3 km\",\"ShowDistance\":false,"
                + "\"Destination\":\"Birzeit\",\"Notes\":\"Gate 2\"");
        assertEquals("Samir", text(R.id.name));
        assertEquals(View.GONE, RequestHandler.userInfoFragment.getView().findViewById(R.id.distance).getVisibility());
        assertEquals("Birzeit", RequestHandler.userInfoFragment.dest.getText().toString());
        assertEquals("Gate 2", text(R.id.notes));
        // The floating button toggles the panel: the first click hides it and the second shows it
        // again.
        click(R.id.userInfoFloatingActionButton);
        assertTrue(RequestHandler.userInfoFragment.isHidden());
        click(R.id.userInfoFloatingActionButton);
        assertTrue(RequestHandler.userInfoFragment.isVisible());
        // The first press of call sends the arrival message instead of dialling; the test waits
        // for isNotificationSent before checking the server's list.
        UserInfoFragment.call.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return UserInfoFragment.isNotificationSent;
            }
        });
        // DispatchServer stores each message as DriverID, a colon and UserPhone, so the spaces
        // around the number here are part of the phone value the app sent.
        assertTrue(DispatchServer.arrivalMessages.contains(driverId + ": 0599000111 "));
        assertEquals("اتصال", UserInfoFragment.call.getText().toString());
        // Only after the message has gone does a press dial, and the tel: URI carries the number
        // without those spaces.
        UserInfoFragment.call.performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0599000111", dial.getDataString());
    }

    @Test
    public void driverCancelClearsTheRequestAndShowsTheNext() throws Exception {
        String first = acceptOffer("");
        String second = acceptOffer("");
        // The cancel button sits inside the panel fragment, so it is found through that fragment's
        // view; confirm() then answers the alert it opens.
        RequestHandler.userInfoFragment.getView().findViewById(R.id.cancel_order).performClick();
        confirm();
        // One entry left in the queue means the cancel went through; the first order's status is
        // then "14", and the waiting second order has become current with the panel shown for it.
        awaitQueue(1);
        assertEquals("14", status(first));
        assertEquals(second, RequestHandler.currentRequest.getOrderID());
        assertTrue(RequestHandler.userInfoFragment.isVisible());
    }

    @Test
    public void endOrderTakesThePriceFromTheKeypad() throws Exception {
        // ShowPriceDialog true makes end_request open a price keypad instead of ending the order
        // at once.
        String orderId = acceptOffer(",\"ShowPriceDialog\":true");
        click(R.id.end_request);
        click(R.id.Paid);
        // A Paid with nothing typed is refused with a toast, and so is one after a single button30
        // press.
        assertEquals("يرجى ادخل تكلفة الطلب", ShadowToast.getTextOfLatestToast());
        click(R.id.button30);
        click(R.id.Paid);
        assertEquals("المبلغ الذي ادخلته خاطئ", ShadowToast.getTextOfLatestToast());
        click(R.id.button30);
        click(R.id.Paid);
        // Counting toasts rather than reading the latest text is what shows the third Paid was
        // refused too, since a repeated message could not be told apart by its text.
        assertEquals(3, ShadowToast.shownToastCount());
        // The removes and digits must leave 210 on the keypad, the price the server is expected to
        // have recorded once Paid is accepted.
        click(R.id.remove);
        click(R.id.remove);
        click(R.id.button2);
        click(R.id.button5);
        click(R.id.remove);
        click(R.id.button10);
        click(R.id.Paid);
        // Once Paid is accepted, the order leaves the queue, end_request hides and orderFromStreet
        // shows.
        awaitQueue(0);
        assertEquals("210", DispatchServer.orders.get(orderId).get("price"));
        assertEquals(View.GONE, visibility(R.id.end_request));
        assertEquals(View.VISIBLE, visibility(R.id.orderFromStreet));
    }

    @Test
    public void endOrderWithoutPriceDialogEndsAtOnce() throws Exception {
        String orderId = acceptOffer("");
        click(R.id.end_request);
        awaitQueue(0);
        // Without ShowPriceDialog one click ends the order; the lower-case orderId key reaches the
        // server's record only through setDestination or finishOrder, since the other calls send
        // OrderID.
        assertTrue(DispatchServer.orders.get(orderId).containsKey("orderId"));
        // exit shows again once no order is active.
        assertEquals(View.VISIBLE, visibility(R.id.exit));
    }

    @Test
    public void officeCancelRemovesTheWaitingThenTheCurrentOrder() throws Exception {
        String first = acceptOffer("");
        String second = acceptOffer("");
        // The office cancels the waiting second order first, by writing its id to Cancel; the app
        // is expected to empty Cancel again, which read shows right away.
        request("Cancel").setValue(second);
        assertEquals("", read(request("Cancel")));
        awaitQueue(1);
        // Queue size and server status are awaited separately, since the test does not rely on
        // which changes first.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "18".equals(status(second));
            }
        });
        // The alert names the cancelled order by its pickup text at its end.
        assertTrue(alert().endsWith("Pickup " + second));
        assertEquals(1, SharedPreferencesManager.getInstance().getRequestsLists().size());
        // Pausing and stopping with state saved before the second cancel checks that cancelling
        // the current order still works while main is in the background.
        controller.pause().stop().saveInstanceState(new Bundle());
        request("Cancel").setValue(first);
        awaitQueue(0);
        assertTrue(alert().endsWith("Pickup " + first));
        // With no order left, the panel's toggle button is hidden.
        assertEquals(View.GONE, visibility(R.id.userInfoFloatingActionButton));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "18".equals(status(first));
            }
        });
    }

    @Test
    public void failedRepliesShowAToastAndKeepTheOrders() throws Exception {
        String orderId = acceptOffer("");
        // Stopping the server makes later calls fail while its recorded state stays, so the order
        // already accepted is what must survive.
        DispatchServer.stop();
        offer("");
        // Accepting the new offer now fails with the connection toast, and neither the queue nor
        // the current request changes.
        answerOffer(R.id.dialog_button_Yes);
        assertEquals("حدث خطأ، يرجى التاكد من الاتصال بالانترنت", ShadowToast.getTextOfLatestToast());
        assertEquals(1, RequestHandler.requestDetailsList.size());
        assertEquals(orderId, RequestHandler.currentRequest.getOrderID());
        // The next failure would show the same text, so the count taken here is what tells a new
        // toast apart.
        final int toasts = ShadowToast.shownToastCount();
        click(R.id.end_request);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        // The failed end leaves the order queued and end_request shown.
        assertEquals(1, RequestHandler.requestDetailsList.size());
        assertEquals(View.VISIBLE, visibility(R.id.end_request));
    }
}

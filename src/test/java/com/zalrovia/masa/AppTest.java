/*
 * Base class for the Robolectric tests. Before each test it starts DispatchServer and resets the
 * SharedPreferencesManager singleton along with the static fields of RequestHandler, Dialogs, Map,
 * UserInfoFragment and LocationHandler. It also detaches two Firebase listeners and deletes the
 * driver's node. The helpers build Firebase paths under Drivers and the driver id, read a value,
 * and open the main screen as a registered driver. Others write an order offer as a JSON string,
 * press a button on its dialog, and run the main looper until a condition holds or the attempts
 * run out.
 */
package com.zalrovia.masa;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.zalrovia.masa.Connections.HttpRequest;
import com.zalrovia.masa.Fragmemts.UserInfoFragment;
import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.activities.SplashScreenActivity;
import com.zalrovia.masa.common.Map;
import com.zalrovia.masa.handlers.LocationHandler;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.listeners.FirebaseListeners;
import com.zalrovia.masa.model.RegisterUserResponse;
import com.zalrovia.masa.ui.Dialogs;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import backend.DispatchServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up: the backend stand-in running, the app's static state as at a fresh start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** One driver for the whole run: FirebaseManager binds its paths to the first id it reads. */
    protected static String driverId;
    protected Application app;
    /** The main screen's controller, to send it to the background. */
    protected ActivityController<MainActivity> controller;

    @Before
    public void freshStart() throws Exception {
        // Started before every test; the tests read its orders and users maps directly.
        DispatchServer.start();
        app = RuntimeEnvironment.getApplication();
        SplashScreenActivity.context = app;
        // Clears the private static singleton so state held in it does not carry over from an
        // earlier test.
        Field sp = SharedPreferencesManager.class.getDeclaredField("sharedPreferencesManager");
        sp.setAccessible(true);
        sp.set(null, null);
        // Registration posts to the dispatch server only once per run; later tests reuse the id,
        // for the reason noted on driverId.
        if (driverId == null)
            driverId = RegisterUserResponse.fromJson(new HttpRequest().sendPOSTRequest(
                    "https://backend.example:9090/taxiprocess/RegisterUser", "phone=0591111111")).getUserid();
        RequestHandler.currentRequest = null;
        RequestHandler.requestDetailsList = new ArrayList<>();
        RequestHandler.userInfoFragment = null;
        RequestHandler.driverStatus = RequestHandler.DriverStatus.NOT_AVAILABLE;
        Dialogs.acceptRequestDialog = null;
        Map.mapDefaultStyle = true;
        UserInfoFragment.isNotificationSent = false;
        LocationHandler.location = null;
        // Detaches listeners left by an earlier test's main screen so they do not react to this
        // test's writes.
        request("RequestMessage").removeEventListener(FirebaseListeners.requestMessageListener);
        request("Cancel").removeEventListener(FirebaseListeners.endOrderFromOfficeListener);
        // Deleting the whole driver node removes earlier tracking data and request messages.
        driver().setValue(null);
    }

    protected DatabaseReference driver() {
        return FirebaseDatabase.getInstance().getReference().child("Drivers").child(String.valueOf(driverId));
    }

    protected DatabaseReference request(String name) {
        return driver().child("RequestDetails").child(name);
    }

    /**
     * The listener is removed right after it is added. The result is therefore only what was
     * delivered during addValueEventListener, or null if nothing was.
     */
    protected Object read(DatabaseReference ref) {
        final Object[] value = new Object[1];
        ValueEventListener listener = new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            public void onCancelled(DatabaseError error) {
            }
        };
        ref.addValueEventListener(listener);
        ref.removeEventListener(listener);
        return value[0];
    }

    /** A registered driver's main screen, with location allowed, after its map is ready. */
    protected MainActivity startMain() {
        SharedPreferencesManager.getInstance().setUserID(driverId);
        SharedPreferencesManager.getInstance().setNewUser(false);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The office offers an order; extra holds more JSON members, each led by a comma. */
    protected String offer(String extra) {
        // nanoTime gives each order its own id, so server records from different tests do not
        // collide.
        String orderId = "O" + System.nanoTime();
        // The phone number is written with a space on each side. extra goes straight before the
        // closing brace, so an empty string yields an object with three members.
        request("RequestMessage").setValue("{\"OrderID\":\"" + orderId + "\",\"PickupPoint\":\"Pickup " + orderId
                + "\",\"PhoneNumber\":\" 0599000111 \"" + extra + "}");
        return orderId;
    }

    /** Presses a button of the offer dialog and waits for the reply that closes it. */
    protected void answerOffer(int button) throws Exception {
        Dialogs.acceptRequestDialog.findViewById(button).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !Dialogs.acceptRequestDialog.isShowing();
            }
        });
    }

    protected String acceptOffer(String extra) throws Exception {
        String orderId = offer(extra);
        answerOffer(R.id.dialog_button_Yes);
        return orderId;
    }

    /**
     * Returns null for an order the server has never seen.
     */
    protected static String status(String orderId) {
        return DispatchServer.orders.containsKey(orderId) ? DispatchServer.orders.get(orderId).get("status") : null;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as background replies come in. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        // Tries up to 1000 rounds of idle plus a 10 ms sleep, so the wait lasts at least about 10
        // s before the AssertionError.
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.call())
                return;
            Thread.sleep(10);
        }
        throw new AssertionError("condition never held");
    }

    /**
     * Expects an activity to have been started; with none, getNextStartedActivity returns null and
     * this line throws.
     */
    protected static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}

/*
 * Drives MainActivity end to end under Robolectric. It covers the permission answer, the GPS
 * prompt, saved requests, fixes and tracking, and the availability button. It also covers picking
 * a destination on phone and tablet layouts, street orders, server failures, map style and
 * sign-out. Results are checked in views, in static fields of RequestHandler, Map and
 * LocationHandler, in Firebase, and in DispatchServer's order records. The private helpers feed
 * fixes, switch the GPS provider, open and tap the places table, and answer permission requests.
 */
package com.zalrovia.masa;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zalrovia.masa.AsyncTasks.SetDestination;
import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.activities.RegistrationActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.Map;
import com.zalrovia.masa.handlers.LocationHandler;
import com.zalrovia.masa.handlers.PermissionHandler;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.model.RequestDetails;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.DispatchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    /**
     * Delivers one GPS fix with speed 10 and bearing 90 through the shadow LocationManager, then
     * runs the main looper so its effects land.
     */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setSpeed(10);
        location.setBearing(90);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Advances the main looper clock 2 s first, so consecutive fixes lie further apart than
        // the 1000 ms interval LocationHandler registers with.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    private void gps(boolean on) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /**
     * Waits until the latest toast has exactly this text; an earlier toast with the same text
     * would also end the wait.
     */
    private void awaitToast(final String text) throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /**
     * Clicks the view with id b and returns the places table, which is null when no table is
     * shown.
     */
    private TableLayout listPlaces(MainActivity main) {
        main.findViewById(R.id.b).performClick();
        return main.findViewById(R.id.TablePalce);
    }

    /**
     * Clicks the first cell of the first row and returns its text, which is what the destination
     * should become.
     */
    private String tapFirstPlace(TableLayout table) {
        TextView place = (TextView) ((TableRow) table.getChildAt(0)).getChildAt(0);
        place.performClick();
        return place.getText().toString();
    }

    /** Answers the pending permission request as the system would. */
    private void answerPermission(RegistrationActivity registration, int result) {
        // The permission request went out as an activity start with this action. Answering it
        // through receiveResult hands back the names and results the way the system's reply would.
        Intent request = shadowOf(registration).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result});
        shadowOf(registration).receiveResult(request, RegistrationActivity.RESULT_OK, answer);
    }

    @Test
    public void locationPermissionResultReachesThePermissionHandler() {
        // RegistrationActivity asks for location permission at creation, using request code 200.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        assertEquals(200, shadowOf(registration).getLastRequestedPermission().requestCode);
        // Empty arrays must be tolerated without starting anything.
        registration.onRequestPermissionsResult(200, new String[0], new int[0]);
        // Two denials follow, one with the rationale flag set and one without, and neither may
        // start an activity.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        answerPermission(registration, PackageManager.PERMISSION_DENIED);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        answerPermission(registration, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(registration).getNextStartedActivity());
        PermissionHandler.grantedLocationPermission(registration);
        MainActivity main = startMain();
        // Switched off by hand so the assertion below shows that the granted answer turns it back
        // on.
        Map.getMap().setMyLocationEnabled(false);
        answerPermission(registration, PackageManager.PERMISSION_GRANTED);
        assertTrue(Map.getMap().isMyLocationEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
    }

    /**
     * Cancelling the settings screen brings the prompt back. With GPS on, a new main screen asks
     * nothing.
     */
    @Test
    public void gpsPromptShowsWhileGpsIsOffAndAgainWhenCancelled() {
        gps(false);
        MainActivity main = startMain();
        ShadowActivity.IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LocationHandler.REQUEST_CHECK_SETTINGS, prompt.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, prompt.intent.getAction());
        // A RESULT_CANCELED reply under REQUEST_CHECK_SETTINGS must start the settings prompt
        // again.
        shadowOf(main).receiveResult(prompt.intent, MainActivity.RESULT_CANCELED, null);
        assertEquals(LocationHandler.REQUEST_CHECK_SETTINGS, shadowOf(main).getNextStartedActivityForResult().requestCode);
        gps(true);
        assertNull(shadowOf(startMain()).getNextStartedActivityForResult());
    }

    /**
     * Writes S1 and S2 through updateRequestsList and empties the in-memory list, so only the
     * stored copy can restore them. The first becomes current, and its panel shows.
     */
    @Test
    public void savedRequestsShowAgainAtStart() {
        RequestDetails first = new RequestDetails(), second = new RequestDetails();
        first.setOrderID("S1");
        second.setOrderID("S2");
        RequestHandler.requestDetailsList.add(first);
        RequestHandler.requestDetailsList.add(second);
        SharedPreferencesManager.getInstance().updateRequestsList();
        RequestHandler.requestDetailsList.clear();
        startMain();
        assertEquals("S1", RequestHandler.currentRequest.getOrderID());
        assertEquals(2, RequestHandler.requestDetailsList.size());
        assertTrue(RequestHandler.userInfoFragment.isVisible());
    }

    /**
     * After two fixes only the second remains: one marker at it, the camera on it, and Tracking
     * holding its values.
     */
    @Test
    public void eachFixMovesTheMarkerAndIsTracked() {
        startMain();
        fix(31.9, 35.2);
        fix(31.95, 35.25);
        assertEquals(31.95, LocationHandler.location.getLatitude(), 0);
        assertEquals(1, Map.getMap().getMarkers().size());
        LatLng marker = Map.getMap().getMarkers().get(0).getPosition();
        assertEquals(35.25, marker.longitude, 0);
        assertEquals(marker, Map.getMap().getCameraPosition().target);
        java.util.Map<?, ?> tracking = (java.util.Map<?, ?>) read(driver().child("Tracking"));
        assertEquals(31.95, tracking.get("lat"));
        // Speed goes in as 10 and comes back as 36.0, which is 10 times 3.6; bearing 90 is stored
        // as rotation 90f.
        assertEquals(36.0, (Double) tracking.get("speed"), 0.001);
        assertEquals(90f, tracking.get("rotation"));
    }

    /**
     * Outside a request, each press flips isAvailable between 1 and 2 and changes the button
     * colour. While an accepted request is open, the press writes 0 and the driver stays
     * IN_REQUEST.
     */
    @Test
    public void availabilityTogglesExceptDuringARequest() throws Exception {
        MainActivity main = startMain();
        main.isAvailableButton.performClick();
        assertEquals(0xFFFFCD00, ((ColorDrawable) main.isAvailableButton.getBackground()).getColor());
        assertEquals(1, read(driver().child("Tracking").child("isAvailable")));
        main.isAvailableButton.performClick();
        assertEquals(0xFFF60505, ((ColorDrawable) main.isAvailableButton.getBackground()).getColor());
        assertEquals(2, read(driver().child("Tracking").child("isAvailable")));
        acceptOffer("");
        main.isAvailableButton.performClick();
        assertEquals(0, read(driver().child("Tracking").child("isAvailable")));
        assertEquals(RequestHandler.DriverStatus.IN_REQUEST, RequestHandler.driverStatus);
    }

    /**
     * Sets a destination three ways: by tapping a place, with the none button, and by a direct
     * SetDestination call.
     */
    @Test
    public void tappedPlaceBecomesTheDestination() throws Exception {
        MainActivity main = startMain();
        fix(31.9, 35.2);
        final String orderId = acceptOffer("");
        RequestHandler.userInfoFragment.getView().findViewById(R.id.add_destination).performClick();
        idle();
        TableLayout table = listPlaces(main);
        // The phone table holds 2 * 12 rows, and the first cell uses 25 px text.
        assertEquals(2 * 12, table.getChildCount());
        assertEquals(25f, ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getTextSize(), 0);
        final String place = tapFirstPlace(table);
        idle();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return place.equals(DispatchServer.orders.get(orderId).get("destination"));
            }
        });
        // The fix's latitude reaches the server as the string 31.9, together with the destination.
        assertEquals("31.9", DispatchServer.orders.get(orderId).get("lat"));
        assertEquals(place, RequestHandler.userInfoFragment.dest.getText().toString());
        // Choosing a place removes the table from the screen.
        assertNull(main.findViewById(R.id.TablePalce));
        RequestHandler.userInfoFragment.getView().findViewById(R.id.add_destination).performClick();
        idle();
        // The none button sets its text in the panel at once, before the server has received it.
        main.findViewById(R.id.none).performClick();
        assertEquals("بدون وجهة", RequestHandler.userInfoFragment.dest.getText().toString());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "بدون وجهة".equals(DispatchServer.orders.get(orderId).get("destination"));
            }
        });
        // A value with spaces and an ampersand must arrive unchanged, so the form body has to be
        // encoded before it is posted.
        new SetDestination(main, orderId, "Gate 1 & 2", null).execute();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "Gate 1 & 2".equals(DispatchServer.orders.get(orderId).get("destination"));
            }
        });
    }

    /**
     * The large-land qualifier makes isTablet true. The activity then asks for landscape, and the
     * table sits inside places_fragment with 30 px text.
     */
    @Test
    @Config(qualifiers = "large-land")
    public void tabletsWorkInLandscapeWithThePlacesBeside() {
        MainActivity main = startMain();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        RequestHandler.addOrderDestination();
        idle();
        TableLayout table = listPlaces(main);
        assertTrue(main.findViewById(R.id.places_fragment).findViewById(R.id.TablePalce) == table);
        assertEquals(30f, ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(0)).getTextSize(), 0);
    }

    /**
     * A street order is created on the server with the current fix and opens the places table
     * without a user panel. Removing the places then drops the order from the list, and the server
     * status becomes 14.
     */
    @Test
    public void streetOrderOpensThePlacesAndItsRemoveCancelsIt() throws Exception {
        MainActivity main = startMain();
        fix(31.9, 35.2);
        main.orderFromStreet.performClick();
        // The order is created in the background, so the test waits for currentRequest to be set.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return RequestHandler.currentRequest != null;
            }
        });
        idle();
        String orderId = RequestHandler.currentRequest.getOrderID();
        assertTrue(RequestHandler.currentRequest.isOrderFromSteet());
        assertEquals("35.2", DispatchServer.orders.get(orderId).get("lng"));
        assertNull(RequestHandler.userInfoFragment);
        main.findViewById(R.id.removePlaces).performClick();
        idle();
        assertTrue(RequestHandler.requestDetailsList.isEmpty());
        assertEquals(View.VISIBLE, main.orderFromStreet.getVisibility());
        assertNull(main.findViewById(R.id.TablePalce));
        final String id = orderId;
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "14".equals(status(id));
            }
        });
    }

    /**
     * With the server stopped, a destination tap and a street order each end in an error toast,
     * and the accepted order stays the only one in the list.
     */
    @Test
    public void failedStreetOrderAndDestinationShowAToast() throws Exception {
        MainActivity main = startMain();
        fix(31.9, 35.2);
        acceptOffer("");
        // Stopped after the offer is accepted, so only the later calls fail.
        DispatchServer.stop();
        RequestHandler.addOrderDestination();
        idle();
        tapFirstPlace(listPlaces(main));
        awaitToast("فشل ارسال الوجهة");
        main.orderFromStreet.performClick();
        awaitToast("حدث خطأ، يرجى التاكد من الاتصال بالانترنت");
        assertEquals(1, RequestHandler.requestDetailsList.size());
    }

    /**
     * The first press loads the style_json raw resource, compared as one whole text; the second
     * press clears the style.
     */
    @Test
    public void mapModeSwitchesBetweenTheRawStyleAndTheDefault() {
        MainActivity main = startMain();
        main.mapMode.performClick();
        String style = new Scanner(main.getResources().openRawResource(R.raw.style_json), "UTF-8").useDelimiter("\\A").next();
        assertEquals(style, Map.getMap().getMapStyle().getJson());
        main.mapMode.performClick();
        assertNull(Map.getMap().getMapStyle());
    }

    /**
     * The negative button keeps the user id and starts nothing. The positive one clears the id,
     * marks the user new and opens RegistrationActivity.
     */
    @Test
    public void signOutAsksThenClearsThePreferences() {
        MainActivity main = startMain();
        main.exit.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(driverId, SharedPreferencesManager.getInstance().getUserID());
        assertNull(shadowOf(main).getNextStartedActivity());
        main.exit.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(SharedPreferencesManager.getInstance().getUserID());
        assertTrue(SharedPreferencesManager.getInstance().isNewUser());
        assertEquals(RegistrationActivity.class.getName(), nextStarted(main));
    }
}

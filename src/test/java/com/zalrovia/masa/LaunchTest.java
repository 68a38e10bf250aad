/*
 * Checks where the splash screen leads. A new user goes to RegistrationActivity, and a registered
 * one goes to MainActivity, whose map and request listener then work.
 */
package com.zalrovia.masa;

import android.content.Intent;

import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.activities.RegistrationActivity;
import com.zalrovia.masa.activities.SplashScreenActivity;
import com.zalrovia.masa.common.Map;
import com.zalrovia.masa.handlers.SharedPreferencesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTest {

    /**
     * Nothing may start at once, and the 2500 ms real sleep must outlast the splash delay before
     * the next activity is read.
     */
    private Intent launch() throws Exception {
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        Thread.sleep(2500);
        return shadowOf(splash.get()).getNextStartedActivity();
    }

    @Test
    public void newUserReachesRegistration() throws Exception {
        assertEquals(RegistrationActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void registeredUserReachesMainScreenWithMapAndListeners() throws Exception {
        // These two settings mark the driver as registered, which should switch the splash target
        // to MainActivity.
        SharedPreferencesManager.getInstance().setUserID(driverId);
        SharedPreferencesManager.getInstance().setNewUser(false);
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Builds MainActivity from the very intent the splash screen produced.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        assertNotNull(Map.getMap());
        // Writing under RequestMessage should create the offer dialog through the listener
        // MainActivity attached.
        request("RequestMessage").setValue("{\"OrderID\":\"1\",\"PickupPoint\":\"Al-Bireh\"}");
        assertNotNull(com.zalrovia.masa.ui.Dialogs.acceptRequestDialog);
    }
}

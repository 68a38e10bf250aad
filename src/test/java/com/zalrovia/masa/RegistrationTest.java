/*
 * Tests RegistrationActivity against DispatchServer. A valid number is registered and reveals the
 * code field, and the code the server holds opens the main screen. Empty or invalid phone input,
 * no network, wrong codes and a stopped server each give a toast and leave the user new.
 */
package com.zalrovia.masa;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.activities.RegistrationActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.handlers.SharedPreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.DispatchServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegistrationTest extends AppTest {
    private RegistrationActivity activity;
    private EditText phone, code;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        phone = activity.findViewById(R.id.phone);
        code = activity.findViewById(R.id.code);
        // Consuming it here means later checks of the next started activity see only what the test
        // itself causes.
        shadowOf(activity).getNextStartedActivity(); // the location permission request
    }

    /**
     * The same register button submits the phone first, then the code once the code field shows.
     */
    private void press() {
        activity.findViewById(R.id.register).performClick();
    }

    /**
     * Ends once the code field is visible, which happens only after the number has been posted and
     * answered.
     */
    private void register() throws Exception {
        phone.setText("0591234567");
        press();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return code.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Waits for either a new toast or a started activity, since a wrong code gives the first and a
     * right code the second. Counting toasts beforehand keeps an earlier toast from ending the
     * wait.
     */
    private void verify(String typed) throws Exception {
        final int toasts = ShadowToast.shownToastCount();
        code.setText(typed);
        press();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts || shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }

    /**
     * Reads the code the server stored for the user id saved during registration.
     */
    private String sentCode() {
        return DispatchServer.users.get(SharedPreferencesManager.getInstance().getUserID()).get("code");
    }

    @Test
    public void goodNumberRegistersAndShowsTheCodeField() throws Exception {
        register();
        String userId = SharedPreferencesManager.getInstance().getUserID();
        assertEquals("0591234567", DispatchServer.users.get(userId).get("phone"));
        assertFalse(phone.isEnabled());
    }

    @Test
    public void printedCodeOpensTheMainScreen() throws Exception {
        register();
        verify(sentCode());
        assertEquals(MainActivity.class.getName(), nextStarted(activity));
        assertFalse(SharedPreferencesManager.getInstance().isNewUser());
    }

    /**
     * Each refusal comes before any post, so the toast is checked right away and the server's user
     * count stays the same.
     */
    @Test
    public void badPhoneInputIsRefusedBeforePosting() {
        int users = DispatchServer.users.size();
        press();
        assertEquals("Some fields are empty!", ShadowToast.getTextOfLatestToast());
        phone.setText("0612345678");
        press();
        assertEquals("This is not valid phone", ShadowToast.getTextOfLatestToast());
        phone.setText("0591234567");
        // A null active network makes checkNetworkConnection report offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        press();
        assertEquals("please check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(users, DispatchServer.users.size());
        assertEquals(View.GONE, code.getVisibility());
    }

    @Test
    public void badCodesLeaveTheUserNew() throws Exception {
        register();
        press();
        assertEquals("الرجاء ادخال رقم التاكيد", ShadowToast.getTextOfLatestToast());
        // An eleven-digit code is refused at once, without waiting for the server.
        code.setText("12345678901");
        press();
        assertEquals("الرمز الذي قمت بادخاله خاطئ", ShadowToast.getTextOfLatestToast());
        // Picks a code that differs from the one sent, whichever of the two it is.
        verify(sentCode().equals("1111") ? "2222" : "1111");
        assertEquals("الرمز الذي قمت بادخاله خاطئ", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(SharedPreferencesManager.getInstance().isNewUser());
    }

    @Test
    public void noServerAnswerShowsAnError() throws Exception {
        register();
        // The server is stopped after registration, so only the code check fails.
        DispatchServer.stop();
        verify(sentCode());
        assertEquals("حدث خطأ ، يرجى المحاولة لاحقا", ShadowToast.getTextOfLatestToast());
        assertTrue(SharedPreferencesManager.getInstance().isNewUser());
    }
}

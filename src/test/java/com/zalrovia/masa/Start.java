/*
 * Runs the app by hand rather than as a test: main has JUnit run the nested Session class, because
 * activities can only be built under RobolectricTestRunner, then prints each failure's trace and
 * exits with 0 on success or 1 otherwise. Session builds the splash activity, waits, and reads the
 * intent it started. If that intent is for registration, register() prompts on standard input and
 * clicks through RegistrationActivity until it starts something. The intent reached either way
 * opens MainActivity, whose map and availability button are then reported.
 */
package com.zalrovia.masa;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.activities.RegistrationActivity;
import com.zalrovia.masa.activities.SplashScreenActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, from its launcher SplashScreenActivity, and follows it
 * to the next screen. On the registration screen the phone number and then the code are typed here.
 */
public class Start {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        /**
         * One Scanner on System.in for the whole session, so each prompt takes the next line
         * typed.
         */
        private final Scanner in = new Scanner(System.in);

        @Test
        public void run() throws Exception {
            SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            System.out.println("Splash screen shown");
            // A wall-clock pause of 2.5 seconds before reading which activity the splash started.
            Thread.sleep(2500);
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next.getComponent().getClassName().equals(RegistrationActivity.class.getName()))
                next = register();
            // The main looper is idled once so that posted work, such as the map callback, runs
            // before the report.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Main screen shown; map ready: " + (Map.getMap() != null)
                    + "; availability button shown: " + (main.isAvailableButton.getVisibility() == View.VISIBLE));
        }

        /** Registration as its user goes through it, until it opens the next screen. */
        private Intent register() throws Exception {
            RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
            // Taken off Robolectric's record of started activities, so that the loop below sees
            // only what registration starts next.
            shadowOf(activity).getNextStartedActivity(); // the location permission request
            System.out.println("Registration screen shown");
            while (true) {
                // The code field decides what is asked for: once it is visible the code is typed,
                // before that the phone number.
                EditText field = activity.findViewById(R.id.code);
                if (field.getVisibility() != View.VISIBLE)
                    field = activity.findViewById(R.id.phone);
                System.out.print((field.getId() == R.id.phone ? "Phone number" : "Code") + ": ");
                // End of input ends registration with null instead of an intent.
                if (!in.hasNextLine())
                    return null;
                field.setText(in.nextLine());
                // Toasts are counted before the click, so a new toast ends the wait below as the
                // sign of a refused entry.
                int toasts = ShadowToast.shownToastCount();
                activity.findViewById(R.id.register).performClick();
                // At most 300 rounds with a 50 ms sleep each, about 15 seconds plus idling time,
                // each idling the main looper and checking for a started activity.
                for (int i = 0; i < 300 && ShadowToast.shownToastCount() == toasts; i++) {
                    shadowOf(Looper.getMainLooper()).idle();
                    Intent next = shadowOf(activity).getNextStartedActivity();
                    if (next != null)
                        return next;
                    // A phone field that has become disabled ends the wait without an activity,
                    // and the next round prompts again from whichever field is visible.
                    if (field.getId() == R.id.phone && !field.isEnabled())
                        break;
                    Thread.sleep(50);
                }
                if (ShadowToast.shownToastCount() > toasts)
                    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
        }
    }
}

/*
 * Static Android helpers: orientation by screen size, GPS and network checks, an alert that rings
 * and vibrates until stopped, and bringing MainActivity forward. The ringtone and vibrator sit in
 * static fields so stopVibrationAndRing can end what ringAndVibratePhone started. Both
 * ringAndVibratePhone and resumeApp need MainActivity's instance to exist.
 */
package com.zalrovia.masa.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;

import com.zalrovia.masa.activities.MainActivity;

public class AppUtils {
    /**
     * Null until the first alert; after that it holds the last ringtone played so that ringtone
     * can be stopped.
     */
    private static Ringtone ringtone;
    private static Vibrator vibrator;

    /**
     * Phones work in portrait, tablets in landscape.
     */
    public static void setAcitvityOrientation(Activity activity) {
        if (isTablet())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Uses the system configuration rather than an activity's own resources. Large and xlarge
     * screens both count as tablets.
     */
    public static boolean isTablet() {
        return (Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Rings the default ringtone and vibrates until stopVibrationAndRing is called.
     */
    public static void ringAndVibratePhone() {
        Context context = MainActivity.getInstace().getApplicationContext();
        // Stopping first means a repeated call does not leave an earlier ringtone or vibration
        // running with no reference left to stop it.
        stopVibrationAndRing();
        ringtone = RingtoneManager.getRingtone(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null)
            ringtone.play();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // With pattern 0, 1000, 1000 and repeat index 0, the phone starts at once, vibrates 1 s,
        // pauses 1 s, then loops from the start until cancel is called.
        vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
    }

    public static void stopVibrationAndRing() {
        if (ringtone != null)
            ringtone.stop();
        if (vibrator != null)
            vibrator.cancel();
    }

    /**
     * Brings the main screen to the front.
     */
    public static void resumeApp() {
        Context context = MainActivity.getInstace();
        Intent intent = new Intent(context, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }
}

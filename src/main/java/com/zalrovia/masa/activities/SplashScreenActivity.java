/*
 * Shows a full-screen splash, then opens the next screen after a two-second wait on a background
 * thread. A returning user goes to MainActivity, and a user still marked as new in
 * SharedPreferencesManager goes to RegistrationActivity. The activity finishes itself as soon as
 * it is paused, so it does not stay in the back stack behind the screen it opened.
 */
package com.zalrovia.masa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.handlers.SharedPreferencesManager;

public class SplashScreenActivity extends Activity{

    /**
     * Static application context, assigned in onCreate before
     * SharedPreferencesManager.getInstance() is called.
     */
    public static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setAcitvityOrientation(this);
        context = getApplicationContext();
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(R.layout.activity_splash_screen);
        final SharedPreferencesManager sharedPreferencesManager = SharedPreferencesManager.getInstance();
        Thread timerThread = new Thread(){
            @Override
            public void run(){
                try{
                    // Because navigation sits in the finally block, the next screen still opens if
                    // this sleep is interrupted.
                    sleep(2000);
                }catch(InterruptedException e){
                    e.printStackTrace();
                }finally{
                    if(!sharedPreferencesManager.isNewUser()){
                        Intent i = new Intent(getBaseContext(), MainActivity.class);
                        startActivity(i);
                    }else{
                        Intent i = new Intent(getBaseContext(), RegistrationActivity.class);
                        startActivity(i);
                    }
                }
            }
        };
        timerThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        finish();
    }

    public boolean checkNetworkConnection(){
        ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The method returns true if either mobile data or Wi-Fi is connected.
        return ( cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()==NetworkInfo.State.CONNECTED );
    }
}

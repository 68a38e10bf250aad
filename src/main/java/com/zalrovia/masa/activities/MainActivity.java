/*
 * Hosts the main map screen and lets other classes reach it through a static field. onCreate keeps
 * the screen on, binds each of its six image buttons to a listener from ButtonsListeners, and
 * stores itself for getInstace. It then builds the Map and the LocationHandler that receives it,
 * and asks for the location settings dialog when GPS is off. Next it creates a FirebaseManager and
 * reloads saved requests into RequestHandler.
 */
package com.zalrovia.masa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.AppUtils;
import com.zalrovia.masa.common.Map;
import com.zalrovia.masa.handlers.FirebaseManager;
import com.zalrovia.masa.handlers.LocationHandler;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.listeners.ButtonsListeners;

public class MainActivity extends AppCompatActivity {
    /**
     * Set in onCreate and returned by getInstace. It is null until the first onCreate and
     * afterwards points at the latest instance.
     */
    private static MainActivity mainActivity;
    private LocationHandler locationHandler;
    private Map map;
    public ImageButton
            isAvailableButton,
            exit,
            showUserInfoFloatingActionButton,
            mapMode;
    private FirebaseManager firebaseManager;
    public ImageView orderFromStreet,
    endRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().addFlags(WindowManager.LayoutParams.
                FLAG_KEEP_SCREEN_ON);
        isAvailableButton = findViewById(R.id.isAvailable);
        isAvailableButton.setOnClickListener(ButtonsListeners.getIsAvailableButtonListener());
        showUserInfoFloatingActionButton = findViewById(R.id.userInfoFloatingActionButton);
        showUserInfoFloatingActionButton.setOnClickListener(ButtonsListeners.getShowUserInfoFloatingActionButton());
        orderFromStreet = findViewById(R.id.orderFromStreet);
        orderFromStreet.setOnClickListener(ButtonsListeners.getOrderFromStreetListener());
        endRequest = findViewById(R.id.end_request);
        endRequest.setOnClickListener(ButtonsListeners.getEndRequestListener());
        exit = findViewById(R.id.exit);
        exit.setOnClickListener(ButtonsListeners.getExitListener());
        mapMode = findViewById(R.id.map_mode);
        mapMode.setOnClickListener(ButtonsListeners.getMapModeButtonListener());
        // Assigned after the buttons are bound and before the map, location, Firebase and request
        // steps, so anything those steps reach through getInstace finds a ready activity.
        mainActivity = this;
        AppUtils.setAcitvityOrientation(this);
        map = new Map();
        locationHandler = new LocationHandler(map);
        if (!AppUtils.isGPSEnabled(this)) {
            LocationHandler.showSettingDialog(this);
        }
        new FirebaseManager();
        checkOldRequest();
    }

    private void checkOldRequest() {
        // Replaces RequestHandler's static list with the one saved in shared preferences, then has
        // RequestHandler check it for orders.
        RequestHandler.requestDetailsList = SharedPreferencesManager.getInstance().getRequestsLists();
        RequestHandler.checkIfRequestListHaveOrders();
    }

    public static MainActivity getInstace() {
        return mainActivity;
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        // Only a cancelled answer to the location settings request is handled: the dialog is shown
        // again, so each cancel brings it back. Other result codes are ignored.
        if (requestCode == LocationHandler.REQUEST_CHECK_SETTINGS) {
            switch (resultCode){
                case RESULT_CANCELED:
                    LocationHandler.showSettingDialog(this);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

/*
 * Supplies the click listeners for the main screen's buttons. Each factory method returns a new
 * anonymous listener that hands the work to static helpers such as AvailabilityHandler,
 * RequestHandler, Dialogs and Map, and uses MainActivity.getInstace() as its context. The
 * listeners keep no state of their own. They read and write shared static fields such as
 * UserInfoFragment.isNotificationSent and Map.mapDefaultStyle, so what a click does can depend on
 * earlier clicks.
 */
package com.zalrovia.masa.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zalrovia.masa.AsyncTasks.SendArrivalMessage;
import com.zalrovia.masa.Fragmemts.Price;
import com.zalrovia.masa.Fragmemts.UserInfoFragment;
import com.zalrovia.masa.activities.MainActivity;
import com.zalrovia.masa.com.R;
import com.zalrovia.masa.common.Map;
import com.zalrovia.masa.handlers.AvailabilityHandler;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.model.RequestResponse;
import com.zalrovia.masa.ui.Dialogs;
import com.google.android.gms.maps.model.MapStyleOptions;

/**
 * Holds only static factories; callers attach each returned listener with setOnClickListener.
 */
public class ButtonsListeners {

    public static View.OnClickListener getIsAvailableButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AvailabilityHandler.updateAvailability();
            }
        };
    }

    /**
     * The listener works in two stages. While UserInfoFragment.isNotificationSent is false, a
     * click sends an arrival message to phoneNumber. Once a send succeeds, later clicks open the
     * dialer with that number instead.
     */
    public static View.OnClickListener getCallButtonListener(final String phoneNumber) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This static flag is shared across listener instances, and in this listener it
                // only becomes true inside the success callback below.
                if (UserInfoFragment.isNotificationSent) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The number is trimmed before it goes into the tel: URI. ACTION_DIAL only
                    // fills in the number in the dialer and places no call, so no call permission
                    // is needed.
                    intent.setData(Uri.parse("tel:" + phoneNumber.trim()));
                    MainActivity.getInstace().startActivity(intent);
                } else {
                    SendArrivalMessage sendArrivalMessage = new SendArrivalMessage(MainActivity.getInstace(), phoneNumber, new SendArrivalMessage.OnFinished() {
                        @Override
                        public void finish(RequestResponse response) {
                            // A null response is treated the same as a reported failure and shows
                            // the error toast.
                            if (response != null && response.isSuccess()) {
                                Toast.makeText(MainActivity.getInstace(), "تم الارسال بنجاح", Toast.LENGTH_LONG).show();
                                // The button is relabelled before the flag is set. On a failed
                                // send the flag stays false, so the next click tries the send
                                // again rather than dialing.
                                UserInfoFragment.call.setText("اتصال");
                                UserInfoFragment.isNotificationSent = true;
                            } else
                                Toast.makeText(MainActivity.getInstace(), "حدث خطأ، يرجى التاكد من الاتصال بالانترنت", Toast.LENGTH_LONG).show();
                        }
                    });
                    sendArrivalMessage.execute();
                }
            }
        };
    }

    /**
     * Cancelling goes through a confirmation dialog and is not done directly on click.
     */
    public static View.OnClickListener getCancelOrderListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showCancelRequestAlertDialog(MainActivity.getInstace());
            }
        };
    }

    public static View.OnClickListener getAddDestinationButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestHandler.addOrderDestination();
            }
        };
    }

    /**
     * Shows or hides RequestHandler.userInfoFragment through the activity's getFragmentManager,
     * and does nothing while that field is null.
     */
    public static View.OnClickListener getShowUserInfoFloatingActionButton() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (RequestHandler.userInfoFragment != null) {
                    if (RequestHandler.userInfoFragment.isHidden()) {
                        MainActivity.getInstace().getFragmentManager().beginTransaction().show(RequestHandler.userInfoFragment).commit();
                    } else if (RequestHandler.userInfoFragment.isVisible()) {
                        MainActivity.getInstace().getFragmentManager().beginTransaction().hide(RequestHandler.userInfoFragment).commit();
                    }
                }
            }
        };
    }

    public static View.OnClickListener getEndRequestListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the current request asks for a price dialog, the Price fragment is added so a
                // price is entered first. Otherwise the order ends at once with a null argument.
                if (RequestHandler.currentRequest.isShowPriceDialog())
                    RequestHandler.addFragment(new Price());
                else
                    RequestHandler.endOrder(null);
            }
        };
    }

    public static View.OnClickListener getOrderFromStreetListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestHandler.addOrderFromStreet();
            }
        };
    }

    /**
     * Exiting also waits for confirmation in a dialog.
     */
    public static View.OnClickListener getExitListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.showExitConfirmAlertDialog(MainActivity.getInstace());
            }
        };
    }

    /**
     * Map.mapDefaultStyle records which style is on the map. When it is true, the click loads
     * R.raw.style_json. When it is false, passing null puts the default style back. The flag is
     * flipped right after each setMapStyle call so it stays in step.
     */
    public static View.OnClickListener getMapModeButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Map.mapDefaultStyle) {
                    Map.getMap().setMapStyle(MapStyleOptions.loadRawResourceStyle(MainActivity.getInstace(), R.raw.style_json));
                    Map.mapDefaultStyle = false;
                } else {
                    Map.getMap().setMapStyle(null);
                    Map.mapDefaultStyle = true;
                }
            }
        };
    }
}

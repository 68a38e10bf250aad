/*
 * Builds the customer panel from RequestHandler.currentRequest each time its view is created, and
 * wires the call, cancel and add-destination buttons to listeners from ButtonsListeners.
 */
package com.zalrovia.masa.Fragmemts;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalrovia.masa.com.R;
import com.zalrovia.masa.handlers.RequestHandler;
import com.zalrovia.masa.listeners.ButtonsListeners;
import com.zalrovia.masa.model.RequestDetails;

/**
 * Customer panel of the current request: pickup, destination, and name, phone, distance and custom
 * message where the request's Show flags allow them.
 */
public class UserInfoFragment extends Fragment {
    /**
     * Static, so every instance shares it; it is reset to false whenever a panel view is created.
     */
    public static boolean isNotificationSent;
    /**
     * Static, so code outside the fragment can reach the call button of the panel built last.
     */
    public static Button call;
    /**
     * Kept as a field so the destination text can be replaced after the panel is shown.
     */
    public TextView dest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_info, container, false);
        // Must be non-null here, because every field below is read from it.
        RequestDetails request = RequestHandler.currentRequest;
        isNotificationSent = false;
        ((TextView) view.findViewById(R.id.pickup)).setText(request.getPickupPoint());
        dest = view.findViewById(R.id.dest);
        dest.setText(request.getDestination());
        showIf(view, R.id.name, request.isShowName(), request.getUserName());
        showIf(view, R.id.phone_number, request.isShowPhoneNumber(), request.getPhoneNumber());
        showIf(view, R.id.distance, request.isShowDistance(), request.getDistance());
        showIf(view, R.id.custom_message, request.isShowCustomMessage(), request.getCustomMessage());
        ((TextView) view.findViewById(R.id.notes)).setText(request.getNotes());
        call = view.findViewById(R.id.call);
        // The listener gets the phone number as a String when the view is built, so later changes
        // to the request do not reach this button.
        call.setOnClickListener(ButtonsListeners.getCallButtonListener(request.getPhoneNumber()));
        view.findViewById(R.id.cancel_order).setOnClickListener(ButtonsListeners.getCancelOrderListener());
        view.findViewById(R.id.add_destination).setOnClickListener(ButtonsListeners.getAddDestinationButtonListener());
        return view;
    }

    /**
     * The text is set even when the view is hidden, and GONE also frees the view's space in the
     * layout.
     */
    private void showIf(View view, int id, boolean show, String text) {
        TextView textView = view.findViewById(id);
        textView.setText(text);
        textView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

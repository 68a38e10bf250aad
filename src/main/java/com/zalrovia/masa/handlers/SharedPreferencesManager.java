/*
 * Keeps app state in one private preferences file: the user ID, a new-user flag and the order
 * queue as JSON. A lazily created shared instance is reached through getInstance. Every write goes
 * through one editor committed with apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.zalrovia.masa.handlers;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalrovia.masa.activities.SplashScreenActivity;
import com.zalrovia.masa.common.Constants;
import com.zalrovia.masa.model.RequestDetails;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SharedPreferencesManager {

    static SharedPreferencesManager sharedPreferencesManager = null;

    Context context;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public static SharedPreferencesManager getInstance() {
        // The first call builds the instance from SplashScreenActivity.context, so that context
        // must be set before anything calls this, including FirebaseManager's static setup.
        if (sharedPreferencesManager == null)
            sharedPreferencesManager = new SharedPreferencesManager(SplashScreenActivity.context);
        return sharedPreferencesManager;
    }

    public SharedPreferencesManager(Context context) {
        this.context = context;
        sharedPreferences = context.getSharedPreferences("app_shared_preferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void setUserID(String id) {
        editor.putString(Constants.SP_USER_ID_KEY, id);
        editor.apply();
    }

    public String getUserID() {
        return sharedPreferences.getString(Constants.SP_USER_ID_KEY, null);
    }

    public void setNewUser(boolean isNewUser) {
        editor.putBoolean(Constants.SP_IS_NEW_USER_KEY, isNewUser);
        editor.apply();
    }

    public boolean isNewUser() {
        // Defaults to true when the flag was never stored, as on first launch or after clearing.
        return sharedPreferences.getBoolean(Constants.SP_IS_NEW_USER_KEY, true);
    }

    public void updateRequestsList() {
        Gson gson = new Gson();
        // Serialises the whole RequestHandler queue on each call, so the stored JSON matches the
        // list as it stood at that moment.
        String json = gson.toJson(RequestHandler.requestDetailsList);
        editor.putString(Constants.SP_REQUESTS_LIST, json);
        editor.apply();
    }

    public List<RequestDetails> getRequestsLists() {
        List<RequestDetails> requestsList;
        String json = sharedPreferences.getString(Constants.SP_REQUESTS_LIST, null);
        if (json == null) requestsList = new ArrayList<>();
        else {
            Gson gson = new Gson();
            // TypeToken keeps the element type through erasure, so Gson builds RequestDetails
            // objects rather than generic maps; with nothing stored, an empty list is returned
            // instead.
            Type type = new TypeToken<ArrayList<RequestDetails>>() {
            }.getType();
            requestsList = gson.fromJson(json, type);
        }
        return requestsList;
    }

    public void clearSharedOreferences() {
        // Clears every key, including the user ID and the stored queue.
        editor.clear();
        editor.apply();
    }

}

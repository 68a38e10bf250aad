/*
 * Posts a street-order request for the signed-in driver and hands the parsed reply to a callback
 * supplied by the caller. onPreExecute shows a progress dialog on the UI thread. doInBackground
 * builds a form body from the stored user ID, the shared current location and the destination,
 * then posts it. onPostExecute dismisses the dialog and calls back. The dialog field is set in
 * onPreExecute and read in onPostExecute, so the task relies on AsyncTask running them in that
 * order.
 */
package com.zalrovia.masa.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalrovia.masa.Connections.HttpRequest;
import com.zalrovia.masa.handlers.LocationHandler;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.model.CreateStreetOrderResponse;

public class CreateStreetOrder extends AsyncTask<Void, Void, CreateStreetOrderResponse>{

    HttpRequest httpRequest = new HttpRequest();
    Context context;
    private OnFinished callback;
    ProgressDialog bar;
    String destination;

    public CreateStreetOrder(Context context, String destination , OnFinished callback){
        this.context = context;
        this.callback = callback;
        this.destination = destination;
    }

    @Override
    protected CreateStreetOrderResponse doInBackground(Void... params) {
        String input = getInput();

        String output = httpRequest.sendPOSTRequest("https://backend.example:9090/taxiprocess/CreateStreetOrder", input);

        // A null or whitespace-only reply skips parsing, so the callback then receives null.
        if(output != null && !output.trim().isEmpty())
            return CreateStreetOrderResponse.fromJson(output);

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        bar = new ProgressDialog(context);
        // Back presses and outside touches cannot close the dialog, so it stays until
        // onPostExecute dismisses it.
        bar.setCancelable(false);
        bar.setMessage("الرجاء الانتظار");
        bar.setIndeterminate(true);
        bar.setCanceledOnTouchOutside(false);
        bar.show();
    }

    @Override
    protected void onPostExecute(CreateStreetOrderResponse object) {
        super.onPostExecute(object);
        bar.dismiss();
        if(callback != null)
            callback.finish(object);
    }

    public interface OnFinished
    {
        public void finish(CreateStreetOrderResponse object);
    }

    public String getInput(){
        // Runs inside doInBackground, so the location is read on the worker thread as the request
        // starts. Only the destination is percent-encoded: user 7 at 33.5, 36.3 going to "Main St"
        // gives DriverID=7&lat=33.5&lng=36.3&Destination=Main%20St.
        String input =
                "DriverID=" + SharedPreferencesManager.getInstance().getUserID() +
                "&lat=" + LocationHandler.location.getLatitude() +
                "&lng=" + LocationHandler.location.getLongitude() +
                "&Destination=" + Uri.encode(destination);

        return  input;
    }
}

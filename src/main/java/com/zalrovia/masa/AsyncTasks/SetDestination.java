/*
 * Attaches a destination to an existing order, together with the current position, and returns the
 * parsed reply through a callback. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground builds and posts the form body. onPostExecute dismisses the dialog and then calls
 * back.
 */
package com.zalrovia.masa.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalrovia.masa.Connections.HttpRequest;
import com.zalrovia.masa.handlers.LocationHandler;
import com.zalrovia.masa.model.RequestResponse;

public class SetDestination extends AsyncTask<Void, Void, RequestResponse>{

    HttpRequest httpRequest = new HttpRequest();
    Context context;
    private OnFinished callback;
    ProgressDialog bar;
    String orderId;
    String destination;

    public SetDestination(Context context, String orderId, String destination, OnFinished callback){
        this.context = context;
        this.callback = callback;
        this.orderId = orderId;
        this.destination = destination;
    }

    @Override
    protected RequestResponse doInBackground(Void... params) {
        String input = getInput();

        String output = httpRequest.sendPOSTRequest("https://backend.example:9090/taxiprocess/setDestination", input);

        // No parsing happens for a null or blank reply; the callback then receives null.
        if(output != null && !output.trim().isEmpty())
            return RequestResponse.fromJson(output);

        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        bar = new ProgressDialog(context);
        bar.setCancelable(false);
        bar.setMessage("الرجاء الانتظار");
        bar.setIndeterminate(true);
        bar.setCanceledOnTouchOutside(false);
        bar.show();
    }

    @Override
    protected void onPostExecute(RequestResponse object) {
        super.onPostExecute(object);
        bar.dismiss();
        if(callback != null)
            callback.finish(object);
    }

    public interface OnFinished
    {
        public void finish(RequestResponse object);
    }

    public String getInput(){
        // Called from doInBackground, so the shared location is read on the worker thread as the
        // request starts. Only the destination is encoded: orderId "15" at 33.5, 36.3 going to
        // "Main St" gives orderId=15&lat=33.5&lng=36.3&destination=Main%20St.
        String input =
                "orderId=" + orderId +
                "&lat=" + LocationHandler.location.getLatitude() +
                "&lng=" + LocationHandler.location.getLongitude() +
                "&destination=" + Uri.encode(destination);

        return  input;
    }
}

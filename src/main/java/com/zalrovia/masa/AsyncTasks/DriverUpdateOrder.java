/*
 * Reports a new status for an order on behalf of the signed-in driver and returns the parsed reply
 * through a callback. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground builds the form body and posts it. onPostExecute dismisses the dialog before
 * calling back with the result, which relies on the dialog having been created in onPreExecute.
 */
package com.zalrovia.masa.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalrovia.masa.Connections.HttpRequest;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.model.DriverUpdateOrderResponse;

public class DriverUpdateOrder extends AsyncTask<Void, Void, DriverUpdateOrderResponse>{

    HttpRequest httpRequest = new HttpRequest();
    Context context;
    private OnFinished callback;
    ProgressDialog bar;
    String orderId;
    int status;

    public DriverUpdateOrder(Context context, String orderId, int status , OnFinished callback){
        this.context = context;
        this.callback = callback;
        this.orderId = orderId;
        this.status = status;
    }

    @Override
    protected DriverUpdateOrderResponse doInBackground(Void... params) {
        String input = getInput();

        String output = httpRequest.sendPOSTRequest("https://backend.example:9090/taxiprocess/driverUpdateOrder", input);

        // Empty or blank replies are not parsed, and the callback receives null, as it does when
        // the request returns null.
        if(output != null && !output.trim().isEmpty())
            return DriverUpdateOrderResponse.fromJson(output);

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
    protected void onPostExecute(DriverUpdateOrderResponse object) {
        super.onPostExecute(object);
        bar.dismiss();
        if(callback != null)
            callback.finish(object);
    }

    public interface OnFinished
    {
        public void finish(DriverUpdateOrderResponse object);
    }

    public String getInput(){
        // Neither orderId nor status is encoded. With orderId "15" and status 3 the body is
        // OrderID=15, then the stored driver ID, then status=3. A null orderId becomes the text
        // null.
        String input =
                "OrderID=" + orderId +
                "&DriverID=" + SharedPreferencesManager.getInstance().getUserID() +
                "&status=" + status;

        return  input;
    }
}

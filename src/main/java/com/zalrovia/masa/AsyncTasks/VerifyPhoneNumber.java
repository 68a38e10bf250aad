/*
 * Submits a verification code for the stored user and passes the parsed verification reply to a
 * callback. onPreExecute covers the screen with a progress dialog. doInBackground posts the body
 * from getInput. onPostExecute closes the dialog and calls back with the result.
 */
package com.zalrovia.masa.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zalrovia.masa.Connections.HttpRequest;
import com.zalrovia.masa.handlers.SharedPreferencesManager;
import com.zalrovia.masa.model.VerifyPhoneNumberResponse;

public class VerifyPhoneNumber extends AsyncTask<Void, Void, VerifyPhoneNumberResponse>{

    HttpRequest httpRequest = new HttpRequest();
    Context context;
    private OnFinished callback;
    ProgressDialog bar;
    /**
     * Boxed, so it may be null; getInput does not unbox it.
     */
    Integer code;

    public VerifyPhoneNumber(Context context,Integer code, OnFinished callback){
        this.context = context;
        this.callback = callback;
        this.code = code;
    }

    @Override
    protected VerifyPhoneNumberResponse doInBackground(Void... params) {
        String input = getInput();

        String output = httpRequest.sendPOSTRequest("https://backend.example:9090/taxiprocess/VerifyCode", input);

        // A null or whitespace-only reply counts as no result, and the callback gets null.
        if(output != null && !output.trim().isEmpty())
            return VerifyPhoneNumberResponse.fromJson(output);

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
    protected void onPostExecute(VerifyPhoneNumberResponse object) {
        super.onPostExecute(object);
        bar.dismiss();
        if(callback != null)
            callback.finish(object);
    }

    public interface OnFinished
    {
        public void finish(VerifyPhoneNumberResponse object);
    }

    public String getInput(){
        // The Integer is concatenated directly, so code 4821 gives Code=4821 and a null code gives
        // Code=null rather than an exception.
        String input =
                "UserId=" + SharedPreferencesManager.getInstance().getUserID() +
                "&Code=" + code;

        return  input;
    }
}

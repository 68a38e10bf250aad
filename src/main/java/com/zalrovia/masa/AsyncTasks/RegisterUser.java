/*
 * Registers a phone number with the backend and delivers the parsed registration reply through a
 * callback. onPreExecute puts up a progress dialog that the user cannot dismiss. doInBackground
 * posts the form body from getInput. onPostExecute removes the dialog and calls back with the
 * result or null.
 */
package com.zalrovia.masa.AsyncTasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalrovia.masa.Connections.HttpRequest;
import com.zalrovia.masa.model.RegisterUserResponse;

public class RegisterUser extends AsyncTask<Void, Void, RegisterUserResponse>{

    HttpRequest httpRequest = new HttpRequest();
    Context context;
    private OnFinished callback;
    ProgressDialog bar;
    String phone;

    public RegisterUser(Context context,String phone, OnFinished callback){
        this.context = context;
        this.callback = callback;
        this.phone = phone;
    }

    @Override
    protected RegisterUserResponse doInBackground(Void... params) {
        String input = getInput();

        String output = httpRequest.sendPOSTRequest("https://backend.example:9090/taxiprocess/RegisterUser", input);

        // Parsing is skipped for a null or blank reply, and null goes to the callback.
        if(output != null && !output.trim().isEmpty())
            return RegisterUserResponse.fromJson(output);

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
    protected void onPostExecute(RegisterUserResponse object) {
        super.onPostExecute(object);
        bar.dismiss();
        if(callback != null)
            callback.finish(object);
    }

    public interface OnFinished
    {
        public void finish(RegisterUserResponse object);
    }

    public String getInput(){
        // Only the phone varies; role, operating system, email and name are fixed literals.
        // Uri.encode turns a leading + into %2B, so "+123" is sent as %2B123 and a form decoder
        // does not read it as a space.
        String input =
                "phone=" + Uri.encode(phone) +
                "&role=" + "2" +
                "&operatingSystem=" + "Android" +
                "&email=" + "user@mail.example" +
                "&name=" + "samir" ;

        return  input;
    }
}

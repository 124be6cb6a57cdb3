/*
 * Background task that registers the device for push messages and then reports the id to the app's
 * server. doInBackground fetches the id and stores it both on the registrar and in the app.
 * onPostExecute runs on the UI thread and sends the id to the server only when one was obtained.
 */
package com.zenrivio.mirakano.android;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

class RegisterTask extends AsyncTask<Void, Void, String> {
    final GcmRegistrar registrar;

    RegisterTask(GcmRegistrar instance){this.registrar = instance;}

    @Override
    protected String doInBackground(Void... params) {
        String msg = "";
        try {
            if (null==registrar.gcm) {
                registrar.gcm = GoogleCloudMessaging.getInstance(MirakanoUtil.currentInstance().getContext());
            }
            registrar.registrationId = registrar.gcm.register("YOUR_GCM_SENDER_ID");
            msg = "Device registered, registration ID="
                    + registrar.registrationId;
            MirakanoUtil.currentInstance().setGcmRegistrationId(registrar.registrationId);
        } catch(IOException e) {
            // On an IOException, registrationId keeps its earlier value, and only the error text
            // reaches the log.
            msg = "Error :" + e.getMessage();
        }
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        Log.i(registrar.tag, "onPostExecute " + msg);
        // When registration produced no id, the server call is skipped.
        if (null!=registrar.registrationId && registrar.registrationId.length() > 0) {
            MirakanoUtil.currentInstance().getClient().registerDevice(registrar.registrationId, new RegisterCallback(this));
        }
    }
}

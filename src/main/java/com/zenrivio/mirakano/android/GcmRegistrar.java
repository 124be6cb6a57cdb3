/*
 * Holds the device's push-messaging registration id in a process-wide singleton. load reads a
 * stored id from the app's preferences, and when none is stored it starts a background
 * RegisterTask, which writes the new id back onto this object. The id can still be null or empty
 * right after load returns, until that task has finished.
 */
package com.zenrivio.mirakano.android;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmRegistrar {
    GoogleCloudMessaging gcm;
    String registrationId;
    private Context context;
    final String tag = "MirakanoProd_Util_GCM";
    private static GcmRegistrar instance = null;

    public GcmRegistrar(Context c){
        this.context = c;
    }

    /**
     * The context from the first call is kept, and the contexts passed in later calls are ignored.
     */
    public static synchronized GcmRegistrar getInstance(Context c) {
        if (null == instance) {
            instance = new GcmRegistrar(c);
        }
        return instance;
    }

    protected void register() {
        Log.d(tag,"Register_BackGround IN");
        new RegisterTask(this)
                .execute(null, null, null);
    }

    /**
     * Takes the stored registration id; with none stored yet, registers in the background.
     */
    public void load() {
        registrationId = MirakanoUtil.currentInstance().prefs.getString("sircleGCMRegistrationId");
        if (registrationId == null || registrationId.length() == 0) {
            register();
        }
    }

    public String getRegistrationId(){
        return this.registrationId;
    }
}

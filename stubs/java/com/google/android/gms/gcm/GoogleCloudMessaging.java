// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging (Google Cloud Messaging push
// sign-up). No push service is reached: register gives this install a registration id made here,
// the same one for the rest of the process.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    private static GoogleCloudMessaging instance;
    private static String registrationId;

    private GoogleCloudMessaging() {
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The registration id of this install. */
    public String register(String... senderIds) throws IOException {
        // Never throws or blocks here; the SDK's register contacts the push service and may throw
        // IOException.
        synchronized (GoogleCloudMessaging.class) {
            if (registrationId == null) {
                registrationId = "gcm-" + UUID.randomUUID().toString();
            }
            return registrationId;
        }
    }
}

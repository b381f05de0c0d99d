// Stand-in for Google Play services' GoogleCloudMessaging: register answers a registration id the
// stand-in makes once per process; getMessageType reads a received message's type.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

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

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No sender id");
        }
        synchronized (GoogleCloudMessaging.class) {
            if (registrationId == null) {
                registrationId = "gcm-" + UUID.randomUUID().toString().replace("-", "");
            }
            return registrationId;
        }
    }

    /** The intent's "message_type" extra ("send_error", "deleted_messages"), else "gcm" for a message. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : "gcm";
    }
}

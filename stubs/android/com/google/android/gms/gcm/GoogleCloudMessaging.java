// Plain stand-in for Google's push client (not served by the registries here; the push service is
// not rebuilt): it reads a received push broadcast's type and gives this install a registration id.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /** The type that the push broadcast carries; a plain message when it carries none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type == null ? MESSAGE_TYPE_MESSAGE : type;
    }

    /** A new registration id for this install and the given senders. */
    public String register(String... senderIds) throws IOException {
        if (senderIds.length == 0)
            throw new IOException("MISSING_SENDER");
        // Made locally; the real client gets it from Google's servers, which can fail.
        return context.getPackageName() + ":" + senderIds[0] + ":" + UUID.randomUUID();
    }
}

/*
 * Stand-in for GCM's registration (GCM's servers cannot be had here): register() answers at once
 * with a REGISTRATION intent to the app's own service, carrying an id that it makes.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("registration_id", UUID.randomUUID().toString());
        context.startService(intent);
    }
}

package com.quasarix.otoreport;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the push RECEIVE broadcast and hands it to GCMNotificationIntentService, holding a wake
 * lock until the service has handled it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is named by package and class, so startWakefulService starts this exact
        // service instead of resolving the broadcast's action again.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMNotificationIntentService.class.getName());
        startWakefulService(context, intent.setComponent(comp));
    }
}

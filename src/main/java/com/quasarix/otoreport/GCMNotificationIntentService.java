package com.quasarix.otoreport;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.setting;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles GCM intents: saves a verified user on "validasi", otherwise posts the notification and
 * stores news items.
 */
public class GCMNotificationIntentService extends IntentService {
    public static final int notifyID = 9001;
    NotificationCompat.Builder builder;

    // Access to konfigurasi (setting)
    setting settings = new setting();

    private String m;
    private String t;
    private Context context;

    public GCMNotificationIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        context = this;
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // An intent with no extras is ignored, but the wake lock is still released below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                sendNotification("" + extras.get(settings.TTL_KEY),
                        "Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                sendNotification("" + extras.get(settings.TTL_KEY),
                        "Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                // A message without a title is an ordinary one.
                if("validasi".equals(intent.getStringExtra(settings.TTL_KEY))) {

                    // simpan data user yg telah terverifikasi
                    DatabaseHelper db = DatabaseHelper.getInstance(this);
                    // Deleting first keeps only one user row, the newly verified one.
                    db.deleteUser();
                    db.addUser(intent.getStringExtra("kd"), intent.getStringExtra("pg"),
                            intent.getStringExtra("rg"), intent.getStringExtra("ca"));

                    // simpan data news-TTL (title) & news-teks untuk pertama kali
                    db.updateDB("news","judul='" + escapeSql(intent.getStringExtra("jd")) + "', isi='" + escapeSql(intent.getStringExtra("is")) + "'",
                            "_id='1'");

                    // Run MainActivity's runnable on the main thread, not on this worker, whose
                    // looper ends with the service
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(MainActivity.runnable);


                }else{
                    // Post notification of received message.
                    sendNotification(extras.getString(settings.TTL_KEY),
                            extras.getString(settings.MSG_KEY));

                    // update news db
                    if("news".equals(extras.get(settings.TYPE_KEY))){
                        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
                        db.updateDB("news", "judul='" + escapeSql(extras.getString(settings.TTL_KEY)) + "', isi='" + escapeSql(extras.getString(settings.MSG_KEY)) + "'",
                                "_id='1'");
                    }
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escapeSql(String value) {
        // Example: O'Neil becomes O''Neil. Null is passed through unchanged.
        return value == null ? null : value.replace("'", "''");
    }


    // Put the message into a notification and post it.
    private void sendNotification(String title, String msg) {
        context = this;
        // Stored in fields so that the delayed TimerTask can read them later; a second call before
        // it fires replaces them.
        t = title;
        m = msg;

        // Notify right away when the app is not in the foreground, otherwise after a delay
        if(!(isRunningInForeground())){
            Intent resultIntent = new Intent(this, HistoryInboxActivity.class);
            PendingIntent resultPendingIntent =
                    PendingIntent.getActivity(
                            this,
                            0,
                            resultIntent,
                            PendingIntent.FLAG_ONE_SHOT
                    );

            NotificationManager mNotificationManager =(NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this).setContentTitle(title)
                    .setContentText(msg)
                    .setSmallIcon(R.mipmap.ic_launcher);
            mNotifyBuilder.setContentIntent(resultPendingIntent);
            mNotifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mNotifyBuilder.setAutoCancel(true);
            // Issue the notification
            mNotificationManager.notify(notifyID, mNotifyBuilder.build());
        }else{
            //Task to perform
            final Timer timer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    Intent resultIntent = new Intent(context, HistoryInboxActivity.class);
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    context,
                                    0,
                                    resultIntent,
                                    PendingIntent.FLAG_ONE_SHOT
                            );

                    NotificationManager mNotificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(context).setContentTitle(t)
                            .setContentText(m)
                            .setSmallIcon(R.mipmap.ic_launcher);
                    mNotifyBuilder.setContentIntent(resultPendingIntent);
                    mNotifyBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    mNotifyBuilder.setAutoCancel(true);
                    // Issue the notification
                    mNotificationManager.notify(notifyID, mNotifyBuilder.build());

                    // Run only once, and end the timer's thread
                    cancel();
                    timer.cancel();
                }
            };
            //Set timer to perform task after the delay
            timer.scheduleAtFixedRate(task, 2000, 2000);
        }

    }

    // Checks whether the app's task is currently on top
    protected boolean isRunningInForeground(){
        boolean isInforeground=false;
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        // getRunningTasks is deprecated, and on newer platforms it may report only the caller's
        // own tasks.
        List<ActivityManager.RunningTaskInfo> taskList = manager.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            String topActivity= taskList.get(0).topActivity.getPackageName();

            isInforeground = topActivity.equalsIgnoreCase(getPackageName());
        }

        return isInforeground;
    }
}

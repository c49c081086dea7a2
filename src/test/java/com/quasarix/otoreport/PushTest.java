/*
 * Sends push messages through the test base and reads the notification posted under
 * GCMNotificationIntentService.notifyID. A "news" push is shown, opens HistoryInboxActivity when
 * its content intent fires, and stores its title as the news row's judul. A push without that type
 * is shown but leaves the news row alone. A send_error push keeps its title, and its text starts
 * with "Send error: ".
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.quasarix.otoreport.library.DatabaseHelper;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class PushTest extends AppTestBase {

    /**
     * Looks the notification up by notifyID on every call, so after a later push it returns the
     * newest one posted under that id.
     */
    private Notification posted() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(GCMNotificationIntentService.notifyID);
    }

    @Test
    public void newsMessageNotifiesAndUpdatesTheNewsRow() throws Exception {
        Map<String, String> news = new HashMap<>();
        news.put("title", "Harga turun");
        news.put("message", "Pulsa 10rb jadi 10.500");
        news.put("type", "news");
        push(news);

        Notification n = posted();
        assertEquals("Harga turun", shadowOf(n).getContentTitle().toString());
        assertEquals("Pulsa 10rb jadi 10.500", shadowOf(n).getContentText().toString());
        // Fires the content intent as a tap would. The started activity is then read from the
        // application's shadow, because no activity started it.
        n.contentIntent.send();
        assertEquals(HistoryInboxActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Harga turun", DatabaseHelper.getInstance(app).getNews().get("judul"));
    }

    @Test
    public void otherMessagesLeaveTheNewsAndSendErrorsNotify() {
        Map<String, String> info = new HashMap<>();
        info.put("title", "Transaksi sukses");
        info.put("message", "S10 ke 0812");
        push(info);
        assertEquals("Transaksi sukses", shadowOf(posted()).getContentTitle().toString());
        // The judul stays empty because this push carries no "type" of "news".
        assertEquals("", DatabaseHelper.getInstance(app).getNews().get("judul"));

        Map<String, String> error = new HashMap<>();
        // message_type is the field the push client reads the type from. With send_error, the
        // title still becomes the notification title.
        error.put("message_type", "send_error");
        error.put("title", "Kirim");
        push(error);
        assertEquals("Kirim", shadowOf(posted()).getContentTitle().toString());
        assertEquals(true, shadowOf(posted()).getContentText().toString().startsWith("Send error: "));
    }
}

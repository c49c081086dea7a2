/*
 * Checks the notice check that MainActivity runs on creation. A notice queued on the server for a
 * signed-in member must appear as a dialog with a 500 ms vibration, and the device fields the app
 * sent must reach the server. With no notice no dialog appears, and an empty network operator
 * still lets the fields go out, with an empty mcc.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.quasarix.otoreport.stub.Telepon;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class CekNotifTest extends AppTestBase {

    @Test
    public void aQueuedNoticeVibratesAndShowsWithTheDeviceFieldsSent() throws Exception {
        signIn("ag020");
        server.queueNotice("ag020", "Info", "Server sedang dirawat");
        // Creating the screen starts the notice check; idle lets its result post the dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();

        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Info", dialog.getTitle().toString());
        assertEquals("Server sedang dirawat", dialog.getMessage().toString());
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The server keeps the member under "AG020" though the sign-in used "ag020".
        Map<String, String> device = server.member("AG020").perangkat;
        assertEquals(Telepon.DEVICE_ID, device.get("deviceid"));
        assertEquals(String.valueOf(Telepon.CID), device.get("cid"));
        assertEquals(String.valueOf(Telepon.LAC), device.get("lac"));
        assertEquals("510", device.get("mcc"));
        assertEquals("10", device.get("mnc"));
        assertTrue(!device.get("model").isEmpty());
    }

    @Test
    public void noNoticeShowsNothingEvenWithNoNetworkOperator() throws Exception {
        signIn("ag021");
        // An empty network operator must not stop the check; mcc is then sent as "".
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Telepon.DEVICE_ID, server.member("AG021").perangkat.get("deviceid"));
        assertEquals("", server.member("AG021").perangkat.get("mcc"));
    }
}

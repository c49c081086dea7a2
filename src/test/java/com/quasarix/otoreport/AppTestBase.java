/*
 * Before each test it takes the application, starts StubServer, prepares the phone through Telepon
 * and makes every AsyncTask run its background part at once on the calling thread. After each test
 * it closes the database connection of the shared DatabaseHelper. signIn and push let a test log a
 * member in and deliver a push message by the same broadcast, receiver and service route the app
 * uses.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.UserFunctions;
import com.quasarix.otoreport.stub.StubServer;
import com.quasarix.otoreport.stub.Telepon;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Map;

/** The server stand-in and the phone for every test; AsyncTasks run as soon as they start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected StubServer server;

    @Before
    public void startServerAndPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        Telepon.siapkan(app);
        // Background work runs inline, but results posted to the main looper still need idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() {
        DatabaseHelper.getInstance(app).closeConnecion();
    }

    protected static void idle() {
        // Runs everything queued on the main looper: task results, broadcasts and posted UI work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected String regId() {
        String regId = PreferenceManager.getDefaultSharedPreferences(app).getString("regID", null);
        if (regId == null) {
            // Creates a registration id only when none is stored, e.g. "reg-" plus the nano time;
            // later calls return that same id.
            regId = "reg-" + System.nanoTime();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("regID", regId).commit();
        }
        return regId;
    }

    /** Signs the member in with the server's OTP; the server's validasi push stores the user. */
    protected void signIn(String idmem) throws Exception {
        UserFunctions uf = new UserFunctions();
        uf.memintaOTP(idmem, "081234567890");
        // Uses the OTP the server recorded for this member and requires "0001" to be "00".
        assertEquals("00", uf.validasiOTP(idmem, "081234567890", server.member(idmem).otp, regId()).getString("0001"));
        push(server.member(idmem).pushValidasi);
    }

    /** Sends a push message to the app and runs the service that its receiver started. */
    protected GCMNotificationIntentService push(Map<String, String> extras) {
        // The RECEIVE action with the app's package as category; every extra is added as a string.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
        for (Map.Entry<String, String> e : extras.entrySet())
            intent.putExtra(e.getKey(), e.getValue());
        app.sendBroadcast(intent);
        idle();
        // The receiver only starts the service, so the started intent is taken from the shadow and
        // handed to a built service by hand.
        Intent started = shadowOf(app).getNextStartedService();
        GCMNotificationIntentService service = Robolectric.buildService(GCMNotificationIntentService.class, started)
                .create().get();
        // Called directly, so the message is handled before push returns; idle then runs anything
        // it posted.
        service.onHandleIntent(started);
        idle();
        return service;
    }
}

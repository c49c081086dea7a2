/*
 * Drives the change-PIN screen: submit fills the three PIN fields, clicks submit and idles, then
 * each test reads the latest dialog or toast and the PIN the server now holds. The cases are
 * success, a wrong old PIN, no stored registration id, empty or mismatched fields, a host that
 * does not answer, cancel, hiding the keyboard, and the app-lock password dialog shown when
 * "gunakanapplock" is set.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quasarix.otoreport.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GantiPinActivityTest extends AppTestBase {

    private GantiPinActivity submit(String pinlama, String pinbaru, String ulang) {
        // Each call builds a fresh activity, so one test can submit several times.
        GantiPinActivity activity = Robolectric.buildActivity(GantiPinActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.pinlama)).setText(pinlama);
        ((EditText) activity.findViewById(R.id.pinbaru)).setText(pinbaru);
        ((EditText) activity.findViewById(R.id.ulangpinbaru)).setText(ulang);
        activity.findViewById(R.id.btnSubmitGantiPin).performClick();
        // Lets the task's result reach the UI before the test reads it.
        idle();
        return activity;
    }

    private static void assertDialog(String title, String message) {
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(title, dialog.getTitle().toString());
        assertEquals(message, dialog.getMessage().toString());
    }

    @Test
    public void changesThePinOnTheServer() throws Exception {
        signIn("ag001");
        // PIN_AWAL is the PIN a member starts with on the server.
        submit(StubServer.PIN_AWAL, "5678", "5678");
        assertDialog("Berhasil", "PIN AG001 berhasil diganti");
        assertEquals("5678", server.member("AG001").pin);
    }

    @Test
    public void wrongOldPinGivesTheGagalDialog() throws Exception {
        signIn("ag002");
        submit("9999", "5678", "5678");
        assertDialog("Gagal", "PIN lama salah");
        assertEquals(StubServer.PIN_AWAL, server.member("AG002").pin);
    }

    @Test
    public void withNoRegistrationIdNothingIsSentAndTheProgressCloses() throws Exception {
        signIn("ag004");
        // The registration id is removed after sign-in, so the request must not go out and the PIN
        // stays unchanged.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("regID").commit();
        submit(StubServer.PIN_AWAL, "5678", "5678");
        // The latest dialog is the progress dialog, which must have been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(StubServer.PIN_AWAL, server.member("AG004").pin);
    }

    @Test
    public void touchingTheFormWithNothingFocusedHidesTheKeyboard() {
        GantiPinActivity activity = Robolectric.buildActivity(GantiPinActivity.class).setup().get();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.findViewById(R.id.pinlama), 0);
        // Nothing is focused, so the hide must work without a focused view.
        assertNull(activity.getCurrentFocus());
        // A finger down at (1, 1) on the form.
        activity.findViewById(R.id.layoutform).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void emptyOrMismatchedFieldsGiveToasts() {
        submit("", "", "");
        assertEquals("Semua kolom wajib diisi", ShadowToast.getTextOfLatestToast());
        // Both new-PIN fields are filled but differ, so the mismatch toast shows; neither case
        // reaches the server, so no alert dialog appears.
        submit("1234", "1111", "2222");
        assertEquals("PIN baru dan ulangi PIN baru tidak sama", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void hostThatDoesNotAnswerGivesTheErrorDialog() throws Exception {
        signIn("ag003");
        // The server stops after sign-in, so the POST fails, jSONParser gives null and the screen
        // shows its network error dialog.
        StubServer.stop();
        submit(StubServer.PIN_AWAL, "5678", "5678");
        assertDialog("Error", "Error in Network Connection");
    }

    @Test
    public void cancelGoesToMain() {
        GantiPinActivity activity = Robolectric.buildActivity(GantiPinActivity.class).setup().get();
        activity.findViewById(R.id.btnCancel).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private GantiPinActivity locked() {
        // Set before the activity starts, so the lock dialog appears during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("gunakanapplock", true).putString("setpassword", "rahasia").commit();
        return Robolectric.buildActivity(GantiPinActivity.class).setup().get();
    }

    private static AlertDialog enter(String password) {
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) lock.findViewById(R.id.password)).setText(password);
        // In this dialog the password is submitted with the negative button.
        lock.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void appLockRightPasswordCloses() {
        locked();
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(lock.isShowing());
        // The right password opens no new dialog and closes the lock.
        assertEquals(lock, enter("rahasia"));
        assertTrue(!lock.isShowing());
    }

    @Test
    public void appLockWrongPasswordAsksAgainOrLeaves() {
        GantiPinActivity activity = locked();
        AlertDialog error = enter("salah");
        assertDialog("Error", "Password salah");

        // The negative button of the error dialog asks again with a new lock dialog.
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != error && again.isShowing());

        // The positive button of the error dialog leaves: it starts MainActivity with "keluar"
        // set, which makes that screen finish at once, and finishes this one.
        enter("salah lagi").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("keluar", false));
        assertTrue(activity.isFinishing());
    }
}

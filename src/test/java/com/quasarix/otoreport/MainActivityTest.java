/*
 * Drives the main screen. Started from the package's launch intent, it stores a push registration
 * id under "regID" in the default preferences and shows a "Belum terdaftar" hint. Its change-PIN
 * button starts GantiPinActivity. A validasi push fills in the member id and the news title and
 * text. A "keluar" extra makes it finish as soon as it is created.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startRegistersForPushAndOpensChangePin() {
        // The launch intent the launcher would send, so the activity is built with the same action
        // and category a real start gives it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        String regId = PreferenceManager.getDefaultSharedPreferences(app).getString("regID", null);
        assertNotNull(regId);
        // While no member is set, the id field holds no text and shows its hint instead.
        assertEquals("Belum terdaftar", ((TextView) main.findViewById(R.id.idmem)).getHint().toString());

        main.findViewById(R.id.btnGantiPin).performClick();
        assertEquals(GantiPinActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void validasiPushShowsTheNewMemberAndNews() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The push fields are kd for the member id, pg for the phone, rg for the key, ca for the
        // date, and jd and is for the news title and text. The apostrophes in jd and is check that
        // quoted text reaches the screen unchanged.
        Map<String, String> validasi = new HashMap<>();
        validasi.put("title", "validasi");
        validasi.put("kd", "ag007");
        validasi.put("pg", "081234567890");
        validasi.put("rg", "kunci-7");
        validasi.put("ca", "2026-12-12");
        validasi.put("jd", "Promo Jum'at");
        validasi.put("is", "Diskon 'besar'");
        push(validasi);

        // kd was sent as "ag007" but is shown upper-cased.
        assertEquals("AG007", ((TextView) main.findViewById(R.id.idmem)).getText().toString());
        assertEquals("Promo Jum'at", ((TextView) main.findViewById(R.id.judul)).getText().toString());
        assertEquals("Diskon 'besar'", ((TextView) main.findViewById(R.id.isi)).getText().toString());
    }

    @Test
    public void keluarClosesIt() {
        Intent keluar = new Intent(app, MainActivity.class).putExtra("keluar", true);
        // create() alone is enough here, because the activity is already finishing by the end of
        // onCreate when "keluar" is true.
        assertTrue(Robolectric.buildActivity(MainActivity.class, keluar).create().get().isFinishing());
    }
}

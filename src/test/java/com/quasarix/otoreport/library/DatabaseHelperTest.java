/*
 * Exercises the DatabaseHelper singleton on Robolectric's application. The transaction and
 * balance-change histories return only their 30 newest rows, newest first. logout clears the
 * stored user, which also turns UserFunctions.isUserLoggedIn false. updateDB applies raw SQL SET
 * and WHERE fragments to the news row. Both tanpaRupiahFormat methods group thousands with dots,
 * and rupiahFormat adds the "Rp " prefix and ",-" suffix. The connection is closed after every
 * test.
 */
package com.quasarix.otoreport.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private final DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void close() {
        db.closeConnecion();
    }

    @Test
    public void historyKeepsThe30NewestNewestFirst() {
        db.getUserDetails();
        // Adds 35 rows of each kind. With only 30 kept and the newest first, index 0 is row 35 and
        // index 29 is row 6 (35 - 29). A trx row's column 2 is the product code, and a mutasi
        // row's column 2 is the amount and column 4 the description.
        for (int i = 1; i <= 35; i++) {
            db.addTrx("AG001", "S" + i, "0812", 10700, 50000, 20, "2026-12-01", "2026-12-01", "SN" + i, 1, "ok");
            db.addMutasi("AG001", -i, "2026-12-01", "trx " + i, 1000 - i);
        }
        ArrayList<ArrayList<String>> trx = db.getHistoryTrx();
        assertEquals(30, trx.size());
        assertEquals("S35", trx.get(0).get(2));
        assertEquals("S6", trx.get(29).get(2));
        ArrayList<ArrayList<String>> mutasi = db.getHistoryMutasi();
        assertEquals(30, mutasi.size());
        assertEquals("-35", mutasi.get(0).get(2));
        assertEquals("trx 6", mutasi.get(29).get(4));
    }

    @Test
    public void logoutForgetsTheUser() {
        UserFunctions uf = new UserFunctions();
        db.addUser("ag001", "0812", "kunci", "2026-12-01");
        // The id was stored as "ag001" but reads back as "AG001".
        assertEquals("AG001", db.getUserDetails().get("idmem"));
        assertTrue(uf.isUserLoggedIn(RuntimeEnvironment.getApplication()));
        db.logout();
        assertTrue(db.getUserDetails().isEmpty());
        assertFalse(uf.isUserLoggedIn(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void updateDbChangesTheNewsRow() {
        // The second argument is the SET list and the third the WHERE clause, both plain SQL text;
        // the news row has _id 1.
        db.updateDB("news", "judul='Promo', isi='Diskon'", "_id='1'");
        assertEquals("Promo", db.getNews().get("judul"));
        assertEquals("Diskon", db.getNews().get("isi"));
    }

    @Test
    public void rupiahFormats() {
        // Empty input gives "Rp 0" without the ",-" suffix that a non-empty amount gets, and
        // numbers under 1000 get no dot.
        assertEquals("Rp 0", DatabaseHelper.rupiahFormat(""));
        assertEquals("Rp 123,-", DatabaseHelper.rupiahFormat("123"));
        assertEquals("Rp 1.234.567,-", DatabaseHelper.rupiahFormat("1234567"));
        // Both formatters must give the same digits: a dot every three places from the right, with
        // no prefix or suffix.
        for (String formatted : new String[]{DatabaseHelper.tanpaRupiahFormat("1234567"),
                UserFunctions.tanpaRupiahFormat("1234567")})
            assertEquals("1.234.567", formatted);
        assertEquals("0", DatabaseHelper.tanpaRupiahFormat(""));
        assertEquals("0", UserFunctions.tanpaRupiahFormat(""));
        assertEquals("123", DatabaseHelper.tanpaRupiahFormat("123"));
        assertEquals("123", UserFunctions.tanpaRupiahFormat("123"));
    }
}

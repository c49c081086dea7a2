/*
 * Calls each UserFunctions request against StubServer and decodes the reply. Each reply is JSON
 * with a status in "0001" ("00" accepted, "01" refused) and, in "0101", a message in hex encrypted
 * by MCrypt with the empty key. The tests cover sign-in and OTP, price lists and history,
 * transactions, null results when the answer is not JSON or the host is down, and MCrypt round
 * trips.
 */
package com.quasarix.otoreport.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quasarix.otoreport.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UserFunctionsTest {

    private final UserFunctions uf = new UserFunctions();
    private final MCrypt mcrypt = new MCrypt();
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        // start gives back the server already running, if there is one, so members persist across
        // tests. Each test therefore uses its own member ids (AG030 to AG034).
        server = StubServer.start();
    }

    /**
     * Checks the status, then decrypts "0101" with the empty key, the same key the stub encrypts
     * replies with.
     */
    private String message(JSONObject json, String code) throws Exception {
        assertEquals(code, json.getString("0001"));
        return new String(mcrypt.decrypt(json.getString("0101"), ""), "UTF-8");
    }

    @Test
    public void signInRequests() throws Exception {
        assertEquals("Login AG030 diterima, silakan minta kode OTP",
                message(uf.loginUser("ag030", "0812", "reg-30", "dev", "model", "1", "2", "510", "10", "A"), "00"));
        assertEquals("reg-30", server.member("AG030").regId);
        assertEquals("Kode OTP telah dikirim ke 0812", message(uf.memintaOTP("ag030", "0812"), "00"));
        // The OTP is read straight from the stub's member record, since no SMS is received here.
        String otp = server.member("AG030").otp;
        // Picks a code sure to be wrong: "000000", or "1" if the OTP happens to be "000000".
        assertEquals("Kode OTP salah", message(uf.validasiOTP("ag030", "0812", "000000".equals(otp) ? "1" : "000000", "reg-30"), "01"));
        // Sends the whole SMS text. The stub accepts it because the text contains the OTP, and
        // validation builds the validasi push with kd set to the member id.
        message(uf.validasiSMSOTP("ag030", "0812", "OTP anda " + otp, "reg-30"), "00");
        assertEquals("AG030", server.member("AG030").pushValidasi.get("kd"));
        assertEquals("Logout berhasil", message(uf.logout("ag030", "reg-30"), "00"));
    }

    @Test
    public void priceListsAndHistory() throws Exception {
        // Given no number or kind, all seven products come back.
        assertEquals(7, uf.memintaPriceList("ag031", "reg-31").getJSONArray("data").length());
        // The prefix 0812 is a Telkomsel one and the kind is pulsa, so only S5 and S10 match, in
        // table order.
        JSONObject pulsa = uf.memintaPriceList2("ag031", "reg-31", "081234567890", "pulsa");
        assertEquals("2 produk", message(pulsa, "00"));
        assertEquals("S5", pulsa.getJSONArray("data").getJSONObject(0).getString("kode"));
        // "4 pesan" because each of the two price-list requests above logged an outbox row and an
        // inbox row (2 × 2).
        assertEquals("4 pesan", message(uf.memintaDataHistoris("ag031", "reg-31", "inbox", "0", "", "", ""), "00"));
        assertEquals("Kelompok histori tidak dikenal",
                message(uf.memintaDataHistoris("ag031", "reg-31", "trx", "0", "", "", ""), "01"));
    }

    @Test
    public void transactionRequests() throws Exception {
        // S10 costs 10700, and a quantity of 2 gives 21400.
        assertEquals("Telkomsel 10.000 ke 081234567890 sedang diproses, harga 21400",
                message(uf.isiPulsa("ag032", "reg-32", "S10", "081234567890", "2", "", ""), "00"));
        // 0815 is not among S10's Telkomsel prefixes.
        assertEquals("Nomor 081534567890 bukan nomor Telkomsel",
                message(uf.isiPulsa("ag032", "reg-32", "S10", "081534567890", "1", "", ""), "01"));
        // The deposit amount gets a random 100 to 999 added, so only the start of the message is
        // checked.
        assertTrue(message(uf.TiketDeposit("ag032", "reg-32", "100000"), "00").startsWith("Tiket deposit dibuat"));
        String agen = message(uf.DaftarkanAgen("ag032", "reg-32", "Budi", "0813", "Jl. Mawar", "50"), "00");
        // Takes the new agent's id ("AG" and digits) out of the reply, so that the transfer goes
        // to a member the stub knows.
        String id = agen.replaceAll(".* ID (AG\\d+),.*", "$1");
        assertEquals("Transfer 5000 ke " + id + " berhasil", message(uf.TransferSaldo("ag032", "reg-32", id, "5000"), "00"));
        // "x" is not a positive number, so the stub refuses it.
        assertEquals("Jumlah harus angka lebih dari 0", message(uf.TransferSaldo("ag032", "reg-32", id, "x"), "01"));
        // Agent registration sends no member id; the stub handles it before the member check.
        assertTrue(message(uf.PendaftaranAgen("reg-33", "Sari", "0814", "Jl. Melati"), "00").startsWith("Pendaftaran Sari (0814)"));
        assertEquals("Pesan ke CSO diterima: halo", message(uf.KirimCSO("ag032", "reg-32", "halo"), "00"));
        assertEquals("Pesan ke server diterima: hai", message(uf.KirimPesan("ag032", "reg-32", "hai"), "00"));
    }

    @Test
    public void jsonParserGivesNullWhenTheHostIsDownOrNoJson() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("K0101", setting.API_KEY);
        // The image path answers with a PNG rather than JSON, so the parser returns null.
        assertNull(new jSONParser().getJSONFromUrl(setting.host + "/images/news/a.png", params));
        // Once the server is stopped, the request finds no host and KirimPesan returns null. The
        // next test's start then builds a new server with no members.
        StubServer.stop();
        assertNull(uf.KirimPesan("ag034", "reg-34", "halo"));
        // Both a JSON object and a JSON array count as valid; markup does not.
        assertTrue(uf.isJSONValid("{\"0001\":\"00\"}"));
        assertTrue(uf.isJSONValid("[1]"));
        assertFalse(uf.isJSONValid("<html>"));
    }

    @Test
    public void mcryptReadsBackOnlyWithItsKey() throws Exception {
        String hex = MCrypt.bytesToHex(mcrypt.encrypt("AG001", "reg-1"));
        assertEquals("AG001", new String(mcrypt.decrypt(hex, "reg-1"), "UTF-8"));
        // With another key, decryption either throws or yields different text, and the test
        // accepts both outcomes.
        for (String other : new String[]{"", "reg-2"}) {
            try {
                assertNotEquals("AG001", new String(mcrypt.decrypt(hex, other), "UTF-8"));
            } catch (Exception expected) {
                // a wrong key fails the padding check
            }
        }
    }
}

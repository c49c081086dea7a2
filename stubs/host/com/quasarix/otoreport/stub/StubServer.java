/*
 * Stand-in for the app's server, which can't be had here (it commands the operators' systems).
 * A plain HTTP server on this machine at setting.host's port: it reads each request the app posts
 * by its command key and tag, decrypts the fields with the app's own MCrypt the way the app
 * encrypted them, and answers {"0001": "00" or "01", "0101": a message encrypted with the empty
 * key} made from those fields. It keeps per member the PIN (starting at PIN_AWAL), the OTP it
 * made, the member's kunci once the OTP is validated, the requests and replies (the inbox
 * history), the last device fields of a notice check and the notices queued for it.
 */
package com.quasarix.otoreport.stub;

import com.quasarix.otoreport.library.MCrypt;
import com.quasarix.otoreport.library.setting;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public class StubServer {

    /** Every member's PIN before a change. */
    public static final String PIN_AWAL = "1234";
    /** The history answers at most this many rows a request. */
    public static final int JUMLAH_PER_HALAMAN = 10;

    /** One product of the price list: code, operator, kind, name, price, number prefixes. */
    private static final String[][] PRODUK = {
            {"S5", "Telkomsel", "pulsa", "Telkomsel 5.000", "5800", "0811 0812 0813 0821 0822 0852 0853"},
            {"S10", "Telkomsel", "pulsa", "Telkomsel 10.000", "10700", "0811 0812 0813 0821 0822 0852 0853"},
            {"SD1", "Telkomsel", "data", "Telkomsel Data 1GB", "15500", "0811 0812 0813 0821 0822 0852 0853"},
            {"I5", "Indosat", "pulsa", "Indosat 5.000", "5900", "0814 0815 0816 0855 0856 0857 0858"},
            {"I10", "Indosat", "pulsa", "Indosat 10.000", "10800", "0814 0815 0816 0855 0856 0857 0858"},
            {"X5", "XL", "pulsa", "XL 5.000", "5950", "0817 0818 0819 0859 0877 0878"},
            {"XD1", "XL", "data", "XL Data 1GB", "16000", "0817 0818 0819 0859 0877 0878"},
    };

    public static class Member {
        public String pin = PIN_AWAL;
        public String otp;
        public String kunci;
        public String regId;
        public String sender;
        public Map<String, String> perangkat = new HashMap<>();
        /** The validasi push that the push service would deliver, once the OTP is validated. */
        public Map<String, String> pushValidasi;
        final ArrayDeque<String[]> notices = new ArrayDeque<>();
        public final List<JSONObject> inbox = new ArrayList<>();
    }

    private static StubServer running;

    private final HttpServer http;
    private final MCrypt mcrypt = new MCrypt();
    private final Map<String, Member> members = new HashMap<>();
    private final Random random = new Random();
    private int nextId = 1;

    /** Starts the stand-in, or gives the one already running. */
    public static synchronized StubServer start() throws IOException {
        if (running == null)
            running = new StubServer();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    private StubServer() throws IOException {
        URI host = URI.create(setting.host);
        http = HttpServer.create(new InetSocketAddress(host.getHost(), host.getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public synchronized Member member(String idmem) {
        return members.computeIfAbsent(idmem.toUpperCase(), k -> new Member());
    }

    /** Queues a notice for the member's next notice check. */
    public synchronized void queueNotice(String idmem, String judul, String isi) {
        member(idmem).notices.add(new String[]{judul, isi});
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int code = 200;
        if (path.startsWith("/images/news/")) {
            body = picture(path.substring("/images/news/".length()));
            type = "image/png";
        } else if (!path.equals(URI.create(setting.hostURL).getPath())) {
            body = "not found".getBytes(StandardCharsets.UTF_8);
            code = 404;
        } else if (ex.getRequestMethod().equals("POST")) {
            try {
                body = answer(form(ex.getRequestBody())).toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            body = "OK".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] picture(String name) throws IOException {
        BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 40, 40);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<>();
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    /** A request that is refused, with the reason shown to the member. */
    private static class Ditolak extends Exception {
        Ditolak(String reason) {
            super(reason);
        }
    }

    private String dec(Map<String, String> p, String field, String key) throws Ditolak {
        try {
            return new String(mcrypt.decrypt(p.get(field), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Ditolak("Data " + field + " tidak terbaca");
        }
    }

    private JSONObject reply(String code, String message) throws Exception {
        return new JSONObject().put("0001", code).put("0101", MCrypt.bytesToHex(mcrypt.encrypt(message, "")));
    }

    private static String sekarang() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    synchronized JSONObject answer(Map<String, String> p) throws Exception {
        try {
            if (!setting.API_KEY.equals(p.get("K0101")))
                throw new Ditolak("API key tidak dikenal");
            if (p.containsKey("C0001"))
                return akun(p.get("C0001"), p);
            if (p.containsKey("N0001"))
                return notice(p);
            String regId = dec(p, "1111", "");
            if ("0111".equals(p.get("D0001")))
                return pendaftaran(p, regId);
            String idmem = dec(p, "1001", "").toUpperCase();
            if (!idmem.equalsIgnoreCase(dec(p, "1011", regId)))
                throw new Ditolak("Data member tidak sah");
            if ("H1001".equals(p.get("G0001")))
                return history(idmem, p, regId);
            if ("P1001".equals(p.get("G0001")))
                return log(idmem, "Daftar harga", priceList(p, regId));
            return transaksi(idmem, p.get("D0001"), p, regId);
        } catch (Ditolak e) {
            return reply("01", e.getMessage());
        }
    }

    /** Keeps a request and its reply in the member's inbox history. */
    private JSONObject log(String idmem, String request, JSONObject reply) throws Exception {
        String tgl = sekarang();
        List<JSONObject> inbox = member(idmem).inbox;
        String message = new String(mcrypt.decrypt(reply.getString("0101"), ""), StandardCharsets.UTF_8);
        inbox.add(new JSONObject().put("iddata", String.valueOf(nextId++)).put("tgl", tgl)
                .put("pesan", request).put("jenis", "outbox").put("status", "1"));
        inbox.add(new JSONObject().put("iddata", String.valueOf(nextId++)).put("tgl", tgl)
                .put("pesan", message).put("jenis", "inbox")
                .put("status", reply.getString("0001").equals("00") ? "1" : "9"));
        return reply;
    }

    /** The C0001 requests: sign-in, OTP and sign-out, their fields encrypted with the empty key. */
    private JSONObject akun(String tag, Map<String, String> p) throws Exception {
        boolean login = "1001".equals(tag);
        String idmem = dec(p, login ? "F1001" : "1001", "").toUpperCase();
        Member m = member(idmem);
        switch (tag) {
            case "1001":
                m.sender = dec(p, "F1011", "");
                m.regId = dec(p, "F1101", "");
                m.perangkat.put("deviceid", dec(p, "F0101", ""));
                m.perangkat.put("model", dec(p, "F0111", ""));
                return log(idmem, "Login " + idmem, reply("00", "Login " + idmem + " diterima, silakan minta kode OTP"));
            case "1011":
                m.sender = dec(p, "1011", "");
                m.otp = String.format("%06d", random.nextInt(1000000));
                System.out.println("[server] OTP " + idmem + " (" + m.sender + "): " + m.otp);
                return log(idmem, "Minta OTP", reply("00", "Kode OTP telah dikirim ke " + m.sender));
            case "1101":
            case "0101":
                String otp = dec(p, "1101", "");
                boolean cocok = m.otp != null && ("1101".equals(tag) ? otp.equals(m.otp) : otp.contains(m.otp));
                if (!cocok)
                    return log(idmem, "Validasi OTP", reply("01", "Kode OTP salah"));
                m.otp = null;
                m.regId = p.get("1100");
                m.kunci = UUID.randomUUID().toString();
                m.pushValidasi = new HashMap<>();
                m.pushValidasi.put(setting.TTL_KEY, "validasi");
                m.pushValidasi.put("kd", idmem);
                m.pushValidasi.put("pg", dec(p, "1011", ""));
                m.pushValidasi.put("rg", m.kunci);
                m.pushValidasi.put("ca", sekarang());
                m.pushValidasi.put("jd", "Selamat datang");
                m.pushValidasi.put("is", "Akun " + idmem + " telah aktif");
                return log(idmem, "Validasi OTP", reply("00", "Validasi berhasil"));
            case "1110":
                if (!dec(p, "1011", "").equals(m.regId))
                    return reply("01", "Perangkat tidak terdaftar");
                m.regId = null;
                m.kunci = null;
                return log(idmem, "Logout", reply("00", "Logout berhasil"));
            default:
                throw new Ditolak("Perintah tidak dikenal");
        }
    }

    /** CekNotif: the member's next queued notice, title in "0111" and text in "0101". */
    private JSONObject notice(Map<String, String> p) throws Exception {
        String idmem = dec(p, "1001", "").toUpperCase();
        Member m = member(idmem);
        if (m.kunci == null || !idmem.equalsIgnoreCase(dec(p, "1011", m.kunci)))
            throw new Ditolak("Data member tidak sah");
        m.regId = dec(p, "1111", "");
        String[][] fields = {{"deviceid", "1101"}, {"model", "1110"}, {"cid", "0111"}, {"lac", "0011"},
                {"mcc", "0101"}, {"mnc", "1010"}};
        for (String[] f : fields)
            m.perangkat.put(f[0], dec(p, f[1], ""));
        String[] notice = m.notices.poll();
        if (notice == null)
            return reply("01", "Tidak ada pemberitahuan");
        return reply("00", notice[1]).put("0111", MCrypt.bytesToHex(mcrypt.encrypt(notice[0], "")));
    }

    /** H1001: the member's inbox, newest first, a page from "start". */
    private JSONObject history(String idmem, Map<String, String> p, String regId) throws Exception {
        if (!"inbox".equals(dec(p, "1101", regId)))
            throw new Ditolak("Kelompok histori tidak dikenal");
        int start;
        try {
            start = p.get("1110").isEmpty() ? 0 : Integer.parseInt(dec(p, "1110", regId));
        } catch (NumberFormatException e) {
            throw new Ditolak("Start tidak sah");
        }
        List<JSONObject> inbox = member(idmem).inbox;
        JSONArray rows = new JSONArray();
        for (int i = inbox.size() - 1 - start; i >= 0 && rows.length() < JUMLAH_PER_HALAMAN; i--)
            rows.put(inbox.get(i));
        return reply("00", rows.length() + " pesan").put("data", rows);
    }

    /** P1001: the product table, for a number ("0110") and kind ("0111") when they are given. */
    private JSONObject priceList(Map<String, String> p, String regId) throws Exception {
        String tujuan = p.containsKey("0110") ? dec(p, "0110", "") : "";
        String jenis = p.containsKey("0111") ? dec(p, "0111", "") : "";
        JSONArray rows = new JSONArray();
        for (String[] produk : PRODUK) {
            boolean nomor = tujuan.length() < 4 || produk[5].contains(tujuan.substring(0, 4));
            if (nomor && (jenis.isEmpty() || jenis.equals(produk[2])))
                rows.put(new JSONObject().put("kode", produk[0]).put("operator", produk[1])
                        .put("jenis", produk[2]).put("nama", produk[3]).put("harga", produk[4]));
        }
        return reply("00", rows.length() + " produk").put("data", rows);
    }

    private JSONObject pendaftaran(Map<String, String> p, String regId) throws Exception {
        String nama = dec(p, "1101", regId);
        String nohp = dec(p, "0111", regId);
        dec(p, "0011", regId);
        return reply("00", "Pendaftaran " + nama + " (" + nohp + ") diterima dengan ID " + agenBaru(nohp));
    }

    /** A new member for a registered agent; its id. */
    private String agenBaru(String nohp) {
        String idBaru = "AG" + (100 + members.size());
        member(idBaru).sender = nohp;
        return idBaru;
    }

    private static String[] produk(String kode) {
        for (String[] produk : PRODUK)
            if (produk[0].equalsIgnoreCase(kode))
                return produk;
        return null;
    }

    private static long angka(String value, String field) throws Ditolak {
        try {
            long n = Long.parseLong(value);
            if (n > 0)
                return n;
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new Ditolak(field + " harus angka lebih dari 0");
    }

    /** The D0001 requests, their own fields encrypted with the registration id. */
    private JSONObject transaksi(String idmem, String tag, Map<String, String> p, String regId) throws Exception {
        Member m = member(idmem);
        switch (tag == null ? "" : tag) {
            case "1001": {
                String kode = dec(p, "1101", regId);
                String notujuan = dec(p, "0101", regId);
                String qty = dec(p, "0100", regId);
                String request = "Isi " + kode + " ke " + notujuan;
                String[] produk = produk(kode);
                if (produk == null)
                    return log(idmem, request, reply("01", "Produk " + kode + " tidak dikenal"));
                if (!produk[5].contains(notujuan.length() < 4 ? "-" : notujuan.substring(0, 4)))
                    return log(idmem, request, reply("01", "Nomor " + notujuan + " bukan nomor " + produk[1]));
                long harga = Long.parseLong(produk[4]) * angka(qty, "Jumlah");
                return log(idmem, request, reply("00", produk[3] + " ke " + notujuan + " sedang diproses, harga " + harga));
            }
            case "1011": {
                long nominal = angka(dec(p, "1101", regId), "Nominal");
                long unik = nominal + random.nextInt(900) + 100;
                return log(idmem, "Tiket deposit " + nominal, reply("00", "Tiket deposit dibuat: transfer tepat " + unik));
            }
            case "1000": {
                String pinlama = dec(p, "1101", regId);
                String pinbaru = dec(p, "0111", regId);
                String ulang = dec(p, "0011", regId);
                if (!pinlama.equals(m.pin))
                    return log(idmem, "Ganti PIN", reply("01", "PIN lama salah"));
                if (pinbaru.isEmpty() || !pinbaru.equals(ulang))
                    return log(idmem, "Ganti PIN", reply("01", "PIN baru dan ulangi PIN baru tidak sama"));
                m.pin = pinbaru;
                return log(idmem, "Ganti PIN", reply("00", "PIN " + idmem + " berhasil diganti"));
            }
            case "0101": {
                String nama = dec(p, "1101", regId);
                String nohp = dec(p, "0111", regId);
                dec(p, "0011", regId);
                long markup = angka(dec(p, "1110", regId), "Markup");
                return log(idmem, "Daftarkan agen " + nama, reply("00", "Agen " + nama + " (" + nohp
                        + ") terdaftar dengan ID " + agenBaru(nohp) + ", markup " + markup));
            }
            case "1010": {
                String tujuan = dec(p, "1101", regId).toUpperCase();
                long jumlah = angka(dec(p, "0111", regId), "Jumlah");
                if (!members.containsKey(tujuan))
                    return log(idmem, "Transfer ke " + tujuan, reply("01", "ID tujuan " + tujuan + " tidak dikenal"));
                return log(idmem, "Transfer ke " + tujuan, reply("00", "Transfer " + jumlah + " ke " + tujuan + " berhasil"));
            }
            case "1101":
            case "1100": {
                String pesan = dec(p, "1101", regId);
                String ke = tag.equals("1101") ? "CSO" : "server";
                return log(idmem, pesan, reply("00", "Pesan ke " + ke + " diterima: " + pesan));
            }
            default:
                throw new Ditolak("Perintah tidak dikenal");
        }
    }
}

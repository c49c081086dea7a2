/*
 * Checks how each list adapter draws its rows by calling getView on hand-built rows and reading
 * background resources, visibility, text and text colours. Adapters that share a layout get the
 * same data set in a loop and must give the same results. Several calls hand an earlier row back
 * as convertView, so a recycled row must be reset for its new content. Colours are compared as
 * ints from Color.parseColor.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class AdaptersTest extends AppTestBase {

    /**
     * Expected text colours; the six-digit form has no alpha, so parseColor makes it fully opaque.
     */
    private static final int ORANYE = Color.parseColor("#f8981c");
    private static final int HIJAU = Color.parseColor("#ff8add64");
    private static final int MERAH = Color.parseColor("#fffa8686");
    private Activity activity;

    @Before
    public void openActivity() {
        // A bare Activity is enough as the context for inflating rows; setup takes it through
        // create, start and resume.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The rows, each given as key, value, key, value ... */
    private static ArrayList<HashMap<String, String>> rows(String[]... rows) {
        // Each array must have an even length, or kv[i + 1] throws; r("a", "1", "b", "2") gives
        // {a=1, b=2}.
        ArrayList<HashMap<String, String>> data = new ArrayList<>();
        for (String[] kv : rows) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < kv.length; i += 2)
                row.put(kv[i], kv[i + 1]);
            data.add(row);
        }
        return data;
    }

    /**
     * Varargs wrapper so that calls to rows read as a list of r groups.
     */
    private static String[] r(String... kv) {
        return kv;
    }

    private static int bg(View row, int id) {
        // Gives the drawable resource id the background was inflated from, via the Robolectric
        // shadow, so it can be compared with R.drawable values.
        return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static TextView text(View row, int id) {
        return (TextView) row.findViewById(id);
    }

    @Test
    public void messageRowsByKindAndStatus() {
        // Covers an outbox row, a failed inbox row with status "9", a plain inbox row and the
        // trailing "showmore" row.
        ArrayList<HashMap<String, String>> data = rows(
                r("iddata", "1", "jenis", "outbox", "status", "1", "pesan", "S10.0812"),
                r("iddata", "2", "jenis", "inbox", "status", "9", "pesan", "gagal"),
                r("iddata", "3", "jenis", "inbox", "status", "1", "pesan", "sukses"),
                r("iddata", "showmore", "kode", "Tampilkan lagi"));
        for (BaseAdapter adapter : Arrays.asList(new InboxAdapter(activity, data), new CsoAdapter(activity, data))) {
            View out = adapter.getView(0, null, null);
            assertEquals(R.drawable.out_message_bg, bg(out, R.id.pesan));
            assertEquals(View.GONE, out.findViewById(R.id.layoutfailed).getVisibility());
            assertEquals("S10.0812", text(out, R.id.isipesan).getText().toString());
            // The outbox row's view is reused, so the failed row must turn layoutfailed visible
            // again.
            View failed = adapter.getView(1, out, null);
            assertEquals(R.drawable.failed_message_bg, bg(failed, R.id.pesan));
            assertEquals(View.VISIBLE, failed.findViewById(R.id.layoutfailed).getVisibility());
            View in = adapter.getView(2, null, null);
            assertEquals(R.drawable.in_message_bg, bg(in, R.id.pesan));
            assertEquals(View.GONE, in.findViewById(R.id.layoutfailed).getVisibility());
            // An inbox view reused for "showmore" must hide its content and show the colored
            // title.
            View more = adapter.getView(3, in, null);
            assertEquals(View.GONE, more.findViewById(R.id.content).getVisibility());
            assertEquals("Tampilkan lagi", text(more, R.id.title).getText().toString());
            assertEquals(ORANYE, text(more, R.id.title).getCurrentTextColor());
        }
    }

    @Test
    public void newsRowsLoadTheirPicture() {
        // Row 0 names a picture, row 1 has an empty name, row 2 is "showmore".
        NewsAdapter adapter = new NewsAdapter(activity, rows(
                r("idnews", "1", "judul", "Promo", "img", "promo.png"),
                r("idnews", "2", "judul", "Info", "img", ""),
                r("idnews", "showmore", "judul", "Tampilkan lagi", "img", "")));
        View row = adapter.getView(0, null, null);
        ImageView img = (ImageView) row.findViewById(R.id.img);
        // The picture is set through work posted to the main looper, which idle runs.
        idle();
        assertEquals(200, img.getLayoutParams().width);
        assertNotNull(img.getDrawable());
        // Binding row 0 and then row 1 to the same view, after idle, must leave a BitmapDrawable
        // with no bitmap, so the earlier picture does not stay on a row without one.
        adapter.getView(0, row, null);
        adapter.getView(1, row, null);
        idle();
        assertNull(((BitmapDrawable) img.getDrawable()).getBitmap());
        View plain = adapter.getView(1, null, null);
        // A row with no picture collapses the image to width 0.
        assertEquals(0, plain.findViewById(R.id.img).getLayoutParams().width);
        assertEquals(Color.WHITE, text(plain, R.id.judul).getCurrentTextColor());
        assertEquals(ORANYE, text(adapter.getView(2, plain, null), R.id.judul).getCurrentTextColor());
    }

    @Test
    public void registrationAndTransferRowsBySuccess() {
        // Status "21" must read "Berhasil" and "40" "Gagal"; on the "showmore" row the status
        // field carries its label.
        String[][] data = {r("iddata", "1", "idinbox", "1", "status", "21"), r("iddata", "2", "idinbox", "2", "status", "40"),
                r("iddata", "showmore", "idinbox", "showmore", "status", "Tampilkan lagi")};
        for (BaseAdapter adapter : Arrays.asList(new DaftarkanAgenAdapter(activity, rows(data)),
                new TransferSaldoAdapter(activity, rows(data)))) {
            View ok = adapter.getView(0, null, null);
            assertEquals("Berhasil", text(ok, R.id.status).getText().toString());
            assertEquals(HIJAU, text(ok, R.id.status).getCurrentTextColor());
            assertEquals(R.drawable.sukses, bg(ok, R.id.parentlist));
            View failed = adapter.getView(1, null, null);
            assertEquals("Gagal", text(failed, R.id.status).getText().toString());
            assertEquals(R.drawable.gagal, bg(failed, R.id.parentlist));
            View more = adapter.getView(2, null, null);
            assertEquals("Tampilkan lagi", text(more, R.id.status).getText().toString());
            assertEquals(ORANYE, text(more, R.id.status).getCurrentTextColor());
        }
    }

    @Test
    public void downlineRowsByStatus() {
        // Status "1" must be green and "0" red; the "showmore" row hides kiri and shows its label
        // in showmore.
        ArrayList<HashMap<String, String>> data = rows(r("iddata", "1", "kodereseller", "AG1", "status", "1"),
                r("iddata", "2", "kodereseller", "AG2", "status", "0"),
                r("iddata", "showmore", "kodereseller", "Tampilkan lagi", "status", ""));
        for (BaseAdapter adapter : Arrays.asList(new ListDownlineAdapter(activity, data),
                new TrxDownlineAdapter(activity, data))) {
            assertEquals(HIJAU, text(adapter.getView(0, null, null), R.id.status).getCurrentTextColor());
            View inactive = adapter.getView(1, null, null);
            assertEquals(MERAH, text(inactive, R.id.status).getCurrentTextColor());
            assertEquals(View.GONE, inactive.findViewById(R.id.showmore).getVisibility());
            // The inactive row is recycled, so showmore must become visible again.
            View more = adapter.getView(2, inactive, null);
            assertEquals(View.GONE, more.findViewById(R.id.kiri).getVisibility());
            assertEquals(View.VISIBLE, more.findViewById(R.id.showmore).getVisibility());
            assertEquals("Tampilkan lagi", text(more, R.id.showmore).getText().toString());
        }
    }

    @Test
    public void senderRowsByType() {
        // Type "G" rows differ only by the address, so the label depends on the domain: gmail.com,
        // facebook.com and jabber.org each get their own.
        ListPengirimAdapter adapter = new ListPengirimAdapter(activity, rows(
                r("tipe_pengirim", "S", "pengirim", "0812"), r("tipe_pengirim", "Y", "pengirim", "budi"),
                r("tipe_pengirim", "G", "pengirim", "budi@gmail.com"), r("tipe_pengirim", "G", "pengirim", "budi@facebook.com"),
                r("tipe_pengirim", "G", "pengirim", "budi@jabber.org"), r("tipe_pengirim", "", "pengirim", "?")));
        String[] jenis = {"SMS", "YM", "GTalk/Hangout", "Facebook", "Jabber", "-"};
        for (int i = 0; i < jenis.length; i++)
            assertEquals(jenis[i], text(adapter.getView(i, null, null), R.id.jenis).getText().toString());
        // A row with an empty type gets the red text colour and the menunggu background.
        View other = adapter.getView(5, null, null);
        assertEquals(Color.parseColor("#ff9797"), text(other, R.id.pengirim).getCurrentTextColor());
        assertEquals(R.drawable.menunggu, bg(other, R.id.parentlist));
    }

    @Test
    public void balanceMovementRowsByKind() {
        // Kind "G" maps to gagal, "T" to sukses and "" to menunggu.
        MutasiAdapter adapter = new MutasiAdapter(activity, rows(r("idmutasi", "1", "jenis", "G"),
                r("idmutasi", "2", "jenis", "T"), r("idmutasi", "3", "jenis", ""), r("idmutasi", "showmore", "jenis", "")));
        int[] backgrounds = {R.drawable.gagal, R.drawable.sukses, R.drawable.menunggu};
        for (int i = 0; i < backgrounds.length; i++)
            assertEquals(backgrounds[i], bg(adapter.getView(i, null, null), R.id.parentlist));
        assertEquals(MERAH, text(adapter.getView(0, null, null), R.id.keterangan).getCurrentTextColor());
        assertEquals(ORANYE, text(adapter.getView(3, null, null), R.id.jumlah).getCurrentTextColor());
    }

    @Test
    public void depositTicketRowsByStatus() {
        // "Open" must be green, "Cancel" red and "Closed" white; the "showmore" label sits in
        // nomortiket.
        TiketDepositAdapter adapter = new TiketDepositAdapter(activity, rows(r("iddata", "1", "status", "Open"),
                r("iddata", "2", "status", "Cancel"), r("iddata", "3", "status", "Closed"),
                r("iddata", "showmore", "status", "", "kode", "Tampilkan lagi")));
        assertEquals(HIJAU, text(adapter.getView(0, null, null), R.id.status).getCurrentTextColor());
        assertEquals(MERAH, text(adapter.getView(1, null, null), R.id.status).getCurrentTextColor());
        assertEquals(Color.WHITE, text(adapter.getView(2, null, null), R.id.status).getCurrentTextColor());
        assertEquals(ORANYE, text(adapter.getView(3, null, null), R.id.nomortiket).getCurrentTextColor());
    }

    @Test
    public void transactionRowsByStatus() {
        // Here "21" means gagal, while in the registration test above "21" reads "Berhasil": each
        // adapter reads status codes its own way.
        TrxAdapter adapter = new TrxAdapter(activity, rows(r("idtrx", "1", "status", "3"), r("idtrx", "2", "status", "20"),
                r("idtrx", "3", "status", "21"), r("idtrx", "showmore", "status", "", "notujuan", "Tampilkan lagi")));
        int[] backgrounds = {R.drawable.menunggu, R.drawable.sukses, R.drawable.gagal};
        for (int i = 0; i < backgrounds.length; i++)
            assertEquals(backgrounds[i], bg(adapter.getView(i, null, null), R.id.parentlist));
        assertEquals(Color.parseColor("#ffbddbff"), text(adapter.getView(0, null, null), R.id.keterangan).getCurrentTextColor());
        assertEquals(ORANYE, text(adapter.getView(3, null, null), R.id.notujuan).getCurrentTextColor());
    }
}

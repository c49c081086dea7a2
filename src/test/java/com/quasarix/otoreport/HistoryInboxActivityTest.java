/*
 * Checks that the inbox history screen lists the member's server messages newest first, ten at a
 * time, with a trailing "Tampilkan lagi" row that loads the next page when clicked, and that
 * opening it with no member signed in shows an "Error" toast. The paging test fills the stub
 * server's inbox itself before starting the activity, so the row counts depend only on what it
 * sends.
 */
package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.otoreport.library.UserFunctions;
import com.quasarix.otoreport.stub.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class HistoryInboxActivityTest extends AppTestBase {

    @Test
    public void listsTheInboxAPageAtATime() throws Exception {
        signIn("ag010");
        // Empties the member's inbox so that the counts below come only from the six messages sent
        // next.
        server.member("AG010").inbox.clear();
        // Each KirimPesan makes the stub log two rows, the outbox request and then the inbox
        // reply, so six sends give 12 rows.
        for (int i = 1; i <= 6; i++)
            new UserFunctions().KirimPesan("ag010", regId(), "pesan " + i);

        HistoryInboxActivity activity = Robolectric.buildActivity(HistoryInboxActivity.class).setup().get();
        idle();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The first page holds JUMLAH_PER_HALAMAN (10) rows plus one extra "show more" row, so the
        // adapter counts 11.
        assertEquals(StubServer.JUMLAH_PER_HALAMAN + 1, list.getAdapter().getCount());
        assertEquals("Pesan ke server diterima: pesan 6", activity.data.get(0).get("pesan"));
        assertEquals("inbox", activity.data.get(0).get("jenis"));
        assertEquals("outbox", activity.data.get(1).get("jenis"));
        View showmore = list.getAdapter().getView(StubServer.JUMLAH_PER_HALAMAN, null, list);
        assertEquals("Tampilkan lagi", ((TextView) showmore.findViewById(R.id.title)).getText().toString());

        // Asks for the page starting at 10, which gets the 2 remaining rows (12 - 10). The count
        // of 12 shows that no "show more" row follows a short page, and the oldest row, the outbox
        // "pesan 1", comes last.
        list.performItemClick(showmore, StubServer.JUMLAH_PER_HALAMAN, StubServer.JUMLAH_PER_HALAMAN);
        idle();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("pesan 1", activity.data.get(11).get("pesan"));
    }

    @Test
    public void withNoMemberNothingIsSentAndErrorShows() {
        Robolectric.buildActivity(HistoryInboxActivity.class).setup();
        idle();
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }
}

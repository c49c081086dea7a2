/*
 * Shows the member's message history from the server a page at a time, newest rows appended below
 * older ones. onCreate binds an InboxAdapter to the shared data list and starts the first
 * AmbilInbox task; tapping the trailing "showmore" row starts another. Each task reads the member
 * id and registration id in onPreExecute, asks for the page at offset start in the background,
 * then appends the rows and advances start in onPostExecute. A new "showmore" row is added only
 * when a full page of JUMLAH_PER_HALAMAN rows came back, so that row always sits last in data.
 */
package com.quasarix.otoreport;

import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.MCrypt;
import com.quasarix.otoreport.library.UserFunctions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The member's inbox and outbox, as the server keeps them, a page at a time; the "showmore" row
 * at the end of a full page loads the next one. Opened by the push notification.
 */
public class HistoryInboxActivity extends AppCompatActivity {

    // The server answers a history request with at most this many rows.
    static final int JUMLAH_PER_HALAMAN = 10;

    /**
     * The adapter is built on this same list, so rows added or removed here appear once
     * notifyDataSetChanged runs.
     */
    ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    InboxAdapter adapter;
    /**
     * Offset of the next page, equal to the message rows received so far: 0 at first, 10 after one
     * full page.
     */
    int start = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_inbox);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        adapter = new InboxAdapter(this, data);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the "showmore" row loads more; tapping a message row does nothing.
                if (data.get(position).get("iddata").equals("showmore")) {
                    new AmbilInbox().execute();
                }
            }
        });

        // The first page loads on creation with start still 0.
        new AmbilInbox().execute();
    }

    /**
     * Asks the server for the page of the inbox that starts at "start".
     */
    private class AmbilInbox extends AsyncTask<String, String, JSONObject> {
        String idmem;
        String regId;

        @Override
        protected void onPreExecute() {
            // Read on the UI thread before the background request, from the locally stored user
            // details.
            idmem = DatabaseHelper.getInstance(getApplicationContext()).getUserDetails().get("idmem");
            // Null when no registration id has been stored; it is passed to the request unchanged.
            regId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getString("regID", null);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // A blocking network call, hence run off the UI thread; "inbox" and the offset as text
            // are sent, with the last three fields empty.
            return new UserFunctions().memintaDataHistoris(idmem, regId, "inbox",
                    String.valueOf(start), "", "", "");
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Generic error text, replaced below by the server's own message when the reply
            // carries one.
            String pesan = getString(R.string.error);
            try {
                if (json != null && !json.isNull("0101")) {
                    // The message comes as hex of MCrypt output under the app key (empty key); a
                    // decrypt failure jumps to the catch and the toast shows.
                    pesan = new String(new MCrypt().decrypt(json.getString("0101"), ""));
                }
                // Rows are added only when "0001" equals "00"; a null reply or any other code
                // falls through to the toast. optString gives "" instead of throwing when the key
                // is absent.
                if (json != null && "00".equals(json.optString("0001"))) {
                    // The "showmore" row of the last page gives way to the new rows.
                    if (!data.isEmpty() && data.get(data.size() - 1).get("iddata").equals("showmore")) {
                        data.remove(data.size() - 1);
                    }
                    // A missing "data" array or row field throws and ends in the catch, which
                    // leads to the toast.
                    JSONArray rows = json.getJSONArray("data");
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        HashMap<String, String> item = new HashMap<String, String>();
                        item.put("iddata", row.getString("iddata"));
                        item.put("tgl", row.getString("tgl"));
                        item.put("pesan", row.getString("pesan"));
                        item.put("jenis", row.getString("jenis"));
                        item.put("status", row.getString("status"));
                        data.add(item);
                    }
                    // Pages of 10 then 4 rows move start from 0 to 10 to 14.
                    start += rows.length();
                    // A shorter page means nothing is left. If the last page was exactly full, the
                    // next tap gets zero rows: the old "showmore" row is removed, start stays put
                    // and no new one is added.
                    if (rows.length() == JUMLAH_PER_HALAMAN) {
                        HashMap<String, String> showmore = new HashMap<String, String>();
                        showmore.put("iddata", "showmore");
                        // "kode" holds the label the adapter draws for this row.
                        showmore.put("kode", getString(R.string.tampilkanlagi));
                        data.add(showmore);
                    }
                    adapter.notifyDataSetChanged();
                    // Success returns early so no toast is shown.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Toast.makeText(getApplicationContext(), pesan, Toast.LENGTH_LONG).show();
        }
    }
}

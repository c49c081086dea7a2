package com.quasarix.otoreport;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.setting;

import java.io.IOException;
import java.util.HashMap;

/**
 * The main screen: the stored member and the news line. It registers for push messages when no
 * registration id is stored yet, checks for a pending notice and opens the change-PIN screen. An
 * intent with the "keluar" extra closes it.
 */
public class MainActivity extends AppCompatActivity {

    // The screen that is showing, if any; runnable refreshes it.
    private static MainActivity tampil;

    /**
     * Posted by the push service after "validasi" has stored the member and the news: an open main
     * screen shows them, on its UI thread.
     */
    public static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field once, because onPause may clear it between the null check and the
            // posted call.
            final MainActivity activity = tampil;
            if (activity != null) {
                // The push service calls run off the main thread, and views may only be touched on
                // the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.tampilkanData();
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Other screens start this activity with keluar to leave. It finishes before any view is
        // set up.
        if (getIntent().getBooleanExtra("keluar", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.btnGantiPin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), GantiPinActivity.class));
            }
        });

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Registers only when no id is stored yet; after that the stored regID is reused.
        if (pref.getString("regID", null) == null) {
            new DaftarPush().execute();
        }
        // Runs after DaftarPush on the same serial executor, so it reads the new regID.
        new CekNotif(this).execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so runnable refreshes only a screen in front of the
        // user.
        tampil = this;
        // Reloads from the database on every resume, picking up what a push stored while the
        // screen was paused.
        tampilkanData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tampil = null;
    }

    private void tampilkanData() {
        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        HashMap<String, String> user = db.getUserDetails();
        HashMap<String, String> news = db.getNews();
        ((TextView) findViewById(R.id.idmem)).setText(user.get("idmem"));
        ((TextView) findViewById(R.id.judul)).setText(news.get("judul"));
        ((TextView) findViewById(R.id.isi)).setText(news.get("isi"));
    }

    /**
     * Gets a push registration id and keeps it in the default SharedPreferences as "regID".
     */
    private class DaftarPush extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                String regId = GoogleCloudMessaging.getInstance(getApplicationContext())
                        .register(setting.SENDER_ID);
                // commit writes synchronously on this background thread, so the id is stored
                // before the task ends.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                        .putString("regID", regId).commit();
                return regId;
            } catch (IOException e) {
                // Nothing is stored on failure, so the next onCreate tries to register again.
                e.printStackTrace();
                return null;
            }
        }
    }
}

/*
 * Lets a logged-in user change their PIN, and guards the screen with an optional app-lock
 * password. The submit button checks the three PIN fields locally. NetCheck then confirms a
 * network and an HTTP 200 from the configured host before starting ProcessGantiPin, which sends
 * the member id, registration id and PINs through UserFunctions and shows the decrypted server
 * message. onResume shows the password prompt when the shared running flag in GlobalVariables is
 * false and a lock password is set; cancelling the prompt clears that flag and relaunches
 * MainActivity. Each submit creates new task objects, since an AsyncTask can only be executed
 * once.
 */
package com.quasarix.otoreport;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.IntentCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.GlobalVariables;
import com.quasarix.otoreport.library.MCrypt;
import com.quasarix.otoreport.library.UserFunctions;
import com.quasarix.otoreport.library.setting;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GantiPinActivity  extends AppCompatActivity {

    /**
     * Supplies hostURL, the address NetCheck probes before any PIN request is sent.
     */
    setting appSetting = new setting();
    View rootView;
    static InputStream is = null;
    static JSONObject jObj = null;
    static String json = "";
    /**
     * The Application object cast to GlobalVariables. It holds the running flag and the context
     * that showDialog builds its dialogs on.
     */
    GlobalVariables globvar;
    public AsyncResponse delegate = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_pin);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The cast only succeeds if the app's Application class is GlobalVariables; otherwise
        // onCreate throws ClassCastException.
        globvar = (GlobalVariables) getApplicationContext();
        // Set here as well as in onResume, because onResume calls showDialog before its own
        // setAppContext and showDialog reads its context back from GlobalVariables.
        globvar.setAppContext(this);


        // Like the Cancel button below, this starts MainActivity without calling finish, so this
        // screen stays on the back stack beneath it.
        toolbar.setNavigationIcon(R.mipmap.ic_home_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GantiPinActivity.this.getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
        });


        Button btnCancel = (Button)findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GantiPinActivity.this.getApplicationContext(), MainActivity.class);
                startActivity(i);
            }
        });

        Button btnSubmitGantiPin = (Button)findViewById(R.id.btnSubmitGantiPin);
        btnSubmitGantiPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are read at click time and are not trimmed, so a PIN made only of spaces
                // counts as filled.
                String pinlama    = ((EditText)findViewById(R.id.pinlama)).getText().toString();
                String pinbaru    = ((EditText)findViewById(R.id.pinbaru)).getText().toString();
                String pinbaru2    = ((EditText)findViewById(R.id.ulangpinbaru)).getText().toString();
                // The repeat field needs no empty check of its own: if the new PIN is non-empty
                // and equal to the repeat, the repeat is non-empty too. For example, old "1111"
                // with new "1234"/"1234" starts the network check.
                if(!pinlama.equals("") && !pinbaru.equals("") && pinbaru.equals(pinbaru2)  ){
                    NetAsync(rootView);
                }else if (! pinbaru.equals(pinbaru2)){
                    Toast.makeText(getApplicationContext(),
                            R.string.pinbarutidaksama, Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(getApplicationContext(),
                            R.string.semuawajibdiisi, Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Hides the keyboard on any touch of the form. Returning false lets the touch continue to
        // child views. The touched view's window is the screen's, whether or not a view has focus.
        findViewById(R.id.layoutFormGantiPin).setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }

        });


        // Same handler as above, on the layoutform view: a touch there hides the keyboard and the
        // touch still passes on.
        findViewById(R.id.layoutform).setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }

        });


    }


    /**
     * Each call starts a new NetCheck, and its success starts ProcessGantiPin, so the two progress
     * dialogs appear one after the other.
     */
    public void NetAsync(View view){
        new NetCheck().execute();
    }


    /**
     * The running flag lives in the Application object. The prompt appears only when the flag is
     * false, and setting it to true first keeps a later resume from opening a second prompt.
     */
    protected void onResume() {
        super.onResume();
        Boolean isRunningApp = globvar.getIsRunningApp();
        if(!isRunningApp){
            globvar.setIsRunningApp(true);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The lock applies only when "gunakanapplock" is true and "setpassword" is non-null
            // and non-empty; either condition alone shows nothing.
            Boolean gunakanapplock = pref.getBoolean("gunakanapplock", false);
            String setpassword     = pref.getString("setpassword", null);
            if(gunakanapplock && (setpassword != null && !setpassword.isEmpty()) ){
                showDialog();
            }
        }
        globvar.setAppContext(this);
    }


    /**
     * The prompt is not cancelable, so the back key can't close it; the user must enter a password
     * or choose Cancel.
     */
    public void showDialog(){
        LayoutInflater li = LayoutInflater.from(GlobalVariables.getAppContext());
        View promptsView = li.inflate(R.layout.applockpassword, null);
        Context appcontext = GlobalVariables.getAppContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appcontext);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = (EditText) promptsView.findViewById(R.id.password);
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton(getApplicationContext().getString(R.string.masuk),new DialogInterface.OnClickListener() {
                            // The stored password is read again on each click, so a change made
                            // while the prompt is open is used. On a match nothing more happens,
                            // and the prompt closes because AlertDialog buttons dismiss their
                            // dialog.
                            public void onClick(DialogInterface dialog,int id) {
                                String user_text  = userInput.getText().toString();
                                SharedPreferences pref = PreferenceManager.
                                        getDefaultSharedPreferences(getApplicationContext());
                                String setpassword = pref.getString("setpassword", null);
                                if(setpassword != null && !setpassword.isEmpty() && user_text.equals(setpassword)) {
                                    ;
                                }else{
                                    final String message = getApplicationContext().getString(
                                            R.string.passwordsalah);
                                    Context applicationContext = GlobalVariables.getAppContext();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            applicationContext);
                                    builder.setTitle("Error");
                                    builder.setMessage(message);

                                    builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            //dismiss the dialog
                                            dialog.dismiss();
                                            // Clearing the flag makes the next onResume show the
                                            // prompt again.
                                            globvar.setIsRunningApp(false);
                                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                            ComponentName cn = intent.getComponent();
                                            // makeRestartActivityTask gives an intent that
                                            // relaunches MainActivity as the root of a new task.
                                            // The "keluar" extra is passed along with it, and
                                            // finish removes this screen.
                                            Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            mainIntent.putExtra("keluar", true);
                                            startActivity(mainIntent);
                                            finish();

                                        }
                                    });
                                    builder.setNegativeButton(
                                            getApplicationContext().getString(R.string.ulangi),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog,
                                                                    int id) {
                                                    // Retry opens a new prompt with an empty field. This
                                                    // repeats until the password matches or the user
                                                    // picks Cancel.
                                                    showDialog();
                                                }
                                            });
                                    builder.create().show();
                                }
                            }
                        })
                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.dismiss();
                        globvar.setIsRunningApp(false);
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        ComponentName cn = intent.getComponent();
                        Intent mainIntent = IntentCompat.makeRestartActivityTask(cn);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        mainIntent.putExtra("keluar", true);
                        startActivity(mainIntent);
                        finish();

                    }
                });
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show it
        alertDialog.show();
    }




    /**
     * Sends the PIN change. Stored details and field values are gathered in onPreExecute, which
     * runs on the UI thread, so doInBackground touches no views.
     */
    private class ProcessGantiPin extends AsyncTask<String, String, JSONObject> {

        private ProgressDialog pDialog;
        String idmem;
        String sender;
        String pinlama;
        String pinbaru;
        String pinbaru2;
        /**
         * Holds the decrypted server message shown in the result dialog.
         */
        String error_msg;
        MCrypt mcrypt = new MCrypt();
        String regId;
        String respidmem;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
            HashMap user = new HashMap();
            user = db.getUserDetails();
            // Both keys must be present in the map from getUserDetails, or toString throws
            // NullPointerException before the progress dialog appears.
            idmem = user.get("idmem").toString();
            sender = user.get("pengirim").toString();
            pinlama = ((EditText)findViewById(R.id.pinlama)).getText().toString();
            pinbaru = ((EditText)findViewById(R.id.pinbaru)).getText().toString();
            pinbaru2 = ((EditText)findViewById(R.id.ulangpinbaru)).getText().toString();

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext());
            // regID is null if the preference was never stored; it is passed to GantiPin as it is.
            regId = pref.getString("regID",null);
            // The dialog is not cancelable and is closed only in onPostExecute, so the screen
            // stays blocked until the request returns.
            pDialog = new ProgressDialog(GantiPinActivity.this);
            pDialog.setTitle("Contacting Servers");
            pDialog.setMessage("Loading..");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs off the UI thread. The JSONObject from GantiPin, possibly null, goes to
            // onPostExecute unchanged.
            UserFunctions userFunction = new UserFunctions();
            final JSONObject json = userFunction.GantiPin(idmem, regId, pinlama,
                    pinbaru, pinbaru2);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Closed on any answer, so neither a null response nor an unknown code blocks the
            // screen behind the dialog, which is not cancelable.
            pDialog.dismiss();

            try {
                // Key "0001" carries the result code: "00" is success, "01" is failure.
                if (json != null && ! json.isNull("0001")) {
                    String res = json.getString("0001");
                    if(res.equals("00")){
                        // If getString or decrypt throws, the stack trace is printed and the
                        // dialog shows whatever error_msg held before the failure. That is the raw
                        // value when only decryption failed, or null when key "0101" is missing.
                        try {
                            error_msg  = json.getString("0101");
                            error_msg = new String(mcrypt.decrypt( error_msg,"" ));
                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        new AlertDialog.Builder(GantiPinActivity.this)
                                .setTitle( getApplicationContext().getString(R.string.berhasil) )
                                .setMessage( error_msg )
                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // OK opens this screen again as a new activity with an
                                        // empty form; the current instance is not finished.
                                        Intent i = new Intent(getApplicationContext(),
                                                GantiPinActivity.class);
                                        startActivity(i);
                                    }
                                })
                                .show();

                    }else if(res.equals("01")){
                        try {
                            error_msg  = json.getString("0101");
                            error_msg = new String(mcrypt.decrypt( error_msg,"" ));
                        }catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        new AlertDialog.Builder(GantiPinActivity.this)
                                .setTitle( getApplicationContext().getString(R.string.gagal) )
                                .setMessage( error_msg )
                                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .show();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Confirms connectivity before the PIN request: there must be an active, connected network,
     * and then an HTTP response code of 200 from hostURL.
     */
    private class NetCheck extends AsyncTask<String,String,Boolean>
    {
        private ProgressDialog nDialog;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            nDialog = new ProgressDialog(GantiPinActivity.this);
            nDialog.setTitle("Checking Network");
            nDialog.setMessage("Loading..");
            nDialog.setIndeterminate(false);
            nDialog.setCancelable(false);
            nDialog.show();
        }

        @Override
        protected Boolean doInBackground(String... args){
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, which the check
            // below treats as offline.
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // With no connected network, the request is skipped and false is returned at once.
            if (netInfo != null && netInfo.isConnected()) {
                try {
                    String hostURL = appSetting.hostURL;
                    URL url = new URL(hostURL);
                    HttpURLConnection urlc = (HttpURLConnection) url
                            .openConnection();
                    // Connecting and reading the response code are each limited to 3 s.
                    urlc.setConnectTimeout(3000);
                    urlc.setReadTimeout(3000);
                    urlc.connect();
                    int code = urlc.getResponseCode();
                    // The connection is closed before the code is compared, because only the
                    // status code is needed.
                    urlc.disconnect();
                    // Any other code, such as 404 or 500, counts as no connection. So do a
                    // malformed URL and I/O errors, including the 3-second timeouts.
                    if (code == 200) {
                        return true;
                    }
                } catch (MalformedURLException e1) {
                    e1.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return false;
        }
        @Override
        protected void onPostExecute(Boolean th){
            // Both branches close the checking dialog, and only success moves on, so no PIN
            // request is sent unless the probe passes.
            if (th == true){
                nDialog.dismiss();
                new ProcessGantiPin().execute();
            }else{
                nDialog.dismiss();
                new AlertDialog.Builder(GantiPinActivity.this)
                        .setTitle( getApplicationContext().getString(R.string.error) )
                        .setMessage("Error in Network Connection")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).show();
            }
        }
    }

}

/*
 * Collects the stored member id and key, the device id and model, and the serving GSM cell and
 * operator codes. In the background it encrypts each value with MCrypt, hex-encodes it and posts
 * it with an API key to the configured host. AsyncTask runs onPreExecute on the UI thread before
 * doInBackground, so the fields filled there are ready when the request is built. When the reply
 * carries "00" under "0001", the encrypted title and body are decrypted, the phone vibrates and an
 * alert shows them.
 */
package com.quasarix.otoreport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.MCrypt;
import com.quasarix.otoreport.library.jSONParser;
import com.quasarix.otoreport.library.setting;
import com.jaredrummler.android.device.DeviceName;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CekNotif extends AsyncTask<String, String, JSONObject> {

    jSONParser jsonParser = new jSONParser();

    /**
     * Static, so each request of any instance overwrites it and the last reply wins.
     */
    static JSONObject json;
    Context context;

    HashMap<String, String> user = new HashMap<String, String>();

    String idmem, mcc, mnc, deviceid, model, kunci;
    /**
     * Both stay 0 on phones that are not GSM.
     */
    int cid, lac;
    MCrypt mcrypt = new MCrypt();

    setting settings = new setting(); // akses konfigurasi

    public CekNotif(Context c){
        context = c;
    }
    /**
     * Before starting background thread
     * Load user details and device/cell information
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // getting user details
        DatabaseHelper db = DatabaseHelper.getInstance(context);
        user = db.getUserDetails();
        idmem = user.get("idmem");
        kunci = user.get("kunci");

        TelephonyManager mngr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceid = mngr.getDeviceId();
        model = DeviceName.getDeviceName();

        int type = mngr.getPhoneType();
        cid = 0;
        lac = 0;
        mcc = ""; mnc = "";
        if(type == TelephonyManager.PHONE_TYPE_GSM) {
            GsmCellLocation cellLocation = (GsmCellLocation)mngr.getCellLocation();
            cid = cellLocation.getCid();
            // The mask keeps the low 16 bits, so an unknown LAC of -1 is sent as 65535; cid is not
            // masked and an unknown -1 is sent as "-1".
            lac = cellLocation.getLac() & 0xffff;
            String networkOperator = mngr.getNetworkOperator();
            // Empty while the phone is not registered on a network; MCC and MNC then stay empty.
            if (networkOperator != null && networkOperator.length() >= 3) {
                // The first three characters are taken as MCC and the rest as MNC.
                mcc = networkOperator.substring(0, 3);
                // For example "12345" gives MCC "123" and MNC "45".
                mnc = networkOperator.substring(3);
            }
        }

    }


    /**
     * Sending the notification check request
     * */
    protected JSONObject doInBackground(String... args) {

        HashMap<String, String> params = new HashMap<String, String>();
        MCrypt mcrypt= new MCrypt();
        String param_idmem="", param_idmem2="", param_deviceid="", param_model="";
        String param_cid="", param_lac="", param_mcc="", param_mnc="", param_regID = "";

        // get regID
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Null when nothing has been stored under "regID".
        String regId = pref.getString("regID", null);

        // Any exception while encrypting ends the task with null, so no request is sent and
        // onPostExecute shows nothing.
        try {
            // idmem goes out twice: once encrypted with the same key argument as every other field
            // and once with the user's kunci.
            param_idmem = mcrypt.bytesToHex(mcrypt.encrypt(idmem, ""));
            param_idmem2 = mcrypt.bytesToHex(mcrypt.encrypt(idmem, kunci));
            param_regID = mcrypt.bytesToHex(mcrypt.encrypt(regId, ""));
            // The device and cell fields that onPreExecute filled.
            param_deviceid = mcrypt.bytesToHex(mcrypt.encrypt(deviceid, ""));
            param_model = mcrypt.bytesToHex(mcrypt.encrypt(model, ""));
            param_cid = mcrypt.bytesToHex(mcrypt.encrypt(String.valueOf(cid), ""));
            param_lac = mcrypt.bytesToHex(mcrypt.encrypt(String.valueOf(lac), ""));
            param_mcc = mcrypt.bytesToHex(mcrypt.encrypt(mcc, ""));
            param_mnc = mcrypt.bytesToHex(mcrypt.encrypt(mnc, ""));
        } catch (Exception e) { e.printStackTrace(); return null; }

        // Building Parameters
        params.put("N0001", "C1001");
        // The server reads fields by these fixed keys, so renaming a key or swapping two values
        // changes what it receives; only the "N0001" value and the API key go unencrypted.
        params.put("1001", param_idmem);
        params.put("1011", param_idmem2);
        params.put("1111", param_regID);
        params.put("1101", param_deviceid);
        params.put("1110", param_model);
        params.put("0111", param_cid);
        params.put("0011", param_lac);
        params.put("0101", param_mcc);
        params.put("1010", param_mnc);
        params.put("K0101", settings.API_KEY);

        // getting JSON Object
        json = jsonParser.getJSONFromUrl(settings.hostURL, params);

        // The same object is also left in the static json field.
        return json;
    }

    /**
     * After completing background task
     * **/
    @Override
    protected void onPostExecute(JSONObject json) {

        try {
            // Shows nothing unless the reply exists, "0001" and "0101" are non-null and "0001" is
            // "00"; "0111" is not checked, so a missing title throws inside the inner try and is
            // only logged.
            if (json != null && json.isNull("0001")==false && json.isNull("0101")==false && json.getString("0001").equals("00")) {
                try {
                    String isi = json.getString("0101");
                    String judul = json.getString("0111");
                    // Both strings are decrypted with the same key argument used for the outgoing
                    // fields.
                    String decyjudul = new String(mcrypt.decrypt(judul, ""));
                    String decyisi = new String(mcrypt.decrypt(isi,""));

                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(500); //Vibrate for 500 milliseconds

                    // The context must be able to host a dialog, such as an Activity; the button
                    // only dismisses it.
                    new AlertDialog.Builder(context).setTitle(decyjudul).setMessage(decyisi)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener()
                            { public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                            }).show();

                } catch (Exception e) { e.printStackTrace(); }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}

/*
 * Stand-in for the phone that the app runs on (Robolectric is the host here): the device id, the
 * phone type, a GSM cell and the operator, set through Robolectric's telephony shadow as a phone
 * has them, and READ_PHONE_STATE granted as Android grants it at install below SDK 23.
 */
package com.quasarix.otoreport.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import org.robolectric.shadows.ShadowTelephonyManager;

public class Telepon {

    public static final String DEVICE_ID = "356938035643809";
    public static final String OPERATOR = "51010";
    public static final int LAC = 10243;
    public static final int CID = 31481;

    public static void siapkan(Application app) {
        // Granted here on every SDK level; Android 23 and later asks the user at runtime.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowTelephonyManager tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setDeviceId(DEVICE_ID);
        tm.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(LAC, CID);
        tm.setCellLocation(cell);
        tm.setNetworkOperator(OPERATOR);
    }
}

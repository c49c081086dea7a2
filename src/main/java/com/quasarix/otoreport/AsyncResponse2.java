/*
 * Callback contract for handing back a finished JSON result with four message strings.
 */
package com.quasarix.otoreport;

import org.json.JSONObject;

public interface AsyncResponse2 {
    void processFinish(JSONObject output, String mark_idinbox, String mark_targetid, String msisdn, String isipesan);
}

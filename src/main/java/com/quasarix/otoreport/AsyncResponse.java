/*
 * Callback contract for handing back a finished JSON result with three identifier strings.
 */
package com.quasarix.otoreport;

import org.json.JSONObject;

public interface AsyncResponse {
    void processFinish(JSONObject output, String midno, String tid, String idtrans);
}

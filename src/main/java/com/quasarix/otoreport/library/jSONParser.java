/*
 * Sends a request's fields as a form-encoded POST body to the given URL and parses the whole
 * response body as one JSON object. Every failure, from a bad URL or connect timeout to an error
 * status or a non-JSON reply, is caught, printed and returned as null.
 */
package com.quasarix.otoreport.library;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a request's fields form-encoded and parses the reply. Returns null when the host can't be
 * reached or the reply is no JSON object; every caller checks for that.
 */
public class jSONParser {

	public JSONObject getJSONFromUrl(String url, HashMap<String, String> params) {
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (body.length() > 0)
					body.append('&');
				// A null value goes out as an empty field, so {a=null} gives "a=".
				String value = param.getValue() == null ? "" : param.getValue();
				body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Only connecting is limited to 15 seconds; no read timeout is set.
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(body.toString().getBytes("UTF-8"));
			os.close();

			// An HTTP error status makes getInputStream throw, so such replies also end as null.
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream json = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) > 0;)
				json.write(buffer, 0, n);
			is.close();
			return new JSONObject(json.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

/*
 * Downloads a URL as text and, for JSON, unwraps the query.results envelope. download opens the
 * connection with 15-second connect and read timeouts and reads the body line by line. It returns
 * null on any exception. fetchJson parses that text and returns the results object, or null when
 * the download or parsing fails.
 */
package com.pelrolor.lock.lockscreen.weather;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRetriever {
    /**
     * Returns the body with each line ended by "\n", or null if the download fails.
     */
    public static String download(final String address) {
        HttpURLConnection conn = null;
        StringBuffer sb = null;
        BufferedReader reader = null;

        URL url;
        try {
            url = new URL(address);
            URLConnection connection = url.openConnection();
            // Only a connection that is an HttpsURLConnection and whose protocol is https gets the
            // hostname verifier. Otherwise a second connection is opened and cast. A non-HTTP
            // scheme then throws ClassCastException, which the catch turns into null.
            if (connection instanceof HttpsURLConnection
                    && url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection conns = (HttpsURLConnection) connection;
                conns.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
                conn = conns;

            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.connect();
            // No charset is given, so the body is decoded with the platform default charset.
            reader = new BufferedReader(new InputStreamReader(
                    conn.getInputStream()));
            String line;
            sb = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                // readLine strips "\n", "\r" and "\r\n", so every line in the result ends with
                // "\n". A body without a final newline gains one.
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            Log.w("HttpRetriever", "Download failed (url=" + address + ")", e);
            // The buffer is discarded so that a partially read body is never returned.
            sb = null;
        } finally {
            try {
                if (reader != null)
                    reader.close();
                if (conn != null)
                    conn.disconnect();
            } catch (Exception e2) {
                // ignored
            }
        }

        return (sb == null) ? null : sb.toString();
    }

    public static JSONObject fetchJson(String url) {
        String jsonData = download(url);
        if (jsonData != null) {
            try {
                JSONObject json = new JSONObject(jsonData);
                // getJSONObject throws when a key is missing or not an object. A response without
                // query.results therefore yields null.
                json = json.getJSONObject("query");
                json = json.getJSONObject("results");
                return json;
            } catch (JSONException e) {
                Log.w("HttpRetriever",
                        "Received malformed places data (url="
                                + url + ")", e);
            }
        }
        return null;
    }

    /**
     * The platform default verifier is looked up on every call, so a later change to the default
     * is picked up.
     */
    static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };
}

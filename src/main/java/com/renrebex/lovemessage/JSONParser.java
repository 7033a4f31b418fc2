/*
 * Encodes the parameters once, then sends them in the query string for GET or as a form body for
 * any other method, and parses the whole response as one JSONObject. Callers never get an
 * exception and must check the keys of the result themselves.
 */
package com.renrebex.lovemessage;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Sends a request to the server and reads its answer as a JSON object. A failed request or an
 * answer that is not JSON gives an empty object.
 */
public class JSONParser {

    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            String query = encode(params);
            // Only the exact string "GET" puts the parameters in the URL; any other method sends
            // them as the body.
            boolean get = "GET".equals(method);
            // With no parameters the URL is used bare, without a trailing "?"; e.g. one pair (q,
            // "a b") gives url?q=a+b.
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    get && !query.isEmpty() ? url + "?" + query : url).openConnection();
            connection.setRequestMethod(method);
            if (!get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getInputStream throws for an error status such as 404, so that answer also ends in
            // the catch.
            try (InputStream in = connection.getInputStream()) {
                // The body is always decoded as UTF-8, whatever charset the server names.
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            Log.e("JSON Parser", "Request to " + url + " failed: " + e);
            return new JSONObject();
        }
    }

    /**
     * Joins name=value pairs with '&', each side UTF-8 form-encoded; e.g. (a, "x y") and (b, "&")
     * give a=x+y&b=%26, and an empty list gives "".
     */
    private static String encode(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return query.toString();
    }
}

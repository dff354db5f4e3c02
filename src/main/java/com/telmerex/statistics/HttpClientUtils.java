/*
 * Sends the statistics sender's HTTP POSTs, all through one private send routine. The three public
 * overloads differ only in content type and in where the parameters go: the query string or a form
 * body, both built by encode. Each call opens a new connection and blocks the calling thread for
 * up to the 15-second connect and read timeouts. Failures to connect or write surface as
 * IOException, not as null.
 */
package com.telmerex.statistics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The statistics sender's HTTP posts. Each returns the answer's body, or null when the server
 * answers other than 200.
 */
public final class HttpClientUtils {

    /** Posts the framed bytes. */
    public static String post(String url, byte[] content) throws IOException {
        return send(url, "application/octet-stream", content);
    }

    /** Posts the framed bytes, with the parameters in the query. */
    public static String post(String url, Map<String, String> params, byte[] content) throws IOException {
        // The URL must not already carry a query. With an empty map the URL just ends in "?".
        return send(url + "?" + encode(params), "application/octet-stream", content);
    }

    /** Posts the parameters as a form. */
    public static String post(String url, Map<String, String> params) throws IOException {
        return send(url, "application/x-www-form-urlencoded", encode(params).getBytes("UTF-8"));
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are UTF-8 URL-encoded and joined in the map's iteration order.
            // String.valueOf turns a null value into the text "null". For example, {a="x y",
            // b=null} becomes "a=x+y&b=null".
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static String send(String url, String type, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each of these limits is 15000 ms, so a stalled server ends the call with an
            // exception after at most that long per phase.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", type);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            // Any other status, including other 2xx codes, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                answer.write(buf, 0, n);
            }
            in.close();
            // The collected bytes are decoded as UTF-8 only after the whole stream has been read,
            // so a multi-byte character split across 4096-byte reads stays intact.
            return answer.toString("UTF-8");
        } finally {
            // Runs after both a return and an exception, so the connection is released on every
            // path.
            conn.disconnect();
        }
    }
}

package com.brilezo.lock.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The one HTTP seam of the app. Each fixed server address in the code is a setting: the system
 * property "lock.server.<host>" (for example lock.server.service.example) replaces the scheme and
 * host of every url that starts with http://<host> or https://<host>; without it the given address
 * is used.
 */
public final class HttpClient {
    public static int networkType;
    public static boolean wifiConnected;

    private static final int TIMEOUT = 15000;

    private HttpClient() {
    }

    /** The url with its server address replaced by the setting for that host, if one is set. */
    public static String resolve(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) return url;
        int start = url.indexOf("//") + 2;
        int end = url.indexOf('/', start);
        String host = end < 0 ? url.substring(start) : url.substring(start, end);
        String base = System.getProperty("lock.server." + host);
        if (base == null || base.length() == 0) return url;
        return base + (end < 0 ? "" : url.substring(end));
    }

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(resolve(url)).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        return connection;
    }

    public static String get(String url) throws IOException {
        return read(open(url));
    }

    public static String getWithParams(String url, Map<String, String> params) throws IOException {
        String query = encode(params);
        return get(query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query);
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        HttpURLConnection connection = open(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(encode(params).getBytes("UTF-8"));
        out.close();
        return read(connection);
    }

    static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    /** The body of a 2xx answer; null for any other status. */
    static String read(HttpURLConnection connection) throws IOException {
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) return null;
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            in.close();
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Blocking HTTP GET and POST over HttpURLConnection; each request returns a Res holding the status
 * and body text, and I/O failures come back as code -1 rather than as exceptions. Calls block on
 * the network.
 */
package com.reactnativecommunity.webview;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class Http {

    public static class Res {
        /** HTTP status, -1 when no answer came */
        public int code = -1;
        /** the body as text */
        public String json = "";
    }

    public static Res get(String url, Map<String, String> header) {
        return request("GET", url, header, null);
    }

    public static Res post(String url, Map<String, String> header, String body) {
        return request("POST", url, header, body);
    }

    private static Res request(String method, String url, Map<String, String> header, String body) {
        Res res = new Res();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // header must not be null; an empty map adds no headers.
            for (Map.Entry<String, String> entry : header.entrySet()) {
                connection.setRequestProperty(entry.getKey(), entry.getValue());
            }
            // Only a non-null body switches to output mode; GET passes null and so sends none.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            res.code = connection.getResponseCode();
            // Statuses of 400 and up carry their body on the error stream, which can be null,
            // leaving json empty.
            InputStream in = res.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                res.json = CommonTools.getStringFromInputStream(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Also resets a status already read when the body then fails, so any I/O failure
            // reports -1.
            res.code = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return res;
    }
}

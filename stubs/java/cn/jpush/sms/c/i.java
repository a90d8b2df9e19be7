// Stand-in for the JPush SMS SDK's (obfuscated) HTTP POST of a JSON body; null when there is no response.
package cn.jpush.sms.c;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class i {
    public static cn.jpush.sms.a.c a(cn.jpush.sms.a.b request, String body) {
        try {
            byte[] data = body.getBytes("UTF-8");
            HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(request.timeout);
            conn.setReadTimeout(request.timeout);
            conn.setFixedLengthStreamingMode(data.length);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                if (!"Content-Length".equalsIgnoreCase(header.getKey())) conn.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data);
            }
            int status = conn.getResponseCode();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; in != null && (n = in.read(buffer)) != -1; ) result.write(buffer, 0, n);
            }
            return new cn.jpush.sms.a.c(status, result.toString("UTF-8"));
        } catch (IOException e) {
            j.a("request failed: " + e);
            return null;
        }
    }
}

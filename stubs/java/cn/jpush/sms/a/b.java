// Stand-in for the JPush SMS SDK's (obfuscated) request: URL, user agent, headers and timeout.
package cn.jpush.sms.a;

import java.util.LinkedHashMap;
import java.util.Map;

public final class b {
    public final String url;
    public final Map<String, String> headers = new LinkedHashMap<>();
    public int timeout;

    public b(String url) {
        this.url = url;
    }

    public void a(String userAgent) {
        headers.put("User-Agent", userAgent);
    }

    public void a(String name, String value) {
        headers.put(name, value);
    }

    public void a(int timeout) {
        this.timeout = timeout;
    }
}

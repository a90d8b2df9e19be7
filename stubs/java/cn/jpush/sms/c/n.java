// Stand-in for the JPush SMS SDK's (obfuscated) store of valid-code URL fragments, keyed by the id (the phone
// number) a code was requested for: "<msg_id>/valid", "uuiderr" after a failed request, "" before any.
package cn.jpush.sms.c;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class n {
    private static final n instance = new n();
    private final Map<String, String> validCodeUrls = new ConcurrentHashMap<>();

    public static n a() {
        return instance;
    }

    public String a(String id) {
        String url = validCodeUrls.get(id);
        return url == null ? "" : url;
    }

    public void a(String id, String validCodeUrl) {
        validCodeUrls.put(id, validCodeUrl);
    }
}

// Stand-in for the JPush SMS SDK's (obfuscated) response: body and HTTP status.
package cn.jpush.sms.a;

public final class c {
    private final int status;
    private final String body;

    public c(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public String a() {
        return body;
    }

    public int b() {
        return status;
    }
}

// Stand-in for the JPush SMS SDK's (obfuscated) check result: id, valid-code URL fragment, code, message.
package cn.jpush.sms.a;

public final class a {
    private String id;
    private String validCodeUrl;
    private int code;
    private String message;

    public void a(String id) {
        this.id = id;
    }

    public void b(String validCodeUrl) {
        this.validCodeUrl = validCodeUrl;
    }

    public void a(int code) {
        this.code = code;
    }

    public void c(String message) {
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String d() {
        return validCodeUrl;
    }

    public String e() {
        return message;
    }

    @Override
    public String toString() {
        return id + " " + validCodeUrl + " " + code + " " + message;
    }
}

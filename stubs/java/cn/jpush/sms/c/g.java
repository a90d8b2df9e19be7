// Stand-in for the JPush SMS SDK's (obfuscated) addresses: a, where codes are requested; b, the base of the
// per-code check URL.
package cn.jpush.sms.c;

public final class g {
    public static String a = "http://sms.jpush.example/v1/codes";
    public static String b = a + "/";
}

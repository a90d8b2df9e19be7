/*
 * Holds the app's custom permission name as a string constant.
 */
package cn.vellavo.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.vellavo.app.permission.JPUSH_MESSAGE";
    }
}

/*
 * Closes a stream quietly: null is ignored and an IOException is only printed, so a finally block
 * can close several streams in a row.
 */
package cn.vellavo.app.utils;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {

    public static void close(Closeable io) {
        if (io == null) return;
        try {
            io.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

/*
 * A JUnit test used as a command: it launches the app through AppHost, prints the main activity's
 * class name and its visible texts, then saves a screenshot and prints the file's path.
 */
package cn.vellavo.app.host;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app on the Robolectric host against the replacement server,
 * prints what the main screen shows and writes target/screen-main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Activity main = AppHost.launch();
        System.out.println("Main screen (" + main.getClass().getSimpleName() + "):");
        System.out.print(AppHost.describe(main.getWindow().getDecorView()));
        // The image has real pixels because the class runs in Robolectric's native graphics mode.
        System.out.println("Screenshot: " + AppHost.screenshot(main, "screen-main.png"));
    }
}

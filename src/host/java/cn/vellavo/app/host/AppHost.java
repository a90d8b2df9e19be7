/*
 * Drives the app inside Robolectric. server() starts the replacement server once and keeps it for
 * the whole JVM, and launch() builds the package's launch activity. waitFor() pumps the main
 * looper and hands queued startService intents to service instances. running() looks a service up
 * in Robolectric's bound-service records first; otherwise it creates the service once and caches
 * it, so started and bound calls reach the same object. describe() and screenshot() read the
 * resulting window as text and as a PNG. All state is static and lasts as long as the test JVM.
 */
package cn.vellavo.app.host;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.ReplacementServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, with Robolectric standing in for the device: starts the replacement server, points
 * the JVM's HTTP proxy at it, and launches the manifest's launcher activity the way Android does (the
 * Application has been created by then).
 */
public final class AppHost {
    /**
     * Created lazily by server() and never replaced, so every launch in the JVM shares one server.
     */
    private static ReplacementServer server;
    /**
     * Services created because no binding record existed for them, one per component, reused by
     * later running() calls.
     */
    private static final Map<ComponentName, Service> startedOnly = new HashMap<>();
    /**
     * Shared by all services, so the first intent delivered to any service gets start id 1.
     */
    private static int startId;

    private AppHost() {
    }

    public static synchronized ReplacementServer server() {
        if (server == null) {
            server = ReplacementServer.start();
            server.useAsProxy();
        }
        return server;
    }

    public static Activity launch() throws ClassNotFoundException {
        // Makes sure the server is running and set as proxy before the app makes its first
        // request.
        server();
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The condition never holds, so this always pumps the looper and delivers services for the
        // full 3 seconds, giving the launched screen's startup work time to finish; the false
        // result is ignored.
        waitFor(() -> false, 3000);
        return activity;
    }

    /** Starts the activity the app asked for last, as Android would; null when it asked for none. */
    public static Activity startNext() throws ClassNotFoundException {
        // getNextStartedActivity removes the intent it returns, so each request is started at most
        // once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : start(intent);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; asSubclass throws ClassCastException if that class is
        // not an Activity.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible; window focus is
        // then given so code waiting for focus runs too.
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // Each pass runs the due main-looper messages, then delivers service intents those
            // messages queued, then tests the condition.
            shadowOf(Looper.getMainLooper()).idle();
            deliverStartedServices();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag for the caller and gives up with false.
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        // One last check after the deadline; with millis of 0 the loop has still made one full
        // pass.
        return condition.getAsBoolean();
    }

    /** Android's part of startService: each started intent goes to the running instance of its service. */
    public static void deliverStartedServices() {
        Intent intent;
        // Peeks rather than takes, so an intent whose service isn't ready stays queued for the
        // next pump.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()) != null) {
            Service service = running(intent);
            // A binding still being made has no instance yet; stop and retry on the next call.
            if (service == null) return;
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The bound instance (null while its binding is still being made), else the one started alone. */
    public static Service running(Intent intent) {
        // Implicit intents are resolved through the package manager, which must find a match.
        ComponentName name = intent.getComponent() != null ? intent.getComponent()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.getComponentName();
        // Reads Robolectric's private bound-service records by field name, so these names must
        // match the Robolectric in use.
        Object bound = ReflectionHelpers.getField(Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices");
        Object record = ReflectionHelpers.<Map<ComponentName, Object>>getField(bound, "records").get(name);
        if (record != null) return ReflectionHelpers.getField(record, "service");
        // Built and taken through onCreate only on the component's first use; later intents get
        // the same instance.
        return startedOnly.computeIfAbsent(name, c -> {
            try {
                return Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The texts of the visible text views under a view, one a line. */
    public static String describe(View view) {
        StringBuilder out = new StringBuilder();
        describe(view, out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are skipped too.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) describe(group.getChildAt(i), out);
        }
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window that hasn't been laid
        // out still yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The directory comes from the screens.dir system property and defaults to target.
        File file = new File(System.getProperty("screens.dir", "target"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

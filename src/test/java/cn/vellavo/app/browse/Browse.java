/*
 * Helper steps for Robolectric UI tests. `find` walks a view tree for exact text, and `click`,
 * `shows` and `submit` build on it or on `AppHost.waitFor`, always with a 5000 ms limit.
 * `scrollToEnd` advances the main looper by hand. `nextIntent` reads activities the shadow
 * application recorded as started, and `setNetwork` changes what the shadow `ConnectivityManager`
 * reports as the active network.
 */
package cn.vellavo.app.browse;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.SoActivity;
import cn.vellavo.app.host.AppHost;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the browsing tests share: finding and clicking texts, scrolling, the network switch, searching. */
final class Browse {
    /**
     * Only holds static helpers, so it is never instantiated.
     */
    private Browse() {
    }

    /**
     * Searches depth-first, checking a view before its children in index order, and returns the
     * first `TextView` whose whole text equals `text`. It returns null if none matches, so a
     * partial match such as "儿歌精选1" never satisfies "儿歌".
     */
    public static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text, once it shows. */
    public static void click(View root, String text) {
        // The assertion message is the text itself, so a timeout names the label that never
        // appeared.
        assertTrue(text, AppHost.waitFor(() -> find(root, text) != null, 5000));
        // The view is looked up again because `waitFor` only yields a boolean. The loop then
        // climbs parents until it reaches a view with a click listener, such as a row layout
        // around a label.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Targets the last adapter position. A null adapter or an empty list is not handled here.
     */
    public static void scrollToEnd(RecyclerView rv) {
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        // Always idles at least once (`i == 0`), because the scroll state can still read idle
        // before the first frame. It stops once scrolling is idle again, or after 100 steps of 50
        // ms, which is 5 s of looper time.
        for (int i = 0; i < 100 && (i == 0 || rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Takes the next recorded start from the shadow application's queue, so each intent is
     * returned once; null when none is left.
     */
    public static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Casts the view found by id to `TextView` and polls until its text equals `text` exactly, for
     * example "1/2".
     */
    public static boolean shows(Activity a, int id, String text) {
        return AppHost.waitFor(() -> ((TextView) a.findViewById(id)).getText().toString().equals(text), 5000);
    }

    public static void setNetwork(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // On gives a connected Wi-Fi `NetworkInfo`; off sets the active network info to null.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Types the keyword without submitting, waits until the action bar title shows it, and only
     * then submits.
     */
    public static void submit(SoActivity so, String kw) {
        SearchView sv = so.findViewById(R.id.searchItem);
        sv.setQuery(kw, false);
        assertTrue(AppHost.waitFor(() -> kw.equals(so.getSupportActionBar().getTitle()), 5000));
        sv.setQuery(kw, true);
    }

    /**
     * Opens search through the `searchItem0` menu item and returns the activity that starts next.
     * The cast fails unless that activity is a `SoActivity`.
     */
    public static SoActivity openSearch(Activity from) throws Exception {
        shadowOf(from).clickMenuItem(R.id.searchItem0);
        return (SoActivity) AppHost.startNext();
    }
}

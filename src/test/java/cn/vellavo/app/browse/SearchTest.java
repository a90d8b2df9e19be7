/*
 * Runs one long search session through several `SoActivity` instances. It covers hot words, typed
 * hints, results paging, keyword history, retry after an offline error, a submit racing the hint
 * update, the empty page, and an offline start with no keyword. Each new search is opened from the
 * previous activity, so the earlier ones are expected to finish.
 */
package cn.vellavo.app.browse;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.SoActivity;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.model.SoLastDao;

import static cn.vellavo.app.browse.Browse.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Test
    public void searchShowsHotWordsHintsResultsAndHistory() throws Exception {
        SoActivity so = openSearch(AppHost.launch());
        // The hot-word panel fills from the server once search opens.
        assertTrue(AppHost.waitFor(() -> find(so.findViewById(R.id.hotSoFl), "三国演义") != null, 5000));
        ((SearchView) so.findViewById(R.id.searchItem)).setQuery("儿", false);
        // Typing a keyword hides the hot-word panel.
        assertTrue(AppHost.waitFor(() -> so.findViewById(R.id.hotLl).getVisibility() == View.GONE, 5000));
        // A cleared box shows the hot words again, once.
        ((SearchView) so.findViewById(R.id.searchItem)).setQuery("", false);
        assertTrue(AppHost.waitFor(() -> so.findViewById(R.id.hotLl).getVisibility() == View.VISIBLE, 5000));
        assertEquals(1, ((ViewGroup) so.findViewById(R.id.hotSoFl)).getChildCount());
        ((SearchView) so.findViewById(R.id.searchItem)).setQuery("儿", false);
        // Hints for "儿" fill `lateSoRv`; "儿歌精选1" is one of them.
        assertTrue(AppHost.waitFor(() -> find(so.findViewById(R.id.lateSoRv), "儿歌精选1") != null, 5000));
        // `click` matches text exactly, so this picks the "儿歌" hint row, which starts a new
        // results activity.
        click(so.findViewById(R.id.lateSoRv), "儿歌");
        SoActivity results = (SoActivity) AppHost.startNext();
        assertTrue(shows(results, R.id.pageTv, "1/2"));
        assertEquals(20, results.solistRvAdapter.getItemCount());
        // The down-page button replaces the rows with page 2's 3 results.
        results.findViewById(R.id.dnPageItv).performClick();
        assertTrue(shows(results, R.id.pageTv, "2/2"));
        assertEquals(3, results.solistRvAdapter.getItemCount());
        click(results.findViewById(R.id.booklistRv), "儿歌精选20");
        // Row "儿歌精选20" opens the book with `bid` 1120.
        assertEquals("1120", nextIntent().getStringExtra("bid"));

        SoActivity history = openSearch(results);
        // Opening search again finishes both earlier search activities.
        assertTrue(so.isFinishing() && results.isFinishing());
        // The searched "儿歌" now appears in the history list.
        assertTrue(AppHost.waitFor(() -> find(history.findViewById(R.id.lateSoRv), "儿歌") != null, 5000));
        setNetwork(false);
        click(history.findViewById(R.id.hotSoFl), "西游记");
        SoActivity offline = (SoActivity) AppHost.startNext();
        // Started offline, the hot-word search shows the error page instead of results.
        assertTrue(AppHost.waitFor(() -> offline.findViewById(R.id.errorPg).getVisibility() == View.VISIBLE, 5000));
        setNetwork(true);
        // After the network returns, retry loads the results: one page whose first entry has
        // `infoid` 1001.
        offline.findViewById(R.id.errorBtn).performClick();
        assertTrue(shows(offline, R.id.pageTv, "1/1"));
        assertEquals("1001", offline.solistRvAdapter.mDatas.get(0).infoid);

        SoActivity typed = openSearch(offline);
        // Submitting in the same activity replaces its results; "红楼梦" is third.
        submit(typed, "名著");
        assertTrue(shows(typed, R.id.pageTv, "1/1"));
        assertEquals("红楼梦", typed.solistRvAdapter.mDatas.get(2).title);
        submit(typed, "儿歌");
        assertTrue(shows(typed, R.id.pageTv, "1/2"));
        // The result list must be laid out before the race below.
        assertTrue(AppHost.waitFor(() -> typed.findViewById(R.id.booklistRv).getHeight() > 0, 5000));
        SearchView box = typed.findViewById(R.id.searchItem);
        box.setQuery("伊索", false);
        // Search is pressed while the hints' update still waits for the busy main thread.
        while (!ReflectionHelpers.<Boolean>getField(typed, "isRefresh")) Thread.sleep(10);
        box.setQuery("伊索", true);
        // Gives the delayed hint update time to land before checking that the list holds only the
        // single submitted result.
        Thread.sleep(500);
        assertTrue(AppHost.waitFor(() -> typed.solistRvAdapter.mDatas.size() == 1
                && "伊索寓言".equals(typed.solistRvAdapter.mDatas.get(0).title), 5000));
        // The submitted keyword is saved to the search history.
        assertFalse(new SoLastDao(typed).query("伊索").isEmpty());
        submit(typed, "无此书");
        // A keyword with no matches shows the empty page and leaves zero rows.
        assertTrue(AppHost.waitFor(() -> typed.findViewById(R.id.emptyPg).getVisibility() == View.VISIBLE, 5000));
        assertEquals(0, typed.solistRvAdapter.getItemCount());

        // Opened offline without a keyword, a retry shows the hot words.
        setNetwork(false);
        SoActivity blank = openSearch(typed);
        assertTrue(AppHost.waitFor(() -> blank.findViewById(R.id.errorPg).getVisibility() == View.VISIBLE, 5000));
        setNetwork(true);
        blank.findViewById(R.id.errorBtn).performClick();
        // After retry, the hot words load into `hotSoFl`.
        assertTrue(AppHost.waitFor(() -> find(blank.findViewById(R.id.hotSoFl), "三国演义") != null, 5000));
    }
}

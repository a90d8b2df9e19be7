/*
 * Checks the paging, caching and parsing rules against the responses `AppHost.server()` serves.
 * `start` launches an activity with one string extra, and `rows` waits for an adapter to reach a
 * row count. The cache tests overwrite the file a presenter keeps under `getMd5Url()`: its first
 * line is the expiry in milliseconds and the rest is the body. `xml` and `doc` build search
 * replies for the parsers.
 */
package cn.vellavo.app.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.List;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.activity.SoActivity;
import cn.vellavo.app.bean.SoPageData;
import cn.vellavo.app.bean.modelbean.SoBean;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.http.HomeBookListPresenter;
import cn.vellavo.app.http.SoHintPresenter;
import cn.vellavo.app.http.SoListPresenter;
import cn.vellavo.app.param.ApiParam;

import static cn.vellavo.app.browse.Browse.scrollToEnd;
import static cn.vellavo.app.browse.Browse.shows;
import static cn.vellavo.app.browse.Browse.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {
    /**
     * The server is started before the activity is built so its first requests get answers.
     * `setup()` drives the lifecycle to resumed, and window focus is then set as well.
     */
    static <T extends Activity> T start(Class<T> cls, String key, String value) {
        AppHost.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, value);
        return Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
    }

    /**
     * Polls up to 5000 ms for an exact count, so overshooting past `count` also fails.
     */
    static boolean rows(RecyclerView.Adapter<?> adapter, int count) {
        return AppHost.waitFor(() -> adapter.getItemCount() == count, 5000);
    }

    @Test
    public void scrollingAppendsTheNextPageAndPageButtonsOrANewQueryStartOver() {
        BooklistActivity list = start(BooklistActivity.class, "sid", "12");
        RecyclerView rv = list.findViewById(R.id.booklistRv);
        // List `sid` 12 has two pages of 20 and 3 books, so page 1 shows 20 rows.
        assertTrue(shows(list, R.id.pageTv, "1/2") && rows(list.booklistRvAdapter, 20));
        scrollToEnd(rv);
        // Scrolling to the end appends page 2: 20 + 3 = 23 rows, labelled 2/2.
        assertTrue(shows(list, R.id.pageTv, "2/2") && rows(list.booklistRvAdapter, 23));
        scrollToEnd(rv);
        // The up-page button replaces the rows with page 1 rather than adding to them.
        list.findViewById(R.id.upPageItv).performClick();
        assertTrue(shows(list, R.id.pageTv, "1/2") && rows(list.booklistRvAdapter, 20));
        // After going back, scrolling appends page 2 again, so the paging position was reset along
        // with the rows.
        scrollToEnd(rv);
        assertTrue(shows(list, R.id.pageTv, "2/2") && rows(list.booklistRvAdapter, 23));

        // An empty `kw` opens search without a query. "小雨" pages like the list above (20, then
        // 23).
        SoActivity so = start(SoActivity.class, "kw", "");
        submit(so, "小雨");
        assertTrue(shows(so, R.id.pageTv, "1/2") && rows(so.solistRvAdapter, 20));
        scrollToEnd(so.findViewById(R.id.booklistRv));
        assertTrue(shows(so, R.id.pageTv, "2/2") && rows(so.solistRvAdapter, 23));
        // A new query starts over at page 1 with its own 4 results instead of appending to the 23.
        submit(so, "名著");
        assertTrue(shows(so, R.id.pageTv, "1/1") && rows(so.solistRvAdapter, 4));
    }

    static void writeCache(File file, long expires, String body) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            // Writes the expiry, a newline, then the body, the layout this test reads back with
            // `readAllLines(...).get(0)`.
            out.write(expires + "\n" + body);
        }
    }

    @Test
    public void responsesAreCachedForHalfAnHourUnlessForcedOrStale() throws Exception {
        AppHost.server();
        Context app = RuntimeEnvironment.getApplication();
        HomeBookListPresenter p = new HomeBookListPresenter(new ApiParam("tp", 0, 1));
        // The presenter keeps its cached reply in the app cache dir, named by `getMd5Url()`.
        File file = new File(app.getCacheDir(), p.getMd5Url());
        long now = System.currentTimeMillis();
        // The cache starts empty, so the first result comes from the server.
        assertEquals("西游记", p.getData(false).get(0).gx_bt);
        long expires = Long.parseLong(Files.readAllLines(file.toPath()).get(0));
        // The stored expiry must be about 30 minutes ahead: 30 * 60000 = 1,800,000 ms, within one
        // minute either way.
        assertTrue(Math.abs(expires - now - 30 * 60000) < 60000);
        String cached = "{\"books\":[{\"gx_bt\":\"缓存\"}]}";

        // An expiry one minute ahead makes the planted body win over the server.
        writeCache(file, now + 60000, cached);
        assertEquals("缓存", p.getData(false).get(0).gx_bt);
        // A body with an extra `hsn` field is still read from the cache.
        writeCache(file, now + 60000, "{\"books\":[{\"gx_bt\":\"缓存\"}],\"hsn\":[]}");
        assertEquals("缓存", p.getData(false).get(0).gx_bt);
        // `getData(true)` ignores a fresh cache and goes to the server.
        assertEquals("西游记", p.getData(true).get(0).gx_bt);
        // An expiry already past sends the request to the server.
        writeCache(file, now - 1, cached);
        assertEquals("西游记", p.getData(false).get(0).gx_bt);
        writeCache(file, now + 60000, cached);
        // A file last modified 25 hours ago (90,000,000 ms) is refetched even though its stored
        // expiry is still ahead.
        file.setLastModified(now - 25 * 3600 * 1000L);
        assertEquals("西游记", p.getData(false).get(0).gx_bt);
        // A body that is not the expected JSON falls back to the server.
        writeCache(file, now + 60000, "<html><body><h2>Not Found</h2></body></html>");
        assertEquals("西游记", p.getData(false).get(0).gx_bt);
    }

    /**
     * The page count is ceiling(total / 20) via (total + 19) / 20, so 21 gives 2, 1 gives 1 and 0
     * gives 0.
     */
    static String xml(int total, String docs) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><searchresult><params><pagecount>" + (total + 19) / 20
                + "</pagecount><totalrecord>" + total + "</totalrecord><searchtime>2018-9-16</searchtime></params>"
                + "<results>" + docs + "</results></searchresult>";
    }

    /**
     * One result entry whose link and cover both carry the id, so assertions can match covers by
     * id.
     */
    static String doc(String id, String title) {
        return "<doc><infoid>" + id + "</infoid><title>" + title + "</title><url>http://x/" + id
                + "</url><thumbpicurl>http://cover2.audio-books.example/cover/" + id + ".png</thumbpicurl></doc>";
    }

    @Test
    public void searchResultsAndHintsAreParsed() {
        SoListPresenter so = new SoListPresenter(new ApiParam().setSoApiParam("sobook", "西", 1));
        // 21 results give page count "2"; the `totalrecord` value is read into `params.totalput`.
        SoPageData.SoResultBean two = so.parseData(xml(21, doc("1001", "西游记") + doc("1002", "三国演义")));
        assertEquals("2", two.params.pagecount);
        assertEquals("21", two.params.totalput);
        assertEquals(2, two.results.doc.size());
        assertEquals("三国演义", two.results.doc.get(1).title);
        assertEquals("http://cover2.audio-books.example/cover/1002.png", two.results.doc.get(1).thumbpicurl);
        SoPageData.SoResultBean one = so.parseData(xml(1, doc("1001", "西游记")));
        assertEquals("1001", one.results.doc.get(0).infoid);
        SoPageData.SoResultBean none = so.parseData(xml(0, ""));
        assertEquals("0", none.params.totalput);
        assertTrue(none.results.doc.isEmpty());
        // Empty and non-XML replies both give null instead of an empty result.
        assertNull(so.parseData(""));
        assertNull(so.parseData("Service Unavailable"));

        SoHintPresenter hint = new SoHintPresenter(new ApiParam().setSoApiParam("sohint", "西", 1));
        List<SoBean> words = hint.parseData("[{\"kw\":\"西游记\"},{\"kw\":\"西厢记\"}]");
        assertEquals("西厢记", words.get(1).kw);
        // An empty hint reply gives an empty list, while unparsable text gives null.
        assertTrue(hint.parseData("").isEmpty());
        assertNull(hint.parseData("<html>"));
    }
}

/*
 * Walks the discover pages of the home fragment. Pages 0 and 1 are `UpdateFragment` lists, checked
 * for first data, scroll-to-append and pull-to-refresh. Planted cache files for later pages of
 * "gx" show that paging continues after a full page. Item 2 and items 3 and 4 then start
 * `BooklistActivity` or `SoActivity` with the clicked text or id as the extra.
 */
package cn.vellavo.app.browse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.activity.SoActivity;
import cn.vellavo.app.fragment.homepage.UpdateFragment;
import cn.vellavo.app.fragment.mainpage.HomeFragment;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.http.HomeBookListPresenter;
import cn.vellavo.app.param.ApiParam;

import static cn.vellavo.app.browse.Browse.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Test
    public void discoverTabShowsBookListsCategoriesAuthorsAndTags() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        HomeFragment home = (HomeFragment) main.fragments.get(R.id.findLl);
        ViewPager vp = main.findViewById(R.id.homeVp);
        UpdateFragment gx = (UpdateFragment) home.fragments.get(0), tp = (UpdateFragment) home.fragments.get(1);
        // Each list's third book tells the two feeds apart.
        assertEquals("经典儿歌", gx.mDatas.get(2).gx_bt);
        assertEquals("三国演义", tp.mDatas.get(2).gx_bt);
        assertTrue(find(gx.getView(), "西游记") != null);
        scrollToEnd(gx.getView().findViewById(R.id.booklistRv));
        // Reaching the end appends the server's next page: 20 + 10 = 30 rows.
        assertTrue(AppHost.waitFor(() -> gx.booklistRvAdapter.getItemCount() == 30, 5000));
        // Refresh reloads the first page only: back to 20 rows with the original third book.
        gx.new OnMyRefreshListener().onRefresh();
        assertTrue(AppHost.waitFor(() -> gx.booklistRvAdapter.getItemCount() == 20 && "经典儿歌".equals(gx.mDatas.get(2).gx_bt), 5000));
        // A second full page keeps paging on.
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        // The expiry is 10 minutes (600000 ms) ahead, so the presenter reads pages 2 and 3 from
        // these files instead of asking the server.
        long expires = System.currentTimeMillis() + 600000;
        // Page 2 is a full 20 books, so another load stays possible. Page 3 has only 1.
        BrowseRulesTest.writeCache(new File(cache, new HomeBookListPresenter(new ApiParam("gx", 0, 2)).getMd5Url()), expires, books(20));
        BrowseRulesTest.writeCache(new File(cache, new HomeBookListPresenter(new ApiParam("gx", 0, 3)).getMd5Url()), expires, books(1));
        RecyclerView rv = gx.getView().findViewById(R.id.booklistRv);
        // A jump without animation, then the idle scroll state is delivered straight to the
        // listener once item 19 is the last one visible.
        rv.scrollToPosition(19);
        assertTrue(AppHost.waitFor(() -> ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition() == 19, 5000));
        gx.new OnRvHomeScrollListener().onScrollStateChanged(rv, RecyclerView.SCROLL_STATE_IDLE);
        // That load appends page 2: 20 + 20 = 40 rows.
        assertTrue(AppHost.waitFor(() -> gx.booklistRvAdapter.getItemCount() == 40, 5000));
        scrollToEnd(rv);
        // Scrolling to the end then adds page 3's single book: 41.
        assertTrue(AppHost.waitFor(() -> gx.booklistRvAdapter.getItemCount() == 41, 5000));

        vp.setCurrentItem(2);
        click(home.fragments.get(2).getView(), "童话故事");
        Intent list = nextIntent();
        assertEquals(BooklistActivity.class.getName(), list.getComponent().getClassName());
        // A category click opens the book list for `sid` "11".
        assertEquals("11", list.getStringExtra("sid"));
        // Each pair is a pager item and a label. The click must start `SoActivity` with that label
        // as `kw`.
        for (String[] page : new String[][]{{"3", "吴承恩"}, {"3", "小雨"}, {"4", "睡前"}}) {
            vp.setCurrentItem(Integer.parseInt(page[0]));
            click(home.fragments.get(Integer.parseInt(page[0])).getView(), page[1]);
            Intent so = nextIntent();
            assertEquals(SoActivity.class.getName(), so.getComponent().getClassName());
            assertEquals(page[1], so.getStringExtra("kw"));
        }
    }

    /**
     * Builds a reply with `count` books titled 书1, 书2 and so on. `gx_bn` is 1200 + i (1201 for the
     * first), and commas go only between entries.
     */
    private static String books(int count) {
        StringBuilder out = new StringBuilder("{\"books\":[");
        for (int i = 1; i <= count; i++) {
            out.append(i > 1 ? "," : "").append("{\"gx_bt\":\"书").append(i).append("\",\"gx_ba\":\"佚名\",\"gx_bp\":\"\",\"gx_at\":\"第1集\",\"gx_bn\":\"")
                    .append(1200 + i).append("\",\"gx_bd\":\"2018-09-01\",\"gx_by\":\"小雨\"}");
        }
        return out.append("]}").toString();
    }
}

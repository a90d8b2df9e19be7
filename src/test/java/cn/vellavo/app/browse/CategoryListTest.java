/*
 * Opens the category page (pager item 2) on the main screen, clicks "儿歌" and checks that the list
 * it opens pages with its buttons and opens a book when a row is clicked.
 */
package cn.vellavo.app.browse;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.vellavo.app.R;
import cn.vellavo.app.activity.BookActivity;
import cn.vellavo.app.activity.BooklistActivity;
import cn.vellavo.app.activity.MainActivity;
import cn.vellavo.app.fragment.mainpage.HomeFragment;
import cn.vellavo.app.host.AppHost;

import static cn.vellavo.app.browse.Browse.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {
    @Test
    public void categoryListPagesWithItsButtonsAndOpensABook() throws Exception {
        MainActivity main = (MainActivity) AppHost.launch();
        ((ViewPager) main.findViewById(R.id.homeVp)).setCurrentItem(2);
        // The home fragment is stored under `R.id.findLl`, and its child fragment 2 holds the
        // categories.
        click(((HomeFragment) main.fragments.get(R.id.findLl)).fragments.get(2).getView(), "儿歌");
        BooklistActivity list = (BooklistActivity) AppHost.startNext();
        // The list title follows the clicked category, and page 1 of 2 holds 20 books.
        assertTrue(shows(list, R.id.pageTv, "1/2"));
        assertEquals("儿歌", list.getSupportActionBar().getTitle());
        assertEquals(20, list.booklistRvAdapter.getItemCount());
        // The page buttons replace the rows, so page 2 shows just its 3 books, not 23.
        list.findViewById(R.id.dnPageItv).performClick();
        assertTrue(shows(list, R.id.pageTv, "2/2"));
        assertEquals(3, list.booklistRvAdapter.getItemCount());
        list.findViewById(R.id.upPageItv).performClick();
        assertTrue(shows(list, R.id.pageTv, "1/2"));
        assertEquals(20, list.booklistRvAdapter.getItemCount());
        // Clicking the row labelled "经典儿歌" must start `BookActivity` with that book's `bid`, 1008.
        click(list.findViewById(R.id.booklistRv), "经典儿歌");
        Intent book = nextIntent();
        assertEquals(BookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1008", book.getStringExtra("bid"));
    }
}

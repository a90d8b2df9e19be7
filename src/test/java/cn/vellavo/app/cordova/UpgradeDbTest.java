/*
 * Seeds the tables of an earlier version, through the cn.vellavo.app.dao DAOs and raw inserts into
 * userinfo, chap and book. It then launches the main screen with pageFrom set to the
 * upgrade-screen value. Once book 1001 shows up in BookDao, the cn.vellavo.app.model DAOs must
 * hold the same download, play record, user, chapter and book data in their own shapes.
 */
package cn.vellavo.app.cordova;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import cn.vellavo.app.application.GytsApp;
import cn.vellavo.app.bean.modelbean.AudioBean;
import cn.vellavo.app.bean.modelbean.ChapterBean;
import cn.vellavo.app.bean.modelbean.DownBean;
import cn.vellavo.app.bean.modelbean.UserBean;
import cn.vellavo.app.dao.DBOpenHelper;
import cn.vellavo.app.dao.DownDao;
import cn.vellavo.app.dao.PlayDao;
import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.model.BookDao;
import cn.vellavo.app.model.ChapDao;
import cn.vellavo.app.model.StRecordDao;
import cn.vellavo.app.model.UserDao;
import cn.vellavo.app.po.Downing;
import cn.vellavo.app.po.Playing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpgradeDbTest {
    private static final String SRC = "http://pp.audio-books.example:88/1001/";

    @Test
    public void theMainScreenAfterTheUpgradeScreenMovesTheEarlierVersionsRowsIntoTheCurrentTables() throws Exception {
        Context main = RuntimeEnvironment.getApplication();
        Map<Integer, Downing> queue = new HashMap<>();
        // After the move this row reads back with state -1, total 100, now 0 and a path from
        // DownBean.getFilePath, values the Downing constructor is never given.
        queue.put(1001004, new Downing("1001", 1001004, "西游记", "第4集", SRC + "1001004.mp3"));
        new DownDao(main).save(queue);
        Map<String, Playing> list = new HashMap<>();
        for (int i = 1; i <= 2; i++) {
            // Chapter i gets order i - 1, now 30 and total 120. Setting 1001002 to state 2 below
            // makes it the one the play record keeps, with position 1 and 第2集.
            list.put("100100" + i, new Playing("100100" + i, i - 1, "第" + i + "集", 0, SRC + "100100" + i + ".mp3",
                    0, 0, 30, 120, "1001", "西游记", "", "1001.png", 1));
        }
        PlayDao plays = new PlayDao(main);
        plays.save(list);
        plays.updateState(2, "1001002");
        SQLiteDatabase db = new DBOpenHelper(main).getWritableDatabase();
        // With no column list, the values follow the table's column order: userid, aname,
        // islogined, istdf.
        db.execSQL("insert into userinfo values (1001, '13800000000', 1, 0)");
        // The chapter's size 48000 and flag 1 come back as size and islocal true.
        db.execSQL("insert into chap values (1001001, '1001', 48000, 1, '/gytsdownload/1001/1001001.mp3')");
        db.execSQL("insert into book values ('1001', 1)");
        db.close();

        // pageFrom 129 marks a start from the upgrade screen.
        GytsApp.pageFrom = 129;
        AppHost.launch();
        // The test waits for the book row instead of reading at once, and takes its arrival as the
        // sign that the move is done.
        assertTrue(AppHost.waitFor(() -> new BookDao(main).query("1001") != null, 5000));

        // Written in full because the imported DownDao is the cn.vellavo.app.dao one that seeded
        // the queue.
        DownBean down = new cn.vellavo.app.model.DownDao(main).queryFirst();
        assertEquals(Arrays.asList("1001", "1001004", "西游记", "第4集", SRC + "1001004.mp3", -1, 100, 0, DownBean.getFilePath("1001", "1001004")),
                Arrays.asList(down.bid, down.aid, down.bname, down.title, down.src, down.state, down.total, down.now, down.path));
        AudioBean record = new StRecordDao(main).query("1001");
        assertEquals(Arrays.asList(1, "西游记", "1001.png", 1, "1001002", "第2集", 30, 120),
                Arrays.asList(record.position, record.bname, record.cover, record.pg, record.aid, record.atitle, record.now, record.total));
        UserBean user = new UserDao(main).queryDefault();
        assertEquals(Arrays.asList(1001, "13800000000", 1, 0), Arrays.asList(user.userid, user.aname, user.islogined, user.istdf));
        ChapterBean chap = new ChapDao(main).query("1001001");
        assertEquals(Arrays.asList("1001", 48000, true, "/gytsdownload/1001/1001001.mp3"), Arrays.asList(chap.bid, chap.size, chap.islocal, chap.src));
        assertEquals(1, new BookDao(main).query("1001").dnum);
    }
}

/*
 * Loads book covers from the cover cache directory as blurred backgrounds, thumbnails or a file
 * URL, and keeps decoded bitmaps in one LruCache keyed by a prefix plus book.bid. init must run
 * before loadBlur or loadThumb, since it creates the cache and sets the thumbnail size. A missing
 * file yields null and nothing is cached, so a cover saved later is picked up on the next call.
 */
package cn.vellavo.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import cn.vellavo.app.bean.modelbean.BookBean;

import java.io.File;

/**
 * 本地封面(FileUtils.getBookDir() 下，由 UIUtils.downloadAlbum 保存)的读取和内存缓存
 */
public class CoverLoader {

    /**
     * Separate prefixes keep the blurred bitmap and the thumbnail of one book from overwriting
     * each other.
     */
    private static final String KEY_BLUR = "blur_";
    private static final String KEY_THUMB = "thumb_";

    private LruCache<String, Bitmap> mCoverCache;
    private int mThumbSize;

    private static class SingletonHolder {
        private static final CoverLoader instance = new CoverLoader();
    }

    public static CoverLoader get() {
        return SingletonHolder.instance;
    }

    public void init(Context context) {
        mThumbSize = (int) (100 * context.getResources().getDisplayMetrics().density);
        // The cache budget is one eighth of the heap limit in bytes, matching sizeOf, which counts
        // bitmap bytes.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        mCoverCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * 模糊后的封面，封面文件不存在时返回 null
     */
    public Bitmap loadBlur(BookBean book) {
        Bitmap bitmap = mCoverCache.get(KEY_BLUR + book.bid);
        if (bitmap == null) {
            // Decodes at full size; blur then shrinks the image, so only the small result is
            // cached.
            Bitmap cover = decode(book, 1);
            if (cover == null) return null;
            bitmap = DrawableUtils.blur(cover);
            mCoverCache.put(KEY_BLUR + book.bid, bitmap);
        }
        return bitmap;
    }

    /**
     * 缩略图(短边不小于 100dp)，封面文件不存在时返回 null
     */
    public Bitmap loadThumb(BookBean book) {
        Bitmap bitmap = mCoverCache.get(KEY_THUMB + book.bid);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(getCoverFile(book).getPath(), options);
            int sampleSize = 1;
            // Doubles the power-of-two sample while the short side stays at least mThumbSize: a
            // 1000x1500 cover with mThumbSize 300 gives 2, so 500x750 is decoded.
            while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= mThumbSize) {
                sampleSize *= 2;
            }
            bitmap = decode(book, sampleSize);
            if (bitmap == null) return null;
            mCoverCache.put(KEY_THUMB + book.bid, bitmap);
        }
        return bitmap;
    }

    /**
     * 播放页封面的地址：本地封面存在时为 file:// 地址，否则为 ""
     */
    public String loadPlayerCover(BookBean book) {
        File file = getCoverFile(book);
        return file.exists() ? "file://" + file.getAbsolutePath() : "";
    }

    private Bitmap decode(BookBean book, int sampleSize) {
        File file = getCoverFile(book);
        if (!file.exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(file.getPath(), options);
    }

    private File getCoverFile(BookBean book) {
        return new File(FileUtils.getBookDir(), FileUtils.getBookFileName(book.bid));
    }
}

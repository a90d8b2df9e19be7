/*
 * Provides the app's storage paths and small file helpers. Cache paths come from the context
 * passed to setContext, which must run before getCacheDir or any path built on it; cache
 * subdirectories are created on every lookup. Downloaded audio lands at download/<bid>/<aid>.mp3
 * under the app's external files directory.
 */
package cn.vellavo.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * 外部存储根目录，旧版本的下载文件在 gytsdownload 下
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 缓存根目录：接口缓存直接放在这里，音频、图片、封面缓存在它的子目录中
     */
    public static String getCacheDir() {
        return sContext.getCacheDir().getAbsolutePath();
    }

    public static File getAudioCacheDir() {
        return getCacheSubDir("audio");
    }

    public static File getImageCacheDir() {
        return getCacheSubDir("image");
    }

    /**
     * 封面图片目录
     */
    public static String getBookDir() {
        return getCacheSubDir("cover").getAbsolutePath();
    }

    public static String getBookFileName(String bid) {
        return bid;
    }

    /**
     * 每本书的下载目录，bid 为空时是下载根目录
     */
    public static String getDownDir(String bid) {
        return new File(sContext.getExternalFilesDir("download"), bid).getAbsolutePath();
    }

    public static String getAudioPath(String bid, String aid) {
        return getDownDir(bid) + File.separator + aid + ".mp3";
    }

    private static File getCacheSubDir(String name) {
        File dir = new File(getCacheDir(), name);
        // The result is not checked; a directory that already exists is the normal case.
        dir.mkdirs();
        return dir;
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean delete(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        // Children go first, because a directory must be empty before File.delete succeeds;
        // listFiles returns null for a plain file or a missing path.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Also true when the path never existed, so deleting twice still reports success.
        return file.delete() || !file.exists();
    }

    /**
     * 清空目录下的所有文件，目录本身保留(缓存正在使用这些目录)
     */
    public static boolean deleteDirectory(String path) {
        boolean ok = true;
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                // Any failed delete turns the result false, but the loop still tries the remaining
                // children.
                ok &= child.isDirectory() ? deleteDirectory(child.getAbsolutePath()) : child.delete();
            }
        }
        return ok;
    }

    /**
     * 目录下每个文件名后加上 suffix
     */
    public static void renameAll(String dir, String suffix) {
        File[] files = new File(dir).listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isFile()) {
                // The renameTo result is not checked; a file that cannot be renamed keeps its old
                // name.
                f.renameTo(new File(f.getPath() + suffix));
            }
        }
    }

    public static void resumeName(String from, String to) {
        new File(from).renameTo(new File(to));
    }

    public static void copyFolder(String from, String to) {
        File[] files = new File(from).listFiles();
        if (files == null) return;
        // Created only once the source has listed as a directory; each subdirectory recurses and
        // creates its own target.
        new File(to).mkdirs();
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                copyFolder(f.getAbsolutePath(), target.getAbsolutePath());
            } else {
                copyFile(f, target);
            }
        }
    }

    private static void copyFile(File from, File to) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closed in finally whether or not the copy finished; IOUtils.close accepts null for a
            // stream that never opened.
            IOUtils.close(in);
            IOUtils.close(out);
        }
    }
}

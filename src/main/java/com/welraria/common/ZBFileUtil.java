/*
 * Static file helpers on java.io: path joining, existence and extension checks, copy, UTF-8 text
 * read and write, byte reads, HTTP download and delete. Every writing method first creates the
 * parent folder through makeParent. copy does the byte streaming and is shared with
 * ZBCompressFileUtil. downloadFile streams into a .download sibling and renames it to the target
 * only after a complete transfer.
 */
package com.welraria.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 文件读写、复制、下载。不抛出受检异常，出错时写日志并以返回值表示。
 */
public class ZBFileUtil {

    private static final String TAG = "ZBFileUtil";

    /** 拼接目录和文件名 */
    public static String combine(String dir, String name) {
        // combine("a", "b") and combine("a/", "b") both give "a/b"; a leading slash on name is
        // kept as is.
        if (dir.endsWith("/")) return dir + name;
        return dir + "/" + name;
    }

    public static boolean isExist(String path) {
        // Only regular files count; a directory path returns false.
        return path != null && new File(path).isFile();
    }

    /** 扩展名，带点，例如 "a/b.png" 得到 ".png"；没有扩展名时为 "" */
    public static String getExtension(String path) {
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, so "a.b/c" gives "". A trailing
        // dot gives ".".
        if (dot < 0 || dot < path.lastIndexOf('/')) return "";
        return path.substring(dot);
    }

    /** 复制文件（目标目录不存在时创建），成功返回 true */
    public static boolean copyFile(String src, String dst) {
        makeParent(new File(dst));
        // Resources open in order, so a missing src fails before dst is opened and dst is not
        // truncated.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "copy " + src + " -> " + dst + " failed", e);
            return false;
        }
    }

    /** 以 UTF-8 写入全部文本（覆盖） */
    public static boolean writeAllText(String path, String text) {
        makeParent(new File(path));
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "write " + path + " failed", e);
            return false;
        }
    }

    /** 以 UTF-8 读取全部文本，文件不存在或读取失败时返回 null */
    public static String readAllText(String path) {
        byte[] bytes = readAllBytes(path);
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** 读取全部字节，文件不存在或读取失败时返回 null */
    public static byte[] readAllBytes(String path) {
        File file = new File(path);
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            // The array is sized from file.length(). If the file shrinks during the read, zeros
            // are left at the end; if it grows, the extra bytes are cut off.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            Log.e(TAG, "read " + path + " failed", e);
            return null;
        }
    }

    /**
     * 同步下载（HTTP GET）到 destPath，需在工作线程调用。总是返回目标文件，不会返回 null：
     * 下载失败时目标文件不存在（exists() 为 false）。先写入临时文件，完成后再改名，
     * 所以目标文件存在即表示下载完整。
     */
    public static File downloadFile(String url, String destPath) {
        File dest = new File(destPath);
        // Writing into the .download sibling means a partial transfer never appears under
        // destPath.
        File tmp = new File(destPath + ".download");
        HttpURLConnection connection = null;
        try {
            // Any existing destination is removed first, so a failed download leaves no stale copy
            // behind.
            if (dest.exists()) dest.delete();
            makeParent(dest);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) throw new IOException("HTTP " + code);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                copy(in, out);
            }
            if (!tmp.renameTo(dest)) throw new IOException("cannot rename " + tmp + " to " + dest);
        } catch (Exception e) {
            Log.e(TAG, "download " + url + " failed", e);
            // The temp file is removed on any failure, and the File returned below then does not
            // exist.
            tmp.delete();
        } finally {
            if (connection != null) connection.disconnect();
        }
        return dest;
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.delete() || !file.exists();
    }

    /**
     * Streams in 8 KB chunks until read signals end of stream. Neither stream is closed here; the
     * callers own both.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
    }

    private static void makeParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
    }
}

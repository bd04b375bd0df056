/*
 * Writes a directory tree into a zip file. compressDirectory creates the output's parent folder
 * and opens the stream; addFiles then walks the tree recursively and adds one entry per regular
 * file, named by its path relative to the root joined with "/". Directories get no entries of
 * their own, so empty ones are not kept. Any IOException aborts the whole archive and returns
 * false, and a partly written zip may remain on disk.
 */
package com.welraria.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * zip 压缩
 */
public class ZBCompressFileUtil {

    /**
     * 把目录下的全部文件压缩到 zipPath（同步）。条目名是相对该目录的路径，
     * 目录里的文件直接位于 zip 根部，例如 "data.txt"、"audio.amr"。成功返回 true。
     */
    public static boolean compressDirectory(String dir, String zipPath) {
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addFiles(out, new File(dir), "");
            return true;
        } catch (IOException e) {
            Log.e("ZBCompressFileUtil", "compress " + dir + " failed", e);
            return false;
        }
    }

    private static void addFiles(ZipOutputStream out, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which is skipped. A
        // missing root therefore yields an empty zip and true.
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(out, file, prefix + file.getName() + "/");
            } else {
                // Nested files get their folder prefix, so a file at img/1.png under the root
                // becomes the entry "img/1.png".
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    ZBFileUtil.copy(in, out);
                }
                out.closeEntry();
            }
        }
    }
}

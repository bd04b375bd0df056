/*
 * Extracts every file entry of a zip archive into a target folder, creating that folder and any
 * parent folders an entry needs. Entries whose resolved path would land outside the target are
 * skipped, and directory entries produce nothing by themselves. Any failure during extraction is
 * rethrown as an unchecked RuntimeException.
 */
package com.welraria.zbcloudwrite.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    private static final int BUFFER_SIZE = 1024;

    /**
     * 解压zip到指定的路径
     *
     * @param zipFile ZIP文件
     * @param descDir 要解压到的目标文件夹
     */

    public static void unZip(File zipFile, String descDir) {

        System.currentTimeMillis();

        // A null archive returns silently, but a non-existent one throws.
        if (zipFile == null) {

            return;
        }

        if (!zipFile.exists()) {

            throw new RuntimeException(zipFile.getPath() + "所指文件不存在");
        }

        File dir = new File(descDir);
        if (!dir.exists()) {

            dir.mkdirs();
        }

        FileInputStream in = null;
        FileOutputStream out = null;
        ZipInputStream zin = null;

        try {
            in = new FileInputStream(zipFile.getPath());
            zin = new ZipInputStream(in);

            ZipEntry entry = zin.getNextEntry();
            byte buffer[] = new byte[1024 * 1024];
            // The trailing separator makes the prefix test exact: with target /x/out, the path
            // /x/out2/a.txt is rejected because it does not start with "/x/out/".
            String dirPath = dir.getCanonicalPath() + File.separator;

            while (entry != null) {

                if (!entry.isDirectory()) {

                    String name = entry.getName();
                    Log.i("zip", "解压文件 的名字： " + entry.getName());
                    File f = new File(descDir + File.separator + name);

                    // 跳过指向目标文件夹之外的条目
                    if (f.getCanonicalPath().startsWith(dirPath)) {
                        File parent = f.getParentFile();
                        // Parent folders are created from each file's own path, because directory
                        // entries are skipped above.
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        f.createNewFile();
                        out = new FileOutputStream(f);
                        int read;
                        // ZipInputStream.read returns data only for the current entry and -1 at
                        // its end, so this loop copies exactly one entry.
                        while ((read = zin.read(buffer)) > 0) {
                            out.write(buffer, 0, read);
                        }

                        out.close();
                    }
                }

                entry = zin.getNextEntry();
            }
            zin.close();
            Log.i("zip", "解压完成");

        } catch (Exception e) {

            // Any exception, including a failed canonical-path lookup or write, is wrapped with
            // the original as its cause.
            throw new RuntimeException(e);
        } finally {

            // The streams are closed again here, and any error while closing is ignored.
            try {
                if (in != null)
                    in.close();

                if (zin != null)
                    zin.close();

                if (out != null)
                    out.close();
            } catch (Exception ex) {
            }
        }
    }


}

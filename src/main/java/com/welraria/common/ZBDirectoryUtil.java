/*
 * Directory existence checks, creation and recursive deletion, built on java.io.File.
 */
package com.welraria.common;

import java.io.File;

/**
 * 目录操作
 */
public class ZBDirectoryUtil {

    public static boolean isExist(String dir) {
        return dir != null && new File(dir).isDirectory();
    }

    /** 创建目录（含上级目录），已存在也返回 true */
    public static boolean makeDirectory(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }

    /** 删除目录及其下的全部内容 */
    public static boolean deleteDirectory(String dir) {
        return delete(new File(dir));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty directory. A path that
     * is already gone counts as success, and a child that cannot be deleted shows up only as a
     * false result for its parent.
     */
    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete() || !file.exists();
    }
}

/*
 * Maps a dot-pattern page address to a page number within a book by parsing both addresses into
 * four longs and comparing them part by part.
 */
package com.welraria.common;

/**
 * 点阵纸张换算。
 * 页地址是 "a.b.c.d" 形式的四段非负整数；同一本书的页在最后一段连续编号：
 * 起始页地址为 "a.b.c.d0" 的书，第 n 页（1..pageCount）的地址是 "a.b.c.(d0+n-1)"。
 */
public class ZBFormUtil {

    /** 笔坐标单位与纸张单位之比：纸张宽 210 对应笔坐标 210 * 80 / 3 = 5600 */
    public static final double FormChangeSize = 80d / 3;

    /**
     * pageAddress 在起始页为 startPageAddress、共 pageCount 页的书中的页码（从 1 开始）；
     * 前三段不同、超出页数范围或地址格式不对时返回 -1。
     */
    public static int GetPageNum(String startPageAddress, int pageCount, String pageAddress) {
        long[] start = parse(startPageAddress);
        long[] address = parse(pageAddress);
        if (start == null || address == null) return -1;
        for (int i = 0; i < 3; i++) {
            if (start[i] != address[i]) return -1;
        }
        long page = address[3] - start[3] + 1;
        return page >= 1 && page <= pageCount ? (int) page : -1;
    }

    private static long[] parse(String pageAddress) {
        // A limit of 18 digits per part keeps Long.parseLong from overflowing. Signs, spaces or a
        // fifth part fail the match and give null.
        if (pageAddress == null || !pageAddress.matches("\\d{1,18}(\\.\\d{1,18}){3}")) return null;
        String[] parts = pageAddress.split("\\.");
        long[] values = new long[4];
        for (int i = 0; i < 4; i++) values[i] = Long.parseLong(parts[i]);
        return values;
    }
}

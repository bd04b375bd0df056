/*
 * Tells whether a page address is a special page: "0.0.0." followed by 1 to 18 digits.
 */
package com.welraria.functionkey;

/**
 * 特殊页（功能卡、媒体页）：不属于哪一本书的页，页地址前三段为 "0.0.0"，例如 "0.0.0.5"。
 * 这些页上只有媒体点读区域，笔在上面点击打开媒体，不写笔迹。
 */
public class ZBSpecialPageUtil {

    private static final String SPECIAL_PREFIX = "0.0.0.";

    public static boolean IsSpecialPage(String pageAddress) {
        return pageAddress != null && pageAddress.startsWith(SPECIAL_PREFIX)
                && pageAddress.substring(SPECIAL_PREFIX.length()).matches("\\d{1,18}");
    }
}

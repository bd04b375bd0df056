package com.welraria.zbcloudwrite.util;

import android.content.Context;

import com.welraria.common.ZBPrivateFileUtil;

/**
 * 保存用户选择的语言代码
 */
public class InTheLanguageUtil {
    private static final String KEY_LANGUAGE = "language";

    /**
     * Returns the stored code ("zh_rCN", "zh_rTW" or "en"), or "" when no language was chosen yet.
     */
    public static String getLanguage(Context context) {
        return ZBPrivateFileUtil.read(context, KEY_LANGUAGE);
    }

    public static void setLanguage(Context context, String language) {
        ZBPrivateFileUtil.save(context, KEY_LANGUAGE, language);
    }
}

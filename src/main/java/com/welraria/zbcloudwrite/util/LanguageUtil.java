package com.welraria.zbcloudwrite.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 切换应用语言：把保存的语言代码应用到资源的 Configuration 上
 */
public class LanguageUtil {

    /**
     * Codes are the ones SettingActivity stores: "zh_rCN" (simplified Chinese), "zh_rTW"
     * (traditional Chinese) and "en". Empty or null means never chosen, and the system language
     * is used. Callers run this before super.onCreate/inflation so the layout gets the language.
     */
    public static void changeAppLanguage(Context context, String code) {
        Locale locale = getLocale(code);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale getLocale(String code) {
        if (TextUtils.isEmpty(code)) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }
        switch (code) {
            case "zh_rCN":
                return Locale.SIMPLIFIED_CHINESE;
            case "zh_rTW":
                return Locale.TRADITIONAL_CHINESE;
            default:
                return Locale.ENGLISH;
        }
    }
}

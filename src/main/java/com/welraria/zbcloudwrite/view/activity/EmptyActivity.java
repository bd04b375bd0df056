/*
 * Reads the stored language code and applies it to the application context before the activity is
 * created. It then inflates an empty layout and finishes at once, so the screen exists only to
 * apply the language.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;

/**
 * 应用当前语言后立即关闭的空页面
 */
public class EmptyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String nowLanguageCode = InTheLanguageUtil.getLanguage(MyApp.getInstance());
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), nowLanguageCode);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        finish();
    }
}

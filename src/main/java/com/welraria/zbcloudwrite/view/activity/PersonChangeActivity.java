/*
 * Edits one profile field, the nickname or the signature, chosen by the "type" extra that
 * PersonActivity puts on its Intent. onCreate applies the app language, fills the field from
 * UserManager.currentUserInfo, caps its length and adds a TextWatcher that styles the finish
 * button as active or inactive. Tapping finish sends the trimmed text to UserManager on a
 * background thread and closes the screen only when the server call succeeds, so
 * PersonActivity.onResume then shows the new value. getResources is overridden so every lookup
 * goes through a default Configuration.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;

public class PersonChangeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_bar_title,tv_right;
    private ImageView iv_back;
    private EditText et_content;
    /**
     * Holds 1 for nickname; any other value takes the signature path in onCreate, while onClick
     * saves only for 1 or 2.
     */
    private int type;
    private TextView tv_finish;
    private ImageView iv_delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置应用语言配置信息
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        // The language is changed before super.onCreate so it is in place before the layout is
        // inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_change);

        ZBBarHelper.setStatusBar(this, -1);

        // 初始化界面集合
        initView();
        // A missing extra defaults to 1, so the screen edits the nickname.
        type = getIntent().getIntExtra("type", 1);
        // Focus is requested before the text is set so the keyboard opens on this field.
        showSoftInputFromWindow(et_content);
        if (type==1){
            tv_bar_title.setText(getString(R.string.nickname));
            // Filters also apply to the setText below, so a stored nickname longer than 20
            // characters appears cut to 20.
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            et_content.setHint(getString(R.string.nickname_set));
            et_content.setText(UserManager.currentUserInfo.getNickName());
            // The watcher is added after setText, so it does not fire for the prefilled text; the
            // active style is set here by hand, and an empty value keeps the layout's default
            // style.
            if(!TextUtils.isEmpty(UserManager.currentUserInfo.getNickName())){
                tv_finish.setTextColor(getResources().getColor(R.color.white));
                tv_finish.setBackground(getResources().getDrawable(R.drawable.shape_home_edit));
            }
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty field turns the button inactive (hint color, search shape); any
                    // text turns it active (white, edit shape).
                    if(TextUtils.isEmpty(s) || s.length() > 20){
                        tv_finish.setTextColor(getResources().getColor(R.color.text_hint));
                        tv_finish.setBackground(getResources().getDrawable(R.drawable.shape_home_search));
                    }else{
                        tv_finish.setTextColor(getResources().getColor(R.color.white));
                        tv_finish.setBackground(getResources().getDrawable(R.drawable.shape_home_edit));
                    }
                }
            });
        }else{
            tv_bar_title.setText(getString(R.string.signature));
            et_content.setHint(getString(R.string.signature_set));
            // Signatures are capped at 30 characters, and the filter is set before the stored
            // signature is placed in the field.
            et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
            et_content.setText(UserManager.currentUserInfo.getSign());
            // Same by-hand initial style as the nickname branch, since the watcher is added
            // afterwards.
            if(!TextUtils.isEmpty(UserManager.currentUserInfo.getSign())){
                tv_finish.setTextColor(getResources().getColor(R.color.white));
                tv_finish.setBackground(getResources().getDrawable(R.drawable.shape_home_edit));
            }
            et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if(TextUtils.isEmpty(s) || s.length() > 30){
                        tv_finish.setTextColor(getResources().getColor(R.color.text_hint));
                        tv_finish.setBackground(getResources().getDrawable(R.drawable.shape_home_search));
                    }else{
                        tv_finish.setTextColor(getResources().getColor(R.color.white));
                        tv_finish.setBackground(getResources().getDrawable(R.drawable.shape_home_edit));
                    }
                }
            });
        }

        // Puts the cursor after the prefilled text; for "Tom" the selection is 3.
        et_content.setSelection(et_content.getText().length());
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field fires the watcher, which turns the finish button inactive.
                et_content.setText(null);
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {

        tv_right = findViewById(R.id.tv_right);
        et_content = findViewById(R.id.et_content);
        tv_finish = findViewById(R.id.tv_finish);
        iv_delete = findViewById(R.id.iv_delete);

        tv_bar_title = findViewById(R.id.tv_bar_title);
        // Title and right text share this onClick but fall to the default case, so only tv_finish
        // acts.
        tv_bar_title.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_finish.setOnClickListener(this);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                // Whitespace-only input such as "  " trims to empty and is not sent.
                if(TextUtils.isEmpty(et_content.getText().toString().trim())){
                    return;
                }
                if(type == 1){
                    if (ZBNetUtil.isNetWork(this)){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The trimmed text is read again inside the thread, so it may
                                // differ from what was checked if the user kept typing.
                                boolean bln = UserManager.modifyNickName(et_content.getText().toString().trim());
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only success closes the screen and shows a toast; a
                                        // false result leaves the screen open with no message.
                                        if(bln){
                                            finish();
                                            Toast.makeText(PersonChangeActivity.this, getString(R.string.modification_success),
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        }).start();
                    }else{
                        Toast.makeText(this,this.getString(R.string.check_network),Toast.LENGTH_SHORT).show();
                    }
                }
                // The signature save starts its thread directly and, like the nickname save,
                // finishes only on a true result.
                if(type == 2){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean bln = UserManager.modifySign(et_content.getText().toString().trim());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(bln){
                                        finish();
                                        Toast.makeText(PersonChangeActivity.this, getString(R.string.modification_success),
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }).start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 强制显示弹出键盘
     */
    public void showSoftInputFromWindow(EditText ed) {
        ed.setFocusable(true);
        ed.setFocusableInTouchMode(true);
        ed.requestFocus();
        // Keeps the keyboard shown whenever this window gets input focus, in addition to the focus
        // request above.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * 重写getResource方法，防止系统字体影响
     */
    @Override
    public Resources getResources() {
        // Runs on every call, including each watcher update, and each time applies a fresh default
        // Configuration, whose font scale is 1, before returning the resources.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }
}

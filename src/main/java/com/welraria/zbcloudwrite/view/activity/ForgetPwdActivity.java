/*
 * Lets a user set a new password with their phone number and an SMS code. The phone field is
 * prefilled from the intent's "phone" extra. getCode validates the number, asks UserManager for a
 * "resetPassword" code on a worker thread and, on success, starts a 60-second countdown on the
 * code button. resetPwd validates each field in turn, checks the network, calls
 * UserManager.resetPassWord on a worker thread and on success closes back to
 * LoginandRegisterActivity. Focus listeners grey every underline through initLine and then
 * highlight the focused one, while two eye buttons toggle masking for each password field.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.control.ZBInputUtil;
import com.welraria.control.ZBKeyboardUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;

public class ForgetPwdActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_bar_title;
    private TextView tv_right;
    private ImageView iv_back;
    private TextView tv_content;
    private EditText et_phone;
    private View view_mobile;
    private EditText et_code;
    private TextView tv_code;
    private View view_code;
    private EditText et_pwd;
    private ImageView iv_pwd;
    private RelativeLayout rl_pwd;
    private View view_pwd_one;
    private EditText et_pwd_two;
    private ImageView iv_pwdtwo;
    private RelativeLayout rl_pwdtwo;
    private View view_pwd_two;
    private CheckBox checkbox;
    private TextView login_code;
    private TextView tv_service;
    private TextView tv_provicy;
    private LinearLayout ll_bottom;
    /**
     * Countdown started by sendCode; onDestroy cancels it and clears the field.
     */
    private CountDownTimer timer;
    private Button bt_reset;
    /**
     * True while et_pwd is masked, matching the PasswordTransformationMethod set in onCreate; each
     * rl_pwd click flips it. isHideTwo does the same for et_pwd_two and rl_pwdtwo.
     */
    private boolean isHideFirst = true;
    private boolean isHideTwo = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //切换语言
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));

        setContentView(R.layout.activity_forget_pwd);
        initView();
        ZBBarHelper.setStatusBar(ForgetPwdActivity.this, Color.WHITE);
        PasswordTransformationMethod pwdType = PasswordTransformationMethod.getInstance();
        // A missing "phone" extra gives null here, and setText(null) leaves the field empty.
        String phone = getIntent().getStringExtra("phone");
        et_phone.setText(phone);
        // Both password fields start masked and share the one transformation instance.
        et_pwd.setTransformationMethod(pwdType);
        et_pwd_two.setTransformationMethod(pwdType);
        // Each of the four focus listeners first greys all underlines through initLine and then
        // colours the focused field's own, so at most one underline stays highlighted.
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    initLine();
                    view_code.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
        et_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    initLine();
                    view_mobile.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
        et_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    initLine();
                    view_pwd_one.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
        et_pwd_two.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasfocus) {
                if (hasfocus) {
                    initLine();
                    view_pwd_two.setBackground(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The keyboard is hidden on every click, whichever view was tapped, before the switch
        // picks an action.
        ZBKeyboardUtil.hideKeyboard(bt_reset);
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.tv_code:
                // getCode runs only when ZBClickLimitUtil.isFastClick() returns true; bt_reset
                // below uses the same gate.
                if(ZBClickLimitUtil.isFastClick()) {
                    getCode();
                }
                break;
            case R.id.rl_pwd:
                // Switches et_pwd between plain and masked text and swaps the eye icon to match.
                // The rl_pwdtwo case does the same for et_pwd_two.
                if (isHideFirst) {
                    iv_pwd.setImageResource(R.mipmap.eyes_open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod
                            .getInstance();
                    et_pwd.setTransformationMethod(method);
                    isHideFirst = false;
                } else {
                    iv_pwd.setImageResource(R.mipmap.eyes_close);
                    PasswordTransformationMethod method = PasswordTransformationMethod
                            .getInstance();
                    et_pwd.setTransformationMethod(method);
                    isHideFirst = true;
                }
                break;
            case R.id.rl_pwdtwo:
                if (isHideTwo) {
                    iv_pwdtwo.setImageResource(R.mipmap.eyes_open);
                    HideReturnsTransformationMethod method = HideReturnsTransformationMethod
                            .getInstance();
                    et_pwd_two.setTransformationMethod(method);
                    isHideTwo = false;
                } else {
                    iv_pwdtwo.setImageResource(R.mipmap.eyes_close);
                    PasswordTransformationMethod method = PasswordTransformationMethod
                            .getInstance();
                    et_pwd_two.setTransformationMethod(method);
                    isHideTwo = true;
                }
                break;
            case R.id.bt_reset:
                if(ZBClickLimitUtil.isFastClick()) {
                    resetPwd();
                }
                break;
            default:
                break;
        }
    }

    //重置
    private void resetPwd() {
        // The checks stop at the first failure and show its toast, in this order: phone present,
        // phone valid, code present, password present, password length, confirmation present, both
        // passwords equal.
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_not_empty));
            return;
        }
        if (!ZBInputUtil.isPhoneNumber(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_number_correct));
            return;
        }
        if (TextUtils.isEmpty(et_code.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.input_code));
            return;
        }
        if (TextUtils.isEmpty(et_pwd.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.edit_password));
            return;
        }
        // The length is counted after trimming, so "  abc12  " counts as 5 characters and is
        // rejected.
        if (et_pwd.getText().toString().trim().length() < 6) {
            ToastUtils.showShort(getString(R.string.password_length_six));
            return;
        }
        if (TextUtils.isEmpty(et_pwd_two.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.input_confirm_password));
            return;
        }
        // The match compares the untrimmed texts, so "abc123 " against "abc123" is rejected. The
        // request below sends the trimmed confirmation.
        if (!et_pwd.getText().toString().equals(et_pwd_two.getText().toString())) {
            ToastUtils.showShort(getString(R.string.entered_passwords_differ));
            return;
        }
        // UserManager.resetPassWord runs off the main thread, and its result comes back through
        // runOnUiThread because the toast and the finish calls touch the UI. The fields are read
        // on the worker thread when it runs.
        if (ZBNetUtil.isNetWork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean b = UserManager.resetPassWord(et_phone.getText().toString().trim(), et_code.getText().toString().trim(), et_pwd_two.getText().toString().trim());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (b) {
                                ToastUtils.showShort(getString(R.string.reset_pwd_success));
                                // finishToActivity closes the activities stacked above
                                // LoginandRegisterActivity and keeps that one (false). finish then
                                // ends this screen, leaving the login screen on top.
                                ActivityUtils.finishToActivity(LoginandRegisterActivity.class, false);
                                finish();
                            }
                        }

                    });
                }
            }).start();
        } else {
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets all four field underlines to line_gray; the focus listeners call it before
     * highlighting one.
     */
    public void initLine() {
        view_code.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
        view_mobile.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
        view_pwd_one.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
        view_pwd_two.setBackground(new ColorDrawable(getResources().getColor(R.color.line_gray)));
    }

    //重新获取验证码
    private void getCode() {
        if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_not_empty));
            return;
        }
        if (!ZBInputUtil.isPhoneNumber(et_phone.getText().toString().trim())) {
            ToastUtils.showShort(getString(R.string.phone_number_correct));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the trimmed phone with "resetPassword" to UserManager.getMobileCode. The
                // countdown and the success toast follow only when it returns true.
                boolean b = UserManager.getMobileCode(et_phone.getText().toString().trim(),"resetPassword" );
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (b) {
                            sendCode();
                            Toast.makeText(ForgetPwdActivity.this, getString(R.string.send_code_success), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    //验证码倒计时
    private void sendCode() {
        // Counts down 60 seconds in one-second ticks, and each tick shows the whole seconds left:
        // 45300 ms remaining displays 45. tv_code stays unclickable during the count, so no other
        // code can be requested until onFinish restores the click and the but_get_code label.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                if (tv_code == null)
                    return;
                tv_code.setClickable(false);
                tv_code.setText("已发送(" + l / 1000 + ")");
            }
            @Override
            public void onFinish() {
                tv_code.setClickable(true);
                tv_code.setText(getString(R.string.but_get_code));
            }
        }.start();
    }


    //初始化界面
    private void initView() {
        // Binds every view and registers this activity for clicks on iv_back, tv_right, rl_pwd,
        // rl_pwdtwo, tv_code and bt_reset.
        tv_bar_title = (TextView) findViewById(R.id.tv_bar_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        et_phone = (EditText) findViewById(R.id.et_phone);
        view_mobile = findViewById(R.id.view_mobile);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        view_code = findViewById(R.id.view_code);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        iv_pwd = (ImageView) findViewById(R.id.iv_pwd);
        rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
        view_pwd_one = findViewById(R.id.view_pwd_one);
        et_pwd_two = (EditText) findViewById(R.id.et_pwd_two);
        iv_pwdtwo = (ImageView) findViewById(R.id.iv_pwdtwo);
        rl_pwdtwo = (RelativeLayout) findViewById(R.id.rl_pwdtwo);
        view_pwd_two = findViewById(R.id.view_pwd_two);
        bt_reset = (Button) findViewById(R.id.bt_reset);
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        login_code = (TextView) findViewById(R.id.login_code);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_provicy = (TextView) findViewById(R.id.tv_provicy);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        rl_pwd.setOnClickListener(this);
        rl_pwdtwo.setOnClickListener(this);
        tv_code.setOnClickListener(this);
        bt_reset.setOnClickListener(this);
        tv_code.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks and onFinish from running after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Every resource lookup, including the getColor and getDrawable calls in this activity, first
     * applies a fresh Configuration reset by setToDefaults to the Resources from super. That sets
     * the font scale to 1.0 before the Resources are returned.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

}

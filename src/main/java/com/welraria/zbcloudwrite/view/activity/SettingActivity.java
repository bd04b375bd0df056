/*
 * Pen settings screen: it shows the stored battery level and auto power-off time, sends a new
 * power-off time to the pen, switches the app language and opens the logout dialog. Both displayed
 * values come from the private files "electricity" and "blueDeviceTime", each defaulting to "20"
 * when nothing is stored. A chosen power-off time is shown and saved at once, while the pen's
 * reply only decides which toast appears. A language change stores the choice, starts
 * FirstPageActivity in a fresh task and ends the process.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tstudy.blepenlib.BlePenStreamManager;
import com.tstudy.blepenlib.callback.BlePenOffTimeoutCallback;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.dialog.DialogLanguage;
import com.welraria.zbcloudwrite.view.dialog.DialogLogout;
import com.welraria.zbcloudwrite.view.dialog.DialogTime;

import java.util.ArrayList;

/**
 * One onClick switch handles the rows registered with this listener in initView; the logout row
 * has its own listener instead.
 */
public class SettingActivity extends AActivityBase implements View.OnClickListener {

    private TextView tv_right;
    private RelativeLayout rl_style;
    private TextView tv_time;
    private ImageView iv_time;
    private RelativeLayout set_time;
    private RelativeLayout change_language;
    private DialogTime dialogTime;
    private DialogLanguage dialogLanguage;
    private DialogLogout dialogLogout;
    private TextView tv_content;//关闭电源时间
    private TextView tv_change;
    private ArrayList<String> list;
    private RelativeLayout logout_rl;
    private TextView tv_dianliang;

    public SettingActivity() {
        super(MyApp.getInstance().getString(R.string.set));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();

        //电量
        String electricity = ZBPrivateFileUtil.read(getBaseContext(), "electricity");
        if (TextUtils.isEmpty(electricity)) { //未存入电量值时默认20
            electricity = "20";
        }
        // A stored "85" shows "85%"; with nothing stored the text is "20%".
        tv_dianliang.setText(electricity + "%");

        //自动关机时间
        String blueDeviceTime = ZBPrivateFileUtil.read(getBaseContext(), "blueDeviceTime");
        if (TextUtils.isEmpty(blueDeviceTime)) { //未存入关机时间时默认20
            blueDeviceTime = "20";
        }
        // The same stored minutes fill two labels, one with the shutdown tip suffix and one with
        // the minutes suffix.
        tv_content.setText(blueDeviceTime + getString(R.string.shutdown_tip));
        tv_time.setText(blueDeviceTime + getString(R.string.fenzhong));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.rl_back: //返回
                finish();
                break;
            // The style row and the battery text open the same screen; onResume rereads the
            // battery value when the user returns.
            case R.id.rl_style: //画笔样式设置
            case R.id.tv_dianliang: //画笔电量
                Intent intent = new Intent(this, ModificationElectricActivity.class);
                startActivity(intent);
                break;
            case R.id.set_time://关闭电源事件
                // The list is rebuilt on every click, but dialogTime is created only once, with
                // the first list. Both lists hold the same five values in the same order, so the
                // position the dialog returns still picks the right minutes from the current list.
                list = new ArrayList<>();
                list.add("5");
                list.add("10");
                list.add("15");
                list.add("20");
                list.add("25");

                if (dialogTime == null) {
                    dialogTime = new DialogTime(this, R.style.DialogStyle, list, getString(R.string.select_shutdown_time), 0);
                }
                dialogTime.show();
                // The listener is set again on every show, so the newest one captures the current
                // list.
                dialogTime.setClicklistener(new DialogTime.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int position) {
                        // The value parsed is one of the fixed numeric strings; for example,
                        // position 2 sends 15 minutes to the pen.
                        BlePenStreamManager.getInstance().setPowerOffTime(Integer.parseInt(list.get(position)), new BlePenOffTimeoutCallback() {//设置笔多少分钟自动关机
                            @Override
                            public void onPenOffTimeout(int error) {
                                // Error code 0 shows the success toast; 1 and every other code
                                // show the same failure toast.
                                if (error == 0) {
                                    Toast.makeText(SettingActivity.this, getString(R.string.set_success),
                                            Toast.LENGTH_SHORT).show();
                                } else if (error == 1) {
                                    Toast.makeText(getApplicationContext(), getString(R.string.set_fail),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), getString(R.string.set_fail),
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                        // The labels and the stored value are updated here, independent of the
                        // result the pen callback later reports.
                        tv_content.setText(list.get(position) + getString(R.string.shutdown_tip));
                        tv_time.setText(list.get(position) + getString(R.string.fenzhong));
                        ZBPrivateFileUtil.save(SettingActivity.this, "blueDeviceTime", list.get(position));
                        dialogTime.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        dialogTime.dismiss();
                    }
                });
                break;
            case R.id.change_language://切换语言
                if (dialogLanguage == null) {
                    dialogLanguage = new DialogLanguage(this, R.style.dialog_style);
                }
                dialogLanguage.show();
                dialogLanguage.setClicklistener(new DialogLanguage.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int type) {
                        // Types 1, 2 and 3 map to the codes passed to setLanguage. Any other type
                        // does nothing and leaves the dialog open.
                        if(type == 1){//中文
                            dialogLanguage.dismiss();
                            setLanguage("zh_rCN");
                        } else if(type == 2){//繁体中文
                            dialogLanguage.dismiss();
                            setLanguage("zh_rTW");
                        } else if(type == 3){//英文
                            dialogLanguage.dismiss();
                            setLanguage("en");
                        }
                    }

                    @Override
                    public void doCancel() {
                        dialogLanguage.dismiss();
                    }
                });


                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //电量
        String electricity = ZBPrivateFileUtil.read(getBaseContext(), "electricity");
        if (TextUtils.isEmpty(electricity)) { //未存入电量值时默认20
            electricity = "20";
        }
        tv_dianliang.setText(electricity + "%");
    }

    /**
     * Order matters. The language is applied and stored, and FirstPageActivity is started in a new
     * task that clears the old one. Only then is the process ended, which discards every screen
     * built with the previous language.
     */
    private void setLanguage(String language){
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), language);
        InTheLanguageUtil.setLanguage(MyApp.getInstance(),language);
        Intent i = new Intent(MyApp.getInstance(), FirstPageActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
    private void initView() {

        tv_right = findViewById(R.id.tv_right);

        rl_style = findViewById(R.id.rl_style);
        tv_time = findViewById(R.id.tv_time);
        iv_time = findViewById(R.id.iv_time);
        set_time = findViewById(R.id.set_time);
        change_language = findViewById(R.id.change_language);
        change_language.setOnClickListener(this);
        tv_content = findViewById(R.id.tv_content);
        tv_change = findViewById(R.id.tv_change);


        set_time.setOnClickListener(this);
        rl_style.setOnClickListener(this);

        tv_dianliang = findViewById(R.id.tv_dianliang);
        tv_dianliang.setOnClickListener(this);
        logout_rl = findViewById(R.id.logout_rl);
        // The logout dialog opens 350 ms after a click that passes isFastClick(); it is created
        // once and then reused.
        logout_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                                if (dialogLogout == null) {
                                    dialogLogout = new DialogLogout(SettingActivity.this, R.style.DialogStyle);
                                }
                                dialogLogout.show();

                            }
                    }, 350);
                }
            }
        });
    }
}

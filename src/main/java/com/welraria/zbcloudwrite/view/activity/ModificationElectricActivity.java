/*
 * Edits a stored electricity value. onCreate reads it from private storage under the electricity
 * key, fills the field and raises the soft keyboard. The confirm action in the title bar checks
 * the value, saves it back under the same key and closes the screen. The title is handed to
 * AActivityBase through the constructor.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

public class ModificationElectricActivity extends AActivityBase implements View.OnClickListener {

    private TextView tv_right;
    private EditText pc_edit;
    private ImageView iv_delete;

    public ModificationElectricActivity() {
        // The title is read from the application context, because the constructor runs before this
        // activity has a usable context of its own.
        super(MyApp.getInstance().getString(R.string.update_dl));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_share);
        initView();
        String electricity = ZBPrivateFileUtil.read(this.getBaseContext(), "electricity");
        // Concatenating with an empty string turns a null read into the text null.
        pc_edit.setText(""+electricity);
        pc_edit.requestFocus();
        // Turns the base layout's right-hand title view into the confirm button by setting its
        // text and color and making it visible.
        tv_right.setText(getString(R.string.affirm));
        tv_right.setTextColor(getResources().getColor(R.color.colorPrimary));
        tv_right.setVisibility(View.VISIBLE);
        showSoftInputFromWindow(pc_edit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                String trim = pc_edit.getText().toString().trim();
                // Empty input does nothing. Otherwise the text must be a whole number from 1 to
                // 100; Integer.parseInt throws on other text, and values such as 0 or 101 show the
                // toast and keep the screen open.
                if(TextUtils.isEmpty(trim)){
                    return;
                }
                int integer = Integer.parseInt(trim);
                if(integer>100||integer<1){
                    Toast.makeText(ModificationElectricActivity.this, getString(R.string.input_electricity_success), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stores the trimmed text rather than the parsed int, so input like 050 is saved
                // with its leading zero.
                ZBPrivateFileUtil.save(this.getBaseContext(), "electricity", pc_edit.getText().toString().trim());
                finish();
                break;
        }
    }


    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        pc_edit = findViewById(R.id.pc_edit);
        iv_delete = findViewById(R.id.iv_delete);
        tv_right.setOnClickListener(this);
    }


    /**
     * 输入框的显示
     *
     * @param editText 输入框
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        //请求获得焦点
        editText.requestFocus();
        // Makes the field focusable and focused first, then asks the window to keep the soft
        // keyboard visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }
}

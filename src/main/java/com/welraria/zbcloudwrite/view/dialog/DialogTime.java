/*
 * Shows a bottom wheel picker built from a caller-supplied list of strings, a heading and a
 * display type. init turns each list entry into a wheel label and loads the labels into a
 * non-looping LoopView that starts at position 0. The wheel's selection callback keeps the field
 * index up to date, and the confirm button passes that position to doConfirm. Cancel calls
 * doCancel, and the dialog does not dismiss itself.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.util.LoopView;
import com.welraria.zbcloudwrite.util.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间选择弹窗
 */
public class DialogTime extends Dialog {

    Context mcontext;
    private int check = 0;


    public DialogTime(Context context, int themeResId,List<String> list,String content,int type) {
        super(context, themeResId);
        mcontext = context;
        init(context,list,content,type);
    }




    public void init(Context context,List<String> list,String content, int type) {
        LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_time, null);
        setContentView(v);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        TextView tvContent=(TextView) v.findViewById(R.id.tv_content);
        // content fills the tv_content heading above the wheel.
        tvContent.setText(content);
        TextView tvQueding = (TextView) v.findViewById(R.id.tv_queding);
        // Resets the selection to match setInitPosition(0) below, so confirming without scrolling
        // reports index 0.
        index=0;
        tvQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the wheel position, not the label. For example, with list ["5","10","15"]
                // scrolled to the second row, the handler calls doConfirm(1), and the caller looks
                // up list.get(1) itself.
                clickListenerInterface.doConfirm(index);

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();

            }

        });

        LoopView loopView= (LoopView) v.findViewById(R.id.wheel);
        List<String> items=new ArrayList<>();
        // type 0: 分钟后缀; type 1: 原样显示
        for (String data:list){
            // With type 0, each entry gets the R.string.fenzhong suffix appended; with type 1, it
            // is copied as is. Any other type adds nothing and leaves the wheel empty. For types 0
            // and 1, wheel positions line up with list positions.
            if (type==0){
                items.add(data+MyApp.getInstance().getString(R.string.fenzhong));
            }else if (type==1){
                items.add(data);
            }
        }
        loopView.setItems(items);
        loopView.setTextSize(15);
        loopView.setNotLoop();
        // The start position must agree with the index reset above, or the first confirm would
        // report a row the user is not looking at.
        loopView.setInitPosition(0);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The outer field is written through DialogTime.this because the callback's
                // parameter has the same name.
                DialogTime.this.index=index;
            }
        });
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int pading = ZBDensityUtil.dip2px(mcontext, 0);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(pading, 0, pading, 0);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    /**
     * Holds the current wheel position, written by the wheel callback and read by the confirm
     * handler. It starts at 0.
     */
    int index;



    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm(int index);

        public void doCancel();
    }


}

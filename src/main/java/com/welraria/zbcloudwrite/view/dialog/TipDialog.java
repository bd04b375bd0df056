/*
 * Shows a general centred confirmation with a caller-supplied title and message. The constructor
 * stores both strings and then runs init, which copies them into the layout once. The ll_qveding
 * row calls doConfirm and the ll_cancle row calls doCancel. The layout is inflated with the
 * context of the top activity from ActivityUtils, while the constructor's context supplies the 40
 * dp padding conversion. Dismissing the dialog and setting the listener beforehand are the
 * caller's job.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;

/**
 * 通用提示弹窗
 */
public class TipDialog extends Dialog {

    Context mcontext;

    public TipDialog(Context context, int themeResId, String title, String content) {
        super(context, themeResId);
        mcontext = context;
        // Both fields are assigned before init runs, because init reads them to fill the
        // TextViews. Assigning them after init would leave the text blank.
        this.title = title;
        this.content = content;
        init();
    }
    private String title;
    private String content;


    public void init() {
        // The inflater uses ActivityUtils.getTopActivity() rather than mcontext, so the view tree
        // gets the top activity's context.
        LayoutInflater inflater = LayoutInflater.from(ActivityUtils.getTopActivity());
        View v = inflater.inflate(R.layout.dialog_tip, null);
        setContentView(v);
        // Both buttons are LinearLayout rows, so a tap anywhere on a row triggers its callback.
        LinearLayout tv_quding = (LinearLayout) v.findViewById(R.id.ll_qveding);
        LinearLayout tv_cancle = (LinearLayout) v.findViewById(R.id.ll_cancle);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_dialog_title);
        tv_title.setText(title);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_dialog_content);
        tv_content.setText(content);
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();

            }

        });
        tv_quding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();
            }
        });
        // MATCH_PARENT width with 40 dp of side padding on the decor view gives a centred dialog
        // with equal margins.
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int pading = ZBDensityUtil.dip2px(mcontext, 40);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(pading, 0, pading, 0);
        dialogWindow.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }



    /**
     * Set through setClicklistener and read on each tap; both handlers need it to be present.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm();

        public void doCancel();
    }


}

/*
 * Shows an app update prompt that cannot be cancelled, with a version title, release notes, a
 * progress bar and two buttons. The constructor runs init and then setCancelable(false), so the
 * back key and outside touches do not close it. The buttons report only to the listener. The
 * confirm TextView and the ProgressBar are public fields, so the caller can change the button and
 * feed download progress through setProgress while the dialog stays open.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

public class DialogVersionsUpdate extends Dialog {

    TextView tvCancle;
    public TextView queding;
    private String versionName;//版本号
    private Context mContext;
    public ProgressBar progressBar;
    /**
     * Forwards to the ProgressBar found in init. The value is not clamped here, so its range is
     * whatever the layout's bar accepts.
     */
    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
    public DialogVersionsUpdate(Context context, int themeResId, String versionName,String content) {
        super(context, themeResId);
        mContext = context;
        this.versionName = versionName;
        init(context, versionName,content);
        // The dialog cannot be cancelled, so it closes only when the caller dismisses it,
        // typically from a listener callback.
        setCancelable(false);
    }

    public void init(Context context, String mTitle,String content) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.dialog_versions_update, null);
        setContentView(v);
        tvCancle = (TextView) v.findViewById(R.id.tv_quxiao);
        TextView title = (TextView) v.findViewById(R.id.tv_title);
        // The title is built as "[" + the new_version string + the version + "]". For example,
        // versionName "2.3" shows "[<new_version text>2.3]".
        title.setText("["+MyApp.getInstance().getString(R.string.new_version)+mTitle+"]");
        queding = (TextView) v.findViewById(R.id.tv_quding);
        TextView msg = (TextView) v.findViewById(R.id.tv_msg);
        // Concatenating with "" turns content into a String, so a null content is shown as the
        // text "null".
        msg.setText(""+content);
        progressBar = (ProgressBar) v.findViewById(R.id.pb);

        // Cancel only reports to the listener; because the dialog cannot be cancelled, doCancel
        // must dismiss it to close it.
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doCancel();

            }
        });

        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListenerInterface.doConfirm();

            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        int pading = ZBDensityUtil.dip2px(mContext, 40);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.getDecorView().setPadding(pading, 0, pading, 0);
        dialogWindow.setAttributes(lp);
    }


    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }


    /**
     * The listener must be set before a button is tapped, since both handlers call it directly.
     */
    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        public void doConfirm();

        public void doCancel();
    }
}

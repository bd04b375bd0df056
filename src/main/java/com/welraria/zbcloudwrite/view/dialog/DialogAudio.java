/*
 * Centered status dialog that finishes a pen audio task and shows whether it produced a result.
 * init shows the upload panel with a spinner, then runs ZBPenManager.finishAudioTask on a new
 * background thread and posts the outcome to the top activity's UI thread. A non-null AudioModel
 * reveals the success panel and wires tv_look to open WebViewActivity for that audio; null reveals
 * the failure panel. The background work starts at construction, before show is called.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welraria.common.ZBDensityUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;

public class DialogAudio extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    private RelativeLayout rl_success;
    private RelativeLayout rl_upload;
    Context mcontext;
    private ImageView iv_loading;
    private RelativeLayout rl_lose;
    private TextView tv_look;

    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private TextView tb;
    private TextView tv_upload;
    private ImageView tv_record;
    EditText et_name;
    private int typeStyle = 0;
    private ImageView iv_image;

    public void setTypeStyle(int typeStyle) {
        this.typeStyle = typeStyle;
    }

    public DialogAudio(Context context, int themeResId) {
        super(context, themeResId);
        this.mcontext = context;
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_audio, null);
        setContentView(view);
        rl_success = view.findViewById(R.id.rl_success);
        rl_upload = view.findViewById(R.id.rl_upload);
        iv_loading = view.findViewById(R.id.iv_loading);
        rl_lose = view.findViewById(R.id.rl_lose);
        tv_look = view.findViewById(R.id.tv_look);
        // Only one of the three panels is visible at a time, and the upload panel is the starting
        // state.
        rl_upload.setVisibility(View.VISIBLE);
        rl_success.setVisibility(View.GONE);
        rl_lose.setVisibility(View.GONE);
        // A linear interpolator keeps the loading spinner turning at constant speed.
        Animation operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pen_connecting);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        iv_loading.startAnimation(operatingAnim);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Called on the worker thread; its return value alone chooses the panel: non-null
                // for success, null for failure.
                AudioModel audioModel = ZBPenManager.finishAudioTask();
                // Views may only be changed on the main thread, so the result is posted to
                // whichever activity AActivityBase reports as on top at that moment.
                AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (audioModel != null) {
                            rl_upload.setVisibility(View.GONE);
                            rl_success.setVisibility(View.VISIBLE);
                            rl_lose.setVisibility(View.GONE);
                            tv_look.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The tap is handled only when isFastClick returns true;
                                    // otherwise it does nothing.
                                    if (ZBClickLimitUtil.isFastClick()) {
                                        // With no network the dialog stays open and a toast asks
                                        // the user to check the connection.
                                        if (ZBNetUtil.isNetWork(context)) {
                                            // Dismissed before the new activity starts, so the
                                            // dialog is not left over the playback screen.
                                            dismiss();
                                            Intent notebookIntent = new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                                            notebookIntent.putExtra("title", audioModel.getTitle());
                                            notebookIntent.putExtra("audioId", audioModel.getAudioId());
                                            // The page address is built by appending the audio id
                                            // as the id query parameter; the same id and the title
                                            // are also passed as extras.
                                            notebookIntent.putExtra("url", "https://audio-share.example/audioplaynew.html?id=" + audioModel.getAudioId());
                                            AActivityBase.getTopActivity().startActivity(notebookIntent);
                                        } else {
                                            Toast.makeText(context, context.getString(R.string.check_network), Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }
                            });
                        } else {
                            // Failure state: only the failure panel shows, and tv_look gets no
                            // click handler on this path.
                            rl_lose.setVisibility(View.VISIBLE);
                            rl_success.setVisibility(View.GONE);
                            rl_upload.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }).start();


        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // 40 dp side padding keeps a margin around the centered, full-width window.
        int dense = ZBDensityUtil.dip2px(context, 40);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().getDecorView().setPadding(dense, 0, dense, 0);
        getWindow().setAttributes(layoutParams);


    }

    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    /**
     * Makes the given field focusable in touch mode, focuses it and sets the window to always show
     * the soft keyboard.
     */
    public void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}

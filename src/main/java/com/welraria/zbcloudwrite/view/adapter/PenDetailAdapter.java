/*
 * Binds each PenInfoModel to a pen row that shows the pen's name and serial, its connection state
 * and its battery level, and sets up the row's actions: opening the slide menu, renaming,
 * unbinding and connecting. The host calls setPenDetailActivity before rows are bound, because
 * convert and the row listeners dereference the activity and the SlideRecyclerView directly.
 * Rename and unbind run their PenInfoManager call on a new background thread. The result is posted
 * back through runOnUiThread, where a toast is shown and the list is redrawn. The two confirmation
 * dialogs are adapter fields shared by all rows and created lazily on first use. A battery value
 * below a threshold kept in private file storage switches the row from the green battery bar to
 * the red one.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.common.ZBDensityUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.PenInfoManager;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.pen.ZBPenStateEnum;
import com.welraria.zbcloudwrite.util.SlideRecyclerView;
import com.welraria.zbcloudwrite.view.activity.PenDetailActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogPenRename;
import com.welraria.zbcloudwrite.view.dialog.DialogUnbundle;

import java.util.List;

public class PenDetailAdapter extends BaseQuickAdapter<PenInfoModel, BaseViewHolder> {
    /**
     * Created on the first rename click. It is set back to null after a successful rename or a
     * cancel, so the next click builds a fresh dialog.
     */
    private DialogPenRename dialogPenRename;
    /**
     * Created on the first delete click and reused after that; confirm and cancel only dismiss it
     * and never clear it.
     */
    private DialogUnbundle dialogUnbundle;
    /**
     * Supplied through setPenDetailActivity; the more button scrolls its mFlingView.
     */
    SlideRecyclerView slideRecyclerView;
    private PenDetailActivity penDetailActivity;
    List<PenInfoModel> data;

    public PenDetailActivity getPenDetailActivity() {
        return penDetailActivity;
    }

    /**
     * Both values are used without checks in convert and in the row listeners, so this must be
     * called before any row is bound.
     */
    public void setPenDetailActivity(PenDetailActivity activiy, SlideRecyclerView slideRecyclerView) {
        this.penDetailActivity = activiy;
        this.slideRecyclerView = slideRecyclerView;
    }

    public PenDetailAdapter(@Nullable List<PenInfoModel> data) {
        super(R.layout.item_pendetail, data);
        this.data = data;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PenInfoModel item) {
        TextView name = helper.getView(R.id.tv_name);
        TextView penname = helper.getView(R.id.pen_name);
        TextView conn = helper.getView(R.id.btn_connect);
        LinearLayout llRed = helper.getView(R.id.ll_red);
        LinearLayout llGreen = helper.getView(R.id.ll_green);
        TextView dlGreen = helper.getView(R.id.tv_dl_green);
        TextView dlRed = helper.getView(R.id.tv_dl_red);
        TextView rename = helper.getView(R.id.tv_rename);
        TextView delete = helper.getView(R.id.tv_delete);
        ProgressBar seek_size = helper.getView(R.id.seek_size);
        ProgressBar seek_size_dr = helper.getView(R.id.seek_size_dr);
        ImageView iv_connecting = helper.getView(R.id.iv_connecting);
        LinearLayout ll_more = helper.getView(R.id.iv_more);
        ll_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // slide the item open to reveal the rename/delete actions
                slideRecyclerView.mFlingView.scrollTo(ZBDensityUtil.dip2px(MyApp.getInstance(),150),0);
            }
        });
        // Appending an empty string turns a null name into the text "null" instead of passing null
        // to setText.
        name.setText(item.getPenName() + "");
        penname.setText(item.getTdSerial());
        // Low-battery threshold, read as a percentage string stored under the key electricity.
        // TextUtils.isEmpty also covers null, so a missing value falls back to 20.
        String battery = ZBPrivateFileUtil.read(MyApp.getInstance(), "electricity");
        if (TextUtils.isEmpty(battery)) {
            battery = "20";
        }
        String finalBattery = battery;

        rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialogPenRename == null)
                    dialogPenRename = new DialogPenRename(getPenDetailActivity(), R.style.dialog_style);
                dialogPenRename.show();
                // The listener is replaced on every rename click. Confirm therefore always renames
                // the pen of the row that was clicked last.
                dialogPenRename.setClicklistener(new DialogPenRename.ClickListenerInterface() {
                    @Override
                    public void doConfirm(String name) {
                        // Confirm only continues when ZBClickLimitUtil.isFastClick returns true;
                        // otherwise the press is ignored.
                        if (!ZBClickLimitUtil.isFastClick()) {
                            return;
                        }
                        if (ZBNetUtil.isNetWork(getPenDetailActivity())) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Blocking network call made off the main thread. Its boolean
                                    // result is captured by the runnable posted to the UI thread.
                                    boolean b = PenInfoManager.renamePen(item.getZbSerial(), name);
                                    getPenDetailActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure nothing is shown and the dialog stays
                                            // open, so the user can try again.
                                            if (b) {
                                                Toast.makeText(getPenDetailActivity(), getPenDetailActivity().getString(R.string.name_success), Toast.LENGTH_SHORT).show();
                                                notifyDataSetChanged();
                                                dialogPenRename.dismiss();
                                                dialogPenRename = null;
                                            }
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            Toast.makeText(getPenDetailActivity(), getPenDetailActivity().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void doCancel() {
                        dialogPenRename.dismiss();
                        dialogPenRename = null;
                    }
                });
                // This runs as soon as the dialog opens, before the rename thread starts. The
                // refresh and redraw here therefore happen before any new name is saved.
                getPenDetailActivity().refresh();
                notifyDataSetChanged();
            }
        });
        // Battery percentage string for this pen. If it is null, the Connected branch skips the
        // battery texts and keeps the green bar it set just before.
        String battery2 = item.getBatteryPercent();
        // A new rotation is loaded on every bind. The linear interpolator keeps the connecting
        // spinner turning at a steady speed.
        Animation rotate = AnimationUtils.loadAnimation(MyApp.getInstance(), R.anim.pen_connecting);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A pen that is connected or still connecting cannot be unbound and only gets a
                // toast; every other state opens the confirmation dialog.
                switch (item.getPenState()) {
                    case Connected:
                    case Connecting:
                        Toast.makeText(getPenDetailActivity(), getPenDetailActivity().getString(R.string.shiyong), Toast.LENGTH_SHORT).show();
                        break;
                    default:

                        if (dialogUnbundle == null)
                            dialogUnbundle = new DialogUnbundle(getPenDetailActivity(), R.style.dialog_style);
                        dialogUnbundle.show();
                        dialogUnbundle.setClicklistener(new DialogUnbundle.ClickListenerInterface() {

                            @Override
                            public void doConfirm() {
                                // The dialog is dismissed before the network check, so it closes
                                // even when the device is offline.
                                dialogUnbundle.dismiss();
                                if (ZBNetUtil.isNetWork(getPenDetailActivity())) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            boolean success = PenInfoManager.unBindPen(item.getZbSerial());
                                            getPenDetailActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (success) {
                                                        notifyDataSetChanged();
                                                        // If the unbound pen is the one ZBPenManager
                                                        // currently reports by name, its live connection is
                                                        // dropped as well.
                                                        if (item.getTdSerial().equals(ZBPenManager.penName())) {
                                                            Log.e("penname", ZBPenManager.penName() + "");
                                                            ZBPenManager.disconnect();
                                                        }
                                                        Toast.makeText(getPenDetailActivity(), getPenDetailActivity().getString(R.string.jiebang), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        }
                                    }).start();

                                } else {
                                    Toast.makeText(getPenDetailActivity(), getPenDetailActivity().getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void doCancel() {
                                dialogUnbundle.dismiss();
                            }
                        });
                        // Called when the dialog opens, not after the user confirms.
                        getPenDetailActivity().refresh();
                }
            }
        });
        // Each branch sets the button, spinner, name style and battery bars for the pen's state,
        // so a recycled row does not keep another state's look.
        switch (item.getPenState()) {
            case Connected:
                conn.setEnabled(false);
                conn.setVisibility(View.GONE);
                iv_connecting.clearAnimation();
                iv_connecting.setVisibility(View.GONE);
                name.setTextColor(penDetailActivity.getColor(R.color.color_33));
                name.setTypeface(Typeface.DEFAULT_BOLD);
                llGreen.setVisibility(View.VISIBLE);
                llRed.setVisibility(View.GONE);
                conn.setBackgroundResource(R.color.transparent);

                if (battery2 != null) {
                    dlRed.setText(battery2 + "%");
                    dlGreen.setText(battery2 + "%");
                    // Integer.parseInt throws NumberFormatException if the battery string or the
                    // stored threshold is not a plain integer.
                    seek_size.setProgress(Integer.parseInt(battery2));
                    seek_size_dr.setProgress(Integer.parseInt(battery2));
                    // Example: with a threshold of 20, a battery value of 15 shows the red bar,
                    // while 20 or more shows the green one, because the test is strictly less
                    // than.
                    if (Integer.parseInt(battery2) < Integer.parseInt(finalBattery)) {
                        llGreen.setVisibility(View.GONE);
                        llRed.setVisibility(View.VISIBLE);
                    } else {
                        llGreen.setVisibility(View.VISIBLE);
                        llRed.setVisibility(View.GONE);
                    }
                }
                break;
            case Connecting:
                conn.setEnabled(false);
                conn.setVisibility(View.GONE);
                iv_connecting.setVisibility(View.VISIBLE);
                // The spinner runs only while connecting; the other branches clear the animation
                // so a recycled row stops spinning.
                iv_connecting.startAnimation(rotate);
                name.setTextColor(penDetailActivity.getColor(R.color.color_66));
                name.setTypeface(Typeface.DEFAULT);
                llGreen.setVisibility(View.GONE);
                llRed.setVisibility(View.GONE);
                conn.setBackgroundResource(R.color.transparent);
                break;
            case UnConnected:
                conn.setEnabled(true);
                iv_connecting.clearAnimation();
                conn.setVisibility(View.VISIBLE);
                iv_connecting.setVisibility(View.GONE);
                name.setTextColor(penDetailActivity.getColor(R.color.color_66));
                name.setTypeface(Typeface.DEFAULT);
                conn.setBackgroundResource(R.drawable.shape_conor_green2);
                llGreen.setVisibility(View.GONE);
                llRed.setVisibility(View.GONE);
                // Only an unconnected row gets a connect listener; in the other states the button
                // is hidden and disabled.
                conn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ZBClickLimitUtil.isFastClick()) {
                            return;
                        }
                        // This checks the global pen manager state rather than this row's state,
                        // so no second connect starts while any pen is connecting.
                        if (ZBPenManager.penState() == ZBPenStateEnum.Connecting) {
                            Toast.makeText(getPenDetailActivity(), getPenDetailActivity().getString(R.string.connecting_info), Toast.LENGTH_SHORT).show();
                        } else {
                            // If checkPermissions returns false, the connect attempt is skipped.
                            if (!ZBPenManager.checkPermissions(getPenDetailActivity()))
                                return;
                            ZBPenManager.connect(item.getTdSerial());
                        }
                    }
                });
                break;
        }
    }


}

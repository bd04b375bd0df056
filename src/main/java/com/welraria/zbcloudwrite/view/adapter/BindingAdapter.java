/*
 * Binds each pen in the search list on the pen binding screen to a row with one action button. A
 * pen whose model has no ZB serial gets an obtain-permission button that hands its TD serial to
 * PenBindActivity.authorizationPen; one with a ZB serial gets a bind button that asks for a name
 * in DialogPenName. Binding calls PenInfoManager.bindPen on a new thread, then on the top
 * activity's UI thread connects the pen when the bind returned a model, opens PenDetailActivity
 * and finishes the binding screen. The host activity is supplied through setBindingActivity, not
 * the constructor.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.PenInfoManager;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.PenBindActivity;
import com.welraria.zbcloudwrite.view.activity.PenDetailActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogPenName;

import java.util.List;

public class BindingAdapter extends BaseQuickAdapter<PenBindActivity.SearchPenModel, BaseViewHolder> {
    /**
     * Created on the first bind tap and reused; each tap replaces its listener so the entered name
     * goes to that row's pen.
     */
    private DialogPenName dialogPenName;
    /**
     * Must be set before any row with a pen model is bound, since convert reads its strings and
     * calls back into it.
     */
    PenBindActivity bindingActivity;

    public PenBindActivity getBindingActivity() {
        return bindingActivity;
    }

    public void setBindingActivity(PenBindActivity bindingActivity) {
        this.bindingActivity = bindingActivity;
    }

    public BindingAdapter(List<PenBindActivity.SearchPenModel> data) {
        super(R.layout.item_binding, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PenBindActivity.SearchPenModel item) {
        TextView tv_operate = helper.getView(R.id.btn_connect);
        // A row whose item has no pen model gets none of its texts or button listener set here.
        if (item.getPenModel() != null) {
            if (TextUtils.isEmpty(item.getPenModel().getZbSerial())) {
                //未数据库注册  显示获取权限  跳转服务器注册
                helper.setText(R.id.tv_name, "" + item.getTdSerial());
                helper.setText(R.id.pen_name, "");
                // Label, size and click action are all set in both branches, since a recycled row
                // may still carry the other branch's state.
                tv_operate.setText(bindingActivity.getString(R.string.obtain_permission));
                tv_operate.setTextSize(16);
                tv_operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //获取权限 跳转服务器注册
                        bindingActivity.authorizationPen("" + item.getTdSerial());
                    }
                });
                LogUtils.e("未在数据库插入" + item.getPenModel().getTdSerial());
            } else {
                tv_operate.setText(bindingActivity.getString(R.string.bind));
                tv_operate.setTextSize(16);
                helper.setText(R.id.tv_name, "" + item.getPenModel().getZbSerial());
                helper.setText(R.id.pen_name, "" + item.getTdSerial());
                tv_operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //已数据库购买注册  显示绑定  跳转绑定弹框
                        if (dialogPenName == null) {
                            dialogPenName = new DialogPenName(getBindingActivity(), R.style.dialog_style);
                        }
                        dialogPenName.show();
                        dialogPenName.setClicklistener(new DialogPenName.ClickListenerInterface() {
                            @Override
                            public void doConfirm(final String name) {
                                // The name dialog closes before the isFastClick check; when that
                                // check returns false no bind runs and the check_network toast is
                                // shown instead.
                                dialogPenName.dismiss();
                                if (ZBClickLimitUtil.isFastClick()) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Runs off the UI thread; a null result means the bind
                                            // gave back no pen info.
                                            final PenInfoModel bindPenBean = PenInfoManager.bindPen(name, item.getPenModel().getZbSerial());
                                            AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Only a non-null bind result shows the toast and
                                                    // connects the pen by its TD serial; the two steps
                                                    // below run in either case.
                                                    if (bindPenBean != null) {
                                                        Toast.makeText(bindingActivity, bindingActivity.getString(R.string.bind_successful), Toast.LENGTH_SHORT).show();
                                                        ZBPenManager.connect(item.getTdSerial());
                                                    }
                                                    // Leaves the binding screen for pen details whether
                                                    // or not the bind succeeded.
                                                    AActivityBase.startActivity(PenDetailActivity.class);
                                                    bindingActivity.finish();

                                                }
                                            });

                                        }
                                    }).start();
                                } else {
                                    Toast.makeText(bindingActivity, bindingActivity.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doCancel() {
                                dialogPenName.dismiss();
                            }
                        });
                    }
                });
            } 
            Log.e("pen", "pen:" + item.getTdSerial());
        }

    }
}

/*
 * Lists nearby smart pens that the current user has not bound yet, so one can be picked for
 * binding. A tap on the bottom button starts a scan through ZBPenManager once the permission check
 * passes. Scan progress comes back through doPenEvent, which switches the button label and panels.
 * When the scan finishes, serials already in UserManager.currentUserInfo's pen list are dropped,
 * and the rest are looked up with PenInfoManager on a worker thread. The results are appended to
 * searchPenModelList on the UI thread, and that list is the one BindingAdapter was built with.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.PenInfoManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.adapter.BindingAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogPenAuthorize;
import com.welraria.zbcloudwrite.view.dialog.DialogPenName;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class PenBindActivity extends AActivityBase {
    private Button link_next_but;
    private ImageView ll_pen;
    private TextView link_texto;
    private TextView link_textt;
    /**
     * The list handed to BindingAdapter at creation. This activity only clears it and appends to
     * it, and it calls notifyDataSetChanged after each change.
     */
    private List<SearchPenModel> searchPenModelList;
    private TextView tv_right;
    private BindingAdapter bindingAdapter;
    private RecyclerView recycle_two_con;
    private LinearLayout ll_list;
    private static DialogPenName dialogPenName;
    private DialogPenAuthorize dialogPenAuthorize;

    /**
     * One row of the scan result: a found serial paired with either the pen info returned by the
     * lookup, or a placeholder PenInfoModel that carries only that serial.
     */
    public class SearchPenModel {
        String tdSerial;
        PenInfoModel penModel;

        public String getTdSerial() {
            return tdSerial;
        }

        public void setTdSerial(String tdSerial) {
            this.tdSerial = tdSerial;
        }

        public PenInfoModel getPenModel() {
            return penModel;
        }

        public void setPenModel(PenInfoModel penModel) {
            this.penModel = penModel;
        }
    }

    /**
     * The activity's own resources are not usable before it is attached to a context, so the title
     * string is read from the application instance.
     */
    public PenBindActivity() {
        super(MyApp.getInstance().getString(R.string.bind_pen));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        ZBBarHelper.setStatusBar(this, Color.WHITE);
        initView();
        click();
        searchPenModelList = new ArrayList<>();
        // Called here only for its side effect; the result is ignored, and the click handler
        // checks again before every scan.
        ZBPenManager.checkPermissions(this);
        bindingAdapter = new BindingAdapter(searchPenModelList);
        bindingAdapter.setBindingActivity(this);
        recycle_two_con.setLayoutManager(new LinearLayoutManager(this));  // 布局
        recycle_two_con.setAdapter(bindingAdapter);                        // 设置适配器
        // The button label doubles as the page state that click() reads, so this text is what
        // makes the first tap start a scan.
        link_next_but.setText(getString(R.string.start_search));
    }

    private void click() {
        link_next_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is is_scanning from onScanStarted until onScanFinished, and neither
                // branch matches it, so taps during a scan do nothing.
                if (link_next_but.getText().equals(getString(R.string.start_search)) || link_next_but.getText().equals(getString(R.string.search_again))) {
                    if (ZBPenManager.checkPermissions(PenBindActivity.this)) {
                        ZBPenManager.startScan();   //开始搜索
                    }
                } else if (link_next_but.getText().equals(getString(R.string.amount_of_information))) {
                    finish();
                }
            }
        });
    }

    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        ll_pen = findViewById(R.id.ll_pen);
        recycle_two_con = findViewById(R.id.recycle_two_con);
        ll_list = findViewById(R.id.ll_list);
        link_texto = findViewById(R.id.link_texto);
        link_textt = findViewById(R.id.link_textt);
        link_next_but = findViewById(R.id.link_next_but);
    }

    @Override
    public void doPenEvent(ZBPenEventObject eventObject) {
        // The base class handles the event first; this switch only adds the page-specific handling
        // for the scan start and finish events.
        super.doPenEvent(eventObject);
        switch (eventObject.getPenEventEnum()) {
            case onScanStarted:
                link_texto.setVisibility(View.VISIBLE);
                link_textt.setVisibility(View.VISIBLE);
                link_next_but.setText(getString(R.string.is_scanning));
                break;
            case onScanFinished:
                link_next_but.setText(getString(R.string.search_again));
                ll_pen.setVisibility(View.GONE);
                ll_list.setVisibility(View.VISIBLE);
                link_texto.setVisibility(View.GONE);
                link_textt.setVisibility(View.GONE);
                // For onScanFinished the event parameters are the found serials, cast as a String
                // array.
                String[] serials = (String[]) eventObject.getEventParams();
                if (serials == null || serials.length == 0) {    //没有搜索到设备
                    return;
                }
                // Keeps only serials with no match among the user's bound pens. Example: the scan
                // finds A and B, the user has B bound, so penNamelist becomes [A].
                List<String> penNamelist = new ArrayList<>();
                for (int i = 0; i < serials.length; i++) {
                    String s = serials[i];
                    List<PenInfoModel> bind = UserManager.currentUserInfo.getPenInfos().stream().filter(v -> v.getTdSerial().equals(s)).collect(Collectors.toList());
                    if (bind == null || bind.size() == 0) {    // 已绑定的笔不需展示
                        penNamelist.add(serials[i]);
                    }
                }
                // The list is shown empty until the lookup fills it, and stays so if every found
                // pen is already bound or there is no network.
                searchPenModelList.clear();
                bindingAdapter.notifyDataSetChanged();
                if (penNamelist.size() == 0) {
                    return;
                }
                // Without a network the lookup is skipped and a toast is shown, so the list stays
                // empty.
                if (ZBNetUtil.isNetWork(PenBindActivity.this)) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The lookup blocks, so it runs on this worker thread rather than on
                            // the UI thread.
                            List<PenInfoModel> penInfoModelList = PenInfoManager.getPenInfo(penNamelist);  // 通过sn号查询笔信息
                            // The shared list and the adapter are changed only on the UI thread.
                            PenBindActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every remaining serial gets a row, whether or not the lookup
                                    // knows it, and only the first match is used. Example:
                                    // penNamelist [A, C] with lookup results for A only gives two
                                    // rows: A with its server info, and C with a placeholder
                                    // holding just the serial.
                                    for (String sn : penNamelist){
                                        SearchPenModel searchPenModel = new SearchPenModel();
                                        searchPenModel.tdSerial = sn;
                                        if (penInfoModelList != null && penInfoModelList.size() > 0){
                                            List<PenInfoModel> penInfoModels = penInfoModelList.stream().filter(v -> v.getTdSerial().equals(sn)).collect(Collectors.toList());
                                            if (penInfoModels != null && penInfoModels.size() > 0){
                                                searchPenModel.penModel = penInfoModels.get(0);
                                                searchPenModelList.add(searchPenModel);
                                            }else {
                                                searchPenModel.penModel = new PenInfoModel();
                                                searchPenModel.penModel.setTdSerial(sn);
                                                searchPenModelList.add(searchPenModel);
                                            }
                                        }else {
                                            searchPenModel.penModel = new PenInfoModel();
                                            searchPenModel.penModel.setTdSerial(sn);
                                            searchPenModelList.add(searchPenModel);
                                        }
                                    }
                                    bindingAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }).start();
                } else {
                    Toast.makeText(PenBindActivity.this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Opens the authorize dialog for the given serial, with this activity passed to the dialog.
     */
    public void authorizationPen(String sn){
        DialogPenAuthorize dialogPenAuthorize = new DialogPenAuthorize(PenBindActivity.this, R.style.dialog_style,sn,this);
        dialogPenAuthorize.show();
        dialogPenAuthorize.setClicklistener(new DialogPenAuthorize.ClickListenerInterface() {
            @Override
            public void doConfirm(String s) {
                // The dialog is dismissed on confirm whatever string the dialog passes back.
                dialogPenAuthorize.dismiss();
            }
        });
    }

}

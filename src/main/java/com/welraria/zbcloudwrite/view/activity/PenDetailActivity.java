/*
 * Shows the user's bound pens from UserManager.currentUserInfo in a swipeable list, together with
 * the current pen connection state. PenDetailAdapter is built directly on that pen list, so
 * doPenEvent changes pen objects in place, such as the battery level, and then notifies the
 * adapter. The isConnect flag marks a connection in progress and blocks the "bind new pen" link
 * until the connection succeeds or fails. After a connection succeeds, the page closes itself one
 * second later if PaintingActivity or AddRecordActivity is open.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welraria.control.ZBBaseActivity;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.PenInfoModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.pen.ZBPenStateEnum;
import com.welraria.zbcloudwrite.util.SlideRecyclerView;
import com.welraria.zbcloudwrite.view.adapter.PenDetailAdapter;

import java.util.List;
import java.util.stream.Collectors;

public class PenDetailActivity extends AActivityBase implements View.OnClickListener {
    private PenDetailAdapter penDetailsAdapter;
    private TextView bind_newpen;
    private ImageView image_penState;
    private TextView text_penState;
    private SlideRecyclerView recycle_two_con;
    private LinearLayout ll_list;
    private TextView tv_right;
    /**
     * Set to true on onStartConnect and back to false on success, failure or disconnect.
     */
    boolean isConnect = false;

    public PenDetailActivity() {
        super(MyApp.getInstance().getString(R.string.my_pen_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_detail);
        initView();
        // The adapter gets the user's pen list itself, so the battery updates made in doPenEvent
        // appear after the adapter is notified.
        penDetailsAdapter = new PenDetailAdapter(UserManager.currentUserInfo.getPenInfos());
        LogUtils.e("" + UserManager.currentUserInfo.getPenInfos().size());
        // Hands the adapter this activity and the recycler view, which lets it call back into the
        // page, for example through refresh().
        penDetailsAdapter.setPenDetailActivity(this,recycle_two_con);
        recycle_two_con.setLayoutManager(new LinearLayoutManager(this));  // 布局
        recycle_two_con.setAdapter(penDetailsAdapter);                        // 设置适配器
        penDetailsAdapter.notifyDataSetChanged();
        setPenState();
    }

    /**
     * Maps the manager's state to an icon and label. Any state other than these three leaves both
     * unchanged.
     */
    private void setPenState() {
        switch (ZBPenManager.penState()) {
            case UnConnected:
                image_penState.setImageResource(R.mipmap.pen_search);
                text_penState.setText(getString(R.string.ununited));
                break;
            case Connecting:
                image_penState.setImageResource(R.mipmap.linking);
                text_penState.setText(getString(R.string.connecting));
                break;
            case Connected:
                image_penState.setImageResource(R.mipmap.icon_success);
                text_penState.setText(getString(R.string.connected));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        image_penState = findViewById(R.id.image_penState);
        text_penState = findViewById(R.id.text_penState);
        bind_newpen = findViewById(R.id.bind_newpen);
        recycle_two_con = findViewById(R.id.recycle_two_con);
        ll_list = findViewById(R.id.ll_list);
        bind_newpen.setText("+ " + getString(R.string.bind_pen));
        bind_newpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The body runs only when ZBClickLimitUtil.isFastClick() returns true; otherwise
                // the tap is ignored.
                if (ZBClickLimitUtil.isFastClick()) {
                    if (!isConnect) {
                        // This page closes before the bind page starts, so going back from the
                        // bind page does not return here.
                        finish();
                        ZBBaseActivity.startActivity(PenBindActivity.class);
                    } else {
                        ToastUtils.showShort("正在连接智能笔，请稍后");
                    }
                }
            }
        });
    }

    @Override
    public void doPenEvent(ZBPenEventObject eventObject) {
        super.doPenEvent(eventObject);
        switch (eventObject.getPenEventEnum()) {
            case onBatteryChanged:
                // For onBatteryChanged, parameter 0 is the pen serial and parameter 1 is the
                // battery value, both converted with toString. Example: ["A", "80"] sets the
                // battery of the first bound pen with serial A to "80". A serial that is not bound
                // changes nothing.
                List<PenInfoModel> penInfos = UserManager.currentUserInfo.getPenInfos().stream().filter(v -> v.getTdSerial().equals(eventObject.getEventParams()[0].toString())).collect(Collectors.toList());
                if (penInfos != null && penInfos.size() > 0) {
                    penInfos.get(0).setBatteryPercent(eventObject.getEventParams()[1].toString());
                }
                penDetailsAdapter.notifyDataSetChanged();
                break;
            case onStartConnect:
                setPenState();
                isConnect = true;
                penDetailsAdapter.notifyDataSetChanged();
                break;
            case onConnectSuccess:
                isConnect = false;
                setPenState();
                penDetailsAdapter.notifyDataSetChanged();
                // findActivity comes from the base class. The delayed finish runs only when one of
                // these two activities is open.
                if(findActivity(PaintingActivity.class) != null || findActivity(AddRecordActivity.class) != null){
                    // The Handler posts to the looper of the thread that delivers this event, and
                    // the one-second delay leaves the success state on screen before the page
                    // closes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    },1000);
                }
                break;
            case onConnectFailed:
                isConnect = false;
                setPenState();
                penDetailsAdapter.notifyDataSetChanged();
                break;
            case onDisConnected:
                isConnect = false;
                // While the manager already reports a new connection as Connecting, the disconnect
                // does not redraw the state, so the connecting icon and label stay on screen.
                if(ZBPenManager.penState() != ZBPenStateEnum.Connecting){
                    setPenState();
                }
                penDetailsAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Attaches a new layout manager and reattaches the same adapter before notifying it, so the
     * list is rebuilt from scratch rather than only rebinding the visible rows.
     */
    public void refresh(){
        recycle_two_con.setLayoutManager(new LinearLayoutManager(this));  // 布局
        recycle_two_con.setAdapter(penDetailsAdapter);
        penDetailsAdapter.notifyDataSetChanged();
    }
}

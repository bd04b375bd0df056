/*
 * Bottom-docked sticker picker with a horizontal menu of StickerModel categories above a
 * five-column grid of the selected category's items. Tapping a category swaps in a new
 * StickerAdapter for its items and records its name in selectText. Tapping a sticker passes the
 * item, as a String, to selectImage. Two image buttons report doConfirm(1) or doConfirm(2), and
 * the hint row is visible only when isCheck is true. The handlers call clickListenerInterface
 * without a null check, so setClicklistener must be called before any tap.
 */
package com.welraria.zbcloudwrite.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.common.ZBDensityUtil;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.StickerModel;
import com.welraria.zbcloudwrite.view.adapter.StickerAdapter;
import com.welraria.zbcloudwrite.view.adapter.StickerMenuAdapter;

import java.util.List;

/**
 * 插画选择弹层
 */

public class DialogIllustration extends Dialog {
    private ClickListenerInterface clickListenerInterface;
    /**
     * Name of the category currently shown in the grid. It starts as the first category's name.
     */
    private  String selectText;
    private int check = 0;
    boolean isCheck = false;
    /**
     * Category list shared with the menu adapter. Each entry's items feed the grid.
     */
    List<StickerModel> data;
    private StickerAdapter stickerAdapter;
    Context mcontext;

    public String getSelectText() {
        return selectText;
    }

    public void setSelectText(String selectText) {
        this.selectText = selectText;
    }

    public interface ClickListenerInterface {
        void selectImage(String url);

        void doCancel();

        void doConfirm(int position);//1：拍照 2：相册
    }

    public DialogIllustration(Context context, int themeResId, boolean isCheck, List<StickerModel> data) {
        super(context, themeResId);
        mcontext = context;
        this.isCheck = isCheck;
        this.data = data;
        // Reads data.get(0), so an empty list throws IndexOutOfBoundsException here, and a null
        // list throws NullPointerException.
        selectText = data.get(0).getName();
        // init runs inside the constructor, before any listener can be set. This works because
        // each handler reads clickListenerInterface only when tapped.
        init(context);

    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_illustration, null);
        setContentView(view);
        ImageView tv_paizhao = view.findViewById(R.id.tv_paizhao);
        ImageView tv_xiangce = view.findViewById(R.id.tv_xiangce);
        LinearLayout hint_ll = view.findViewById(R.id.hint_ll);
        RecyclerView recyclerview = view.findViewById(R.id.recyclerview);
        RecyclerView recyclerview_img = view.findViewById(R.id.recyclerview_img);
        // The menu adapter receives this dialog along with the data.
        StickerMenuAdapter stickerMenuAdapter = new StickerMenuAdapter(data, context, this);
        recyclerview.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerview.setAdapter(stickerMenuAdapter);
        stickerAdapter = new StickerAdapter(data.get(0).getItems());
        recyclerview_img.setLayoutManager(new GridLayoutManager(context, 5));
        recyclerview_img.setAdapter(stickerAdapter);
        stickerAdapter.notifyDataSetChanged();
        stickerMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A fresh adapter is built for every category tap instead of reloading the old
                // one. Its click listener must therefore be attached again below, since the
                // listener registered after setup belongs only to the first adapter.
                stickerAdapter = null;
                stickerAdapter = new StickerAdapter(data.get(position).getItems());
                recyclerview_img.setAdapter(stickerAdapter);
                stickerAdapter.notifyDataSetChanged();
                // Updates selectText only when the tapped category differs. Tapping the current
                // category still rebuilds the grid.
                if (!getSelectText().equals(data.get(position).getName())){
                    setSelectText(data.get(position).getName());
                }
                stickerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Grid items are cast to String, so each category's items must be path
                        // strings, or a ClassCastException is thrown here.
                        String path = (String) adapter.getItem(position);
                        clickListenerInterface.selectImage(path);
                        stickerAdapter.notifyDataSetChanged();
                        LogUtils.e(path);
                    }
                });
                // Redraws the menu after selectText may have changed.
                stickerMenuAdapter.notifyDataSetChanged();
            }
        });
        stickerMenuAdapter.notifyDataSetChanged();
        // Listener for the first category's adapter, which is shown before any menu tap.
        stickerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String path = (String) adapter.getItem(position);
                clickListenerInterface.selectImage(path);
                stickerAdapter.notifyDataSetChanged();
                LogUtils.e(path);
            }
        });

        if (isCheck){
            hint_ll.setVisibility(View.VISIBLE);
        }else {
            hint_ll.setVisibility(View.GONE);
        }
        tv_paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.doConfirm(1);
            }
        });
        tv_xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListenerInterface.doConfirm(2);
            }
        });

        final Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 设置宽度
        // Zero dp gives no side padding, so the sheet spans the full width at the bottom.
        int leftAndRightMargin = ZBDensityUtil.dip2px(mcontext, 0f);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(leftAndRightMargin, 0, leftAndRightMargin, 0);
        // 一定要重新设置, 才能生效
        window.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}

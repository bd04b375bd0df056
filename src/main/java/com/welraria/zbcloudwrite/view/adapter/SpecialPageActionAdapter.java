/*
 * Binds multimedia action rows (video, audio, link, picture) for a list owned by
 * MultimediaActivity. convert sets each row's icon by action type. It decides whether the ll_all
 * content is visible from the activity's type flags and search key, and it wires the more, share
 * and play buttons. onBindViewHolder runs convert through super and then reads that visibility,
 * collapsing hidden rows to zero height so filtered rows take no space. One share dialog is
 * created lazily and reused by every row. Play clicks close the other player activity before
 * starting the chosen one from the current top activity.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.common.ZBDensityUtil;
import com.welraria.common.ZBFileUtil;
import com.welraria.functionkey.ZBFunctionKeyEnum;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.SpecialPageActionModel;
import com.welraria.zbcloudwrite.util.SlideRecyclerView;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.MultimediaActivity;
import com.welraria.zbcloudwrite.view.activity.PlayAudioActivity;
import com.welraria.zbcloudwrite.view.activity.PlayVideoActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;

import java.util.List;

public class SpecialPageActionAdapter extends BaseQuickAdapter<SpecialPageActionModel, BaseViewHolder> {
    /**
     * The same list handed to the superclass; convert uses it only to look up an item's position
     * with indexOf.
     */
    List<SpecialPageActionModel> data;
    /**
     * Its public isAll, isVideo, isAudio, isUrl and isImage flags and its searchKey are read on
     * every bind, so a change there shows only after the rows are bound again.
     */
    MultimediaActivity multimediaActivity;
    /**
     * Null until the first share click on any row; after that the one instance is shown again for
     * every row.
     */
    private DialogShare dialogShare;
    private SlideRecyclerView slideRecyclerView;
    /**
     * Sent as the "id" extra only when opening the audio player; the video player gets the item's
     * own special page id instead.
     */
    private String id;

    public SpecialPageActionAdapter(List<SpecialPageActionModel> data, MultimediaActivity multimediaActivity, SlideRecyclerView slideRecyclerView, String id) {
        super(R.layout.item_multimedia, data);
        this.data = data;
        this.multimediaActivity = multimediaActivity;
        this.slideRecyclerView = slideRecyclerView;
        this.id = id;
    }

    @Override
    protected void convert(BaseViewHolder holder, SpecialPageActionModel item) {
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        ImageView ivDownload = holder.getView(R.id.iv_download);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvPage = holder.getView(R.id.tv_page);
        ImageView ivPlay = holder.getView(R.id.iv_play);
        LinearLayout llAll = holder.getView(R.id.ll_all);
        TextView tvShare = holder.getView(R.id.tv_share);
        LinearLayout ivMore = holder.getView(R.id.iv_more);
        slideRecyclerView.getChildAt(data.indexOf(item));
        // The more button scrolls the SlideRecyclerView's mFlingView, whichever view it currently
        // holds, rather than this row's view.
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls horizontally to 70 dp converted to pixels for the current screen
                // density, with no vertical offset.
                slideRecyclerView.mFlingView.scrollTo(ZBDensityUtil.dip2px(MyApp.getInstance(), 70), 0);
            }
        });
        // Reset to hidden first because holders are recycled; only a matching case below shows the
        // row again, so unknown action types stay hidden and collapse to zero height.
        llAll.setVisibility(View.GONE);
        switch (ZBFunctionKeyEnum.parse(item.getActionType())) {
            case Vedio:
                ivIcon.setImageResource(R.mipmap.multimedia_video);
                // A row shows when its type is enabled (or all types are) and either the search
                // key is empty or the title contains it. For example, with isVideo set and search
                // key "cat", the title "my cat" shows and "dog" stays hidden; the match is
                // case-sensitive.
                if (multimediaActivity.isAll || multimediaActivity.isVideo) {
                    if (TextUtils.isEmpty(multimediaActivity.searchKey) || item.getTitle().contains(multimediaActivity.searchKey)) {
                        llAll.setVisibility(View.VISIBLE);
                    }
                }
                /**
                 * 分享
                 */
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built on the first share click and kept for later clicks, so every row
                        // shares one dialog.
                        if (dialogShare == null) {
                            dialogShare = new DialogShare(multimediaActivity, R.style.dialog_style);
                        }
                        dialogShare.show();
                        // The listener is replaced on each share click, so a confirm always acts
                        // on the item of the row whose share button was pressed last.
                        dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                            @Override
                            public void doConfirm(int activity) {
                                // A choice of 0 passes 0 as VideoShare's last argument and any
                                // other value passes 1; the title, content, link built from
                                // "media/" plus the action parameter, and thumbnail are the same
                                // in both branches.
                                if (activity == 0) {
                                    WXShareUtil.getInstance().VideoShare(item.getTitle(), item.getContent(), "https://share.example/videoshare.html?id=media/" + item.getActionParam(), R.mipmap.share_tv, 0);
                                    LogUtils.e("音视频播放", "https://share.example/videoshare.html?id=" + item.getActionParam());
                                    dialogShare.dismiss();
                                } else {
                                    WXShareUtil.getInstance().VideoShare(item.getTitle(), item.getContent(), "https://share.example/videoshare.html?id=media/" + item.getActionParam(), R.mipmap.share_tv, 1);
                                    dialogShare.dismiss();
                                }
                            }

                            @Override
                            public void doCancel() {
                                dialogShare.dismiss();
                            }
                        });
                    }
                });
                break;
            case Voice:
                ivIcon.setImageResource(R.mipmap.multimedia_audio);
                if (multimediaActivity.isAll || multimediaActivity.isAudio) {
                    if (TextUtils.isEmpty(multimediaActivity.searchKey) || item.getTitle().contains(multimediaActivity.searchKey)) {
                        llAll.setVisibility(View.VISIBLE);
                    }
                }
                /**
                 * 分享
                 */
                tvShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialogShare == null) {
                            dialogShare = new DialogShare(multimediaActivity, R.style.dialog_style);
                        }
                        dialogShare.show();
                        dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                            @Override
                            public void doConfirm(int activity) {
                                if (activity == 0) {
                                    // Audio rows share through the music page with the share_music
                                    // thumbnail, using the same 0 or 1 split as the video branch.
                                    WXShareUtil.getInstance().VideoShare(item.getTitle(), item.getContent(), "https://share.example/musicshare.html?id=media/" + item.getActionParam(), R.mipmap.share_music, 0);
                                    LogUtils.e("音视频播放", "https://share.example/videoshare.html?id=" + item.getActionParam());
                                    dialogShare.dismiss();
                                } else {
                                    WXShareUtil.getInstance().VideoShare(item.getTitle(), item.getContent(), "https://share.example/musicshare.html?id=media/" + item.getActionParam(), R.mipmap.share_music, 1);
                                    dialogShare.dismiss();
                                }
                            }

                            @Override
                            public void doCancel() {
                                dialogShare.dismiss();
                            }
                        });
                    }
                });
                break;
            // Link and picture rows only get an icon and the filter check; no share handler is set
            // for them here.
            case Url:
                ivIcon.setImageResource(R.mipmap.multimedia_url);
                if (multimediaActivity.isAll || multimediaActivity.isUrl) {
                    if (TextUtils.isEmpty(multimediaActivity.searchKey) || item.getTitle().contains(multimediaActivity.searchKey)) {
                        llAll.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case Pic:
                ivIcon.setImageResource(R.mipmap.multimedia_pic);
                if (multimediaActivity.isAll || multimediaActivity.isImage) {
                    if (TextUtils.isEmpty(multimediaActivity.searchKey) || item.getTitle().contains(multimediaActivity.searchKey)) {
                        llAll.setVisibility(View.VISIBLE);
                    }
                }
                break;
            default:
                break;
        }
        /**
         * 是否下载
         */
        ivDownload.setVisibility(View.GONE);
        // The download mark shows when a file named after the last path segment of the action
        // parameter exists in the app's data directory. For example, "a/b/clip.mp4" gives
        // "clip.mp4". With no "/", lastIndexOf returns -1 and the whole string is used. Empty or
        // null parameters skip the check.
        if (!TextUtils.isEmpty(item.getActionParam())) {
            String fileName = item.getActionParam().substring(item.getActionParam().lastIndexOf("/") + 1);
            if (ZBFileUtil.isExist(MyApp.DataPath() + "/" + fileName)) {
                ivDownload.setVisibility(View.VISIBLE);
            }
        }
        tvName.setText(item.getTitle());
        // Every row gets the same fixed page label string.
        tvPage.setText(MyApp.getInstance().getString(R.string.caiye));
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is parsed again at click time; only audio and video rows open a player,
                // and other types do nothing.
                switch (ZBFunctionKeyEnum.parse(item.getActionType())) {
                    case Voice:
                        // Closing any open video player first keeps the two player activities from
                        // stacking.
                        AActivityBase.finishActivity(PlayVideoActivity.class);
                        Intent audioIntent = new Intent(AActivityBase.getTopActivity(), PlayAudioActivity.class);
                        Bundle audioBundle = new Bundle();
                        audioBundle.putString("path", item.getActionParam());
                        audioBundle.putString("title", item.getTitle());
                        audioBundle.putString("content", item.getContent());
                        audioBundle.putString("id", id);
                        audioIntent.putExtras(audioBundle);
                        // The new screen is launched from the current top activity, not from the
                        // adapter's activity.
                        AActivityBase.getTopActivity().startActivity(audioIntent);
                        break;
                    case Vedio:
                        AActivityBase.finishActivity(PlayAudioActivity.class);
                        Intent videoIntent = new Intent(AActivityBase.getTopActivity(), PlayVideoActivity.class);
                        Bundle videoBundle = new Bundle();
                        videoBundle.putString("path", item.getActionParam());
                        videoBundle.putString("title", item.getTitle());
                        videoBundle.putString("content", item.getContent());
                        videoBundle.putString("id", item.getSpecialPageId());

                        videoIntent.putExtras(videoBundle);
                        AActivityBase.getTopActivity().startActivity(videoIntent);
                        break;
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // super runs convert first, so by the next line the ll_all visibility for this item is
        // already settled.
        super.onBindViewHolder(holder, position);
        LinearLayout llAll = holder.itemView.findViewById(R.id.ll_all);
        // Hidden rows are collapsed to height 0 instead of being removed from the data, so
        // positions and indexOf still match the list.
        if (llAll.getVisibility() != View.VISIBLE) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            layoutParams.height = 0;
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // Restores normal height, which is needed because a recycled holder may have been
            // collapsed by an earlier hidden item.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.itemView.setLayoutParams(layoutParams);
        }
    }
}

/*
 * Binds ShareModel entries to item_share rows that show view and like counts, a creation time and
 * a cover image, with actions to open, reshare, rename or delete each share. The share type
 * chooses the cover path, whether the record icon shows, and the share page used by both the cover
 * tap and the share dialog. Type 0 uses the stroke cover and hides the icon, while types 1 and 2
 * use the audio cover, show the icon and open different pages. Three dialogs live in adapter
 * fields and are shared by every row, and each tap rebinds the dialog's listener to the tapped
 * row's item. Rename and delete call RecordManager on a new thread and then ask ShareActivity to
 * reload its list.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.ShareActivity;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;
import com.welraria.zbcloudwrite.view.dialog.UpdateCollectNameDialog;

import java.text.SimpleDateFormat;
import java.util.List;

public class ShareAdapter extends BaseQuickAdapter<ShareModel, BaseViewHolder> {
    List<ShareModel> data;


    /**
     * Built on the first delete tap and reused for every later one, so its title and message are
     * fixed once it is created.
     */
    private TipDialog tipdialog;
    /**
     * Created on a rename tap with that row's title as the starting name, and set back to null on
     * confirm or cancel, so the next tap builds a new one for whichever row was tapped.
     */
    private UpdateCollectNameDialog updateCollectNameDialog;
    /**
     * Owning screen: the parent of all three dialogs, and the object asked to reload the list
     * after a rename or delete.
     */
    ShareActivity shareActivity;
    /**
     * Built once and then shown for every row's share button; the listener set after show decides
     * which item a confirm shares.
     */
    private DialogShare dialogShare;


    public ShareAdapter(List<ShareModel> data, ShareActivity shareActivity) {
        super(R.layout.item_share, data);
        this.data = data;
        this.shareActivity = shareActivity;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final ShareModel item) {
        //初始化组件
        ImageView ivCover = holder.itemView.findViewById(R.id.iv_cover);
        ImageView iv_rename = holder.itemView.findViewById(R.id.iv_rename);
        ImageView iv_record = holder.itemView.findViewById(R.id.iv_record);
        TextView tv_title = holder.itemView.findViewById(R.id.tv_title);
        TextView tv_like = holder.itemView.findViewById(R.id.tv_like);
        TextView tv_shixiao = holder.itemView.findViewById(R.id.tv_shixiao);
        TextView tv_look = holder.itemView.findViewById(R.id.tv_look);
        TextView tv_time = holder.itemView.findViewById(R.id.tv_time);
        LinearLayout ll_delete = holder.getView(R.id.ll_delete);
        LinearLayout ll_share = holder.getView(R.id.ll_share);

        //赋值
        tv_look.setText(MyApp.getInstance().getString(R.string.view) + item.getReadCount());
        // Each counter is the localized label followed directly by the number, with no separator
        // between them.
        tv_like.setText(MyApp.getInstance().getString(R.string.love) + item.getLoveCount());



        // A new formatter is made on every bind, giving a slash-separated date and a 24-hour time;
        // format needs getCreateTime to be a Date or a Number of milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String dateFormat = sdf.format(item.getCreateTime());
        tv_title.setText(item.getTitle());
        tv_time.setText(dateFormat + "");
        // The three type checks are separate ifs rather than else-if, but the values exclude one
        // another, so at most one branch runs; for any other type this method sets no cover, no
        // icon state and no cover or share listener.
        if (item.getShareType()==0) {


            iv_record.setVisibility(View.GONE);
            LogUtils.e("item.getShareType() == 0");
            // The cover for type 0 comes from the server's stroke share folder, while types 1 and
            // 2 read from the audio share folder.
            ZBBitmapUtil.setBitmapToImageView(BusinessUtil.getServerUrl() + "/share/stroke/" + item.getShareId() + "/cover.png", ivCover);

            //封面点击
            ivCover.setOnClickListener(new View.OnClickListener() {
                // Opens the share page in WebViewActivity, launched from
                // AActivityBase.getTopActivity() with the title and the page address as extras;
                // the tap is handled only when isFastClick returns true.
                @Override
                public void onClick(View v) {
                    LogUtils.e("点击3");
                    if (ZBClickLimitUtil.isFastClick()) {
                        Intent intent=new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                        intent.putExtra("title",item.getTitle());
                        intent.putExtra("url","https://share.example/strokeshare.html?id="+item.getShareId());
                        AActivityBase.getTopActivity().startActivity(intent);
                    }
                }
            });

            //分享
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap replaces the listener, so a confirm shares the row tapped last, not
                    // the row whose tap first created the dialog.
                    if (dialogShare == null) {
                        dialogShare = new DialogShare(shareActivity, R.style.dialog_style);
                    }
                    dialogShare.show();
                    dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                        @Override
                        public void doConfirm(int pos) {
                            // A pos of 0 passes 0 as the last argument to VideoShare and any other
                            // pos passes 1; the title, message, page and icon are the same in both
                            // calls.
                            if (pos == 0) {
                                WXShareUtil.getInstance().VideoShare(item.getTitle(), "您的好友邀您查看他的书写内容 O(∩_∩)O~", "https://share.example/strokeshare.html?id=" + item.getShareId(), R.mipmap.share_audio, 0);
                            } else {
                                WXShareUtil.getInstance().VideoShare(item.getTitle(), "您的好友邀您查看他的书写内容 O(∩_∩)O~", "https://share.example/strokeshare.html?id=" + item.getShareId(), R.mipmap.share_audio, 1);
                            }
                            dialogShare.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialogShare.dismiss();
                        }
                    });
                }
            });
            Log.e("动态笔迹", "https://share.example/share/stroke/" + item.getShareId() + "/cover.png");
        }
        // Type 1 shows the record icon and the audio cover, and its share dialog and cover tap
        // both point to the audio share page.
        if (item.getShareType()==1) {


            iv_record.setVisibility(View.VISIBLE);
            LogUtils.e("item.getShareType() == 1");
            //分享
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogShare == null) {
                        dialogShare = new DialogShare(shareActivity, R.style.dialog_style);
                    }
                    dialogShare.show();
                    dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                        @Override
                        public void doConfirm(int pos) {
                            if (pos == 0) {
                                WXShareUtil.getInstance().VideoShare(item.getTitle(), "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~", "https://share.example/audioshare.html?id=" + item.getShareId(), R.mipmap.share_yousheng, 0);
                            } else {
                                WXShareUtil.getInstance().VideoShare(item.getTitle(), "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~", "https://share.example/audioshare.html?id=" + item.getShareId(), R.mipmap.share_yousheng, 1);
                            }
                            dialogShare.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialogShare.dismiss();
                        }
                    });
                }
            });
            //封面点击
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("点击1");
                    if (ZBClickLimitUtil.isFastClick()) {
                        Intent intent=new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                        intent.putExtra("title",item.getTitle());
                        intent.putExtra("url","https://share.example/audioshare.html?id="+item.getShareId());
                        AActivityBase.getTopActivity().startActivity(intent);
                    }
                }
            });
            ZBBitmapUtil.setBitmapToImageView(BusinessUtil.getServerUrl() + "/share/audio/" + item.getShareId() + "/cover.png", ivCover);
        }
        // Type 2 uses the same cover folder, icon and share message as type 1, but its share
        // dialog and cover tap both point to a separate audio share page.
        if (item.getShareType()==2) {
            //补充图标
            iv_record.setVisibility(View.VISIBLE);
            LogUtils.e("item.getShareType() == 2");

            ZBBitmapUtil.setBitmapToImageView(BusinessUtil.getServerUrl() + "/share/audio/" + item.getShareId() + "/cover.png", ivCover);
            ll_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogShare == null) {
                        dialogShare = new DialogShare(shareActivity, R.style.dialog_style);
                    }
                    dialogShare.show();
                    dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                        @Override
                        public void doConfirm(int pos) {
                            if (pos == 0) {
                                WXShareUtil.getInstance().VideoShare(item.getTitle(), "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~", "https://share.example/audiosharenew.html?id=" + item.getShareId(), R.mipmap.share_yousheng, 0);
                            } else {
                                WXShareUtil.getInstance().VideoShare(item.getTitle(), "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~", "https://share.example/audiosharenew.html?id=" + item.getShareId(), R.mipmap.share_yousheng, 1);
                            }
                            dialogShare.dismiss();
                        }

                        @Override
                        public void doCancel() {
                            dialogShare.dismiss();
                        }
                    });
                }
            });
            //封面点击
            ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("点击2");
                    if (ZBClickLimitUtil.isFastClick()) {
                        Intent intent=new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                        intent.putExtra("title",item.getTitle());
                        intent.putExtra("url","https://share.example/audiosharenew.html?id="+item.getShareId());
                        AActivityBase.getTopActivity().startActivity(intent);
                    }
                }
            });
        }
        item.getIsCancle();
        //重命名
        iv_rename.setOnClickListener(new View.OnClickListener() {
            // A dialog is created only when the field is null, so it carries the title of the row
            // whose tap built it; both handlers null the field afterward so the next tap rebuilds
            // it.
            @Override
            public void onClick(View v) {
                if (updateCollectNameDialog == null) {
                    updateCollectNameDialog = new UpdateCollectNameDialog(shareActivity, R.style.dialog_style, 1, 12, item.getTitle());
                }
                updateCollectNameDialog.show();
                updateCollectNameDialog.setClicklistener(new UpdateCollectNameDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(final String currentName) {
                        //在线程中更新名称
                        new Thread(new Runnable() {
                            // The thread starts before the dialog is dismissed, so the dialog
                            // closes without waiting for the rename; the list reload also runs on
                            // this background thread, after renameShare returns.
                            @Override
                            public void run() {
                                RecordManager.renameShare(item.getShareId(), currentName);
                                // Refetched only after the server has the new name.
                                shareActivity.getShareDataList();
                            }
                        }).start();
                        updateCollectNameDialog.dismiss();
                        updateCollectNameDialog = null;
                    }

                    @Override
                    public void doCancel() {
                        updateCollectNameDialog.dismiss();
                        updateCollectNameDialog = null;
                        return;
                    }
                });
            }
        });

        //删除
        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the rename dialog, this one is never reset to null, so a single instance
                // serves every row, and the listener set on each tap makes a confirm delete the
                // row tapped last.
                if (tipdialog == null) {
                    tipdialog = new TipDialog(shareActivity, R.style.dialog_style, MyApp.getInstance().getString(R.string.warm_prompt),
                            MyApp.getInstance().getString(R.string.sure_delete));
                }
                tipdialog.show();
                tipdialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        //在线程中删除
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                RecordManager.deleteShare(item.getShareId());
                                // Refetched only after the server has dropped the share.
                                shareActivity.getShareDataList();
                            }
                        }).start();
                        // The dialog is dismissed as soon as the thread starts, without waiting
                        // for the delete to finish.
                        tipdialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        tipdialog.dismiss();
                    }
                });
            }
        });

    }
}

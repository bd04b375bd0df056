/*
 * Binds each recording row of the audio list: cover image, title, page names and an mm:ss
 * duration, with share, rename and delete actions. The three dialogs are fields created on first
 * use and reused by every row, and each click installs a fresh listener so that a confirm acts on
 * the row just tapped. The RecordManager share, rename and delete calls run on a new thread and
 * return to the activity's UI thread to launch the share, close the dialog or refresh through
 * getList. An isNew value of 1 selects the newer share call, cover folder and web page; any other
 * value selects the older set.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.AudioListActivity;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;
import com.welraria.zbcloudwrite.view.dialog.UpdateCollectNameDialog;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

/**
 * @方法功能：录音列表adapter
 */

public class AudioListAdapter extends BaseQuickAdapter<AudioModel, BaseViewHolder> {
    /**
     * Host activity: the context for every dialog and toast, the thread that results are posted
     * back to with runOnUiThread, and the owner of getList, which reloads the list after a rename
     * or delete.
     */
    AudioListActivity audioListActivity;
    /**
     * Shared by all rows; built on the first share tap and kept, so only its listener changes from
     * row to row.
     */
    private DialogShare dialogShare;
    private TipDialog tipdialog;
    private UpdateCollectNameDialog updateCollectNameDialog;


    /**
     * The list is handed straight to BaseQuickAdapter, which inflates item_audio_list for each
     * row.
     */
    public AudioListAdapter(List<AudioModel> data, AudioListActivity audioListActivity) {
        super(R.layout.item_audio_list, data);
        this.audioListActivity = audioListActivity;
    }

    /**
     * Called for each bound row, including recycled views, so every listener and text is set again
     * here for the current item instead of being left from the row's previous item.
     */
    @Override
    protected void convert(BaseViewHolder helper, final AudioModel item) {
        ImageView iv_cover = helper.itemView.findViewById(R.id.iv_cover);
        ImageView iv_rename = helper.itemView.findViewById(R.id.iv_rename);
        TextView tv_title = helper.itemView.findViewById(R.id.tv_title);
        TextView tv_pages = helper.itemView.findViewById(R.id.tv_pages);
        TextView tv_duration = helper.itemView.findViewById(R.id.tv_duration);
        LinearLayout ll_delete = helper.getView(R.id.ll_delete);
        LinearLayout ll_share = helper.getView(R.id.ll_share);

        // Share flow: show the shared dialog, and on confirm fetch a ShareModel off the UI thread,
        // then build the share page link from its share id.
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only 1 counts as new; any other value, including 0, takes the older share call
                // and link format in the else branch.
                if (item.getIsNew() == 1) {
                    //新录音分享
                    if (dialogShare == null) {
                        dialogShare = new DialogShare(audioListActivity, R.style.dialog_style);
                    }
                    // The dialog is shown before its listener is replaced; the new listener is in
                    // place before the user can press anything, and it captures this row's item.
                    dialogShare.show();
                    dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                        @Override
                        public void doConfirm(final int positon) {
                            // Checked on the UI thread before any thread starts; with no network
                            // only a toast appears and the dialog stays open.
                            if (ZBNetUtil.isNetWork(audioListActivity)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the worker thread; a null result means no share
                                        // id was obtained.
                                        ShareModel shareModel = RecordManager.audioShareNew(item.getAudioId(), item.getTitle());
                                        audioListActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // With no ShareModel the dialog just closes.
                                                if (shareModel == null) {
                                                    dialogShare.dismiss();
                                                } else {
                                                    // positon is the option the dialog reports: 0 passes
                                                    // scene 0 to VideoShare and any other value passes
                                                    // 1; title, text, link and icon are the same in both
                                                    // calls.
                                                    if (positon == 0) {
//                                        微信分享
                                                        WXShareUtil.getInstance().VideoShare(item.getTitle(),
                                                                "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~",
                                                                "https://share.example/audiosharenew.html?id=" + shareModel.getShareId(),
                                                                R.mipmap.share_yousheng, 0);
                                                    } else {
//                                        微信朋友圈
                                                        WXShareUtil.getInstance().VideoShare(item.getTitle(),
                                                                "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~",
                                                                "https://share.example/audiosharenew.html?id=" + shareModel.getShareId(),
                                                                R.mipmap.share_yousheng, 1);
                                                    }
                                                    // Closed only after VideoShare has been called, so
                                                    // the dialog stays up while the share id is being
                                                    // fetched.
                                                    dialogShare.dismiss();
                                                }
                                            }
                                        });

                                    }
                                }).start();
                            } else {
                                Toast.makeText(audioListActivity, audioListActivity.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void doCancel() {
                            dialogShare.dismiss();
                        }
                    });
                } else {
                    //老录音分享
                    if (dialogShare == null) {
                        dialogShare = new DialogShare(audioListActivity, R.style.dialog_style);
                    }
                    dialogShare.show();
                    dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                        @Override
                        public void doConfirm(final int positon) {
                            if (ZBNetUtil.isNetWork(audioListActivity)) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same flow as the new-recording branch, but with
                                        // audioShare and a link whose id is prefixed with a media
                                        // path segment.
                                        ShareModel shareModel = RecordManager.audioShare(item.getAudioId(), item.getTitle());
                                        audioListActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (shareModel == null) {
                                                    dialogShare.dismiss();
                                                } else {
                                                    if (positon == 0) {
//                                        微信分享
                                                        WXShareUtil.getInstance().VideoShare(item.getTitle(),
                                                                "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~",
                                                                "https://share.example/audioshare.html?id=media/" + shareModel.getShareId(),
                                                                R.mipmap.share_yousheng, 0);
                                                    } else {
//                                        微信朋友圈
                                                        WXShareUtil.getInstance().VideoShare(item.getTitle(),
                                                                "您的好友跟您分享了一段带录音的书写内容(〃'▽'〃)~",
                                                                "https://share.example/audioshare.html?id=media/" + shareModel.getShareId(),
                                                                R.mipmap.share_yousheng, 1);
                                                    }
                                                    dialogShare.dismiss();
                                                }
                                            }
                                        });

                                    }
                                }).start();
                            } else {
                                Toast.makeText(audioListActivity, audioListActivity.getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void doCancel() {
                            dialogShare.dismiss();
                        }
                    });
                }

            }
        });
        iv_rename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built once and reused for every row; its listener is replaced on each tap so the
                // confirmed name goes to this row's audio id.
                if (updateCollectNameDialog == null) {
                    updateCollectNameDialog = new UpdateCollectNameDialog(audioListActivity, R.style.dialog_style, 1, 12,"");
                }
                updateCollectNameDialog.show();
                updateCollectNameDialog.setClicklistener(new UpdateCollectNameDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(final String name) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The rename request runs on its own thread. The list is
                                // refetched only after the server has the new name (on the UI
                                // thread, where getList's no-network toast can show).
                                RecordManager.renameAudio(item.getAudioId(), name);
                                audioListActivity.runOnUiThread(audioListActivity::getList);
                            }
                        }).start();

                        // Dismissed right away on the UI thread, without waiting for the rename
                        // thread to finish.
                        updateCollectNameDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        updateCollectNameDialog.dismiss();
                    }
                });
            }
        });

        ll_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title and message come from the application's string resources and do not
                // depend on the row, so one instance serves every row.
                if (tipdialog == null) {
                    tipdialog = new TipDialog(audioListActivity, R.style.dialog_style, MyApp.getInstance().getString(R.string.warm_prompt), MyApp.getInstance().getString(R.string.sure_delete));
                }
                tipdialog.show();
                tipdialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The deletion runs on its own thread. The list is refetched
                                // only after the server has dropped the note.
                                RecordManager.deleteAudio(item.getAudioId());
                                audioListActivity.runOnUiThread(audioListActivity::getList);
                            }
                        }).start();
                        // As with rename, the dialog closes at once while the delete is still
                        // running.
                        tipdialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        tipdialog.dismiss();
                    }
                });
            }
        });
        // Both branches load the cover from the server URL under a folder keyed by the audio id:
        // new recordings use the audioNew folder, older ones the audio folder.
        if (item.getIsNew() == 1) {
            //新录音
            ZBBitmapUtil.setBitmapToImageView(BusinessUtil.getServerUrl() + "/audioNew/" + item.getAudioId() + "/cover.png", iv_cover);
            //跳转网页查看
            iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The web page opens only when ZBClickLimitUtil.isFastClick returns true.
                    if (ZBClickLimitUtil.isFastClick()) {
                        // Started from whatever AActivityBase reports as the top activity, not
                        // from the adapter's host.
                        Intent intent = new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("url", "https://share.example/audioplaynew.html?id=" + item.getAudioId());
                        // Only the new-recording page passes audioId as a separate extra; the
                        // older branch sends title and url alone.
                        intent.putExtra("audioId", item.getAudioId());
                        AActivityBase.getTopActivity().startActivity(intent);
                    }

                }
            });
        } else {
            ZBBitmapUtil.setBitmapToImageView(BusinessUtil.getServerUrl() + "/audio/" + item.getAudioId() + "/cover.png", iv_cover);
            //跳转网页查看
            iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ZBClickLimitUtil.isFastClick()) {
                        Intent intent = new Intent(AActivityBase.getTopActivity(), WebViewActivity.class);
                        intent.putExtra("title", item.getTitle());
                        intent.putExtra("url", "https://share.example/audioplay.html?id=" + item.getAudioId());
                        AActivityBase.getTopActivity().startActivity(intent);
                    }

                }
            });
        }
        //设置文字
        tv_title.setText(item.getTitle());
        // Page names need the record's book layout. When the record is not found, tv_pages is
        // cleared for this row.
        RecordModel recordModl = RecordManager.getDetail(item.getRecordId());
        // For each page number, the book's page count, head page and tail page turn it into a
        // display name, and the names are joined with commas; pages 3 and 4 give name(3) + "," +
        // name(4).
        if (recordModl != null) {
            String pageName = "";
            //获取页面名字
            for (Integer num : item.getPages()) {
                // The separator test looks at the text built so far, so no comma comes before the
                // first name, and an empty first name adds no separator before the next one.
                if (!TextUtils.isEmpty(pageName)) {
                    pageName += ",";
                }
                pageName += BookManager.getPageName(num, recordModl.getBookModel().getPageCount(),
                        recordModl.getBookModel().getHeadPage(), recordModl.getBookModel().getTailPage());
            }
            // Prefixed with the R.string.yema label from the application context.
            tv_pages.setText(MyApp.getInstance().getString(R.string.yema) + pageName);
        } else {
            tv_pages.setText("");
        }
        SimpleDateFormat format;
        // The duration is formatted as a point in time: SimpleDateFormat takes the number as
        // milliseconds since the epoch, so 125000 becomes 02:05.
        format = new SimpleDateFormat("mm:ss");
        // UTC keeps the device's time zone offset out of the result; a zone with a half-hour
        // offset would otherwise add 30 to the minutes.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = format.format((double) item.getDuration());
        Log.e("时间时间时间", item.getDuration() + "---" + time);
        // Shown after the R.string.duration label.
        tv_duration.setText(MyApp.getInstance().getString(R.string.duration) + time);


    }
}

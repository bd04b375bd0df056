/*
 * Turns each BookMediaModel into an item_play row showing a page label, a type icon and name, and
 * a mark when the file is already stored locally, plus share and play click handlers. The page
 * label comes from the related book, which BookManager looks up by relation id. The share handler
 * creates one DialogShare the first time it is needed, keeps it in a field and reuses it for every
 * row; each tap sets a new listener on it, so the row tapped last is the one shared. The play
 * handler closes the other player activity, then starts the video, audio or image screen from the
 * top activity. Url-type rows do nothing on either tap.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.common.ZBFileUtil;
import com.welraria.common.ZBFormUtil;
import com.welraria.functionkey.ZBFunctionKeyEnum;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.model.BookMediaModel;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;
import com.welraria.zbcloudwrite.view.activity.ImageActivity;
import com.welraria.zbcloudwrite.view.activity.MultimediaActivity;
import com.welraria.zbcloudwrite.view.activity.PlayAudioActivity;
import com.welraria.zbcloudwrite.view.activity.PlayVideoActivity;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class MediaAdapter extends BaseQuickAdapter<BookMediaModel, BaseViewHolder> {

    /**
     * Null until the first share tap; after that the same dialog object serves every row for the
     * life of the adapter.
     */
    private DialogShare dialogShare;

    /**
     * Supplies the context for getString and for building DialogShare, so it must be non-null
     * before any type-1 row is bound or any share tap runs.
     */
    MultimediaActivity multimediaActivity;

    /**
     * The list becomes the base adapter's backing data; rows are bound from it in order.
     */
    public MediaAdapter(List<BookMediaModel> mData, MultimediaActivity multimediaActivity) {
        super(R.layout.item_play, mData);
        this.multimediaActivity = multimediaActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookMediaModel item) {
        ImageView ivIcon = holder.getView(R.id.iv_icon);
        ImageView ivDownLoad = holder.getView(R.id.iv_download);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvPage = holder.getView(R.id.tv_page);
        ImageView ivPlay = holder.getView(R.id.iv_play);
        LinearLayout llAll = holder.getView(R.id.ll_all);
        TextView tvShare = holder.getView(R.id.tv_share);
        LinearLayout ivMore = holder.getView(R.id.iv_more);

        // getDetail may return null; a row whose type is not 1 then gets an empty page label.
        BookModel data_book1 = BookManager.getDetail(item.getRelationId());
        // Type 1 takes the caiye label whether or not the book lookup succeeded.
        if (item.getMediaType() == 1) {
            tvPage.setText(multimediaActivity.getString(R.string.caiye));
        } else if (data_book1 != null){
            // GetPageNum works out a page number from the book's start address, its page count and
            // the item's page address; getPageName then turns that number into the label, taking
            // the book's head and tail page values into account.
            int pageNo =  ZBFormUtil.GetPageNum(data_book1.getStartPageAddress(), data_book1.getPageCount(), item.getPageAddress()) ;
            tvPage.setText(BookManager.getPageName(pageNo, data_book1.getPageCount(), data_book1.getHeadPage(), data_book1.getTailPage()));
        } else {
            tvPage.setText("");
        }

        // Only these four types get an icon and a name; any other enum value clears both.
        switch (ZBFunctionKeyEnum.parse(item.getMediaType())) {
            case Vedio:
                ivIcon.setImageResource(R.mipmap.multimedia_video);
                tvName.setText(item.getMediaTitle());
                break;
            case Voice:
                ivIcon.setImageResource(R.mipmap.multimedia_audio);
                tvName.setText(item.getMediaTitle());
                break;
            case Pic:
                ivIcon.setImageResource(R.mipmap.multimedia_pic);
                // The name is the last '/'-separated part of the media URL, e.g. "a/b/photo.jpg"
                // gives "photo.jpg"; this step needs a non-null media URL.
                String[] split = item.getMediaUrl().split("/");
                tvName.setText(split[split.length - 1]);
                break;
            case Url:
                ivIcon.setImageResource(R.mipmap.multimedia_url);
                tvName.setText(item.getMediaTitle());
                break;
            default:
                ivIcon.setImageDrawable(null);
                tvName.setText("");
                break;
        }
        // show the download mark only when the media file is already stored locally
        ivDownLoad.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(item.getMediaUrl())) {
            // Keeps the text after the last '/', e.g. "x/y/clip.mp4" gives "clip.mp4", which is
            // then looked for as DataPath()/clip.mp4; with no '/', lastIndexOf returns -1, so the
            // whole URL is used.
            String url = item.getMediaUrl().substring(item.getMediaUrl().lastIndexOf("/") + 1);
            boolean exist = ZBFileUtil.isExist(MyApp.DataPath() + "/" + url);
            if (exist) {
                ivDownLoad.setVisibility(View.VISIBLE);
            }
        }

        // A new listener is set on every bind, so it always closes over this row's item.
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (ZBFunctionKeyEnum.parse(item.getMediaType())) {
                    case Vedio:
                        // Created on the first share tap and kept, so later taps reuse the same
                        // dialog.
                        if (dialogShare == null) {
                            dialogShare = new DialogShare(multimediaActivity, R.style.dialog_style);
                        }
                        dialogShare.show();
                        // Setting the listener after show still comes before the user can pick an
                        // option, and it replaces the listener left by the previously tapped row.
                        dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                            @Override
                            public void doConfirm(int msg) {
                                // The two branches build the same link and differ only in the last
                                // argument, 0 or 1, passed to VideoShare.
                                if (msg == 0) {
                                    WXShareUtil.getInstance().VideoShare(item.getMediaTitle(), item.getMediaContent()
                                            , "https://share.example/videoshare.html?id=media/" + item.getRelationId() + "/" + item.getMediaUrl(), R.mipmap.share_tv, 0);
                                    LogUtils.e("音视频播放", "https://share.example/videoshare.html?id=" + item.getRelationId() + "/" + item.getMediaUrl());
                                    dialogShare.dismiss();
                                } else {
                                    WXShareUtil.getInstance().VideoShare(item.getMediaTitle(), item.getMediaContent()
                                            , "https://share.example/videoshare.html?id=media/" + item.getRelationId() + "/" + item.getMediaUrl(), R.mipmap.share_tv, 1);
                                    dialogShare.dismiss();
                                }

                            }

                            @Override
                            public void doCancel() {
                                dialogShare.dismiss();
                            }
                        });


                        break;
                    case Voice:
                        if (dialogShare == null) {
                            dialogShare = new DialogShare(multimediaActivity, R.style.dialog_style);
                        }
                        dialogShare.show();
                        dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                            @Override
                            public void doConfirm(int msg) {
                                // Same pattern as the video case, but the link uses the music
                                // share page and the share_music icon.
                                if (msg == 0) {
                                    WXShareUtil.getInstance().VideoShare(item.getMediaTitle(), item.getMediaContent()
                                            , "https://share.example/musicshare.html?id=media/" + item.getRelationId() + "/" + item.getMediaUrl(), R.mipmap.share_music, 0);
                                    LogUtils.e("音视频播放", "https://share.example/musicshare.html?id=" + item.getMediaUrl());
                                    dialogShare.dismiss();
                                } else {
                                    WXShareUtil.getInstance().VideoShare(item.getMediaTitle(), item.getMediaContent()
                                            , "https://share.example/musicshare.html?id=media/" + item.getRelationId() + "/" + item.getMediaUrl(), R.mipmap.share_music, 1);
                                    dialogShare.dismiss();
                                }
                            }

                            @Override
                            public void doCancel() {
                                dialogShare.dismiss();
                            }
                        });
                        break;
                    case Pic:
                        // The title is the file-name part of the media URL, worked out the same
                        // way as the row's name in the Pic case above.
                        String[] split = item.getMediaUrl().split("/");
                        String titleImage = split[split.length - 1];
                        if (dialogShare == null) {
                            dialogShare = new DialogShare(multimediaActivity, R.style.dialog_style);
                        }
                        dialogShare.show();
                        dialogShare.setClicklistener(new DialogShare.ClickListenerInterface() {
                            @Override
                            public void doConfirm(int msg) {
                                if (msg == 0) {
                                    // Pictures go through shareUrl rather than VideoShare, with
                                    // the file name as the title.
                                    WXShareUtil.getInstance().shareUrl(titleImage, item.getMediaContent()
                                            , "https://share.example/imageshare.html?id=media/" + item.getRelationId() + "/" + item.getMediaUrl(), R.mipmap.share_image, 0);
                                    LogUtils.e("音视频播放", "https://share.example/imageshare?id=" + item.getMediaUrl());
                                    dialogShare.dismiss();
                                } else {
                                    WXShareUtil.getInstance().shareUrl(titleImage, item.getMediaContent()
                                            , "https://share.example/imageshare.html?id=media/" + item.getRelationId() + "/" + item.getMediaUrl(), R.mipmap.share_image, 1);
                                    dialogShare.dismiss();
                                }
                            }

                            @Override
                            public void doCancel() {
                                dialogShare.dismiss();
                            }
                        });
                        break;
                    // Url rows have no share action.
                    case Url:
                        break;
                }

            }
        });


        // Like the share listener, this one is set again on every bind and reads the row's current
        // item.
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (ZBFunctionKeyEnum.parse(item.getMediaType())) {
                    case Vedio:
                        // Closes any open audio player first, so only one player screen is open
                        // when the video one starts.
                        AActivityBase.finishActivity(PlayAudioActivity.class);
                        Intent intent = new Intent(AActivityBase.getTopActivity(), PlayVideoActivity.class);
                        Bundle bundle = new Bundle();
                        // UTF-8 is a charset every Java platform must support, so the catch is not
                        // expected to run. With relation id 42 and media URL "a%20b.mp4", path
                        // becomes the server URL + "/book/42/media/a b.mp4" and imageUrl becomes
                        // "a b.mp4".
                        try {
                            bundle.putString("path", BusinessUtil.getServerUrl() + "/book/" + item.getRelationId() + "/media/" + URLDecoder.decode(item.getMediaUrl(), "UTF-8"));
                            bundle.putString("imageUrl", URLDecoder.decode(item.getMediaUrl(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        bundle.putString("title", item.getMediaTitle());
                        bundle.putString("content", item.getMediaContent());
                        bundle.putString("bookId", item.getRelationId());
                        intent.putExtras(bundle);
                        // Launched from the activity on top of the stack rather than from
                        // multimediaActivity.
                        AActivityBase.getTopActivity().startActivity(intent);
                        break;
                    case Voice:
                        AActivityBase.finishActivity(PlayVideoActivity.class);
                        // Reuses the intent and bundle variables declared in the Vedio case, since
                        // every case of a switch shares one scope.
                        intent = new Intent(AActivityBase.getTopActivity(), PlayAudioActivity.class);
                        bundle = new Bundle();
                        try {
                            bundle.putString("path", BusinessUtil.getServerUrl() + "/book/" + item.getRelationId() + "/media/" + URLDecoder.decode(item.getMediaUrl(), "UTF-8"));
                            bundle.putString("imageUrl", URLDecoder.decode(item.getMediaUrl(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        bundle.putString("title", item.getMediaTitle());
                        bundle.putString("content", item.getMediaContent());
                        bundle.putString("bookId", item.getRelationId());
                        intent.putExtras(bundle);
                        AActivityBase.getTopActivity().startActivity(intent);
                        break;
                    case Pic:
                        // Both players are closed before the image viewer opens.
                        AActivityBase.finishActivity(PlayVideoActivity.class);
                        AActivityBase.finishActivity(PlayAudioActivity.class);
                        // The image viewer receives only the decoded URL and the book id, with no
                        // server prefix.
                        Intent bundlePic = new Intent(AActivityBase.getTopActivity(), ImageActivity.class);
                        try {
                            bundlePic.putExtra("url", URLDecoder.decode(item.getMediaUrl(), "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        bundlePic.putExtra("bookId", item.getRelationId());

                        AActivityBase.getTopActivity().startActivity(bundlePic);
                        break;
                    // Url rows have no play action.
                    case Url:
                        break;
                }
            }
        });
    }
}

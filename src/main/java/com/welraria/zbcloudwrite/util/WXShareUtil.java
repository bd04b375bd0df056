/*
 * Builds WeChat share requests for a web page, a video link or an image and sends them through the
 * app's shared API object. Each public method wraps its content in a WXMediaMessage and adds a PNG
 * thumbnail scaled so its longer side is 120 px. It then hands the message to send, which stamps a
 * transaction id and maps scene 0 to the chat session and any other value to the timeline.
 * getInstance creates the single instance on first use.
 */
package com.welraria.zbcloudwrite.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.welraria.zbcloudwrite.MyApp;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享。scene 0 = 微信好友，1 = 朋友圈
 */
public class WXShareUtil {
    /** Longer side of the thumbnail sent with a message. */
    private static final int THUMB_SIZE = 120;

    private static WXShareUtil instance;

    public static WXShareUtil getInstance() {
        if (instance == null) {
            instance = new WXShareUtil();
        }
        return instance;
    }

    private WXShareUtil() {
    }

    /**
     * 分享网页链接
     */
    public void shareUrl(String title, String desc, String url, int thumbResId, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        send(buildMessage(webpage, title, desc, thumbResId), "webpage", scene);
    }

    /**
     * 分享音视频链接
     */
    public void VideoShare(String title, String desc, String url, int thumbResId, int scene) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = url;
        send(buildMessage(video, title, desc, thumbResId), "video", scene);
    }

    /**
     * 分享图片
     */
    public void shareBitmap(Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        Bitmap thumb = thumb(bitmap);
        // The thumbnail is recycled after encoding only when it is a new bitmap;
        // createScaledBitmap can return the source itself when the size already matches, and the
        // caller's bitmap must stay usable for the image object.
        msg.thumbData = bitmap2Bytes(thumb, thumb != bitmap);
        send(msg, "img", scene);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling frees the pixel memory; the bitmap must not be drawn afterwards.
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }

    private WXMediaMessage buildMessage(WXMediaMessage.IMediaObject object, String title, String desc, int thumbResId) {
        WXMediaMessage msg = new WXMediaMessage(object);
        msg.title = title;
        msg.description = desc;
        // A resource that cannot be decoded gives null, and the message is then sent without a
        // thumbnail.
        Bitmap icon = BitmapFactory.decodeResource(MyApp.getInstance().getResources(), thumbResId);
        if (icon != null) {
            Bitmap thumb = thumb(icon);
            msg.thumbData = bitmap2Bytes(thumb, true);
            icon.recycle();
        }
        return msg;
    }

    private static Bitmap thumb(Bitmap bitmap) {
        // Scales so the longer side becomes 120 px, enlarging small images as well; 600x400
        // becomes 120x80, and each side is at least 1 px.
        float scale = (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    private void send(WXMediaMessage msg, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Type plus the current time gives each request its transaction id.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MyApp.getApi().sendReq(req);
    }
}

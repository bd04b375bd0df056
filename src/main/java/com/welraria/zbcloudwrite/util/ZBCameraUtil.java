package com.welraria.zbcloudwrite.util;

import android.graphics.Bitmap;

/**
 * 头像图片处理
 */
public class ZBCameraUtil {
    /** Longest side of an uploaded head image, in pixels. */
    private static final int MAX_SIDE = 480;

    /**
     * Shrinks the picture so its longer side is at most MAX_SIDE, keeping the aspect ratio. A
     * picture already that small is returned as it is.
     */
    public static Bitmap compression(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
    }
}

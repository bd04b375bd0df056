/*
 * Keeps the Sticker children in stickerList and gives each one a StickerInterface that links it
 * back to this layout. Deleting a sticker removes it from PageStrokeUtil, the list and the view
 * tree. Focusing one sticker unfocuses all the others. An optional StickerLayoutInterface is told
 * when a sticker gains focus and when clearAllFocus drops it.
 */
package com.welraria.zbcloudwrite.util.sticker;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welraria.zbcloudwrite.pen.PageStrokeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * sticker的控制类
 */

public class StickerLayout extends RelativeLayout {
    private Context mContext;
    private Paint mPaint;
    private Sticker mStick;
    /**
     * The stickers whose focus this layout manages; setFocusSticker and clearAllFocus act only on
     * members of this list.
     */
    List<com.welraria.zbcloudwrite.util.sticker.Sticker> stickerList = new ArrayList<>();
    /**
     * The sticker focused most recently, or null after clearAllFocus.
     */
    com.welraria.zbcloudwrite.util.sticker.Sticker focusStick = null;
    public interface StickerLayoutInterface{
        void onSetFocus();
        void onClearAllFocus();
    }

    public void setStickerLayoutInterface(StickerLayoutInterface stickerLayoutInterface) {
        this.stickerLayoutInterface = stickerLayoutInterface;
    }

    StickerLayoutInterface stickerLayoutInterface;

    public StickerLayout(Context context) {
        super(context);
        init(context);
    }

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
    }

    /**
     * The contains check adds each sticker to the list and binds its callbacks only once.
     */
    public void addSticker(com.welraria.zbcloudwrite.util.sticker.Sticker sticker){
        if (!stickerList.contains(sticker)){
            stickerList.add(sticker);
            sticker.setStickerInterface(new Sticker.StickerInterface() {
                @Override
                public void removeSticker(Sticker deleteSticker) {
                    // Stickers removed here leave stickerList as well, so later focus sweeps skip
                    // them.
                    PageStrokeUtil.deleteIllustration(deleteSticker.illustrationModel);
                    stickerList.remove(deleteSticker);
                    removeView(deleteSticker);
                }

                @Override
                public void focusSticker(Sticker sticker) {
                    setFocusSticker(sticker);
                }
            });
        }
        addView(sticker);
    }

    /**
     * The given sticker is skipped because it has just focused itself, and setFocus(false) would
     * hide the icons it just showed.
     */
    private void setFocusSticker(Sticker sticker){
        this.focusStick = sticker;
        for (com.welraria.zbcloudwrite.util.sticker.Sticker mSticker : stickerList){
            if (mSticker !=sticker){
                mSticker.setFocus(false);
            }
        }
        if (null!= stickerLayoutInterface){
            stickerLayoutInterface.onSetFocus();
        }
    }

    /**
     * Unfocuses every listed sticker and then notifies the outer listener, even when no sticker
     * had focus.
     */
    public void clearAllFocus(){
        focusStick = null;
        for (Sticker mSticker : stickerList){
            mSticker.setFocus(false);
        }
        if (null!= stickerLayoutInterface){
            stickerLayoutInterface.onClearAllFocus();
        }
    }

}

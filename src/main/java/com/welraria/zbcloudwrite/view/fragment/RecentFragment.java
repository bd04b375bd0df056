/*
 * Shows one recent notebook card with its title, its cover thumbnail and the later of the record's
 * update time and its newest stroke time; tapping the cover opens the painting screen at that
 * stroke's page. The record arrives through refreshRecent, which may be called before the views
 * exist. It stores the record first and returns early while book_name is still null. onCreateView
 * and onActivityCreated then call it again with the stored record, so the card is filled once the
 * views are ready.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.AActivityBase;

import java.text.SimpleDateFormat;

public class RecentFragment extends Fragment {
    private TextView book_time;
    private ImageView note_add;
    private TextView book_name;
    private RelativeLayout rl_bg;
    /**
     * The last record passed to refreshRecent, kept even when the views are not yet created. While
     * it is null, a tap on the cover does nothing.
     */
    RecordModel currentRecordModel;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        note_add = (ImageView) view.findViewById(R.id.note_add);
        book_name = (TextView) view.findViewById(R.id.book_name);
        book_time = (TextView) view.findViewById(R.id.book_time);
        rl_bg = (RelativeLayout) view.findViewById(R.id.rl_bg);
        note_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentRecordModel == null) {
                    return;
                }
                // Opens at the page of the record's newest stroke. A record with no strokes yet
                // opens at page 1.
                StrokeModel recentStroke = StrokeManager.getRecentStroke(currentRecordModel.getRecordId());
                int page = 1;
                if (recentStroke!=null){
                    page = recentStroke.getN();
                }
                ZBPenManager.setCurrentRecord(currentRecordModel,Integer.valueOf(page));
                AActivityBase.startPaintingActivity();

            }
        });
        refreshRecent(currentRecordModel);
        return view;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here too, so the card is redrawn from the stored record once the host activity
        // has been created.
        refreshRecent(currentRecordModel);

    }

    public void refreshRecent(RecordModel displayRecordModel) {
        this.currentRecordModel = displayRecordModel;
        // A null record is stored as well, which clears currentRecordModel but leaves the card's
        // text and image as they were.
        if (displayRecordModel == null) {
            return;
        }
        if (book_name == null) {
            return;
        }
        // Concatenating with an empty string shows a null title as the text "null" instead of
        // throwing.
        book_name.setText(""+displayRecordModel.getTitle());
        // Formats to minute resolution, using the device's default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        //更新时间
        StrokeModel recentStroke = StrokeManager.getRecentStroke(displayRecordModel.getRecordId());
        String imagePath =  MyApp.BookImagePath() + "/min_" + displayRecordModel.getBookId() + "_cover.png";
        Bitmap localImageUnCache = ZBBitmapUtil.getLocalImageUnCache(imagePath);
        // When no thumbnail can be loaded, note_add keeps whatever image it already had.
        if (localImageUnCache!=null){
            note_add.setImageBitmap(localImageUnCache);
        }
        if (recentStroke==null) {
            book_time.setText(simpleDateFormat.format(displayRecordModel.getUpdateTime()));
        }else {
            // Shows whichever time is later. For example, a record updated at 1000 whose last
            // stroke is at 2000 shows 2000. When the two are equal, the record's update time is
            // shown.
            if (recentStroke.getUt() > displayRecordModel.getUpdateTime()){
                book_time.setText(simpleDateFormat.format(recentStroke.getUt()));
            }else {
                book_time.setText(simpleDateFormat.format(displayRecordModel.getUpdateTime()));
            }
        }
    }
}

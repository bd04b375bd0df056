/*
 * Panel for choosing the pen stroke width (5 to 30 in steps of 5) and ink colour, with one
 * clickable view per option. A tap writes the choice straight into ZBPenManager. In this class the
 * highlight is redrawn only by onCreate, from the manager's current values, and by doPenEvent when
 * onPenColorChanged or onPenSizeChanged arrives, so a tap shows as selected once the manager
 * reports the change. The rl_all view and finish() both call zhedie on currentPenWindow, a field
 * inherited from the base class, whenever it is set.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.view.View;

import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.pen.ZBPenColor;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.pen.ZBPenManager;

public class PenColorActivity extends AActivityBase implements View.OnClickListener {
    /**
     * Passes an empty title to the base class.
     */
    public PenColorActivity() {
        super("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pen_color);
        PenColorActivity.this.findViewById(R.id.rl_pen_size_5).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_size_10).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_size_15).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_size_20).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_size_25).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_size_30).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_red).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_orange).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_yellow).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_green).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_purple).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_black).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_gray).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_lightgray).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_blue).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_pen_color_lightblue).setOnClickListener(this);
        PenColorActivity.this.findViewById(R.id.rl_all).setOnClickListener(this);
        // cv_all has no case in onClick, so a tap on it does nothing here. Registering a listener
        // makes the view clickable, so it takes the tap itself instead of letting it fall through.
        PenColorActivity.this.findViewById(R.id.cv_all).setOnClickListener(this);
        // The manager stores the colour by name, since onClick passes getName() to the setter, and
        // getEnum maps that name back to the enum used by setPenColor.
        setPenColor(ZBPenColor.getEnum(ZBPenManager.penColor()));
        int penSize = ZBPenManager.penSize();
        setPenSize(penSize);
    }

    /**
     * Each option only updates ZBPenManager; the highlight is left for doPenEvent to redraw once
     * the change is reported.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pen_size_5:
                ZBPenManager.penSize(5);
                break;
            case R.id.rl_pen_size_10:
                ZBPenManager.penSize(10);
                break;
            case R.id.rl_pen_size_15:
                ZBPenManager.penSize(15);
                break;
            case R.id.rl_pen_size_20:
                ZBPenManager.penSize(20);
                break;
            case R.id.rl_pen_size_25:
                ZBPenManager.penSize(25);
                break;
            case R.id.rl_pen_size_30:
                ZBPenManager.penSize(30);
                break;
            case R.id.rl_pen_color_red:
                ZBPenManager.penColor(ZBPenColor.paint_red.getName());
                break;
            case R.id.rl_pen_color_orange:
                ZBPenManager.penColor(ZBPenColor.paint_orange.getName());
                break;
            case R.id.rl_pen_color_yellow:
                ZBPenManager.penColor(ZBPenColor.paint_yellow.getName());
                break;
            case R.id.rl_pen_color_green:
                ZBPenManager.penColor(ZBPenColor.paint_green.getName());
                break;
            case R.id.rl_pen_color_purple:
                ZBPenManager.penColor(ZBPenColor.paint_purple.getName());
                break;
            case R.id.rl_pen_color_black:
                ZBPenManager.penColor(ZBPenColor.paint_black.getName());
                break;
            case R.id.rl_pen_color_gray:
                ZBPenManager.penColor(ZBPenColor.paint_gray.getName());
                break;
            case R.id.rl_pen_color_lightgray:
                ZBPenManager.penColor(ZBPenColor.paint_lightgray.getName());
                break;
            case R.id.rl_pen_color_blue:
                ZBPenManager.penColor(ZBPenColor.paint_blue.getName());
                break;
            case R.id.rl_pen_color_lightblue:
                ZBPenManager.penColor(ZBPenColor.paint_lightblue.getName());
                break;
            case R.id.rl_all:
                // currentPenWindow can be null here, and then the tap does nothing. Otherwise it
                // calls zhedie and then closeColor on that window.
                if (currentPenWindow != null) {
                    currentPenWindow.zhedie();
                    currentPenWindow.closeColor();
                }
                break;
        }
    }

    /**
     * Clears all six size buttons first, then marks the one whose value equals size, so at most
     * one is ever highlighted. A value outside the six cases, for example 12, leaves every size
     * button plain.
     */
    public void setPenSize(int size) {
        this.findViewById(R.id.rl_pen_size_5).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_size_10).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_size_15).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_size_20).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_size_25).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_size_30).setBackground(getDrawable(R.drawable.circle_white));
        switch (size) {
            case 5:
                this.findViewById(R.id.rl_pen_size_5).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case 10:
                this.findViewById(R.id.rl_pen_size_10).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case 15:
                this.findViewById(R.id.rl_pen_size_15).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case 20:
                this.findViewById(R.id.rl_pen_size_20).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case 25:
                this.findViewById(R.id.rl_pen_size_25).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case 30:
                this.findViewById(R.id.rl_pen_size_30).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
        }
    }

    /**
     * Same reset-then-mark pattern as setPenSize for the ten colour buttons. color must not be
     * null: a switch on a null enum throws NullPointerException after every button has already
     * been reset to plain.
     */
    public void setPenColor(ZBPenColor color) {
        this.findViewById(R.id.rl_pen_color_red).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_orange).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_yellow).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_green).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_purple).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_black).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_gray).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_lightgray).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_blue).setBackground(getDrawable(R.drawable.circle_white));
        this.findViewById(R.id.rl_pen_color_lightblue).setBackground(getDrawable(R.drawable.circle_white));
        switch (color) {
            case paint_red:
                this.findViewById(R.id.rl_pen_color_red).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_orange:
                this.findViewById(R.id.rl_pen_color_orange).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_yellow:
                this.findViewById(R.id.rl_pen_color_yellow).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_green:
                this.findViewById(R.id.rl_pen_color_green).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_purple:
                this.findViewById(R.id.rl_pen_color_purple).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_black:
                this.findViewById(R.id.rl_pen_color_black).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_gray:
                this.findViewById(R.id.rl_pen_color_gray).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_lightgray:
                this.findViewById(R.id.rl_pen_color_lightgray).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_blue:
                this.findViewById(R.id.rl_pen_color_blue).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
            case paint_lightblue:
                this.findViewById(R.id.rl_pen_color_lightblue).setBackground(getDrawable(R.drawable.circle_white_selected));
                break;
        }
    }

    /**
     * Besides closing the activity, calls zhedie on the inherited window when one is set, which
     * matches what the rl_all tap does before it calls closeColor.
     */
    @Override
    public void finish() {
        super.finish();
        if (currentPenWindow != null) {
            currentPenWindow.zhedie();
        }
    }

    @Override
    public void doPenEvent(ZBPenEventObject eventObject) {
        // The base class handles the event first. Both cases reread the value from ZBPenManager
        // instead of reading it from the event.
        super.doPenEvent(eventObject);
        switch (eventObject.getPenEventEnum()) {
            case onPenColorChanged:
                setPenColor(ZBPenColor.getEnum(ZBPenManager.penColor()));
                break;
            case onPenSizeChanged:
                setPenSize(ZBPenManager.penSize());
                break;
        }
    }
}

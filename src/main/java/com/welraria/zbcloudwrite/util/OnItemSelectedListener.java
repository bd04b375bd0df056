/*
 * Callback that receives the index of the item chosen by touch.
 */
package com.welraria.zbcloudwrite.util;

/**
 * 触摸选中
 */

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}

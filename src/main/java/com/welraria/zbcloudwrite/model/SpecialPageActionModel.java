/*
 * Read-only contract for a marked area on a special page: ids, title, content, page address,
 * action type and parameter.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 特殊页面标记
 */

public interface SpecialPageActionModel {

    String getSpecialPageActionId();

    String getSpecialPageId();

    String getContent();

    String getTitle();

    int getX();

    int getY();

    int getW();

    int getH();

    String getPageAddress();

    int getActionType();

    String getActionParam();

}

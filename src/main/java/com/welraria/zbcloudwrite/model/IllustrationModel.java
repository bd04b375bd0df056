/*
 * Contract for an image on a record page: ids, page number, five single-letter int properties,
 * rotation, an in-memory Bitmap with its image name, timestamps and delete flag.
 */
package com.welraria.zbcloudwrite.model;

import android.graphics.Bitmap;

/**
 * 书写插图
 */

public interface IllustrationModel {

    String getIllustrationId();

    String getRecordId();

    int getPageNum();

    int getX();

    int getY();

    int getZ();

    int getW();

    int getH();

    void setImage(Bitmap image);

    Bitmap getImage();

    String getImageName();

    float getRotate();

    void setRotate(float rotate);

    void setX(int x);

    void setY(int y);

    void setW(int w);

    void setH(int h);

    Long getCreateTime();

    Long getUpdateTime();

    Long getDeleteTime();

    int getIsDelete();
}

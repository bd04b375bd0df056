/*
 * Contract for a media entry on a book page: title, page address and page number, media url, type
 * and content, an upload time with a needs-update flag, a deletion flag, a relation type and id,
 * and four single-letter int properties.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 书本视频
 */

public interface BookMediaModel {

    String getId();

    void setId(String id);

    String getMediaTitle();

    void setMediaTitle(String mediaTitle);

    String getPageAddress();

    void setPageAddress(String pageAddress);

    int getX();

    void setX(int x);

    int getY();

    void setY(int y);

    int getW();

    void setW(int w);

    int getH();

    void setH(int h);

    String getMediaUrl();

    void setMediaUrl(String mediaUrl);

    int getMediaType();

    void setMediaType(int mediaType);

    String getMediaContent();

    void setMediaContent(String mediaContent);

    long getFileUploadTime();

    void setFileUploadTime(long uploadTime);

    boolean isFileNeedUpdate();

    void setFileNeedUpdate(boolean isNeedUpdate);

    int getIsDeleted();

    void setIsDeleted(int isDeleted);

    String getRelationId();

    void setRelationId(String relationId);

    int getRelationType();

    void setRelationType(int relationType);

    int getPage();

    void setPage(int page);
}

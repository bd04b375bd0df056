/*
 * Holds one media item as a DBFlow row. It records an owner reference (relationType, relationId),
 * a type, URL, title and content, and the page address and rectangle x, y, w, h used for point
 * hits. It also keeps a file upload time, a need-update flag, an isDeleted flag and a page number.
 * BookMediaManager reads it three ways: by relationId, by relationId among color page ids, and by
 * pageAddress plus a point inside the rectangle. All three lookups skip rows whose isDeleted is
 * not 0.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.BookMediaModel;

/**
 * 书本多媒体（DB_Media 表）。relationId 是所属书本 id；mediaType 101 视频、102 音频、103 图片、104 链接。
 * page 由 DB_Media_Table 直接读写字段，所以不是 private。JSON 键与字段名相同，isFileNeedUpdate 也是。
 */
public class DB_Media extends BaseModel implements BookMediaModel {
    private String id;
    private int relationType;
    private boolean isFileNeedUpdate;
    private String relationId;
    private String mediaUrl;
    private int mediaType;
    private String mediaTitle;
    private String mediaContent;
    private String pageAddress;
    /**
     * The rectangle's edges are half-open. With x 100 and w 50, getSpecialPageAction hits points
     * 100 to 149 and misses 150; y and h work the same way.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * A primitive long, so it reads 0 until set, unlike the boxed Long timestamps of the other
     * rows.
     */
    private long fileUploadTime;
    /**
     * An int flag that starts at 0 on a new instance, which is the value every BookMediaManager
     * query asks for.
     */
    private int isDeleted;
    int page;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRelationType() {
        return relationType;
    }

    public void setRelationType(int relationType) {
        this.relationType = relationType;
    }

    /**
     * Bean naming would take the key "fileNeedUpdate" from these accessors. The annotation on the
     * getter fixes the written key and the one on the setter fixes the key read back.
     */
    @JSONField(name = "isFileNeedUpdate")
    public boolean isFileNeedUpdate() {
        return isFileNeedUpdate;
    }

    @JSONField(name = "isFileNeedUpdate")
    public void setFileNeedUpdate(boolean isNeedUpdate) {
        this.isFileNeedUpdate = isNeedUpdate;
    }

    public String getRelationId() {
        return relationId;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaContent() {
        return mediaContent;
    }

    public void setMediaContent(String mediaContent) {
        this.mediaContent = mediaContent;
    }

    public String getPageAddress() {
        return pageAddress;
    }

    public void setPageAddress(String pageAddress) {
        this.pageAddress = pageAddress;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public long getFileUploadTime() {
        return fileUploadTime;
    }

    public void setFileUploadTime(long fileUploadTime) {
        this.fileUploadTime = fileUploadTime;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}

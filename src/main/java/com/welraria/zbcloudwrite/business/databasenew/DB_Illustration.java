/*
 * Describes one picture placed on a record's page (recordId, pageNum). It holds an int rectangle
 * x, y, w, h, an int z, a float rotate, the stored image name, the creating device, the owning
 * user, timestamps and an isDelete flag. It is a DBFlow row with plain accessors. The decoded
 * Bitmap is carried in the image field, which only getImage and setImage touch; both override
 * IllustrationModel.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.IllustrationModel;

/**
 * 书写插图（DB_Illustration 表）。图片文件名在 imageName；image 位图不是列，也不进 JSON。
 */
public class DB_Illustration extends BaseModel implements IllustrationModel {
    private String illustrationId;
    /**
     * Position and size are ints, so a fractional value must be rounded before it is set. Only
     * rotate is a float.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private int z;
    private float rotate;
    private String recordId;
    private int pageNum;
    private String imageName;
    private String createDevice;
    /**
     * The three timestamps are boxed Long and may be null, so unboxing one into long can throw
     * NullPointerException. isDelete is a primitive int that starts at 0.
     */
    private Long deleteTime;
    private Long updateTime;
    private Long createTime;
    private int isDelete;
    private String userId;
    /**
     * Kept out of JSON both ways, so serializing or parsing an illustration neither writes nor
     * fills the bitmap. It is null on a freshly loaded row until setImage is called.
     */
    @JSONField(serialize = false, deserialize = false)
    private Bitmap image;

    public String getIllustrationId() {
        return illustrationId;
    }

    public void setIllustrationId(String illustrationId) {
        this.illustrationId = illustrationId;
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

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getCreateDevice() {
        return createDevice;
    }

    public void setCreateDevice(String createDevice) {
        this.createDevice = createDevice;
    }

    public Long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public Bitmap getImage() {
        return image;
    }

    @Override
    public void setImage(Bitmap image) {
        this.image = image;
    }
}

/*
 * Carries one book's catalogue data as a DBFlow row: name, page size, page count, head and tail
 * page numbers, a start page address, deployment and dot type codes, a company id and an isDeleted
 * flag. Each field has a plain getter and setter except isImgNeedUpdate, whose accessors drop the
 * "is" from their names.
 */
package com.welraria.zbcloudwrite.business.databasenew;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.welraria.zbcloudwrite.model.BookModel;

/**
 * 书本（DB_Book 表）。JSON 键与字段名相同，isImgNeedUpdate 也是。
 */
public class DB_Book extends BaseModel implements BookModel {
    private String id;
    private boolean isImgNeedUpdate;
    private String bookName;
    /**
     * Width and height are doubles, so fractional sizes survive, while pageCount, headPage and
     * tailPage are whole ints.
     */
    private double pageWidth;
    private double pageHeight;
    private int pageCount;
    private int headPage;
    private int tailPage;
    private String startPageAddress;
    private int isDeployed;
    private int dotType;
    private String companyId;
    /**
     * An int flag; a fresh instance starts at 0.
     */
    private int isDeleted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Bean naming would take the key "imgNeedUpdate" from isImgNeedUpdate() and
     * setImgNeedUpdate(). The annotation on the getter fixes the written key and the one on the
     * setter fixes the key read back, so removing either breaks one direction of the round trip.
     */
    @JSONField(name = "isImgNeedUpdate")
    public boolean isImgNeedUpdate() {
        return isImgNeedUpdate;
    }

    @JSONField(name = "isImgNeedUpdate")
    public void setImgNeedUpdate(boolean imgNeedUpdate) {
        this.isImgNeedUpdate = imgNeedUpdate;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public double getPageWidth() {
        return pageWidth;
    }

    public void setPageWidth(double pageWidth) {
        this.pageWidth = pageWidth;
    }

    public double getPageHeight() {
        return pageHeight;
    }

    public void setPageHeight(double pageHeight) {
        this.pageHeight = pageHeight;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getHeadPage() {
        return headPage;
    }

    public void setHeadPage(int headPage) {
        this.headPage = headPage;
    }

    public int getTailPage() {
        return tailPage;
    }

    public void setTailPage(int tailPage) {
        this.tailPage = tailPage;
    }

    public String getStartPageAddress() {
        return startPageAddress;
    }

    public void setStartPageAddress(String startPageAddress) {
        this.startPageAddress = startPageAddress;
    }

    public int getIsDeployed() {
        return isDeployed;
    }

    public void setIsDeployed(int isDeployed) {
        this.isDeployed = isDeployed;
    }

    public int getDotType() {
        return dotType;
    }

    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public int getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(int isDeleted) {
        this.isDeleted = isDeleted;
    }
}

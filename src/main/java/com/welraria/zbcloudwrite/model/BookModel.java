/*
 * Contract for a book: name, company id, page count, dot type, start page address, head and tail
 * page numbers, deployment and deletion flags, an image-needs-update flag, and page width and
 * height held as doubles.
 */
package com.welraria.zbcloudwrite.model;

/**
 * 书本实体
 */

public interface BookModel {

    String getId();

    void setId(String id);

    String getBookName();

    void setBookName(String bookName);

    String getCompanyId();

    void setCompanyId(String companyId);

    int getPageCount();

    void setPageCount(int pageCount);

    int getDotType();

    void setDotType(int dotType);

    String getStartPageAddress();

    void setStartPageAddress(String startPageAddress);

    int getHeadPage();

    void setHeadPage(int headPage);

    int getTailPage();

    void setTailPage(int tailPage);

    int getIsDeployed();

    void setIsDeployed(int isDeployed);

    boolean isImgNeedUpdate();

    void setImgNeedUpdate(boolean imgNeedUpdate);

    int getIsDeleted();

    void setIsDeleted(int isDeleted);

    double getPageWidth();

    void setPageWidth(double pageWidth);

    double getPageHeight();

    void setPageHeight(double pageHeight);

}

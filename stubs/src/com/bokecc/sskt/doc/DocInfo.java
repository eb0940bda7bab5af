// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.doc;

import java.util.ArrayList;

public class DocInfo {
    private String docId;
    private String name;
    private String md5;
    private int pageTotalNum;
    private String roomId;
    private long size;
    private String thumbnailsUrl;
    private ArrayList<String> allImgUrls;

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMD5(String md5) {
        this.md5 = md5;
    }

    public void setPageTotalNum(int pageTotalNum) {
        this.pageTotalNum = pageTotalNum;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnailsUrl(String thumbnailsUrl) {
        this.thumbnailsUrl = thumbnailsUrl;
    }

    public void setAllImgUrls(ArrayList<String> allImgUrls) {
        this.allImgUrls = allImgUrls;
    }
}

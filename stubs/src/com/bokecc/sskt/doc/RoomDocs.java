// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.doc;

import java.util.ArrayList;

public class RoomDocs {
    private String imgHost;
    private ArrayList<DocInfo> doneDocs;
    private ArrayList<DocInfo> undoneDocs;

    public void setImgHost(String imgHost) {
        this.imgHost = imgHost;
    }

    public void setDoneDocs(ArrayList<DocInfo> doneDocs) {
        this.doneDocs = doneDocs;
    }

    public void setUndoneDocs(ArrayList<DocInfo> undoneDocs) {
        this.undoneDocs = undoneDocs;
    }
}

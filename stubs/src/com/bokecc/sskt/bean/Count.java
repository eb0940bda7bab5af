// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

public class Count {
    private int audienceCount;
    private int classCount;

    public void setAudienceCount(int audienceCount) {
        this.audienceCount = audienceCount;
    }

    public void setClassCount(int classCount) {
        this.classCount = classCount;
    }
}

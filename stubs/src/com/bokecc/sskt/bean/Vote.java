// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

public class Vote {
    private String publisherId;
    private int voteCount;
    private String voteId;
    private int voteType;

    public String getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public String getVoteId() {
        return voteId;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public int getVoteType() {
        return voteType;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }
}

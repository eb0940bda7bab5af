// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had. A plain data holder.
package com.bokecc.sskt.bean;

import java.util.ArrayList;

public class VoteResult {

    public static class Statisic {
        private int count;
        private int option;
        private String percent;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setOption(int option) {
            this.option = option;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }
    }

    private int[] correctOptions;
    private boolean hasCorrectOption;
    private int correctOption;
    private int answerCount;
    private int voteCount;
    private String voteId;
    private int voteType;
    private ArrayList<Statisic> statisics;

    public void setCorrectOptions(int[] correctOptions) {
        this.correctOptions = correctOptions;
    }

    public boolean hasCorrectOption() {
        return hasCorrectOption;
    }

    public void setHasCorrectOption(boolean hasCorrectOption) {
        this.hasCorrectOption = hasCorrectOption;
    }

    public void setCorrectOption(int correctOption) {
        this.correctOption = correctOption;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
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

    public void setStatisics(ArrayList<Statisic> statisics) {
        this.statisics = statisics;
    }
}

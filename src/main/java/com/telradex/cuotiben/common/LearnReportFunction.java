/*
 * Home page entry of type 25 that carries a learn report record from LearnReportFragment. Because
 * HomePageFunction is Serializable, that record must be serializable for this object to serialize.
 */
package com.telradex.cuotiben.common;

import com.telradex.cuotiben.fragment.LearnReportFragment;

public class LearnReportFunction  implements HomePageFunction{
    @Override
    public int getType() {
        return 25;
    }

    LearnReportFragment.LearnReportRecord learnReportRecord;

    public LearnReportFragment.LearnReportRecord getLearnReportRecord() {
        return learnReportRecord;
    }

    public void setLearnReportRecord(LearnReportFragment.LearnReportRecord learnReportRecord) {
        this.learnReportRecord = learnReportRecord;
    }
}

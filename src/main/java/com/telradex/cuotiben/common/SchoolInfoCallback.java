/*
 * Callback that receives a list of SchoolInfo results and returns an int from a count-style result
 * code.
 */
package com.telradex.cuotiben.common;

import java.util.List;

public interface SchoolInfoCallback extends BaseInterface {
    public void onSchoolInfo(List<SchoolInfo> datas);
    public int onSchoolInfoCount(int retCode);
}

/*
 * Wraps a small-class course message whose JSON is decoded by JsonUtil.parseSmallCourse into the
 * public mSmallCourse field.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.SmallCourse;

import org.json.JSONObject;

public class SmallClassAttachment extends CustomAttachment {
    public SmallCourse mSmallCourse;

    SmallClassAttachment() {
        super(20);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (data != null) {
            mSmallCourse = JsonUtil.parseSmallCourse(data);
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    /**
     * Returns a fixed failure text while mSmallCourse is null, and a fixed notice text otherwise.
     */
    public String getContent(){
        return mSmallCourse == null?"解析小班课失败": "你有一个新的小班课";
    }

}

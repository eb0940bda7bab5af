/*
 * Parses the payload of homework messages of types 14, 16 and 17 and chooses the model class by
 * the type given at construction. packData returns null.
 */
package com.vallavo.session.extension;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.common.ImHomeworkData;
import com.telradex.cuotiben.common.ImUpdateHwDateData;

import org.json.JSONObject;

/**
 * 班级作业扩展
 */
public class HomeworkAttachment extends CustomAttachment {

    private ImHomeworkData imHwData;

    HomeworkAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseData(JSONObject data) {
        if (null != data) {
            switch (getType()) {
                case 14:
                case 17:
                    imHwData = JSON.parseObject(data.toString(), ImHomeworkData.class);
                    break;
                // Type 16 parses into ImUpdateHwDateData, which is held in the ImHomeworkData
                // field. Any other type leaves imHwData null.
                case 16:
                    imHwData = JSON.parseObject(data.toString(), ImUpdateHwDateData.class);
                    break;
            }

        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    public ImHomeworkData getImHwData() {
        return imHwData;
    }

}

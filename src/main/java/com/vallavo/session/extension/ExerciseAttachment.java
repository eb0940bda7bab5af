/*
 * An attachment with type code 21 that holds class exercise data parsed from incoming JSON and
 * gives a one-line summary of it. packData returns null.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.SmallCalssExerciseData;

import org.json.JSONObject;

public class ExerciseAttachment extends CustomAttachment {
    public SmallCalssExerciseData exerciseData;
    ExerciseAttachment() {
        super(21);
    }
    @Override
    protected void parseData(JSONObject data) {
        if(data != null){
            exerciseData = JsonUtil.parseExerciseData(data);
        }
    }

    @Override
    protected JSONObject packData() {
        return null;
    }

    /**
     * Returns a fixed failure text when the data was null and nothing was parsed, and otherwise a
     * text built around the class name.
     */
    public String getContent() {
        return exerciseData == null ? "解析课堂练习失败" : "来自"+exerciseData.getClassName();
    }
}

/*
 * Maps the JSON string of a custom message to a typed attachment and back. parse reads the outer
 * object's type and data keys, picks an attachment class by type number, and passes the data
 * object to that class's fromJson. packData is the reverse wrapper that produces the {type, data}
 * string. The type numbers in this switch must match what each attachment class passes to super,
 * such as 9 for ChargeClassAttachment.
 */
package com.vallavo.session.extension;

import com.telradex.cuotiben.log.Log;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息解析器
 */
public class CustomAttachParser implements MsgAttachmentParser {

    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        CustomAttachment attachment = null;
        try {
            Log.b("---------json = " + json);
            JSONObject object = new JSONObject(json);
            // optInt yields 0 for a missing or non-numeric type, and 0 falls to the default
            // branch.
            int type = object.optInt(KEY_TYPE);
            // getJSONObject throws when data is absent or not an object. The catch below then
            // returns null, because no attachment was created yet.
            JSONObject data = object.getJSONObject(KEY_DATA);
            Log.b("--11--------type = " + type);
            switch (type) {
                case 1:
                    attachment = new GuessAttachment();
                    break;
                case 2:
                    // built directly from the data, without fromJson
                    return new SnapChatAttachment(data);
                case 5:
                    attachment = new FriendCardAttachment();
                    break;
                case 6:
                    attachment = new TopicAttachment();
                    break;
                case 7:
                    attachment = new MicroCourseAttachment();
                    break;
                case 8:
                    attachment = new RecommendClassAttachment();
                    break;
                case 9:
                    attachment = new ChargeClassAttachment();
                    break;
                case 11:
                    attachment = new AnswerQuestionAttachment();
                    break;
                case 12:
                    attachment = new QuitQuestionAttachment();
                    break;
                case 13:
                    attachment = new CompleteAnswerAttachment();
                    break;
                // Types 14, 16 and 17 share one class, and the number is passed in so its
                // parseData can choose the model class.
                case 14:
                    attachment = new HomeworkAttachment(14);
                    break;
                case 16:
                    attachment = new HomeworkAttachment(16);
                    break;
                case 17:
                    attachment = new HomeworkAttachment(17);
                    break;
                case 18:
                    attachment = new LearnReportAttachment();
                    break;
                case 19:
                    attachment = new ClassMicroCourseAttachment();
                    break;
                case 20:
                    attachment = new SmallClassAttachment();
                    break;
                case 21:
                    attachment = new ExerciseAttachment();
                    break;
                case 22:
                    attachment = new SmallClassPayAttachment();
                    break;
                case 120:
                    attachment = new SmallClassConsultAttachment();
                    break;
                // Unknown types still get an attachment, so parse returns a non-null object for
                // them.
                default:
                    Log.b("---------default---type = " + type);
                    attachment = new DefaultCustomAttachment();
                    break;
            }
            attachment.fromJson(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attachment;
    }

    /**
     * Example: type 9 with {"id":3} gives {"type":9,"data":{"id":3}}. A null data omits the data
     * key, and parse would then fail on getJSONObject.
     */
    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        try {
            object.put(KEY_TYPE, type);
            if (data != null) {
                object.put(KEY_DATA, data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}

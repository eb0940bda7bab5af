/*
 * Carries a ChargeClass as the payload of a type-9 custom message, in both directions. The public
 * constructor wraps an existing ChargeClass for sending, and packData writes its 30 properties
 * into a JSONObject under fixed keys. For incoming messages CustomAttachParser uses the
 * package-private constructor, and parseData then maps the whole payload onto a new ChargeClass
 * with fastjson. The two directions meet only through key and property names.
 */
package com.vallavo.session.extension;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.common.ChargeClass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收费班级扩展
 */
public class ChargeClassAttachment extends CustomAttachment {

    /**
     * Null until the public constructor or parseData sets it. packData dereferences it directly,
     * so it must be set before packing.
     */
    private ChargeClass chargeClass;

    ChargeClassAttachment() {
        super(9);
    }

    public ChargeClassAttachment(ChargeClass chargeClass) {
        this();
        this.chargeClass = chargeClass;
    }

    @Override
    protected JSONObject packData() {
        JSONObject data = new JSONObject();
        // A JSONException stops filling at the failing key, and the partly filled object is still
        // returned.
        try {
            data.put("id",chargeClass.getId());
            data.put("createTime",chargeClass.getCreateTime());
            data.put("grade",chargeClass.getGrade());
            data.put("subjectName",chargeClass.getSubjectName());
            data.put("startTime",chargeClass.getStartTime());
            data.put("endTime",chargeClass.getEndTime());
            data.put("regEnable",chargeClass.isRegEnable());
            data.put("regStartTime",chargeClass.getRegStartTime());
            data.put("regEndTime",chargeClass.getRegEndTime());
            data.put("numberLimit",chargeClass.getNumberLimit());
            data.put("regPrice",chargeClass.getRegPrice());
            data.put("lastRegPrice",chargeClass.getLastRegPrice());
            data.put("createUserId",chargeClass.getCreateUserId());
            data.put("introductionUserId",chargeClass.getIntroductionUserId());
            data.put("consultUserId",chargeClass.getConsultUserId());
            data.put("status",chargeClass.getStatus());
            data.put("priority",chargeClass.getPriority());
            data.put("name",chargeClass.getName());
            data.put("cover",chargeClass.getCover());
            data.put("schoolId",chargeClass.getSchoolId());
            data.put("schoolName",chargeClass.getSchoolName());
            data.put("address",chargeClass.getAddress());
            data.put("tel",chargeClass.getTel());
            data.put("picsDspt",chargeClass.getPicsDspt());
            data.put("dspt",chargeClass.getDspt());
            data.put("menuTitle",chargeClass.getMenuTitle());
            data.put("colleced",chargeClass.isColleced());
            data.put("paidFlag",chargeClass.getPaidFlag());
            data.put("orderedNum",chargeClass.getOrderedNum());
            data.put("classTime",chargeClass.getClassTime());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        // Replaces any held ChargeClass. data must be non-null because toString is called on it.
        chargeClass = JSON.parseObject(data.toString(), ChargeClass.class);
    }

    public ChargeClass getChargeClass() {
        return chargeClass;
    }
}

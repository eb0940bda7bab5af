/*
 * Tag record whose eleven String fields are all written by onAddToDatabase under keys equal to
 * their field names, and all printed by toString. Keep both methods in step when a field is added.
 */
package com.telradex.cuotiben.common;

import android.content.ContentValues;

public class TagInfo extends BaseInfo {

    /**
     * Every field, including id, is a String, so the database values are written as text.
     */
    public String id;
    public String tagId;
    public String tagTypeId;
    public String subjectType;
    public String topicTag;
    public String userName;
    public String category;//知识点 类型结构(从1开始)
    public String categoryUsername;//详细结构标签名(从1开始)
    public String typeName;
    public String alias;
    public String id_typeName;

    @Override
    public String toString() {
        return "TagInfo [id=" + id
                + ", tagId=" + tagId
                + ", tagTypeId=" + tagTypeId
                + ", subjectType=" + subjectType
                + ", topicTag=" + topicTag
                + ", userName=" + userName
                + ", category=" + category
                + ", categoryUsername=" + categoryUsername
                + ", typeName=" + typeName
                + ", alias=" + alias
                + ", id_typeName=" + id_typeName
                +"]";
    }
    @Override
    public void onAddToDatabase(ContentValues values) {
        // Called before the puts below. If BaseInfo also writes a key such as id, the value put
        // afterwards replaces it.
        super.onAddToDatabase(values);
        values.put("id", id);
        values.put("subjectType", subjectType);
        values.put("userName", userName);
        values.put("topicTag",topicTag);
        values.put("tagId",tagId);
        values.put("tagTypeId",tagTypeId);
        values.put("typeName",typeName);
        values.put("alias",alias);
        values.put("id_typeName",id_typeName);
        // category and categoryUsername are put last but without any ordering dependency, since
        // each key is independent.
        values.put("category", category);
        values.put("categoryUsername", categoryUsername);
    }
}

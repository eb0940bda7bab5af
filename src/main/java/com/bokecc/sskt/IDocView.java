/*
 * Declares what a document view must do: show a page, clear itself, and load or apply drawings
 * given as JSON.
 */
package com.bokecc.sskt;

import com.bokecc.sskt.doc.PageInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 文档视图接口
 */
public interface IDocView {
    void showPage(PageInfo pageInfo);

    void clear();

    void loadDrawings(JSONArray array);

    void applyDrawing(JSONObject object);
}

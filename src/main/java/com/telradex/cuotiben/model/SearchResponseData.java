/*
 * Wraps a search result as one IData holding a list of IData items. The list starts out empty, and
 * setList replaces it with the list it is given.
 */
package com.telradex.cuotiben.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The items a search found.
 */
public class SearchResponseData implements IData {
    private List<IData> list = new ArrayList<IData>();

    public List<IData> getList() {
        return list;
    }

    public void setList(List<IData> list) {
        this.list = list;
    }
}

/*
 * Holds one knowledge-point row as an IData item. The ids are strings, and the row names its
 * parent only by the parent's id in pid, not by an object link. A level and a data count sit
 * beside them; level can only be set here, while the data count can be set and read.
 */
package com.telradex.cuotiben.model;

/**
 * A knowledge point row: id, parent id and name.
 */
public class ItemDefineSortData implements IData {

    private String id;
    private String pid;
    private String name;
    private int level;
    private int dataCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setLevel(int level) {
        this.level = level;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }
}

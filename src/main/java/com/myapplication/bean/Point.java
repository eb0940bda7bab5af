/*
 * Plain mutable pair of strings; TotalCountFragment uses key as an x-axis label and parses value
 * as a number, so value must hold numeric text there.
 */
package com.myapplication.bean;

public class Point {

    private String key;
    private String value;

    public String  getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "Point{" +
                "key='" + key + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}

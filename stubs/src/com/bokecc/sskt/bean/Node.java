// Stand-in for the CC classroom SDK (com.bokecc.sskt) class the project's part of that SDK uses; the
// live-class service itself can't be had.
package com.bokecc.sskt.bean;

// A media server line the classroom can use.
public class Node {
    private String name;
    private String host;
    private String area;

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getArea() {
        return area;
    }
}

/*
 * Wraps a Node so the line list can add a measured delay and a selected flag, while name, host and
 * area are read from the wrapped node.
 */
package com.telradex.cuotiben.ccsdk.entity;

import com.bokecc.sskt.bean.Node;

public class NodeWrapper extends Node {

    private Node mNode;
    private float mDelay;
    private boolean isSelect;

    public Node getNode() {
        return mNode;
    }

    /**
     * These overrides read mNode, so setNode must be called before any of them.
     */
    @Override
    public String getName() {
        return mNode.getName();
    }

    @Override
    public String getHost() {
        return mNode.getHost();
    }

    @Override
    public String getArea() {
        return mNode.getArea();
    }

    public void setNode(Node node) {
        this.mNode = node;
    }

    public float getDelay() {
        return mDelay;
    }

    public void setDelay(float mDelay) {
        this.mDelay = mDelay;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}

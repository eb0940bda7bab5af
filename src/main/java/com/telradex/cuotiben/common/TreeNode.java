/*
 * Builds the knowledge-point tree from linked nodes: each node keeps a label, a fixed value, a
 * list of children and a link to its parent, along with the checked and expanded flags and a topic
 * count that a tree view reads. Depth and visibility are found by walking up the parent links, so
 * both depend on setParent having been called on every node that is not the root.
 */
package com.telradex.cuotiben.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A node of the knowledge-point tree: its text, the id it stands for, its children and its
 * checked/expanded state.
 */
public class TreeNode implements Serializable {

    private final String text;
    private final Object value;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private boolean checked;
    private boolean expanded;
    private int topicCount;

    public TreeNode(String text, Object value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    /**
     * This only appends to children and leaves the child's parent link untouched, so a caller that
     * adds a node also has to call setParent on it.
     */
    public void add(TreeNode child) {
        children.add(child);
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    public boolean isRoot() {
        return parent == null;
    }

    /**
     * Counts the steps up to the root, so the root gives 0, its child 1 and a grandchild 2.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Gives true when any ancestor is not expanded, checking from the nearest parent upward, and
     * false for a root. For example, a collapsed grandparent with an expanded parent still gives
     * true.
     */
    public boolean isParentCollapsed() {
        return parent != null && (!parent.isExpanded() || parent.isParentCollapsed());
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    /**
     * No node carries an icon: -1.
     */
    public int getIcon() {
        return -1;
    }

    /**
     * Every node shows a checkbox, whatever its level.
     */
    public boolean hasCheckBox() {
        return true;
    }
}

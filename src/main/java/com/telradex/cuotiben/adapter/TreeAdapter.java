/*
 * Shows a tree of TreeNode objects in a ListView by flattening it. The constructor walks each root
 * depth-first into allNodes, parent before children, and visibleNodes starts as that same full
 * list. toggleNode and expandToLevel change node expansion and rebuild visibleNodes, and the
 * ListView methods read only visibleNodes, so row positions refer to the visible list. Check state
 * lives in the nodes, and getCheckedNodes reads it from allNodes.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.common.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class TreeAdapter extends BaseAdapter {

    private List<TreeNode> allNodes = new ArrayList<>();

    private List<TreeNode> visibleNodes = new ArrayList<>(); // 当前可见的节点

    private LayoutInflater inflater;

    private TreeAdapter self = this;

    private Context context;

    private boolean showCheckBox = true; // 是否显示CheckBox

    private int expandedIconRes = -1;  // 展开箭头图标

    private int collapsedIconRes = -1; // 折叠箭头图标

    public TreeAdapter(Context context, List<TreeNode> datas) {

        this.context = context;
        // Rows are built from the parent's context in getView, not from this inflater. datas must
        // not be null, or the loop below throws.
        if (context != null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (TreeNode data : datas) {
            addNodeRecursive(data);
        }
    }

    /**
     * 递归节点
     */
    private void addNodeRecursive(TreeNode node) {
        // Nodes are added in pre-order. For root A with children B and C, where B has child D,
        // both lists become A, B, D, C.
        visibleNodes.add(node);
        allNodes.add(node);
        if (!node.isLeaf()) {
            for (int i = 0; i < node.getChildren().size(); i++) {
                addNodeRecursive(node.getChildren().get(i));
            }
        }
    }

    /**
     * 递归设置选中状态
     */
    private void setCheckedRecursive(TreeNode node, boolean isChecked) {
        node.setChecked(isChecked);
        // This loop runs over getChildren even for leaves, so a leaf must return an empty list
        // rather than null.
        for (int i = 0; i < node.getChildren().size(); i++) {
            setCheckedRecursive(node.getChildren().get(i), isChecked);
        }
    }

    /**
     * 获取已经选中的节点
     */
    public List<TreeNode> getCheckedNodes() {
        List<TreeNode> result = new ArrayList<>();
        // Scans allNodes, not visibleNodes, so checked nodes hidden under a collapsed parent are
        // still returned, in pre-order.
        for (int i = 0; i < allNodes.size(); i++) {
            TreeNode node = allNodes.get(i);
            if (node.isChecked()) result.add(node);
        }
        return result;
    }

    /**
     * 重新设定当前可见节点
     */
    private void refreshVisibleNodes() {

        visibleNodes.clear();
        // The list is rebuilt from allNodes each time so rows keep tree order. A root is always
        // kept, whatever isParentCollapsed reports.
        for (int i = 0; i < allNodes.size(); i++) {
            TreeNode n = allNodes.get(i);
            if (!n.isParentCollapsed() || n.isRoot())
                visibleNodes.add(n);
        }
    }

    /**
     * 设置是否显示CheckBox
     *
     * @param showCheckBox 默认显示
     */
    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    /**
     * 设置展开与折叠的图标
     */
    public void setExpandedIcons(int expandedIcon, int collapsedIcon) {
        this.expandedIconRes = expandedIcon;
        this.collapsedIconRes = collapsedIcon;
    }

    /**
     * 展开指定层级的节点
     */
    public void expandToLevel(int level) {
        visibleNodes.clear();
        for (int i = 0; i < allNodes.size(); i++) {
            TreeNode n = allNodes.get(i);
            // Example with level 1: nodes of level 0 are expanded, nodes of level 1 are shown
            // collapsed, and deeper nodes are hidden. A level lower than every node's level leaves
            // the list empty.
            if (n.getLevel() <= level) {
                if (n.getLevel() < level) n.setExpanded(true);
                else n.setExpanded(false);
                visibleNodes.add(n);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 点击指定行对应的节点触发其展开与折叠
     */
    public void toggleNode(int position) {
        // position is an index into visibleNodes, so it must come from the rows currently
        // displayed. An out-of-range value throws IndexOutOfBoundsException.
        final TreeNode node = visibleNodes.get(position);
        if (node == null || node.isLeaf()) {
            return;
        }
        node.setExpanded(!node.isExpanded());
        refreshVisibleNodes();
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (this.visibleNodes != null) ? this.visibleNodes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (this.visibleNodes != null) ? this.visibleNodes.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            Context ctx = parent.getContext();
            LinearLayout row = new LinearLayout(ctx);
            row.setOrientation(LinearLayout.HORIZONTAL);
            holder = new ViewHolder();
            holder.arrow = new ImageView(ctx);
            holder.icon = new ImageView(ctx);
            holder.checkBox = new CheckBox(ctx);
            // A focusable CheckBox inside a ListView row would take the touch and stop the
            // ListView's own item click from firing.
            holder.checkBox.setFocusable(false);
            holder.title = new TextView(ctx);
            row.addView(holder.arrow);
            row.addView(holder.icon);
            row.addView(holder.checkBox);
            row.addView(holder.title);
            convertView = row;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TreeNode treeNode = this.visibleNodes.get(position);

        if (treeNode != null) {

            holder.checkBox.setTag(treeNode);

            // This is set on every bind because convertView may be a recycled row still showing
            // another node's state.
            holder.checkBox.setChecked(treeNode.isChecked());

            if (treeNode.hasCheckBox() && showCheckBox) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }

            // 设置树的图标
            if (treeNode.getIcon() == -1) {
                // -1 is the node's marker for no icon, and hiding the view keeps a recycled row
                // from showing an earlier image.
                holder.icon.setVisibility(View.GONE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(treeNode.getIcon());
            }

            Log.e("ijinshan", position + "  ----  " + treeNode.getText());

            holder.title.setText(treeNode.getText()); // 设置树的名字

            if (treeNode.isLeaf()) {
                holder.arrow.setVisibility(View.GONE);
            } else {
                holder.arrow.setVisibility(View.VISIBLE); // 有子节点，就可以展开
                if (treeNode.isExpanded()) {
                    // When the matching icon is still -1, the arrow keeps whatever image it
                    // already had, which on a recycled row may be another node's.
                    if (expandedIconRes != -1) holder.arrow.setImageResource(expandedIconRes);
                } else {
                    if (collapsedIconRes != -1) holder.arrow.setImageResource(collapsedIconRes);
                }
            }

            // The indent is 75 pixels per level: a level-2 node gets 150 on the left and 3 on the
            // other sides.
            convertView.setPadding(treeNode.getLevel() * 75, 3, 3, 3);
        }
        return convertView;
    }

    /**
     * Holds the four row widgets built in getView, stored as the row's plain tag.
     */
    public class ViewHolder {
        CheckBox checkBox;

        ImageView icon;

        TextView title;

        ImageView arrow;

    }
}

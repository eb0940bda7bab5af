/*
 * Drives a two-level expandable list of `TreeNode` categories. Each group row is a node with a
 * tappable check icon, an expand arrow hidden for leaves, and colors that follow its checked flag.
 * Each child row is one of that node's children, highlighted only when it is a checked leaf.
 * Tapping a group's check icon flips the node's flag, restyles the row at once, reports the change
 * to `CheckedCallback` and redraws the list. Rows are recycled and state travels in view tags.
 * `tag_first` holds the `ViewHolder` and `tag_second` the `TreeNode`. The icon's plain tag holds
 * its row.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.KnowledgePointSelectActivity;
import com.telradex.cuotiben.common.TreeNode;

import java.util.List;

public class KnowledgeSecCategoryAdapter extends BaseExpandableListAdapter {

	private List<TreeNode> nodes;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Must be set before any group check icon is tapped, because the click handler calls it
	 * directly.
	 */
	private KnowledgePointSelectActivity.CheckedCallback checkedCallback;

	public KnowledgeSecCategoryAdapter(Context context, List<TreeNode> nodes) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.nodes = nodes;
	}

	public void setCheckedCallback(KnowledgePointSelectActivity.CheckedCallback checkedCallback) {
		this.checkedCallback = checkedCallback;
	}

	@Override
	public int getGroupCount() {
		return nodes == null ? 0 : nodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Assumes every group node returns a non-null children list.
		return nodes.get(groupPosition).getChildren().size();
	}

	public TreeNode getGroupNode(int groupPosition) {
		return nodes.get(groupPosition);
	}

	public TreeNode getChildNode(int groupPosition, int childPosition) {
		return nodes.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildNode(groupPosition, childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions within their group.
		return childPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getGroupNode(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final TreeNode node = nodes.get(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_second_category, parent, false);
		}
		ViewHolder holder;
		// A recycled row keeps its holder in `tag_first`, but the view lookups below are repeated
		// on every call.
		if (convertView.getTag(R.id.tag_first) == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
		holder.arrowIcon = (ImageView) convertView.findViewById(R.id.item_selected_arrow);
		if (node != null) {
			holder.nameText.setText(node.getText());
		} else {
			holder.nameText.setText(R.string.item_select_all);
		}
		holder.selectedIcon = (ImageView) convertView.findViewById(R.id.item_selected);
		//选中事件
		holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the tap unless both the row tag and the node tag are set. Both are set
				// at the end of `getGroupView`.
				if(v.getTag()==null||v.getTag(R.id.tag_second)==null){
					return;
				}

				TreeNode node = (TreeNode)v.getTag(R.id.tag_second);
				ViewHolder holder = (ViewHolder)v.getTag(R.id.tag_first);

				// Flips the flag on the shared `TreeNode` held in `nodes`, so the new state
				// survives recycling and rebinding.
				node.setChecked(!node.isChecked());
				v.setTag(R.id.tag_second, node);

				// the plain tag holds the group row view
				View convertView = (View)v.getTag();
				// Gives immediate feedback before the redraw below. Checked rows get the highlight
				// drawable, white text and the selected icon.
				if (node.isChecked()) {
					convertView.setBackgroundResource(R.drawable.knowledge_sec_category_item);
					holder.nameText.setTextColor(Color.WHITE);
					holder.selectedIcon.setImageResource(R.drawable.knowledge_selected);
				} else {
					// The white background and black text applied here last only until
					// `notifyDataSetChanged` rebinds the row with the normal unchecked look.
					convertView.setBackground(new ColorDrawable(Color.WHITE));
					ViewHolder tempHolder = (ViewHolder)convertView.getTag(R.id.tag_first);
					tempHolder.nameText.setTextColor(Color.BLACK);//黑色
					holder.selectedIcon.setImageResource(R.drawable.knowledge_unselected);
				}
				convertView.setTag(R.id.tag_first, holder);
				convertView.setTag(R.id.tag_second, node);
				Log.d("devlog","---------checked:"+node.isChecked()+" content:"+node.getText());
				// Reports the new state together with the node itself.
				checkedCallback.onCheckedChanged(node.isChecked(), node);
				notifyDataSetChanged();
			}
		});

		holder.arrowIcon = (ImageView) convertView.findViewById(R.id.item_selected_arrow);
		if (isExpanded) {
			holder.arrowIcon.setImageResource(R.drawable.knowledge_sec_category_arrow_down);
		} else {
			holder.arrowIcon.setImageResource(R.drawable.knowledge_sec_category_arrow_right);
		}
		// A leaf has nothing to expand, so its arrow is hidden.
		holder.arrowIcon.setVisibility(node.isLeaf() ? View.GONE : View.VISIBLE);

		// Colors are set on every bind because the recycled row may last have shown a node in the
		// other state.
		if (node.isChecked()) {
			convertView.setBackgroundResource(R.drawable.knowledge_sec_category_item);
			holder.selectedIcon.setImageResource(R.drawable.knowledge_selected);
			holder.nameText.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.knowledge_sec_category_bg);
			holder.selectedIcon.setImageResource(R.drawable.knowledge_unselected);
			holder.nameText.setTextColor(Color.BLACK);
		}

		convertView.setTag(R.id.tag_first, holder);
		convertView.setTag(R.id.tag_second, node);
		// These tags are what the click handler reads. The icon's plain tag points back to its
		// row, so a tap can restyle the whole row.
		holder.selectedIcon.setTag(R.id.tag_first, holder);
		holder.selectedIcon.setTag(R.id.tag_second, node);
		holder.selectedIcon.setTag(convertView);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A child row hides the check icon, so children cannot be toggled here.
		TreeNode node = nodes.get(groupPosition).getChildren().get(childPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_select_knowledege_third_category, parent, false);
		}
		ViewHolder holder;
		if (convertView.getTag(R.id.tag_first) == null) {
			holder = new ViewHolder();
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_first);
		}
		holder.nameText = (TextView) convertView.findViewById(R.id.item_name);
		if (node != null) {
			holder.nameText.setText(node.getText());
		} else {
			holder.nameText.setText(R.string.item_select_all);
		}
		holder.selectedIcon = (ImageView) convertView.findViewById(R.id.item_selected);
		holder.selectedIcon.setVisibility(View.GONE);

		// A checked node that is not a leaf is drawn like an unchecked one.
		if (node.isLeaf() && node.isChecked()) {
			convertView.setBackgroundResource(R.drawable.knowledge_sec_category_item);
			holder.nameText.setTextColor(Color.WHITE);
		} else {
			convertView.setBackgroundResource(R.drawable.knowledge_sec_category_bg);
			holder.nameText.setTextColor(Color.BLACK);
		}

		convertView.setTag(R.id.tag_first, holder);
		convertView.setTag(R.id.tag_second, node);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * `arrowIcon` is set only by `getGroupView`, since child rows have no arrow.
	 */
	public class ViewHolder {
		TextView nameText;
		public ImageView arrowIcon;
		ImageView selectedIcon;
		boolean checked = false;
	}
}

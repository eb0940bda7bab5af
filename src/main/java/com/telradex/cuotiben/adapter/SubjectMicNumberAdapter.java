/*
 * Adapts a list of SubjectAndMicNumber items for an AdapterView, showing either each item's
 * subject name or its knowledge point, next to its micNumber. In knowledge mode, rows whose
 * positions are in selectedPositions get the app color as background and the rest get white.
 * toggleSelection and getSelectedItems work on that same position list, and setItems empties it.
 * Rows reuse convertView through a ViewHolder tag.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SubjectAndMicNumber;

import java.util.ArrayList;
import java.util.List;

public class SubjectMicNumberAdapter extends BaseAdapter {

    private List<SubjectAndMicNumber> items;
    private LayoutInflater inflater;
    private Context context;

    // 查看知识点时使用该参数，告知显示知识点，而非科目名称
    private boolean showKnowledge;
    // 显示已选择条目的选择框
    private List<Integer> selectedPositions;

    /**
     * Takes effect on the next getView; no redraw is requested here.
     */
    public void setShowKnowledge(boolean showKnowledge) {
        this.showKnowledge = showKnowledge;
    }

    public SubjectMicNumberAdapter(Context context, List<SubjectAndMicNumber> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;

        // Positions index into items, so they hold only while that list is unchanged.
        this.selectedPositions = new ArrayList<>();
    }

    /**
     * Replacing the items clears the selected positions, since they belong to the old list.
     */
    public void setItems(List<SubjectAndMicNumber> items) {
        this.items = items;
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() :0;
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list or an out-of-range position; getCount keeps the AdapterView within
        // range.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubjectAndMicNumber item = (SubjectAndMicNumber) getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_subject_and_mic_number, parent, false);
            holder.subjectView = (TextView) convertView.findViewById(R.id.item_subject);
            holder.micNumberView = (TextView) convertView.findViewById(R.id.item_mic_number);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rl_mic_number_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Backgrounds are set only in knowledge mode; with it off, a recycled row keeps whatever
        // background it already had.
        if (showKnowledge) {
            if (selectedPositions.contains(position)) {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.app_color));
            } else {
                holder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
        // A null item leaves the recycled row's old texts in place.
        if (item != null) {
            if (showKnowledge) {
                holder.subjectView.setText(item.knowledgePoint);
            } else {
                holder.subjectView.setText(item.subjectName);
            }
            // micNumber is shown as its decimal string.
            holder.micNumberView.setText(String.valueOf(item.micNumber));
        }

        return convertView;
    }

    /**
     * Integer.valueOf makes remove drop the matching value, not the entry at that index: with
     * selection [5, 2], toggling 2 leaves [5], whereas an int argument would be read as index 2.
     */
    public void toggleSelection(int position) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(Integer.valueOf(position));
        } else {
            selectedPositions.add(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns items in the order they were selected, not in list order, and null rather than an
     * empty list when nothing is selected.
     */
    public List<SubjectAndMicNumber> getSelectedItems() {
        List<SubjectAndMicNumber> selected = null;
        int size = selectedPositions.size();
        if (size > 0) {
            selected = new ArrayList<>();
            for (int i = 0; i < selectedPositions.size(); i++) {
                selected.add(items.get(selectedPositions.get(i)));
            }
        }
        return selected;
    }

    /**
     * Empties the selection without notifying, so highlighted rows keep their color until the next
     * redraw.
     */
    public void clearSelection() {
        selectedPositions.clear();
    }

    class ViewHolder {
        TextView subjectView;
        TextView micNumberView;
        RelativeLayout container;
    }
}

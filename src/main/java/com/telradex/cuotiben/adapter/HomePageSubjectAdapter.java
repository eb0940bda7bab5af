/*
 * Supplies a vlayout DelegateAdapter with a grid of subjects, one cell per SubjectInfo, each
 * showing an icon and a name. Cells whose subjectType is "sync" also get a badge with the pending
 * count. The list, click listener and pending count are held as fields and read on every bind.
 * Callers change them through the setters and then call refresh() to redraw, because none of the
 * setters redraws by itself. Cell views come from Holder, whose fields ButterKnife fills.
 */
package com.telradex.cuotiben.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.Utility;

import java.util.List;

public class HomePageSubjectAdapter extends DelegateAdapter.Adapter {
    /**
     * Held by reference as passed in; a null list yields zero items.
     */
    private List<SubjectInfo> subjects;
    private GridLayoutHelper layoutHelper;
    /**
     * Shown on the sync subject's badge; zero or less hides the badge on every cell.
     */
    private int pendingSyncCount = 0;
    private View.OnClickListener itemClickListener;

    public HomePageSubjectAdapter(List<SubjectInfo> subjects) {
        this.subjects = subjects;
    }

    public void setPendingSyncCount(int pendingSyncCount) {
        this.pendingSyncCount = pendingSyncCount;
    }

    public int getPendingSyncCount() {
        return pendingSyncCount;
    }

    public View.OnClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void refresh(){
        Log.debug("HomePageSubjectAdapter--notifyRefresh----getItemCount="+getItemCount());
        notifyDataSetChanged();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Five spans per row, with 19 dp and 10 dp gaps converted to pixels; the helper is also
        // kept in layoutHelper.
        layoutHelper = new GridLayoutHelper(5, 9, Utility.dpToPx(19), Utility.dpToPx(10));
        layoutHelper.setAutoExpand(false);
        // Padding of 13 dp on each side and 15 dp on top, with none at the bottom.
        layoutHelper.setPadding(Utility.dpToPx(13), Utility.dpToPx(15), Utility.dpToPx(13), 0);
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    @Override
    public int getItemCount() {
        return subjects == null ? 0 : subjects.size();
    }

    public Holder createHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_page_subject, null);
        return new Holder(view);
    }

    public void bindHolder(Holder holder, int position){
        SubjectInfo subject = subjects.get(position);
        holder.subjectIcon.setImageResource(Utility.getSubjectIcon(false, subject.subjectType));
        holder.subjectName.setText(subject.subjectName);

        // The subject rides on the item view as its tag, so one shared listener can find which
        // subject was clicked. With no listener set, neither the tag nor a click handler is
        // attached.
        if (itemClickListener != null) {
            holder.itemView.setTag(subject);
            holder.itemView.setOnClickListener(itemClickListener);
        }

        // Both hide branches are needed because holders are recycled: a cell that once showed the
        // badge would keep it unless set back to GONE. Example: with a count of 3, only the item
        // whose subjectType is "sync" shows "3".
        if (pendingSyncCount > 0) {
            //只有同步科目展示
            if ("sync".equals(subject.subjectType)) {
                holder.syncCount.setVisibility(View.VISIBLE);
                holder.syncCount.setText(pendingSyncCount + "");
            } else {
                holder.syncCount.setVisibility(View.GONE);
            }
        } else {
            holder.syncCount.setVisibility(View.GONE);
        }
    }

    /**
     * ButterKnife.bind fills the three fields from itemView, and fails if the inflated layout
     * lacks any of their ids.
     */
    public class Holder extends RecyclerView.ViewHolder{
        @BindView(R.id.subject_icon)
        ImageView subjectIcon;
        @BindView(R.id.subject_name)
        TextView subjectName;
        @BindView(R.id.sync_count)
        TextView syncCount;

        public Holder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}

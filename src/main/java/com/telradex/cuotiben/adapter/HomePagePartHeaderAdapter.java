/*
 * Provides a vlayout section holding one header row, whose title and "更多" target are both chosen
 * by the type given at construction. The constructor sets a default title, setTitle can replace
 * it, and setSchoolId supplies the school for the news lists. Both setters only store their value,
 * so they take effect at the next bind.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ChargeClassActivity;
import com.telradex.cuotiben.activity.CourseActivity;
import com.telradex.cuotiben.activity.NewsListActivity;
import com.telradex.cuotiben.activity.QualityPublicClassListActivity;
import com.telradex.cuotiben.activity.QualitySmallClassActivty;

import android.support.v7.widget.RecyclerView;

/**
 * A one-row section header: the section's title on the left and "更多" on the right, which opens
 * the section's full list. The type names the section: 85 small classes, 102 courses, 50 charge
 * classes, 60 public classes, 70 and 80 the school's first and second news groups.
 */
public class HomePagePartHeaderAdapter extends DelegateAdapter.Adapter<HomePagePartHeaderAdapter.HeaderHolder> {
    private int type;
    private String title;
    private int schoolId;

    /**
     * Types 70 and 80, and any other unlisted value, fall to the default title "新闻". setTitle is
     * how a news header gets its own name.
     */
    public HomePagePartHeaderAdapter(int type) {
        this.type = type;
        switch (type) {
            case 85: title = "精品小班课"; break;
            case 102: title = "课程"; break;
            case 50: title = "收费课程"; break;
            case 60: title = "公开课"; break;
            default: title = "新闻"; break;
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Used only by types 70 and 80. Until it is called, the news list opens with school 0.
     */
    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // Offsets the section type so each header kind gets its own view type, for example 1085
        // for small classes. This keeps them apart from low-numbered types such as 1 and 51 used
        // by other sections.
        return 1000 + type;
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_page_part_header, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderHolder holder, int position) {
        holder.title.setText(title);
        // Set again on every bind, so a tap uses the current type and schoolId.
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // A type outside the six listed cases makes the tap do nothing. Public classes
                // open through start2, and the two news types pass 1 or 2 as the news group to
                // NewsListActivity.
                switch (type) {
                    case 85: QualitySmallClassActivty.start(context); break;
                    case 102: CourseActivity.start(context); break;
                    case 50: ChargeClassActivity.start(context); break;
                    case 60: QualityPublicClassListActivity.start2(context); break;
                    case 70: NewsListActivity.start(context, 1, schoolId); break;
                    case 80: NewsListActivity.start(context, 2, schoolId); break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView more;

        HeaderHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.home_page_part_title);
            more = (TextView) itemView.findViewById(R.id.home_page_part_more);
        }
    }
}

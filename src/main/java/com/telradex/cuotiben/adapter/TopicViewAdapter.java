/*
 * Builds one view per topic for a custom list that works through the IAdapter interface, using a
 * private copy of the CreateTopicInfo list. getView only inflates the row and looks up its widgets
 * into a ViewHolder stored under the R.id.tag_second tag. Filling in text, images and groups is
 * left to whoever reads that holder back. Only the row at expandedPosition also gets its
 * micro-course and study-plan widgets looked up, so setExpandedPosition must be called before the
 * views are requested.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BaseInfo;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.CustomListView;
import com.telradex.cuotiben.view.IAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicViewAdapter implements IAdapter {

    private LayoutInflater inflater;
    private List<CreateTopicInfo> topics;
    /**
     * Defaults to 0, so until setExpandedPosition is called the first row is the expanded one.
     */
    private int expandedPosition;


    public TopicViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        topics = new ArrayList<>();
    }

    /**
     * Only stores the index. Views already built keep their old holder until getView runs again.
     */
    public void setExpandedPosition(int position) {
        this.expandedPosition = position;
    }

    public void setTopics(List<CreateTopicInfo> list) {
        // Entries are copied into the adapter's own list, so later changes to the caller's list
        // are not seen. Passing null makes addAll throw NullPointerException after the old entries
        // have already been cleared.
        topics.clear();
        topics.addAll(list);
    }

    @Override
    public int getCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public BaseInfo getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException instead of returning null.
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position) {
        // A fresh view and holder are created on every call, and old rows are not reused.
        View view = inflater.inflate(R.layout.item_topic_view, null);

        ViewHolder holder = new ViewHolder();
        holder.topicView = (ImageView) view.findViewById(R.id.topic_view);
        holder.topicView1 = (ImageView) view.findViewById(R.id.topic_view1);
        holder.topicView2 = (ImageView) view.findViewById(R.id.topic_view2);
        // For every other row, the six micro-course and study-plan fields stay null. For example,
        // with expandedPosition 2, getView(0) returns a holder whose microCourseList is null, so
        // code that fills holders must check for it.
        if (expandedPosition == position) {
            holder.microCourseCount = (TextView) view.findViewById(R.id.micro_course_count);
            holder.microCourseList = (CustomListView) view.findViewById(R.id.micro_course_list);
            holder.microCourseLayout = view.findViewById(R.id.micro_course_layout);
            holder.studyPlanLayout = view.findViewById(R.id.study_plan_layout);
            holder.studyPlanCount = (TextView) view.findViewById(R.id.study_plan_count);
            holder.studyPlanList = (CustomListView) view.findViewById(R.id.study_plan_list);
        }
        holder.similarityContainer = view.findViewById(R.id.similarity_container);
        holder.similarityContent = (TextView) view.findViewById(R.id.tv_similarity_content);
        holder.textAnswerContent = (TextView) view.findViewById(R.id.text_answer_content);
        holder.faultAgainGroup = (RadioGroup) view.findViewById(R.id.fault_again_group);
        holder.pictureAnswer = (ImageView) view.findViewById(R.id.picture_answer_content);
        holder.pictureAnswer1 = (ImageView) view.findViewById(R.id.picture_answer_content1);
        holder.pictureAnswer2 = (ImageView) view.findViewById(R.id.picture_answer_content2);
        holder.knowledgePointGroup = (AutoLineRadioGroup) view.findViewById(R.id.knowledge_point_rg);
        holder.allTagGroup = (AutoLineRadioGroup) view.findViewById(R.id.allTag_autoLineTag);
        holder.importanceRating = (RatingBar) view.findViewById(R.id.rat_create_importance);
        holder.errorNumContent = (TextView) view.findViewById(R.id.error_num_content);
        holder.summarizeContent = (TextView) view.findViewById(R.id.summarize_content);
        holder.voiceContentLayout = view.findViewById(R.id.voice_content_layout);
        holder.voiceContent = (TextView) view.findViewById(R.id.tv_voice_content);
        holder.timeText = (TextView) view.findViewById(R.id.tv_time);

        // Storing under a keyed tag leaves the view's plain tag free for other use.
        view.setTag(R.id.tag_second, holder);
        return view;
    }

    /**
     * A plain field container. It is non-static, so each instance keeps a reference to its
     * adapter.
     */
    public class ViewHolder {
        public ImageView topicView;
        public ImageView topicView1;
        public ImageView topicView2;
        public View microCourseLayout;
        public TextView microCourseCount;
        public CustomListView microCourseList;
        public View studyPlanLayout;
        public TextView studyPlanCount;
        public CustomListView studyPlanList;

        public View similarityContainer;
        public TextView similarityContent;

        public TextView textAnswerContent;

        public RadioGroup faultAgainGroup;

        public ImageView pictureAnswer;
        public ImageView pictureAnswer1;
        public ImageView pictureAnswer2;

        public AutoLineRadioGroup knowledgePointGroup;

        public AutoLineRadioGroup allTagGroup;

        public RatingBar importanceRating;

        public TextView errorNumContent;

        public TextView summarizeContent;

        public View voiceContentLayout;
        public TextView voiceContent;
        public TextView timeText;

    }
}

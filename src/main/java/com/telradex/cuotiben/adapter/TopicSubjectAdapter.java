/*
 * Shows a RecyclerView of subject icons, one row per SubjectInfo in a list that the caller passes
 * in and keeps. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindSubject. Binding picks a drawable from the subject type. When a click
 * listener has been set, binding also tags the row with its SubjectInfo, so one shared listener
 * can tell which subject was tapped.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.SubjectInfo;

import java.util.List;

public class TopicSubjectAdapter extends RecyclerView.Adapter{

    private LayoutInflater inflater;
    private List<SubjectInfo> subjects;
    private Context context;
    private View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place holders are made, and it always
        // returns a TopicSubjectHolder.
        bindSubject((TopicSubjectHolder) holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed through but ignored, so every row uses the same layout.
        return createHolder(parent,viewType);
    }

    /**
     * The listener is attached during binding, so rows already on screen get it only after they
     * are bound again, for example after notifyDataSetChanged.
     */
    public void setOnItemClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }

    public TopicSubjectAdapter(Context context, List<SubjectInfo> subjects) {
        this.context = context;
        // The list is kept by reference, not copied, so callers that change it must notify the
        // adapter.
        this.subjects = subjects;
        inflater = LayoutInflater.from(context);
    }

    public TopicSubjectHolder createHolder(ViewGroup parent, int viewType) {
        // With a null root, the inflater does not apply the layout_ params of the item layout's
        // root against the RecyclerView.
        View view = inflater.inflate(R.layout.item_topic_subject, null);
        return new TopicSubjectHolder(view);
    }

    public void bindSubject(TopicSubjectHolder holder,int position){
        SubjectInfo info = subjects.get(position);
        if(clickListener!=null){
            // The shared listener reads this tag back with getTag() to learn which SubjectInfo the
            // clicked row holds.
            holder.itemView.setTag(info);
            holder.itemView.setOnClickListener(clickListener);
        }
        // A switch on a String throws NullPointerException when subjectType is null, so each
        // SubjectInfo needs a type. Any unlisted value, for example "art", falls to the default
        // branch and shows the topic_chinese icon.
        switch(info.subjectType){
            case "chinese":
                holder.subjectIcon.setImageResource(R.drawable.topic_chinese);
                break;
            case "math":
                holder.subjectIcon.setImageResource(R.drawable.topic_math);
                break;
            case "english":
                holder.subjectIcon.setImageResource(R.drawable.topic_english);
                break;
            case "physics":
                holder.subjectIcon.setImageResource(R.drawable.topic_physics);
                break;
            case "chemistry":
                holder.subjectIcon.setImageResource(R.drawable.topic_chemistry);
                break;
            case "biology":
                holder.subjectIcon.setImageResource(R.drawable.topic_biology);
                break;
            case "politics":
                holder.subjectIcon.setImageResource(R.drawable.topic_politics);
                break;
            case "history":
                holder.subjectIcon.setImageResource(R.drawable.topic_history);
                break;
            case "geography":
                holder.subjectIcon.setImageResource(R.drawable.topic_geography);
                break;
            case "toefl":
                holder.subjectIcon.setImageResource(R.drawable.topic_toefl);
                break;
            case "ielts":
                holder.subjectIcon.setImageResource(R.drawable.topic_ielts);
                break;
            case "yy4j":
                holder.subjectIcon.setImageResource(R.drawable.topic_cet_4);
                break;
            case "yy6j":
                holder.subjectIcon.setImageResource(R.drawable.topic_cet_6);
                break;
            case "kysx":
                holder.subjectIcon.setImageResource(R.drawable.topic_math_postgraduate);
                break;
            case "kyyy":
                holder.subjectIcon.setImageResource(R.drawable.topic_english_postgraduate);
                break;
            case "kyzz":
                holder.subjectIcon.setImageResource(R.drawable.topic_politics_postgraduate);
                break;
            default:
                holder.subjectIcon.setImageResource(R.drawable.topic_chinese);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bindSubject is never reached with it.
        return subjects==null ? 0:subjects.size();
    }

    /**
     * Holds the single ImageView that each row binds. It is static, so it keeps no reference to
     * the adapter.
     */
    static class TopicSubjectHolder extends RecyclerView.ViewHolder{
        public ImageView subjectIcon;
        public TopicSubjectHolder(View view) {
            super(view);
            subjectIcon = (ImageView) view.findViewById(R.id.ivTopicSubject);
        }
    }

}

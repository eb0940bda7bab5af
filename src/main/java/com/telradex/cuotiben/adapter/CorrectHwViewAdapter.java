/*
 * Inflates one answer-review layout per getView call and attaches the adapter itself as click
 * handler to nine image views in it. Text and container views are stored in the holder but get no
 * handler. A click on any of the nine images goes through onClick to the single
 * OnAnswerClickListener, which receives the exact view clicked. Callers tell the images apart from
 * that view, for example by its id. The listener may be set before or after views are built,
 * because onClick reads the field at click time.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BaseInfo;
import com.telradex.cuotiben.view.IAdapter;

import java.util.List;

/**
 * Builds answer-review rows through IAdapter's getView. Every image view in a row reports its
 * clicks to one listener.
 */
public class CorrectHwViewAdapter implements View.OnClickListener, IAdapter {

    private List<String> choices;
    private LayoutInflater inflater;

    /**
     * Callback that receives whichever image view was tapped in any row this adapter built.
     */
    public interface OnAnswerClickListener {
        void onAnswerClick(View view);
    }

    private OnAnswerClickListener clickListener;

    /**
     * Replaces any earlier listener. Passing null makes later clicks do nothing.
     */
    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        this.clickListener = listener;
    }

    public CorrectHwViewAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Returns 0 when choices is null.
        return choices == null ? 0 : choices.size();
    }

    @Override
    public BaseInfo getItem(int position) {
        // Every position returns null, so callers cannot get row data from this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int viewType) {
        View view = inflater.inflate(R.layout.item_correct_hw_view_layout, null, false);
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView) view.findViewById(R.id.image_view);
        holder.image.setOnClickListener(this);
        holder.image1 = (ImageView) view.findViewById(R.id.image_view_1);
        holder.image1.setOnClickListener(this);
        holder.image2 = (ImageView) view.findViewById(R.id.image_view_2);
        holder.image2.setOnClickListener(this);
        holder.choiceAnswer = (TextView) view.findViewById(R.id.tv_choice_answer);
        holder.topicAnswer = (ImageView) view.findViewById(R.id.iv_topic_answer);
        holder.topicAnswer.setOnClickListener(this);
        holder.topicAnswer1 = (ImageView) view.findViewById(R.id.iv_topic_answer_1);
        holder.topicAnswer1.setOnClickListener(this);
        holder.topicAnswer2 = (ImageView) view.findViewById(R.id.iv_topic_answer_2);
        holder.topicAnswer2.setOnClickListener(this);
        holder.answerAndAnalysis = (ImageView) view.findViewById(R.id.iv_answer_and_analysis);
        holder.answerAndAnalysis.setOnClickListener(this);
        holder.answerAndAnalysis1 = (ImageView) view.findViewById(R.id.iv_answer_and_analysis_1);
        holder.answerAndAnalysis1.setOnClickListener(this);
        holder.answerAndAnalysis2 = (ImageView) view.findViewById(R.id.iv_answer_and_analysis_2);
        holder.answerAndAnalysis2.setOnClickListener(this);
        holder.answerContainer = (LinearLayout) view.findViewById(R.id.ll_hw_answer_container);
        holder.analyseContainer = (LinearLayout) view.findViewById(R.id.ll_hw_analyse_container);
        view.setTag(holder);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onAnswerClick(view);
        }
    }

    public class ViewHolder {
        public ImageView image;
        public ImageView image1;
        public ImageView image2;
        public TextView choiceAnswer;
        public ImageView topicAnswer;
        public ImageView topicAnswer1;
        public ImageView topicAnswer2;
        public ImageView answerAndAnalysis;
        public ImageView answerAndAnalysis1;
        public ImageView answerAndAnalysis2;
        public LinearLayout answerContainer;
        public LinearLayout analyseContainer;
    }
}

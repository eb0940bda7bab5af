/*
 * Builds one answer page per HomeworkCorrectInfo for a view that pulls its pages through IAdapter.
 * getView inflates a fresh page and, by topic category, shows either a horizontal list of choice
 * options or slots for answer images. Clickable views on a page all route to this adapter's
 * onClick, which forwards them to the OnAnswerClickListener, while taps on options go to the
 * OnRecyclerItemClickListener. The option adapter is stored as a tag on the page, so clearAnswer,
 * selectAnswer and getAnswerText can reach it later from the page view alone.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BaseInfo;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.view.IAdapter;

import java.util.ArrayList;
import java.util.List;

public class StartAnswerViewAdapter implements View.OnClickListener, IAdapter {

    private LayoutInflater inflater;

    private List<HomeworkCorrectInfo> answers;
    private Context context;
    /**
     * Option labels shared by the SelectHomeworkAnswerAdapter of every choice page.
     */
    private ArrayList<String> answerOptions;
    /**
     * Handed to each SelectHomeworkAnswerAdapter that getView creates, so it receives taps on
     * choice options.
     */
    private OnRecyclerItemClickListener itemClickListener;
    /**
     * May be null; onClick then ignores the tap.
     */
    private OnAnswerClickListener answerClickListener;

    public void setAnswerClickListener(
            OnAnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }

    public StartAnswerViewAdapter(Context context, List<HomeworkCorrectInfo> answers,
                                  ArrayList<String> answerOptions,
                                  OnRecyclerItemClickListener itemClickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.answers = answers;
        this.answerOptions = answerOptions;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null list. getAnswer and getView still assume a non-null list at
        // a valid position.
        return answers == null ? 0 : answers.size();
    }

    /**
     * Always returns null; getAnswer and getTopicInfo2 give the data at a position.
     */
    @Override
    public BaseInfo getItem(int position) {
        return null;
    }

    public HomeworkCorrectInfo getAnswer(int position) {
        return answers.get(position);
    }

    public HomeworkCorrectInfo.TopicInfoBean getTopicInfo2(int position) {
        return answers.get(position).getTopicInfo();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    /**
     * No view is reused: each call inflates a new page with a null parent. Returns null when the
     * answer at position has no topic info, after the page has already been inflated.
     */
    @Override
    public View getView(int position) {
        View itemView = inflater.inflate(R.layout.item_start_answer_pager_layout, null, false);
        ViewHolder viewHolder = new ViewHolder();
        HomeworkCorrectInfo.TopicInfoBean topicInfo = answers.get(position).getTopicInfo();
        if (topicInfo == null) return null;
        viewHolder.imageView = (ImageView) itemView.findViewById(R.id.image_view);
        // The three image views get this adapter as click listener whatever the category, before
        // the switch.
        viewHolder.imageView.setOnClickListener(this);
        viewHolder.imageView1 = (ImageView) itemView.findViewById(R.id.image_view_1);
        viewHolder.imageView1.setOnClickListener(this);
        viewHolder.imageView2 = (ImageView) itemView.findViewById(R.id.image_view_2);
        viewHolder.imageView2.setOnClickListener(this);
        viewHolder.topicContainer = (LinearLayout) itemView.findViewById(R.id.ll_topic_container);
        viewHolder.choiceContainer = (LinearLayout) itemView.findViewById(R.id.ll_choice_container);

        // A String switch compares with equals; any category other than these two leaves both
        // containers as the layout declares them, yet the page is still tagged and returned.
        switch (topicInfo.getTopicCategory()) {
            case "singleOption":
                viewHolder.recyclerView = (RecyclerView) itemView.findViewById(R.id.item_recycler_view);
                viewHolder.recyclerView.setVisibility(View.VISIBLE);

                // Options are laid out in one horizontal row.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                viewHolder.recyclerView.setLayoutManager(layoutManager);

                // Each choice page gets its own option adapter, all of them sharing the same
                // answerOptions list.
                SelectHomeworkAnswerAdapter selectorAdapter = new SelectHomeworkAnswerAdapter(context, answerOptions);
                selectorAdapter.setOnItemClickListener(itemClickListener);
                viewHolder.recyclerView.setAdapter(selectorAdapter);
                viewHolder.topicContainer.setVisibility(View.GONE);
                viewHolder.choiceContainer.setVisibility(View.VISIBLE);

                // Kept under tag_first, apart from the plain tag set below, so the page carries
                // both its option adapter and its ViewHolder; the three answer methods read this
                // tag back.
                itemView.setTag(R.id.tag_first, selectorAdapter);
                break;
            case "otherOption":

                // Three answer image slots, each with a delete button and a container; all of them
                // and the create-answer text report clicks through onClick, so the listener has to
                // tell them apart from the passed view.
                viewHolder.answerImage1 = (ImageView) itemView.findViewById(R.id.iv_answer_image01);
                viewHolder.answerImage1.setOnClickListener(this);
                viewHolder.answerImage2 = (ImageView) itemView.findViewById(R.id.iv_answer_image02);
                viewHolder.answerImage2.setOnClickListener(this);
                viewHolder.answerImage3 = (ImageView) itemView.findViewById(R.id.iv_answer_image03);
                viewHolder.answerImage3.setOnClickListener(this);

                viewHolder.deleteImage1 = (ImageView) itemView.findViewById(R.id.iv_delete_image_01);
                viewHolder.deleteImage1.setOnClickListener(this);
                viewHolder.deleteImage2 = (ImageView) itemView.findViewById(R.id.iv_delete_image_02);
                viewHolder.deleteImage2.setOnClickListener(this);
                viewHolder.deleteImage3 = (ImageView) itemView.findViewById(R.id.iv_delete_image_03);
                viewHolder.deleteImage3.setOnClickListener(this);

                viewHolder.imageContainer1 = (FrameLayout) itemView.findViewById(R.id.fl_image01_container);
                viewHolder.imageContainer2 = (FrameLayout) itemView.findViewById(R.id.fl_image02_container);
                viewHolder.imageContainer3 = (FrameLayout) itemView.findViewById(R.id.fl_image03_container);

                viewHolder.createTopicView = (TextView) itemView.findViewById(R.id.tv_create_answer_topic);
                viewHolder.createTopicView.setOnClickListener(this);

                viewHolder.choiceContainer.setVisibility(View.GONE);
                viewHolder.topicContainer.setVisibility(View.VISIBLE);

                break;
        }
        // The ViewHolder goes in the default tag so callers can reach the page's views without
        // findViewById.
        itemView.setTag(viewHolder);
        return itemView;
    }

    /**
     * Every page click passes the tapped view through unchanged.
     */
    @Override
    public void onClick(View v) {
        if (answerClickListener != null) {
            answerClickListener.onAnswerClick(v);
        }
    }

    /**
     * answerView must be a page built for a singleOption topic; on any other page the tag is null
     * and the cast call throws.
     */
    public void clearAnswer(View answerView) {
        SelectHomeworkAnswerAdapter adapter = (SelectHomeworkAnswerAdapter) answerView.getTag(R.id.tag_first);
        adapter.clearSelection();
    }

    /**
     * position is passed on to toggleSelection of that page's option adapter; same singleOption
     * precondition as clearAnswer.
     */
    public void selectAnswer(View answerView, int position) {
        SelectHomeworkAnswerAdapter adapter = (SelectHomeworkAnswerAdapter) answerView.getTag(R.id.tag_first);
        adapter.toggleSelection(position);
    }

    /**
     * Returns what that page's option adapter reports as selected; same singleOption precondition
     * as clearAnswer.
     */
    public String getAnswerText(View answerView) {
        SelectHomeworkAnswerAdapter adapter = (SelectHomeworkAnswerAdapter) answerView.getTag(R.id.tag_first);
        return adapter.getSelectedAnswers();
    }

    /**
     * Only the fields of the branch getView took are set: choice pages leave the image slots null
     * and image pages leave recyclerView null.
     */
    public class ViewHolder {
        public RecyclerView recyclerView;
        public ImageView imageView1;
        public ImageView imageView;
        public ImageView imageView2;

        public ImageView answerImage1;
        public ImageView answerImage2;
        public ImageView answerImage3;
        public ImageView deleteImage1;
        public ImageView deleteImage2;
        public ImageView deleteImage3;
        public FrameLayout imageContainer1;
        public FrameLayout imageContainer2;
        public FrameLayout imageContainer3;

        public LinearLayout choiceContainer;
        public LinearLayout topicContainer;
        public TextView createTopicView;
    }

    /**
     * Receives every click routed through onClick from any page.
     */
    public interface OnAnswerClickListener {
        void onAnswerClick(View view);
    }
}

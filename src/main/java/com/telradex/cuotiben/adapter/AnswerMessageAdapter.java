/*
 * Shows a question-and-answer conversation in a RecyclerView, one row per CreateTopicInfo.
 * bindItem fills the request time, the message text and, when a voice file id is set, the length
 * of the cached recording. It also decides for each row which of the ask-again, watch-micro-course
 * and complaint controls appear, with ask-again and complaint possible only on the last row. Taps
 * go out through two optional host listeners (voice playback and complaint) or straight to other
 * screens, and ask-again needs the adapter's context to be an AnswerDetailActivityNew.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerDetailActivityNew;
import com.telradex.cuotiben.activity.QuestionTopicActivity;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.utils.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 答疑聊天列表Adapter
 */

public class AnswerMessageAdapter extends RecyclerView.Adapter<AnswerMessageAdapter.MessageViewHolder> {
    private List<CreateTopicInfo> topics;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Formats creation times as year.month.day hour:minute in the device's default locale.
     */
    private SimpleDateFormat timeFormat;
    private PlayRecordListener playRecordListener;
    private OnComplaintListener complaintListener;

    public void setPlayRecordListener(PlayRecordListener playRecordListener) {
        this.playRecordListener = playRecordListener;
    }

    public void setComplaintListener(OnComplaintListener complaintListener) {
        this.complaintListener = complaintListener;
    }

    public interface PlayRecordListener {
        void onPlay(TextView tvVoiceTime, int messageFileId);
    }

    public interface OnComplaintListener {
        void onComplaint(int questionId, String complaint);
    }

    public AnswerMessageAdapter(Context context, List<CreateTopicInfo> topics) {
        this.context = context;
        this.topics = topics;
        inflater = LayoutInflater.from(context);
        timeFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    }

    /**
     * Replaces the whole list and redraws every row; a null list shows nothing.
     */
    public void setTopics(List<CreateTopicInfo> topics) {
        this.topics = topics;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_answer_message_list, parent, false);
        return new MessageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public void bindItem(final MessageViewHolder holder, int position) {
        final CreateTopicInfo topic = topics.get(position);
        Log.debug("----------questionId = "+topic.questionId);
        // new Date reads mCreateTime as milliseconds since the epoch.
        holder.tvExplainTime.setText("求讲时间：" + timeFormat.format(new Date(topic.mCreateTime)));
        // Empty text is set explicitly so a recycled row never keeps an earlier message.
        if (!TextUtils.isEmpty(topic.message)) {
            holder.tvAnswerMessage.setText(topic.message);
        } else {
            holder.tvAnswerMessage.setText("");
        }
        // An id above 0 means a voice note exists: the label shows its length if the file is
        // cached, and a tap passes the label and id to playRecordListener.
        if (topic.messageFileId > 0) {
            holder.tvVoiceTime.setVisibility(View.VISIBLE);
            showVoiceTime(holder, topic);

            holder.tvVoiceTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (playRecordListener != null) {
                        playRecordListener.onPlay(holder.tvVoiceTime, topic.messageFileId);
                    }
                }
            });
        } else {
            holder.tvVoiceTime.setVisibility(View.GONE);
        }

        // 只有最后一条显示再问一次和投诉入口
        if (position == topics.size() - 1) {
            if (topic.microCourseInfo != null && !TextUtils.isEmpty(topic.microCourseInfo.videoIds)) {
                holder.btnAsk.setVisibility(View.VISIBLE);
                holder.btnLookMic.setVisibility(View.VISIBLE);
                holder.complaintLayout.setVisibility(View.VISIBLE);
                if (topic.answerId <= 0) {
                    holder.complaintLayout.setVisibility(View.GONE);
                }

            } else {
                holder.complaintLayout.setVisibility(View.GONE);
                holder.btnAsk.setVisibility(View.GONE);
                holder.btnLookMic.setVisibility(View.GONE);
            }
        } else {
            holder.btnAsk.setVisibility(View.GONE);
            holder.btnLookMic.setVisibility(topic.microCourseInfo != null ? View.VISIBLE : View.GONE);
            holder.complaintLayout.setVisibility(View.GONE);
        }

        setListeners(holder, topic);

        // An existing complaint overrides the visibility chosen above and shows the success text;
        // otherwise the layout's first prompt is restored, which recycled rows need.
        if (!TextUtils.isEmpty(topic.complaint)) {
            holder.complaintLayout.setVisibility(View.VISIBLE);
            holder.tvComplaint.setText(context.getString(R.string.tip_complaint_success));
        } else {
            holder.tvComplaint.setText(holder.complaintPrompt);
        }

        holder.btnLookMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // True only with an answer and a negative totalEvaluationValue; for example,
                // answerId 5 with value -1 gives true, and value 0 gives false.
                boolean evaluated = topic.answerId > 0 && topic.totalEvaluationValue < 0;
                // The button is visible only when microCourseInfo is set, so this call is reached
                // only then.
                MediaPlayActivityForMicroCourse.launchForTopic(context, topic, topic.microCourseInfo.courseId,
                        Arrays.asList(topic.microCourseInfo), evaluated);
            }
        });
    }

    private void showVoiceTime(MessageViewHolder holder, CreateTopicInfo info) {
        // The recording is looked for in the topic cache folder as <id>.amr; if it is missing, the
        // label keeps whatever text it already had.
        String path = Event.TOPIC_INFO_CACHE_PATH + info.messageFileId + ".amr";
        if (new File(path).exists()) {
            String duration = Utility.formatTime(Utility.getAudioDuration(path) * 1000);
            holder.tvVoiceTime.setText(String.format(context.getString(R.string.text_record_time), duration));
        }
    }

    /** 给控件设置点击事件 **/
    private void setListeners(MessageViewHolder holder, final CreateTopicInfo info) {
        // 再问一次
        holder.btnAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the context, so the adapter must be created with an
                // AnswerDetailActivityNew, or a tap throws ClassCastException; request code 2
                // identifies the result in that activity.
                QuestionTopicActivity.startForResult((AnswerDetailActivityNew)context, info, true, 2);
            }
        });
        holder.complaintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current complaint is passed too; it may be empty when none has been made.
                if (complaintListener != null) {
                    complaintListener.onComplaint(info.questionId, info.complaint);
                }

            }
        });
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_explain_time)
        TextView tvExplainTime;
        @BindView(R.id.tv_voice_time)
        TextView tvVoiceTime;
        @BindView(R.id.tv_answer_message)
        TextView tvAnswerMessage;
        @BindView(R.id.fl_complaint_layout)
        View complaintLayout;
        @BindView(R.id.tv_complaint)
        TextView tvComplaint;
        @BindView(R.id.btn_ask)
        Button btnAsk;
        @BindView(R.id.btn_look_mic)
        Button btnLookMic;
        /**
         * Original prompt text from the layout, captured before any bind changes it, so rows
         * without a complaint can be reset to it.
         */
        CharSequence complaintPrompt;

        public MessageViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            complaintPrompt = tvComplaint.getText();
        }
    }
}

/*
 * Builds the rows of a list that reviews a finished exercise set, one row per ExerciseInfo, in a
 * BaseAdapter that reuses row views through an ExerciseViewHolder kept in each view's tag. getView
 * branches on question type. Type 0 fills a choice section with the learner's and the standard
 * answer text plus a right or wrong icon. Any other type fills a section with up to three answer
 * images loaded through the shared ImageLoader, plus a grading state. Both branches then show
 * standard-answer images from a comma-separated id list, and every image forwards its clicks to
 * the single listener set with setOnAnswerClickListener.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ExerciseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FinishedExerciseDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;

    /**
     * Backing list, which may be null; getCount treats null as empty. setExercises replaces it as
     * a whole.
     */
    private List<ExerciseInfo> exercises;
    private LayoutInflater inflater;
    /**
     * Used for every image load in this adapter: images are cached in memory but not written to
     * disk, and topic_load_fail is shown when a load fails.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Receives clicks from every answer and standard-answer image. It stays null until
     * setOnAnswerClickListener is called, and while null, onClick does nothing.
     */
    private OnFinishedExerciseAnswerClickListener listener;

    public FinishedExerciseDetailAdapter(Context context, List<ExerciseInfo> exercises) {
        this.exercises = exercises;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(false)
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.topic_load_fail)
                .build();
    }

    /**
     * Swaps the whole list and redraws every row; passing null leaves the list with no rows.
     */
    public void setExercises(List<ExerciseInfo> exercises) {
        this.exercises = exercises;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both null and empty give 0, so the list shows no rows instead of failing.
        return exercises == null || exercises.size() <= 0 ? 0 : exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an exercise across setExercises.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExerciseInfo info = exercises.get(position);
        ExerciseViewHolder holder;
        // Reuses the row view the list offers when there is one. The holder travels in the view's
        // tag, so a recycled view hands its holder back in the else branch.
        if (convertView == null) {
            holder = new ExerciseViewHolder();
            convertView = inflater.inflate(R.layout.finished_small_class_exercise_list_item, parent, false);
            convertView.setTag(holder);
        } else {
            holder = (ExerciseViewHolder) convertView.getTag();
        }
        // Views are looked up again on every call, so the holder fields always point at children
        // of the current convertView.
        holder.choiceContainer = convertView.findViewById(R.id.ll_choice_container);
        holder.otherTopicContainer = convertView.findViewById(R.id.ll_other_topic_container);
        holder.myOtherTopicContainer = convertView.findViewById(R.id.ll_my_other_topic_container);
        holder.standardAnswerContainer = convertView.findViewById(R.id.ll_standard_answer_container);
        holder.standardAnswerImageContainer = convertView.findViewById(R.id.ll_standard_answer_image_container);

        holder.textStandardTextAnswer = convertView.findViewById(R.id.text_standard_text_answer);
        holder.textStandardAnswer = convertView.findViewById(R.id.text_standard_answer);

        // Each standard-answer image is tagged with its row position (tag_first) and its slot 0, 1
        // or 2 (tag_second) for the listener to read. The learner's images use the same tag
        // values, so only the view id tells the two sets apart.
        holder.standardAnswerImage1 = convertView.findViewById(R.id.iv_standard_answer_image01);
        holder.standardAnswerImage1.setTag(R.id.tag_first, position);
        holder.standardAnswerImage1.setTag(R.id.tag_second, 0);
        holder.standardAnswerImage1.setOnClickListener(this);

        holder.standardAnswerImage2 = convertView.findViewById(R.id.iv_standard_answer_image02);
        holder.standardAnswerImage2.setTag(R.id.tag_first, position);
        holder.standardAnswerImage2.setTag(R.id.tag_second, 1);
        holder.standardAnswerImage2.setOnClickListener(this);

        holder.standardAnswerImage3 = convertView.findViewById(R.id.iv_standard_answer_image03);
        holder.standardAnswerImage3.setTag(R.id.tag_first, position);
        holder.standardAnswerImage3.setTag(R.id.tag_second, 2);
        holder.standardAnswerImage3.setOnClickListener(this);

        // Type 0 is the choice question; every other value takes the image-answer path below.
        if (info.getQuestionType() == 0) {
            //选择题

            // 选择题类型
            holder.exerciseSelectTopic = convertView.findViewById(R.id.exercise_select_topic);
            // The format receives a 1-based number, so position 0 is shown as question 1.
            holder.exerciseSelectTopic.setText(String.format(context.getResources().getString(R.string.text_exercise_select_type), position + 1));

            // 我的答案
            holder.myChoiceAnswer = convertView.findViewById(R.id.my_choice_answer);
            holder.myChoiceAnswer.setText("我的答案: " + info.getTextAnswer());

            // 标准答案
            holder.standardChoiceAnswer = convertView.findViewById(R.id.standard_choice_answer);
            holder.standardChoiceAnswer.setText("标准答案: " + info.getStdAnswer());

            // 是否正确
            holder.selectTopicUncorrect = convertView.findViewById(R.id.select_topic_uncorrect);
            // For a choice question, both 0 and 1 show the wrong-answer icon, and any other value
            // shows the correct icon.
            if (info.getIsCorrected() == 0 || info.getIsCorrected() == 1) {
                //错误
                holder.selectTopicUncorrect.setImageResource(R.drawable.exercise_false);
            } else {
                holder.selectTopicUncorrect.setImageResource(R.drawable.exercise_ture);
            }

            // Every container's visibility is written on each bind, because this view may be
            // recycled from an image-answer row that left other sections visible.
            holder.textStandardTextAnswer.setVisibility(View.GONE);
            holder.textStandardAnswer.setVisibility(View.GONE);
            holder.choiceContainer.setVisibility(View.VISIBLE);
            holder.otherTopicContainer.setVisibility(View.GONE);
            holder.myOtherTopicContainer.setVisibility(View.GONE);
            holder.standardAnswerContainer.setVisibility(View.GONE);
            holder.standardAnswerImageContainer.setVisibility(View.GONE);

        } else {
            //其他题

            // 其他题型题目
            holder.exerciseOtherTopic = convertView.findViewById(R.id.exercise_other_topic);
            holder.exerciseOtherTopic.setText(String.format(context.getResources().getString(R.string.text_exercise_other_type), position + 1));

            // 是否正确
            holder.textUncorrect = convertView.findViewById(R.id.text_uncorrect);
            holder.otherTopicUncorrect = convertView.findViewById(R.id.other_topic_uncorrect);
            // Grading state for image answers. A 0 with no submitted image counts as wrong, while
            // a 0 with an image shows the ungraded text. A 1 shows the wrong icon, and any other
            // value hides both the text and the icon.
            if (info.getIsCorrected() == 0) {
                if (TextUtils.isEmpty(info.getAnswerUrl())) {
                    holder.textUncorrect.setVisibility(View.GONE);
                    holder.otherTopicUncorrect.setVisibility(View.VISIBLE);
                    holder.otherTopicUncorrect.setImageResource(R.drawable.exercise_false);
                } else {
                    //未批改
                    holder.textUncorrect.setVisibility(View.VISIBLE);
                    holder.otherTopicUncorrect.setVisibility(View.GONE);
                }
            } else {
                if (info.getIsCorrected() == 1) {
                    //错误
                    holder.textUncorrect.setVisibility(View.GONE);
                    holder.otherTopicUncorrect.setVisibility(View.VISIBLE);
                    holder.otherTopicUncorrect.setImageResource(R.drawable.exercise_false);
                } else {
                    holder.textUncorrect.setVisibility(View.GONE);
                    holder.otherTopicUncorrect.setVisibility(View.GONE);
                    holder.otherTopicUncorrect.setImageResource(R.drawable.exercise_ture);
                }
            }

            // 我的答案
            holder.answerImage1 = convertView.findViewById(R.id.iv_answer_image01);
            // These images get the same position and slot tags as the standard-answer images, so
            // clicks on the learner's images reach the listener the same way.
            holder.answerImage1.setTag(R.id.tag_first, position);
            holder.answerImage1.setTag(R.id.tag_second, 0);
            holder.answerImage1.setOnClickListener(this);

            holder.answerImage2 = convertView.findViewById(R.id.iv_answer_image02);
            holder.answerImage2.setTag(R.id.tag_first, position);
            holder.answerImage2.setTag(R.id.tag_second, 1);
            holder.answerImage2.setOnClickListener(this);

            holder.answerImage3 = convertView.findViewById(R.id.iv_answer_image03);
            holder.answerImage3.setTag(R.id.tag_first, position);
            holder.answerImage3.setTag(R.id.tag_second, 2);
            holder.answerImage3.setOnClickListener(this);

            // With no submitted images, all three slots and the whole my-answer container are
            // hidden.
            if (TextUtils.isEmpty(info.getAnswerUrl())) {
                holder.answerImage1.setVisibility(View.GONE);
                holder.answerImage2.setVisibility(View.GONE);
                holder.answerImage3.setVisibility(View.GONE);
                holder.myOtherTopicContainer.setVisibility(View.GONE);
            } else {
                holder.myOtherTopicContainer.setVisibility(View.VISIBLE);
                // answerUrl is a comma-separated list, and its part count picks how many of the
                // three slots are filled. For example, "a,b" splits into 2 parts: a loads into
                // slot 1, b into slot 2, and slot 3 is hidden.
                if (info.getAnswerUrl().split(",").length == 1) {
                    String url = info.getAnswerUrl().split(",")[0];
                    // A part containing '-' is loaded from COVER_DOWNLOAD_ADDRESS plus the MD5 of
                    // the part. Any other part is sent as file_id to FILE_DOWNLOAD. The same rule
                    // is repeated for every slot below.
                    if (url.contains("-")) {
                        url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS +
                                BitmapCacheUtil.toMd5(info.getAnswerUrl().split(",")[0]);
                    } else {
                        url = ProtocolAddressManager.FILE_DOWNLOAD +
                                "?file_id=" + info.getAnswerUrl().split(",")[0];
                    }

                    ImageLoader.getInstance().displayImage(url, holder.answerImage1, imageOptions);
                    holder.answerImage1.setVisibility(View.VISIBLE);
                    holder.answerImage2.setVisibility(View.GONE);
                    holder.answerImage3.setVisibility(View.GONE);
                } else if (info.getAnswerUrl().split(",").length == 2) {
                    String url = info.getAnswerUrl().split(",")[0];
                    if (url.contains("-")) {
                        url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS +
                                BitmapCacheUtil.toMd5(info.getAnswerUrl().split(",")[0]);
                    } else {
                        url = ProtocolAddressManager.FILE_DOWNLOAD +
                                "?file_id=" + info.getAnswerUrl().split(",")[0];
                    }

                    ImageLoader.getInstance().displayImage(url, holder.answerImage1, imageOptions);

                    String url2 = info.getAnswerUrl().split(",")[1];
                    if (url2.contains("-")) {
                        url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS +
                                BitmapCacheUtil.toMd5(info.getAnswerUrl().split(",")[1]);
                    } else {
                        url2 = ProtocolAddressManager.FILE_DOWNLOAD +
                                "?file_id=" + info.getAnswerUrl().split(",")[1];
                    }

                    ImageLoader.getInstance().displayImage(url2, holder.answerImage2, imageOptions);

                    holder.answerImage1.setVisibility(View.VISIBLE);
                    holder.answerImage2.setVisibility(View.VISIBLE);
                    holder.answerImage3.setVisibility(View.GONE);
                } else {
                    // This branch covers three or more parts; only the first three are loaded and
                    // any further part is ignored.
                    String url1 = info.getAnswerUrl().split(",")[0];
                    if (url1.contains("-")) {
                        url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS +
                                BitmapCacheUtil.toMd5(info.getAnswerUrl().split(",")[0]);
                    } else {
                        url1 = ProtocolAddressManager.FILE_DOWNLOAD +
                                "?file_id=" + info.getAnswerUrl().split(",")[0];
                    }

                    ImageLoader.getInstance().displayImage(url1, holder.answerImage1, imageOptions);

                    String url2 = info.getAnswerUrl().split(",")[1];
                    if (url2.contains("-")) {
                        url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS +
                                BitmapCacheUtil.toMd5(info.getAnswerUrl().split(",")[1]);
                    } else {
                        url2 = ProtocolAddressManager.FILE_DOWNLOAD +
                                "?file_id=" + info.getAnswerUrl().split(",")[1];
                    }
                    ImageLoader.getInstance().displayImage(url2, holder.answerImage2, imageOptions);

                    String url3 = info.getAnswerUrl().split(",")[2];
                    if (url3.contains("-")) {
                        url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS +
                                BitmapCacheUtil.toMd5(info.getAnswerUrl().split(",")[2]);
                    } else {
                        url3 = ProtocolAddressManager.FILE_DOWNLOAD +
                                "?file_id=" + info.getAnswerUrl().split(",")[2];
                    }
                    ImageLoader.getInstance().displayImage(url3, holder.answerImage3, imageOptions);

                    holder.answerImage1.setVisibility(View.VISIBLE);
                    holder.answerImage2.setVisibility(View.VISIBLE);
                    holder.answerImage3.setVisibility(View.VISIBLE);
                }
            }

            // Swaps sections so that a row recycled from a choice question does not keep its
            // choice section visible.
            holder.otherTopicContainer.setVisibility(View.VISIBLE);
            holder.choiceContainer.setVisibility(View.GONE);

            // The text standard answer and its label appear only when the standard answer string
            // is non-empty.
            if (TextUtils.isEmpty(info.getStdAnswer())) {
                holder.textStandardAnswer.setVisibility(View.GONE);
                holder.textStandardTextAnswer.setVisibility(View.GONE);
            } else {
                holder.textStandardAnswer.setVisibility(View.VISIBLE);
                holder.textStandardTextAnswer.setText(info.getStdAnswer());
                holder.textStandardTextAnswer.setVisibility(View.VISIBLE);
            }
        }

        // Runs for both question types. The standard-answer section is always shown, and its image
        // strip only when stdAnswerUrl holds ids.
        holder.standardAnswerContainer.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(info.getStdAnswerUrl())) {
            holder.standardAnswerImageContainer.setVisibility(View.GONE);
            holder.standardAnswerImage1.setVisibility(View.GONE);
            holder.standardAnswerImage2.setVisibility(View.GONE);
            holder.standardAnswerImage3.setVisibility(View.GONE);
        } else {
            holder.standardAnswerImageContainer.setVisibility(View.VISIBLE);
            // Standard-answer ids always go to FILE_DOWNLOAD as file_id, with no '-' check. One,
            // two, or three-or-more parts fill one, two or three slots, exactly as for the
            // learner's images.
            if (info.getStdAnswerUrl().split(",").length == 1) {
                ImageLoader.getInstance().displayImage(ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + info.getStdAnswerUrl().split(",")[0], holder.standardAnswerImage1, imageOptions);
                holder.standardAnswerImage1.setVisibility(View.VISIBLE);
                holder.standardAnswerImage2.setVisibility(View.GONE);
                holder.standardAnswerImage3.setVisibility(View.GONE);
            } else if (info.getStdAnswerUrl().split(",").length == 2) {
                ImageLoader.getInstance().displayImage(ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + info.getStdAnswerUrl().split(",")[0], holder.standardAnswerImage1, imageOptions);
                ImageLoader.getInstance().displayImage(ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + info.getStdAnswerUrl().split(",")[1], holder.standardAnswerImage2, imageOptions);
                holder.standardAnswerImage1.setVisibility(View.VISIBLE);
                holder.standardAnswerImage2.setVisibility(View.VISIBLE);
                holder.standardAnswerImage3.setVisibility(View.GONE);
            } else {
                ImageLoader.getInstance().displayImage(ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + info.getStdAnswerUrl().split(",")[0], holder.standardAnswerImage1, imageOptions);
                ImageLoader.getInstance().displayImage(ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + info.getStdAnswerUrl().split(",")[1], holder.standardAnswerImage2, imageOptions);
                ImageLoader.getInstance().displayImage(ProtocolAddressManager.FILE_DOWNLOAD +
                        "?file_id=" + info.getStdAnswerUrl().split(",")[2], holder.standardAnswerImage3, imageOptions);
                holder.standardAnswerImage1.setVisibility(View.VISIBLE);
                holder.standardAnswerImage2.setVisibility(View.VISIBLE);
                holder.standardAnswerImage3.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Only one listener is kept. A later call replaces it, and passing null turns image clicks
     * off.
     */
    public void setOnAnswerClickListener(OnFinishedExerciseAnswerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // Hands over the tapped ImageView itself, from which the receiver reads tag_first and
            // tag_second to get the row and slot.
            listener.onAnswerClick(v);
        }
    }


    /**
     * Caches a row's child views. It is stored in the row view's tag and refilled on every
     * getView, and it holds fields for both question types although a row shows only one section.
     */
    class ExerciseViewHolder {
        private TextView exerciseSelectTopic;
        private TextView myChoiceAnswer;
        private TextView standardChoiceAnswer;
        private ImageView selectTopicUncorrect;

        private TextView exerciseOtherTopic;
        private ImageView otherTopicUncorrect;
        public ImageView answerImage1;
        public ImageView answerImage2;
        public ImageView answerImage3;
        private TextView otherAnswerText;

        private TextView textUncorrect;
        private TextView textStandardAnswer;
        private TextView textStandardTextAnswer;

        public ImageView standardAnswerImage1;
        public ImageView standardAnswerImage2;
        public ImageView standardAnswerImage3;

        private LinearLayout choiceContainer;
        private LinearLayout otherTopicContainer;
        private LinearLayout myOtherTopicContainer;
        private LinearLayout standardAnswerContainer;
        private LinearLayout standardAnswerImageContainer;

    }

    /**
     * Callback for taps on any answer or standard-answer image in the list.
     */
    public interface OnFinishedExerciseAnswerClickListener {
        void onAnswerClick(View v);
    }
}

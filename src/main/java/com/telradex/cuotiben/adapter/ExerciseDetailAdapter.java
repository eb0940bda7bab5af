/*
 * Fills a ListView with one row per ExerciseInfo and keeps each row's answer in the answers array
 * at the same index. Rows of question type 0 show a horizontal RecyclerView of the shared options
 * and write the picked options back into answers. Every other row shows up to three answer images
 * named by the comma-separated parts of its answer, and records the part count in counts. Taps on
 * those image, delete and create views go unchanged to the OnExerciseAnswerClickListener, with the
 * row position and slot index stored as view tags.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ExerciseInfo;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExerciseDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private List<ExerciseInfo> exercises;

    private LayoutInflater inflater;

    private Context context;

    /**
     * Choice labels shared by every choice row; stored answers are matched against these strings.
     */
    private ArrayList<String> options;
    /**
     * One answer string per exercise position. For choice rows it is what getSelectedAnswers
     * returns; for other rows it holds comma-separated image names.
     */
    private String[] answers;
    /**
     * Maps a row position to the number of image parts in its answer, filled during getView for
     * non-choice rows.
     */
    private Map<Integer, Integer> counts;
    private String[] imageAnswers;

    public String[] getImageAnswers() {
        return imageAnswers;
    }

    public void setImageAnswers(String[] imageAnswers) {
        this.imageAnswers = imageAnswers;
    }


    /**
     * exercises must be non-null, since its size fixes the length of answers and imageAnswers.
     */
    public ExerciseDetailAdapter(Context context, List<ExerciseInfo> exercises,
                                 ArrayList<String> options) {
        this.exercises = exercises;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.options = options;
        answers = new String[exercises.size()];
        imageAnswers = new String[exercises.size()];
        counts= new HashMap<>(exercises.size());
    }

    /**
     * The array replaces the internal one as is. getView indexes it by row position, so it needs
     * at least getCount entries. Null is allowed and treated as no answers.
     */
    public void setAnswers(String[] answers) {
        this.answers = answers;
    }

    public String[] getAnswers() {
        return answers;
    }

    public void setCounts(Map<Integer, Integer> counts) {
        this.counts = counts;
    }

    public Map<Integer, Integer> getCounts() {
        return counts;
    }

    /**
     * Both branches end the same way: fresh empty answers and imageAnswers sized to the new list
     * and a new counts map, so answers held for the old list are dropped. The first branch needs
     * counts to be non-null because it clears it first.
     */
    public void setExercises(List<ExerciseInfo> exercises) {
        this.exercises = exercises;
        if (answers != null) {
            answers = null;
            answers = new String[exercises.size()];
            imageAnswers = new String[exercises.size()];
            counts.clear();
            counts = new HashMap<>(exercises.size());
        } else {
            answers = new String[exercises.size()];
            imageAnswers = new String[exercises.size()];
            counts = new HashMap<>(exercises.size());
        }
        notifyDataSetChanged();
    }


    @Override public int getCount() {
        // A null or empty list yields 0 rows.
        return exercises != null && exercises.size() > 0 ? exercises.size() : 0;
    }

    @Override public Object getItem(int i) {
        return exercises.get(i);
    }

    @Override public long getItemId(int i) {
        return i;
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        TopicViewHolder ViewHolder = null;
        final ExerciseInfo exerciseInfo = exercises.get(position);
        // The holder is created once per inflated view and stored as its plain tag, yet the view
        // lookups below still run on every call.
        if (convertView == null) {
            ViewHolder = new TopicViewHolder();
            convertView = inflater.inflate(R.layout.exercise_select_topic_list_item, parent, false);
            convertView.setTag(ViewHolder);
        } else {
            ViewHolder = (TopicViewHolder) convertView.getTag();
        }
        ViewHolder.choiceContainer =
                (LinearLayout) convertView.findViewById(R.id.ll_choice_container);
        ViewHolder.otherTopicContainer =
                (LinearLayout) convertView.findViewById(R.id.ll_other_topic_container);
        ViewHolder.questionTitle = (TextView) convertView.findViewById(R.id.exercise_select_topic);
        //选择题的布局
        if (exerciseInfo.getQuestionType() == 0) {
            // Titles count from 1, so position 0 shows as question 1.
            ViewHolder.questionTitle.setText(String.format(context.getResources().getString(R.string.text_exercise_select_type),position+1));
            ViewHolder.choiceRecycler = (RecyclerView) convertView.findViewById(R.id.item_recycler_view);
            ViewHolder.choiceRecycler.setVisibility(View.VISIBLE);
            RecyclerView.LayoutManager layoutManager =
                    new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            ViewHolder.choiceRecycler.setLayoutManager(layoutManager);
            // A new option adapter and layout manager are built on every bind, so selection state
            // survives only through answers, not in the recycled view.
            final SelectHomeworkAnswerAdapter answerAdapter =
                    new SelectHomeworkAnswerAdapter(context, options);
            answerAdapter.setMultiSelect(false);
            answerAdapter.setOnItemClickListener(new OnRecyclerItemClickListener() {
                // After each toggle, the selection is written back to answers at this row's
                // captured position.
                @Override public void onRecyclerItemClick(int index) {
                    answerAdapter.toggleSelection(index);
                    if (ExerciseDetailAdapter.this.answers != null){
                        ExerciseDetailAdapter.this.answers[position] = answerAdapter.getSelectedAnswers();
                    }
                }
            });
            if (answers != null) {
                String answer = answers[position];
                if (!TextUtils.isEmpty(answer)){
                    // Restores the saved choice: an option is toggled on when its text appears
                    // anywhere in the stored answer. For example, options A to D with answer "A,C"
                    // toggle indices 0 and 2.
                    for (int i = 0; i < options.size(); i++) {
                        if (answer.contains(options.get(i))){
                            answerAdapter.toggleSelection(i);
                        }
                    }
                }
            }
            ViewHolder.choiceContainer.setVisibility(View.VISIBLE);
            ViewHolder.otherTopicContainer.setVisibility(View.GONE);
            ViewHolder.choiceRecycler.setAdapter(answerAdapter);
            // The option adapter is also kept on the row view under tag_first.
            convertView.setTag(R.id.tag_first, answerAdapter);
        } else {
            // counts gets the number of image parts: no answers array or an empty answer gives 0,
            // "x,y" gives 2, and "x," gives 1 because String.split drops trailing empty parts.
            if (answers != null) {
                String answer = answers[position];
                if (TextUtils.isEmpty(answer)){
                    counts.put(position,0);
                }else{
                    counts.put(position,answer.split(",").length);
                }
            } else {
                counts.put(position,0);
            }
            //其他题目
            ViewHolder.questionTitle.setText(String.format(context.getResources().getString(R.string.text_exercise_other_type),position+1));
            ViewHolder.answerImage1 = (ImageView) convertView.findViewById(R.id
                    .iv_answer_image01);
            // Each image and delete view carries the row position under tag_first and its slot 0,
            // 1 or 2 under tag_second. That is how a forwarded click tells which picture of which
            // question was hit.
            ViewHolder.answerImage1.setTag(R.id.tag_first,position);
            ViewHolder.answerImage1.setTag(R.id.tag_second,0);
            ViewHolder.answerImage1.setOnClickListener(this);
            ViewHolder.answerImage2 = (ImageView) convertView.findViewById(R.id
                    .iv_answer_image02);
            ViewHolder.answerImage2.setTag(R.id.tag_first,position);
            ViewHolder.answerImage2.setTag(R.id.tag_second,1);
            ViewHolder.answerImage2.setOnClickListener(this);
            ViewHolder.answerImage3 = (ImageView) convertView.findViewById(R.id
                    .iv_answer_image03);
            ViewHolder.answerImage3.setTag(R.id.tag_first,position);
            ViewHolder.answerImage3.setTag(R.id.tag_second,2);
            ViewHolder.answerImage3.setOnClickListener(this);
            ViewHolder.deleteImage1 = (ImageView) convertView.findViewById(R.id
                    .iv_delete_image_01);
            ViewHolder.deleteImage1.setTag(R.id.tag_first,position);
            ViewHolder.deleteImage1.setTag(R.id.tag_second,0);
            ViewHolder.deleteImage1.setOnClickListener(this);
            ViewHolder.deleteImage2 = (ImageView) convertView.findViewById(R.id
                    .iv_delete_image_02);
            ViewHolder.deleteImage2.setTag(R.id.tag_first,position);
            ViewHolder.deleteImage2.setTag(R.id.tag_second,1);
            ViewHolder.deleteImage2.setOnClickListener(this);
            ViewHolder.deleteImage3 = (ImageView) convertView.findViewById(R.id
                    .iv_delete_image_03);
            ViewHolder.deleteImage3.setTag(R.id.tag_first,position);
            ViewHolder.deleteImage3.setTag(R.id.tag_second,2);
            ViewHolder.deleteImage3.setOnClickListener(this);

            ViewHolder.imageContainer1 = (FrameLayout) convertView.findViewById(R.id
                    .fl_image01_container);
            ViewHolder.imageContainer2 = (FrameLayout) convertView.findViewById(R.id
                    .fl_image02_container);
            ViewHolder.imageContainer3 = (FrameLayout) convertView.findViewById(R.id
                    .fl_image03_container);
            ViewHolder.createAnswerText = (TextView) convertView.findViewById(R.id
                    .tv_create_answer_topic);
            // The create view gets only the row position, with no slot tag.
            ViewHolder.createAnswerText.setTag(R.id.tag_first,position);
            ViewHolder.createAnswerText.setOnClickListener(this);

            if (answers != null) {
                String answer =  answers[position];
                if ( TextUtils.isEmpty(answer)  ){
                    ViewHolder.imageContainer1.setVisibility(View.GONE);
                    ViewHolder.imageContainer2.setVisibility(View.GONE);
                    ViewHolder.imageContainer3.setVisibility(View.GONE);
                    ViewHolder.createAnswerText.setVisibility(View.VISIBLE);
                }else{
                    String[] split = answer.split(",");
                    // Visibility by part count: 1 or 2 parts show that many slots plus the create
                    // text, and 3 parts show all slots and hide the create text. For 4 or more
                    // parts, the else branch hides every slot, but the loop below shows slots 1 to
                    // 3 again and hides the create text, ending the same as 3 parts.
                    if (split.length == 1){
                        ViewHolder.imageContainer1.setVisibility(View.VISIBLE);
                        ViewHolder.imageContainer2.setVisibility(View.GONE);
                        ViewHolder.imageContainer3.setVisibility(View.GONE);
                        ViewHolder.createAnswerText.setVisibility(View.VISIBLE);
                    }else if (split.length == 2){
                        ViewHolder.imageContainer1.setVisibility(View.VISIBLE);
                        ViewHolder.imageContainer2.setVisibility(View.VISIBLE);
                        ViewHolder.imageContainer3.setVisibility(View.GONE);
                        ViewHolder.createAnswerText.setVisibility(View.VISIBLE);
                    }else if (split.length == 3){
                        ViewHolder.imageContainer1.setVisibility(View.VISIBLE);
                        ViewHolder.imageContainer2.setVisibility(View.VISIBLE);
                        ViewHolder.imageContainer3.setVisibility(View.VISIBLE);
                        ViewHolder.createAnswerText.setVisibility(View.GONE);
                    } else{
                        ViewHolder.imageContainer1.setVisibility(View.GONE);
                        ViewHolder.imageContainer2.setVisibility(View.GONE);
                        ViewHolder.imageContainer3.setVisibility(View.GONE);
                        ViewHolder.createAnswerText.setVisibility(View.VISIBLE);
                    }
                    // Only the first three parts get an image; later parts are still hashed, but
                    // nothing is shown for them.
                    for (int i = 0; i < split.length;i++){
                        String md5 = split[i];
                        // Each part is passed through toMd5 and loaded as a file under
                        // Event.IMG_TEMP_PATH.
                        String imgage = "file://" + Event.IMG_TEMP_PATH + BitmapCacheUtil.toMd5(md5);
                        // Clearing the loader's memory cache before every load stops a bitmap from
                        // an earlier bind being shown again from memory.
                        ImageLoader.getInstance().clearMemoryCache();
                        if (i == 0){
                            ViewHolder.imageContainer1.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgage, ViewHolder.answerImage1, null, null);
                        }else if (i == 1){
                            ViewHolder.imageContainer2.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imgage, ViewHolder.answerImage2, null, null);
                        }else if (i == 2){
                            ViewHolder.imageContainer3.setVisibility(View.VISIBLE);
                            ViewHolder.createAnswerText.setVisibility(View.GONE);
                            ImageLoader.getInstance().displayImage(imgage, ViewHolder.answerImage3, null, null);
                        }
                    }
                }

            } else {
                // With no answers array, every non-choice row starts empty and shows only the
                // create text.
                ViewHolder.imageContainer1.setVisibility(View.GONE);
                ViewHolder.imageContainer2.setVisibility(View.GONE);
                ViewHolder.imageContainer3.setVisibility(View.GONE);
                ViewHolder.createAnswerText.setVisibility(View.VISIBLE);
            }
            ViewHolder.otherTopicContainer.setVisibility(View.VISIBLE);
            ViewHolder.choiceContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Row view references, reused through the convertView tag, though getView looks each one up
     * again before use.
     */
    class TopicViewHolder {
        private TextView questionTitle;
        private LinearLayout choiceContainer;
        private LinearLayout otherTopicContainer;
        public RecyclerView choiceRecycler;
        public ImageView answerImage1;
        public ImageView answerImage2;
        public ImageView answerImage3;
        public ImageView deleteImage1;
        public ImageView deleteImage2;
        public ImageView deleteImage3;
        public FrameLayout imageContainer1;
        public FrameLayout imageContainer2;
        public FrameLayout imageContainer3;
        public TextView createAnswerText;

    }

    /**
     * Receives the raw clicked view, whose tag_first and tag_second give the row and slot.
     */
    public interface OnExerciseAnswerClickListener{
        void onAnswerClick(View v);
    }
    private OnExerciseAnswerClickListener answerClickListener;

    public void setAnswerClickListener(OnExerciseAnswerClickListener answerClickListener) {
        this.answerClickListener = answerClickListener;
    }


    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (answerClickListener != null) {
            answerClickListener.onAnswerClick(v);
        }
    }
}

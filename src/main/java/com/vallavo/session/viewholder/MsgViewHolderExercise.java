/*
 * Shows an exercise attachment as a chat item with a title, an icon and a summary line, and opens
 * the exercise screen when it is tapped. inflateContentView looks up the three views, and
 * bindContentView relies on them having been found.
 */
package com.vallavo.session.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.SmallClassExerciseActivity;
import com.telradex.cuotiben.common.SmallCalssExerciseData;
import com.vallavo.session.extension.ExerciseAttachment;

public class MsgViewHolderExercise extends MsgViewHolderBase {
    private TextView titleView, contentView;
    private ImageView iconView;
    private SmallCalssExerciseData exerciseData;
    @Override
    protected void bindContentView() {
        // The cast assumes this holder is only bound to messages whose attachment is an
        // ExerciseAttachment.
        ExerciseAttachment attachment = (ExerciseAttachment)message.getAttachment();
        exerciseData = attachment.exerciseData;
        // When there is no exercise data the views are not touched, so they keep the layout
        // default or whatever an earlier bind set.
        if(exerciseData != null){
            titleView.setText(R.string.new_small_exercise_tips);
            iconView.setImageResource(R.drawable.notification_exercise);
            contentView.setText(exerciseData.getMsg()+"小班课");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_exercise;
    }

    @Override
    protected void inflateContentView() {
        titleView = findViewById(R.id.tv_exercise_title);
        iconView = findViewById(R.id.iv_tip_icon);
        contentView = findViewById(R.id.tv_tip_content);
    }

    @Override
    protected void onItemClick() {
        // Always opens the exercise screen with 0, whichever exercise is shown.
        SmallClassExerciseActivity.start(context,0);
    }

    @Override
    protected boolean shouldLayoutBody() {
        return true;
    }
}

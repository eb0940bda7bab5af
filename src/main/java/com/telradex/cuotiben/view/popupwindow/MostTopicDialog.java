/*
 * Title-less dialog with a transparent window that shows a MostTopicInfo: a student count
 * formatted into a string resource, and a second text used as is. The close icon dismisses it, and
 * the sign button opens SignActivity and then dismisses it.
 */
package com.telradex.cuotiben.view.popupwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.SignActivity;
import com.telradex.cuotiben.common.MostTopicInfo;

public class MostTopicDialog extends Dialog {

    @BindView(R.id.most_topic_close)
    ImageView mostTopicClose;
    @BindView(R.id.most_topic_pupil)
    TextView mostTopicPupil;
    @BindView(R.id.most_topic_time)
    TextView mostTopicTime;

    // 要展示的内容
    private MostTopicInfo info;

    private Context context;

    public MostTopicDialog(Context context, @NonNull MostTopicInfo info) {
        super(context);
        this.context = context;
        // Must run before setContentView, because Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.info = info;
        Resources res = context.getResources();
        DisplayMetrics size = res.getDisplayMetrics();
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
        }

        View view = LayoutInflater.from(context).inflate(R.layout.popup_window_most_topic, null, false);
        // 初始化数据
        ButterKnife.bind(this, view);
        mostTopicPupil.setText(context.getString(R.string.most_topic_stu_number, info.getMostTopicSt()));
        mostTopicTime.setText(info.getMostTopicPe());
        setContentView(view);
    }

    @OnClick({R.id.most_topic_close, R.id.btn_sign})
    public void onViewClicked(View view) {
        // Both bound views route here, and any other id is ignored.
        switch (view.getId()) {
            case R.id.most_topic_close:
                dismiss();
                break;
            case R.id.btn_sign:
                SignActivity.launch(context);
                dismiss();
                break;
        }
    }
}

/*
 * Feeds a RecyclerView with one card per micro-course. Each row loads a picture from the
 * file-download address, keyed on the first id in the course's comma-separated question id list.
 * It shows the video length as zero-padded hours, minutes and seconds, and its button opens the
 * player for that single course together with the shared topic. A shared image listener resizes
 * each loaded picture's view to the screen width minus a margin, keeping the bitmap's aspect
 * ratio. The context passed in must be a RelevantAnswerActivity, because the click handler casts
 * it.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.RelevantAnswerActivity;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Arrays;
import java.util.List;

public class RelevantAnswerAdapter extends RecyclerView.Adapter<RelevantAnswerAdapter.RelevantViewHolder>{
    private LayoutInflater inflater;
    private Context context;

    private CreateTopicInfo topic;
    private List<MicroCourseInfo> microCourses;
    private DisplayImageOptions displayOptions;
    /**
     * A single instance serves every row; the listener keeps no per-row state.
     */
    private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

    public RelevantAnswerAdapter(Context context,List<MicroCourseInfo> microCourses,CreateTopicInfo topic) {
        this.context = context;
        this.microCourses = microCourses;
        this.topic = topic;
        inflater = LayoutInflater.from(context);
        // Cache pictures on disk, show one drawable while loading and another if the load fails.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnLoading(R.drawable.topic_loading)
                .showImageOnFail(R.drawable.topic_load_fail).build();
    }

    @Override
    public RelevantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RelevantViewHolder holder, int position) {
        bindItemViewHolder(holder,position);
    }

    @Override
    public int getItemCount() {
        // A null course list is shown as an empty list.
        return microCourses == null ? 0 : microCourses.size();
    }

    public RelevantViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still lets the layout's root params apply.
        View convertView = inflater.inflate(R.layout.item_relevant_anwer_layout,parent,false);
        RelevantViewHolder viewHolder = new RelevantViewHolder(convertView);
        return viewHolder;
    }

    public void bindItemViewHolder(final RelevantViewHolder holder, int position) {
        final MicroCourseInfo microCourse = microCourses.get(position);
        // With questionIds "12,34" the URL ends in "file_id=12"; with null or empty ids,
        // firstCsvItem returns null and string concatenation yields "file_id=null".
        String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + firstCsvItem(microCourse.questionIds);
        ImageLoader.getInstance().displayImage(url,holder.imageView,displayOptions,animateFirstListener);
        holder.tvDuration.setText(String.format(context.getString(R.string.text_explain_time),
                formatDuration(microCourse.videoDuration)));
        // The listener captures this bind's course, so each rebind replaces it with the course now
        // at the holder's position.
        holder.btnLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player gets a one-element list, starting index 0 and the adapter's topic; a
                // context that is not a RelevantAnswerActivity throws ClassCastException here.
                MediaPlayActivityForMicroCourse.start((RelevantAnswerActivity) context,
                        Arrays.asList(microCourse), 0, topic,1);
                // After the player is launched, the button text is replaced with a fixed label.
                holder.btnLook.setText("已查看");
            }
        });
    }

    private String firstCsvItem(String str){
        // Returns the text before the first comma, or the whole string if there is none; ",5"
        // gives an empty string.
        return TextUtils.isEmpty(str) ? null : str.split(",")[0];
    }

    /**
     * Turns a length in seconds into hh:mm:ss, padding each field to two digits; hours of 100 or
     * more print in full. Example: 3725 gives hour 1, minute 125/60 = 2, seconds 5, so "01:02:05".
     */
    private String formatDuration(int duration) {
        StringBuilder sb = new StringBuilder();
        int hour = duration / 3600;
        Log.debug("------------hour = " + hour);
        if (hour < 10){
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }

        int minute =  duration%3600/60;
        Log.debug("------------min = " + minute);
        if (minute < 10){
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }

        // The extra %3600 changes nothing, because duration%3600%60 equals duration%60.
        int seconds = duration%3600%60;
        Log.debug("------------seconds = " + seconds);
        if (seconds < 10){
            sb.append("0").append(seconds);
        } else {
            sb.append(seconds);
        }

        Log.debug("------------seconds = " + sb.toString());
        return sb.toString();
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener
    {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap leaves the view's size as it was.
            if (loadedImage == null){
                return;
            }

            ImageView imageView = (ImageView)view;
            if (imageView != null){
                // Stretch the image to the screen width minus a 40dp margin, keeping its aspect ratio
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                // Width is the screen width less 40dp converted to pixels. With a 1080 px screen
                // at density 3 that is 960, and an 800x600 bitmap gets height 960/800*600 = 720.
                params.width = ClientApplication.getScreenWidth() - (int) (40.0F * Utility.density);
                params.height = (int) ((float)params.width/loadedImage.getWidth()*loadedImage.getHeight());
                imageView.setLayoutParams(params);
            }

        }
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter; the three fields are filled by
     * ButterKnife.bind.
     */
    class RelevantViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_topic_image)
        ImageView imageView;

        @BindView(R.id.tv_duration)
        TextView tvDuration;

        @BindView(R.id.btn_immediately_look)
        Button btnLook;

        public RelevantViewHolder(View convertView) {
            super(convertView);
            ButterKnife.bind(this, convertView);
        }
    }

    private String firstCsvField(String str) {
        return TextUtils.isEmpty(str) ? null : str.split(",")[0];
    }
}

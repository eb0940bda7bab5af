/*
 * Shows a ranked list of pupils for one exam, with each pupil's position, avatar, name and score.
 * A caller opens it through start, which packs the exam name and the list into the Intent.
 * onCreate binds the views, initView sets up the title, back navigation and list layout, and
 * initData reads the extras back and gives the list to the inner adapter. Rank comes only from
 * list order: the adapter numbers rows by position plus one and does no sorting of its own.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ExamInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.Serializable;
import java.util.List;

public class ExamScoreRankActivity extends BaseActivity{

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.tv_exam_name)
    TextView tvExamName;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private List<ExamInfo> examInfos;

    private ExamScoreRankAdapter adapter;

    public static void start(Context context,String examName, List<ExamInfo> examInfos){
        Intent intent= new Intent(context,ExamScoreRankActivity.class);
        intent.putExtra("examName",examName);
        // The list is cast to Serializable, so the caller must pass a list type that implements
        // it, such as an ArrayList, and its ExamInfo elements must serialize too.
        intent.putExtra("examInfoList", (Serializable) examInfos);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_score_rank);
        // Binding must come before initView and initData, because both use the annotated view
        // fields, which are null until this call.
        ButterKnife.bind(this);
        initView();
        initData();
    }


    @Override
    public void initView() {
        tvTitle.setText(R.string.title_score_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // A LinearLayoutManager built with only a context lays rows out vertically, one per line.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        if(intent!=null){
            // Reads the key that start wrote. If the activity was opened without it, examInfos
            // stays null, and getItemCount turns that into an empty list.
            examInfos= (List<ExamInfo>) intent.getSerializableExtra("examInfoList");
            String examName=intent.getStringExtra("examName");
            tvExamName.setText(examName);
        }
        // This runs even when the Intent is null, so the adapter may receive a null list here.
        adapter=new ExamScoreRankAdapter(this,examInfos);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onUpdate(int reqCode, Request resp) {

    }



    /**
     * A raw RecyclerView.Adapter: the overridden create and bind callbacks hand off to typed
     * helpers, and those cast to this adapter's own ViewHolder.
     */
    public class ExamScoreRankAdapter extends RecyclerView.Adapter{

        private LayoutInflater inflater;
        private List<ExamInfo> exams;
        /**
         * One option set is shared by all rows. Avatars are cached in memory and on disk, so
         * scrolling back to a row does not download its image again.
         */
        private DisplayImageOptions displayOptions;

        ExamScoreRankAdapter(Context context, List<ExamInfo> exams) {
            this.inflater = LayoutInflater.from(context);
            this.exams = exams;
            displayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .build();
        }

        @Override
        public int getItemCount() {
            return exams == null ? 0 : exams.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((ViewHolder) holder, position);
        }

        public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
            // only so the row's layout params are resolved.
            View v = inflater.inflate(R.layout.item_exam_score_rank_layout, parent, false);
            return new ViewHolder(v);
        }

        public void bindViewHolder(ViewHolder holder, int position) {
            ExamInfo info = exams.get(position);
            // The displayed rank is one-based: position 0 shows "1" and position 9 shows "10".
            holder.tvPosition.setText(String.valueOf(position+1));
            holder.tvPupilName.setText(info.getPupilName());
            holder.tvExamScore.setText(info.getScore());
            // The avatar URL is the cover download address followed by whatever
            // BitmapCacheUtil.toMd5 returns for the pupil's header picture.
            String imgUrl= ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(info.getPupilHeaderPic());
            // The image is sized for a 40 dp square, converted to pixels with Utility.dip2px. The
            // two trailing nulls mean no loading listener and no progress listener.
            ImageLoader.getInstance().displayImage(imgUrl, new ImageViewAware(holder.ivHeader), displayOptions, new ImageSize(Utility.dip2px(40), Utility.dip2px(40)), null, null);
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_position)
            TextView tvPosition;

            @BindView(R.id.iv_header_icon)
            CircleImageView ivHeader;

            @BindView(R.id.tv_pupil_name)
            TextView tvPupilName;

            @BindView(R.id.tv_pupil_exam_score)
            TextView tvExamScore;

            public ViewHolder(View itemView) {
                super(itemView);
                // Binds the four annotated fields to this row's view. This runs once per created
                // holder, not on every bind.
                ButterKnife.bind(this, itemView);
            }
        }
    }

}

/*
 * Renders a learning report as one row per StuReportData section, where bindReportData switches on
 * the section's type to set the title, the remark and a body built into the row's llCustomView.
 * Exam sections show a three-row window of the class ranking, and the overall section shows an
 * animated score bar. The mastery section shows a shared nested knowledge list, summary and
 * homework sections show up to three downloaded images, and trend sections show the TopicTrendView
 * plus a row of avatars. Taps on the rank label open ExamScoreRankActivity, and taps on an image
 * open LargeImagePreviewActivity.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ExamScoreRankActivity;
import com.telradex.cuotiben.activity.LargeImagePreviewActivity;
import com.telradex.cuotiben.activity.LearnReportDetailActivity;
import com.telradex.cuotiben.common.ExamInfo;
import com.telradex.cuotiben.common.KnowledgeDegree;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.TopicTrendView;
import com.nineoldandroids.animation.ValueAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.List;

public class LearnReportDetailAdapter extends RecyclerView.Adapter<LearnReportDetailAdapter.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each entry is one section of the report; a null list gives zero rows.
	 */
	private List<LearnReportDetailActivity.StuReportData> reports;
	private UserInfo userInfo;
	/**
	 * The knowledge list view and its adapter are made once on first use and shared by every
	 * mastery section; the adapter keeps the list it was first built with.
	 */
	private LearnReportKnowledgeAdapter knowledgeAdapter;
	private RecyclerView knowledgeRecyclerView;
	/**
	 * Memory and disk caching, used for section images and ranking avatars but not for the trend
	 * avatars.
	 */
	private DisplayImageOptions imageOptions;

	private OnRecyclerItemClickListener listener;

	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
		this.listener = listener;
	}

	public LearnReportDetailAdapter(Context context, UserInfo userInfo, List<LearnReportDetailActivity.StuReportData> reports) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.userInfo = userInfo;
		this.reports = reports;
		this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getItemCount() {
		return reports == null ? 0 : reports.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		bindItem(holder, position);
	}

	public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_learn_report_detail_layout, parent, false);
		return new ViewHolder(view);
	}

	public void bindItem(final ViewHolder holder, int position) {
		final LearnReportDetailActivity.StuReportData report = reports.get(position);
		bindReportData(holder, report);
		// 设置点击事件
		holder.tvRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set on every row, but only type 0 makes tvRank visible here; it opens the
				// ranking for this section's subject and exam list.
				ExamScoreRankActivity.start(v.getContext(), report.subject, report.examList);
			}
		});
		holder.ivImage1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// content is split at click time; loadImages makes slot n visible only when
				// content has at least n entries, so the index exists for a visible slot. The raw
				// entry is passed, not the download URL that loadImages builds.
				String[] ss = report.content.split(",");
				openImagePreview(ss[0]);
			}
		});
		holder.ivImage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ss = report.content.split(",");
				openImagePreview(ss[1]);
			}
		});
		holder.ivImage3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] ss = report.content.split(",");
				openImagePreview(ss[2]);
			}
		});
	}

	/**
	 * Opens the full-size preview from the adapter's context, with the entry as image_url and
	 * fromCuoTiBao set.
	 */
	private void openImagePreview(String imageUrl) {
		Intent intent = new Intent(context, LargeImagePreviewActivity.class);
		intent.putExtra("image_url", imageUrl);
		intent.putExtra("fromCuoTiBao", true);
		context.startActivity(intent);
	}

	private void bindReportData(ViewHolder holder, LearnReportDetailActivity.StuReportData data) {
		// The image slots show only for a section whose images loadImages shows. An unknown
		// type changes nothing else on the holder except the click listeners set in bindItem.
		holder.clImageContainer.setVisibility(View.GONE);
		switch (data.type) {
			case 0://考试成绩
				holder.tvReportType.setText(data.subject);
				holder.tvRank.setVisibility(View.VISIBLE);
				// Types 0 and 6 hide tvReportContent when the remark is empty. Types 2 to 5 only
				// ever show it, and otherwise leave its visibility as the row had it.
				if (TextUtils.isEmpty(data.remark)) {
					holder.tvReportContent.setVisibility(View.GONE);
				} else {
					holder.tvReportContent.setVisibility(View.VISIBLE);
					holder.tvReportContent.setText(data.remark);
				}
				// An empty or null exam list returns before llCustomView is touched.
				addExamRankView(data.examList, holder.llCustomView);
				break;
			case 1://考试走势
				holder.tvReportType.setText("考试成绩走势");
				holder.trendView.setVisibility(View.VISIBLE);
				// Exam mode is on here and off for type 6; both feed questionIds to the same trend
				// view.
				holder.trendView.setExamMode(true);
				holder.tvReportContent.setVisibility(View.GONE);
				holder.trendView.setData(data.questionIds);
				break;
			case 2://综合评价
				holder.tvReportType.setText("综合评价");
				// A negative overallScore adds nothing.
				addExamScoreView(data.overallScore, holder.llCustomView);
				if (!Utility.isEmpty(data.remark)) {
					holder.tvReportContent.setVisibility(View.VISIBLE);
					holder.tvReportContent.setText(data.remark);
				}
				break;
			case 3:// 掌握程度
				holder.tvReportType.setText("掌握程度");
				// Reuses one shared RecyclerView, moved into this row's llCustomView.
				addKnowledgeView(data.knowledgeDegrees, holder.llCustomView);
				if (!Utility.isEmpty(data.remark)) {
					holder.tvReportContent.setVisibility(View.VISIBLE);
					holder.tvReportContent.setText(data.remark);
				}
				break;
			case 4:// 课程总结
				holder.tvReportType.setText("课程总结");
				if (!Utility.isEmpty(data.remark)) {
					holder.tvReportContent.setVisibility(View.VISIBLE);
					holder.tvReportContent.setText(data.remark);
				}
				// content holds comma-separated file ids for up to three images.
				loadImages(data.content, holder);
				break;
			case 5:// 课后作业
				holder.tvReportType.setText("课后作业");
				if (!Utility.isEmpty(data.remark)) {
					holder.tvReportContent.setVisibility(View.VISIBLE);
					holder.tvReportContent.setText(data.remark);
				}
				loadImages(data.content, holder);
				break;
			case 6:// 拍题走势
				holder.tvReportType.setText("近30天拍题数据趋势");
				holder.trendView.setVisibility(View.VISIBLE);
				holder.trendView.setExamMode(false);
				holder.trendView.setData(data.questionIds);
				
				String remark = data.remark;
				if (TextUtils.isEmpty(remark)) {
					holder.tvReportContent.setVisibility(View.GONE);
				} else {
					holder.tvReportContent.setVisibility(View.VISIBLE);
					holder.tvReportContent.setText(remark);
				}
				
				// Adds the class rank line and avatars only when count is at least 1.
				addTopicTrendView2(data, holder.llCustomView);
				break;
		}
	}

	/**
	 * Fills up to three image slots in list order. All slots are made INVISIBLE first, then each id
	 * goes to the first slot still INVISIBLE. With "a,b,c,d", only a, b and c are shown. Null or
	 * empty input leaves the container as it was.
	 */
	private void loadImages(String imageIds, ViewHolder holder) {
		if (!Utility.isEmpty(imageIds)) {
			Log.debug("----------loadImage imageIds = " + imageIds);
			holder.clImageContainer.setVisibility(View.VISIBLE);
			holder.ivImage1.setVisibility(View.INVISIBLE);
			holder.ivImage2.setVisibility(View.INVISIBLE);
			holder.ivImage3.setVisibility(View.INVISIBLE);
			String[] images = imageIds.split(",");
			for (String imageId : images) {
				// The INVISIBLE reset above lets visibility mark free slots, which keeps a
				// recycled row from skipping slots shown by its last section.
				if (holder.ivImage1.getVisibility() == View.INVISIBLE) {
					holder.ivImage1.setVisibility(View.VISIBLE);
					// The id is appended to FILE_DOWNLOAD as a file_id query value without
					// encoding.
					String fileUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+imageId;
					ImageLoader.getInstance().displayImage(fileUrl, holder.ivImage1, imageOptions);
				} else if (holder.ivImage2.getVisibility() == View.INVISIBLE) {
					holder.ivImage2.setVisibility(View.VISIBLE);
					String fileUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+imageId;
					ImageLoader.getInstance().displayImage(fileUrl, holder.ivImage2, imageOptions);
				} else if (holder.ivImage3.getVisibility() == View.INVISIBLE) {
					holder.ivImage3.setVisibility(View.VISIBLE);
					String fileUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+imageId;
					ImageLoader.getInstance().displayImage(fileUrl, holder.ivImage3, imageOptions);
				}
			}
		}
	}

	/**
	 * Makes llCustomView visible and replaces its content with the shared knowledge list.
	 */
	private void addKnowledgeView(ArrayList<KnowledgeDegree> list, LinearLayout layout) {
		layout.setVisibility(View.VISIBLE);
		if (layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		RecyclerView knowledgeView = createKnowledgeView(list);
		// The shared list may still sit in another row's layout, and addView throws if a child
		// already has a parent, so it is detached first.
		if (knowledgeView.getParent() != null) {
			((ViewGroup) knowledgeView.getParent()).removeView(knowledgeView);
		}
		layout.addView(knowledgeView);
	}

	private RecyclerView createKnowledgeView(ArrayList<KnowledgeDegree> list) {
		if (knowledgeRecyclerView == null) {
			knowledgeRecyclerView = new RecyclerView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			knowledgeRecyclerView.setLayoutParams(params);
			// Vertical scrolling is disabled so the nested list does not scroll inside the outer
			// list.
			knowledgeRecyclerView.setLayoutManager(new LinearLayoutManager(context) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			});
		}

		// Only the first call builds the adapter; later lists are not passed on.
		if (knowledgeAdapter == null) {
			knowledgeAdapter = new LearnReportKnowledgeAdapter(context, list);
			knowledgeRecyclerView.setAdapter(knowledgeAdapter);
		}
		return knowledgeRecyclerView;
	}

	private void addExamScoreView(int score, LinearLayout layout) {
		// A negative score returns before the layout is cleared, so its old content stays.
		if (score < 0) return;

		layout.setVisibility(View.VISIBLE);
		if (layout.getChildCount() > 0) {
			layout.removeAllViews();
		}

		View view = inflater.inflate(R.layout.item_hw_report_exam_layout, null);
		TextView name = (TextView) view.findViewById(R.id.tv_stu_name);
		name.setText(userInfo.pupilUsername);

		CircleImageView image = (CircleImageView) view.findViewById(R.id.iv_stu_header_image);
		image.setBorderOverlay(true);
		Utility.loadHeaderImage(context, userInfo.pupilHeaderPic, image);

		TextView tvScore = (TextView) view.findViewById(R.id.tv_exam_score);
		tvScore.setText(String.valueOf(score));

		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_exam_score);
		// ProgressBar clamps progress to max, so a score above 100 shows a full bar.
		progressBar.setMax(100);
		animateProgress(progressBar, score);
		layout.addView(view);
	}

	private void addTopicTrendView2(LearnReportDetailActivity.StuReportData data, LinearLayout layout) {
		Log.debug("-------------addTopicTrendView()");
		// A count below 1 leaves llCustomView as it was.
		if (data.count < 1) {
			return;
		}
		layout.setVisibility(View.VISIBLE);
		layout.removeAllViews();

		View view = inflater.inflate(R.layout.item_hw_30_day_topic_trend_layout, null);
		TextView tvRank = (TextView) view.findViewById(R.id.tv_topic_rank_in_class);
		String string = context.getString(R.string.text_topic_rank_in_class);
		// The count is formatted into the text_topic_rank_in_class string.
		tvRank.setText(String.format(string, data.count));

		FrameLayout container = (FrameLayout) view.findViewById(R.id.fl_circle_container);
		if (data.suggestions != null && !data.suggestions.isEmpty()) {
			// Each suggestion is a header picture; its index sets how far from the right edge it
			// sits.
			for (int j = 0; j < data.suggestions.size(); j++) {
				container.addView(createStuHeaderView(j, data.suggestions.get(j)));
			}
		}
		layout.addView(view);
	}

	private CircleImageView createStuHeaderView(int index, String headerPic) {
		CircleImageView imageView = (CircleImageView) inflater.inflate(R.layout.item_hw_report_stu_header_layout, null);
		imageView.setBorderOverlay(true);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Utility.dip2px(30), Utility.dip2px(30));
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		// Avatars are 30dp wide and step 20dp left per index (0dp, 20dp, 40dp), so each overlaps
		// the one before by 10dp, with later ones drawn on top.
		params.rightMargin = Utility.dip2px(20) * index;
		imageView.setLayoutParams(params);

		// The picture value goes through BitmapCacheUtil.toMd5 and is appended to
		// COVER_DOWNLOAD_ADDRESS; the load targets a 30dp square without imageOptions.
		String headerUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(headerPic);
		ImageLoader.getInstance().displayImage(headerUrl, imageView, new ImageSize(Utility.dip2px(30), Utility.dip2px(30)));
		return imageView;
	}

	/**
	 * Shows a three-row window of the ranking around the current pupil, found by pupilId; lists
	 * shorter than three are shown whole.
	 */
	private void addExamRankView(List<ExamInfo> list, LinearLayout layout) {
		if (list == null || list.isEmpty()) return;

		layout.setVisibility(View.VISIBLE);
		layout.removeAllViews();
		// Example with 10 entries: a pupil at index 0 shows ranks 1 to 3, at index 9 ranks 8 to
		// 10, and at index 4 ranks 4 to 6, with the pupil's row highlighted. If the pupil is
		// absent, the layout is cleared and left empty.
		if (list.size() >= 3) {
			int size = list.size();
			ExamInfo item;
			for (int i = 0; i < size; i++) {
				item = list.get(i);
				if (item.getPupilId() == userInfo.pupilId) {
					if (i == 0) {// 第一个
						addExamItemView(i, item, layout, true);
						addExamItemView(i + 1, list.get(i + 1), layout, false);
						addExamItemView(i + 2, list.get(i + 2), layout, false);
					} else if (i == --size) {// 最后一个
						addExamItemView(i - 2, list.get(i - 2), layout, false);
						addExamItemView(i - 1, list.get(i - 1), layout, false);
						addExamItemView(i, item, layout, true);
					} else {
						addExamItemView(i - 1, list.get(i - 1), layout, false);
						addExamItemView(i, item, layout, true);
						addExamItemView(i + 1, list.get(i + 1), layout, false);
					}
					break;
				}
			}
		} else {
			int index = 0;
			for (ExamInfo examInfo : list) {
				// With fewer than three entries, every row is added and any row whose pupilId
				// matches is highlighted.
				addExamItemView(index++, examInfo, layout, examInfo.getPupilId() == userInfo.pupilId);
			}
		}
	}

	/**
	 * Rank text is index + 1, so the list order is taken as rank order.
	 */
	private void addExamItemView(int index, ExamInfo examInfo, LinearLayout layout, boolean self) {
		View view = inflater.inflate(R.layout.item_hw_report_exam_layout, null);
		TextView rank = (TextView) view.findViewById(R.id.tv_stu_rank);
		CircleImageView image = (CircleImageView) view.findViewById(R.id.iv_stu_header_image);
		image.setBorderOverlay(true);

		String headerUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(examInfo.getPupilHeaderPic());
		ImageLoader.getInstance().displayImage(headerUrl, image, imageOptions);

		TextView name = (TextView) view.findViewById(R.id.tv_stu_name);
		TextView tvScore = (TextView) view.findViewById(R.id.tv_exam_score);
		ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_exam_score);
		if (self) {
			// The pupil's own row drops its padding and takes the highlight colors and progress
			// drawable.
			view.setPadding(0, 0, 0, 0);

			rank.setTextColor(context.getResources().getColor(R.color.color_fb623a));
			image.setBackgroundColor(Color.TRANSPARENT);
			tvScore.setTextColor(context.getResources().getColor(R.color.color_fb623a));
			name.setTextColor(context.getResources().getColor(R.color.text_clear_color_69));
			progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.item_exam_score_ration));
		}
		rank.setText(String.valueOf(index + 1));

		tvScore.setText(examInfo.getScore());
		name.setText(examInfo.getPupilName());
		// The score string is parsed as a float and rounded, so "87.5" animates to 88; a
		// non-numeric score throws NumberFormatException.
		animateProgress(progressBar, Math.round(Float.valueOf(examInfo.getScore())));
		layout.addView(view);
	}

	/**
	 * Animates the bar from 0 to score over one second, setting progress on each frame.
	 */
	private void animateProgress(final ProgressBar bar, int score) {
		ValueAnimator animator = ValueAnimator.ofInt(0, score);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Integer value = (Integer) animation.getAnimatedValue();
				bar.setProgress(value);
			}
		});
		animator.start();
	}

	/**
	 * Fields are filled by ButterKnife.bind through
	 * LearnReportDetailAdapter$ViewHolder_ViewBinding.
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.tv_report_type) TextView tvReportType;
		@BindView(R.id.tv_rank) TextView tvRank;
		@BindView(R.id.tv_report_content) TextView tvReportContent;
		@BindView(R.id.trend_view) TopicTrendView trendView;
		@BindView(R.id.ll_add_custom_view) LinearLayout llCustomView;

		@BindView(R.id.cl_image_container) View clImageContainer;
		@BindView(R.id.image_1) ImageView ivImage1;
		@BindView(R.id.image_2) ImageView ivImage2;
		@BindView(R.id.image_3) ImageView ivImage3;

		public ViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}
}

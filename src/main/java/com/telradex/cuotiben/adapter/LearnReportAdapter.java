/*
 * Lists learning reports in a RecyclerView, one row per LearnReportRecord: a dated title and three
 * two-line cells for exam score, class rank and overall score. onCreateViewHolder and
 * onBindViewHolder only forward to the public inflateViewHolder and bindItem. Each row click
 * reports its current position to the listener set by setOnRecyclerItemClickListener.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.fragment.LearnReportFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LearnReportAdapter extends RecyclerView.Adapter<LearnReportAdapter.ViewHolder> {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held as passed in; a null list yields zero rows.
	 */
	private List<LearnReportFragment.LearnReportRecord> records;
	private SimpleDateFormat dateFormat;

	private OnRecyclerItemClickListener listener;

	public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
		this.listener = listener;
	}

	public LearnReportAdapter(Context context, List<LearnReportFragment.LearnReportRecord> records) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.records = records;
		// Built once and reused for every row title; createTime is read as epoch milliseconds and
		// shown in the default time zone.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
	}

	@Override
	public int getItemCount() {
		return records == null ? 0 : records.size();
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
		View view = inflater.inflate(R.layout.item_learn_report_layout, parent, false);
		return new ViewHolder(view);
	}

	public void bindItem(final ViewHolder holder, int position) {
		final LearnReportFragment.LearnReportRecord record = records.get(position);
		holder.itemTitle.setText("学请报告" + dateFormat.format(new Date(record.createTime)));

		// Only the exact string "-1" means no exam score and shows "--"; any other string,
		// including other negatives, is shown as is, and examScore must not be null.
		if (record.examScore.equals("-1")) {
			holder.itemExamScore.setText(buildScoreText("--", "考试成绩"));
		} else {
			holder.itemExamScore.setText(buildScoreText(record.examScore, "考试成绩"));
		}

		// For the two int fields, any negative value shows "--".
		if (record.pupilRank < 0) {
			holder.itemClassRank.setText(buildScoreText("--", "班级排名"));
		} else {
			holder.itemClassRank.setText(buildScoreText(String.valueOf(record.pupilRank), "班级排名"));
		}

		if (record.overallScore < 0) {
			holder.itemAllScore.setText(buildScoreText("--", "综合得分"));
		} else {
			holder.itemAllScore.setText(buildScoreText(String.valueOf(record.overallScore), "综合得分"));
		}

		// listener is read at click time, so one set after binding still fires, and
		// getLayoutPosition gives the row's position at the moment of the click.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onRecyclerItemClick(holder.getLayoutPosition());
				}
			}
		});
	}

	/**
	 * Stacks score over label: for "95" and "考试成绩" the text is "95\n考试成绩", and only the first two
	 * characters get the color and the 23dp size.
	 */
	private CharSequence buildScoreText(String score, String label) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(score).append("\n").append(label);
		builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_ff4c4d)), 0, score.length(),
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new AbsoluteSizeSpan(23, true), 0, score.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return builder;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.item_report_title) TextView itemTitle;
		@BindView(R.id.item_exam_score) TextView itemExamScore;
		@BindView(R.id.item_class_rank) TextView itemClassRank;
		@BindView(R.id.item_all_score) TextView itemAllScore;

		/**
		 * Refers to the same view that super stores.
		 */
		View itemView;

		public ViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			ButterKnife.bind(this, itemView);
		}
	}
}

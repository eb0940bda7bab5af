/*
 * Lists study plans, one row each, with a subject icon, a title and the plan's creation time.
 * `getView` inflates a row only when none is recycled and caches its views in a holder stored as
 * the row's plain tag. On every call it refills them from the plan at that position. The plan
 * itself is also kept on the row under `tag_second`.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LearnMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. When it is null, `getCount` reports no rows.
	 */
	private List<StudyPlanInfoForNew> plans;
	private SimpleDateFormat dateFormat;

	public LearnMenuAdapter(Context context, List<StudyPlanInfoForNew> plans) {
		inflater = LayoutInflater.from(context);
		this.plans = plans;
		// 24-hour pattern, so a creation time of 14:05 shows its hour as 14.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	}

	@Override
	public int getCount() {
		return plans == null ? 0 : plans.size();
	}

	@Override
	public Object getItem(int position) {
		// Always returns null. The plan bound to a row is available from that row's `tag_second`.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudyPlanInfoForNew studyPlanInfo = plans.get(position);
		StudyPlanViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.item_learn_menu, null);
			holder = new StudyPlanViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.header_iv);
			holder.stateText = (TextView) convertView.findViewById(R.id.state_tv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
			holder.divider = convertView.findViewById(R.id.divider_line_view);
			convertView.setTag(holder);

		} else {
			// The plain tag holds the holder stored when this row was first inflated.
			holder = (StudyPlanViewHolder) convertView.getTag();
		}

		setSubjectIcon(holder.icon, studyPlanInfo.subjectName);
		// `createTime` is read as epoch milliseconds.
		holder.timeText.setText(dateFormat.format(new Date(studyPlanInfo.createTime)));
		holder.titleText.setText(studyPlanInfo.title);
		if (position == (plans.size() - 1)) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.GONE);
		}


		// Stored under a keyed tag so it does not overwrite the holder kept in the plain tag.
		convertView.setTag(R.id.tag_second, studyPlanInfo);

		return convertView;
	}

	/**
	 * Matches the exact Chinese subject names for Chinese, math, English, physics, chemistry,
	 * biology, politics, history and geography to their icons. The parents' mistake book name, and
	 * any other or null name, falls back to `subject_parents`. Calling `equals` on the literal
	 * keeps a null name from throwing.
	 */
	private void setSubjectIcon(ImageView imageView, String subjectName) {

		if ("语文".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_chinese);

		} else if ("数学".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_math);

		} else if ("英语".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_english);

		} else if ("物理".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_physics);

		} else if ("化学".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_chemistry);

		} else if ("生物".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_biology);

		} else if ("政治".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_politics);

		} else if ("历史".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_history);

		} else if ("地理".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_geography);

		} else if ("家长错题本".equals(subjectName)) {
			imageView.setImageResource(R.drawable.subject_parents);

		} else {
			imageView.setImageResource(R.drawable.subject_parents);
		}
	}

	/**
	 * Views are looked up once at inflation and reused while the row is recycled.
	 */
	class StudyPlanViewHolder {
		ImageView icon;
		TextView stateText;
		TextView titleText;
		TextView timeText;
		View divider;
	}

}

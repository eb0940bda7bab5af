/*
 * Feeds a list widget with micro-course entries, each row showing title, teacher name, subject,
 * creation time and a cover image. getView reuses a recycled row when given one, refills its views
 * from the entry, and loads the cover by file id through Universal Image Loader, falling back to a
 * subject drawable picked by setSubjectIcon when there is no cover id. setCourses replaces the
 * list and triggers a redraw; getCount and getItem treat a null list as empty.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MicroCourseAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	/**
	 * Starts as an empty list so the adapter reports zero rows before setCourses is called.
	 */
	private List<MicroCourseInfo> courses = new ArrayList<MicroCourseInfo>();

	private DisplayImageOptions imageOptions;

	/**
	 * Month and day joined by a dot, then 24-hour time; no year is shown.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd HH:mm");

	public MicroCourseAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		// Covers are cached in memory only, never written to disk, and EXIF orientation is
		// honoured when decoding.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(false)
				.considerExifParams(true).build();
	}

	public void setCourses(List<MicroCourseInfo> courses) {
		this.courses = courses;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list both give 0.
		return courses != null && courses.size() > 0 ? courses.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end, or a null list, returns null rather than throwing.
		return courses != null && courses.size() > position ? courses.get(position) : null;
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the item id, so ids are not stable across list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		// Reads the list directly; only called for positions below getCount, so a non-empty list
		// is assumed here.
		MicroCourseInfo info = courses.get(i);
		if (view == null){
			// Inflated with no parent, so the layout's own root layout_* attributes are not
			// applied against the list.
			view = inflater.inflate(R.layout.video_view_layout_item, null);
		}
		// A fresh holder and fresh findViewById lookups are made on every call, even for a
		// recycled row.
		VideoViewHolder holder = new VideoViewHolder();
		holder.titleView = (TextView) view.findViewById(R.id.video_title);
		holder.titleView.setText(info.title);
		holder.teacherView = (TextView) view.findViewById(R.id.teacher_name);
		holder.teacherView.setText(info.username);
		holder.subjectView = (TextView) view.findViewById(R.id.subject_name);
		holder.subjectView.setText(info.subjectName);
		holder.timeView = (TextView) view.findViewById(R.id.create_time);
		holder.timeView.setText(dateFormat.format(new Date(info.createTime)));
		holder.coverView = (ImageView) view.findViewById(R.id.video_iv);
		if (!TextUtils.isEmpty(info.coverId)) {
			// The cover URL is the download address with the cover id appended as the file_id
			// query parameter.
			String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD
					+ "?file_id=" + info.coverId;
			// No loading listener is passed; the image is shown with the memory-only options set
			// in the constructor.
			ImageLoader.getInstance().displayImage(imageUrl,
					holder.coverView, imageOptions,
					null);
		} else {
			// Setting a resource here also replaces any cover a recycled row showed before.
			setSubjectIcon(info.subjectName,holder.coverView);
		}
		// The holder is kept under tag_first and the course itself as the plain tag, so code
		// holding the row view can read the course back with getTag().
		view.setTag(R.id.tag_first, holder);
		view.setTag(info);
		return view;
	}

	class VideoViewHolder {
		public ImageView coverView;
		public TextView titleView;
		public TextView timeView;
		public TextView subjectView;
		public TextView teacherView;
	}

	/**
	 * Compares the subject against nine fixed names, each with its own drawable; any other value,
	 * including null, falls back to mic_chinese, the same image as the first name.
	 */
	private void setSubjectIcon(String subject, ImageView iv) {
		if ("语文".equals(subject)) {
			iv.setImageResource(R.drawable.mic_chinese);
		} else if ("数学".equals(subject)) {
			iv.setImageResource(R.drawable.mic_math);
		} else if ("英语".equals(subject)) {
			iv.setImageResource(R.drawable.mic_english);
		} else if ("物理".equals(subject)) {
			iv.setImageResource(R.drawable.mic_physics);
		} else if("化学".equals(subject)){
			iv.setImageResource(R.drawable.mic_chemistry);
		} else if("生物".equals(subject)) {
			iv.setImageResource(R.drawable.mic_biologry);
		} else if("政治".equals(subject)){
			iv.setImageResource(R.drawable.mic_politics);
		} else if("历史".equals(subject)) {
			iv.setImageResource(R.drawable.mic_history);
		} else if("地理".equals(subject)) {
			iv.setImageResource(R.drawable.mic_geography);
		} else {
			iv.setImageResource(R.drawable.mic_chinese);
		}
	}
}

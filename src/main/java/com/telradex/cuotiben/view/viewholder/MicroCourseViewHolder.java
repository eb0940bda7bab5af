/*
 * Shows one micro-course row, with its title, sender, subject, time and cover image, and opens the
 * course player when the row is tapped. bindData stores the bound MicroCourseInfo as the row's
 * tag. onClick reads that tag back, finds the course's index in courseList by courseId, and passes
 * the course, the whole list and that index to MediaPlayActivityForMicroCourse. Taps do nothing
 * until setCourseList has supplied the list the row belongs to. useShortDateFormat switches to a
 * month.day time and affects only later binds.
 */
package com.telradex.cuotiben.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MicroCourseViewHolder extends BaseViewHolder implements View.OnClickListener{

	private TextView videoTitleView;
	private TextView teacherNameView;
	private TextView subjectNameView;
	private TextView createTimeView;
	private ImageView coverImageView;
	private List<MicroCourseInfo> courseList;
	private Context context2;
	
	public List<MicroCourseInfo> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<MicroCourseInfo> courseList) {
		this.courseList = courseList;
	}

	public MicroCourseViewHolder(View itemView, Context context) {
		super(itemView, context);
		this.context2 = context;
		// The default time shows only hours and minutes.
		dateFormat = new SimpleDateFormat("HH:mm");
		// Covers are cached in memory and on disk, and EXIF orientation is honored.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		videoTitleView = (TextView) itemView.findViewById(R.id.video_title);
		teacherNameView = (TextView) itemView.findViewById(R.id.teacher_name);
		subjectNameView = (TextView) itemView.findViewById(R.id.subject_name);
		createTimeView = (TextView) itemView.findViewById(R.id.create_time);
		coverImageView = (ImageView) itemView.findViewById(R.id.video_iv);
		if (itemView != null)
			itemView.setOnClickListener(this);
	}
	
	public void useShortDateFormat() {
		dateFormat = new SimpleDateFormat("MM.dd HH:mm");
	}

	private SimpleDateFormat dateFormat;
	private DisplayImageOptions imageOptions;
    @Override
    public void bindData(Object data) {
		super.bindData(data);
		if (data != null) {
			MicroCourseInfo info = (MicroCourseInfo) data;
			videoTitleView.setText(info.title);
			teacherNameView.setText(info.sendUserName);
			subjectNameView.setText(info.subjectName);
			// createTime is read as milliseconds since the epoch and formatted in the device's
			// time zone.
			createTimeView.setText(dateFormat.format(new Date(info.createTime)));
			// A cover id is sent as the file_id query parameter of the download address. Without
			// one, a built-in image chosen by subject is shown.
			if (!TextUtils.isEmpty(info.coverId)) {
				String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id="
						+ info.coverId;
				ImageLoader.getInstance().displayImage(url, coverImageView, imageOptions, null);
			} else {
				setSubjectImage(info.subjectName, coverImageView);
			}
			// onClick reads this tag. Null data leaves the previous tag and views in place.
			itemView.setTag(R.id.tag_first, info);
		}
		
	}
	
	/**
	 * 根据科目名称给封面小图设置默认图片
	 * @param subjectName
	 * @param imageView
	 */
	private void setSubjectImage(String subjectName, ImageView imageView) {
		
		// Matching uses exact equals, so a null subject goes to the final else. Any unmatched
		// subject gets the same image as the first case.
		if ("语文".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_chinese);
		} else if("数学".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_math);
		} else if("英语".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_english);
		} else if("物理".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_physics);
		} else if("化学".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_chemistry);
		} else if("生物".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_biologry);
		} else if("政治".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_politics);
		} else if("历史".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_history);
		} else if("地理".equals(subjectName)){
			imageView.setImageResource(R.drawable.mic_geography);
		} else{
			imageView.setImageResource(R.drawable.mic_chinese);
		}
		
	}

	@Override
	public void onClick(View v) {
		MicroCourseInfo info = (MicroCourseInfo) itemView.getTag(R.id.tag_first);
		// Without a bound course or a course list, the tap is ignored.
		if (info != null && courseList != null) {
			Intent intent = new Intent(context2, MediaPlayActivityForMicroCourse.class);
			intent.putExtra("course_id", info.courseId);
			intent.putExtra("headUrlId", info.headUrlId);
			// The cast requires the list implementation itself to be Serializable.
			intent.putExtra("micro_infos", (Serializable)courseList);
			// If no entry matches courseId, the player starts at index 0.
			int curPosition = 0;
			for (int i = 0; i < courseList.size(); i++) {
				if (courseList.get(i).courseId == info.courseId) {
					curPosition = i;
					break;
				}
			}
			intent.putExtra("curPosition", curPosition);
			context2.startActivity(intent);
		}
	}

	

}

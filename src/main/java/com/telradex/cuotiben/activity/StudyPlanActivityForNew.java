/*
 * Shows one study plan passed in through the intent, lets the pupil submit written feedback on it,
 * and opens its images and micro-course videos. initView binds the views and loads the logged-in
 * user. initData then reads the StudyPlanInfoForNew extra, fills the text and attachment images,
 * picks the feedback controls from the plan's state string and sends a fetch request. That
 * request's result reaches onUpdate, which copies the topic URLs, courses and sender into the
 * shared studyPlanInfo and posts to handler, and handler reruns refreshContent. Submit results
 * come back the same way and close the progress dialog, while the camera and gallery buttons hand
 * the chosen image on to ProMosaic.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.StudyPlanInfoForNew;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.ReqGetStudyPlanInfoForNew;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.CustomListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as the click listener passed to setOnClickListener throughout initView and as the item
 * listener of the course list.
 */
public class StudyPlanActivityForNew extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Message codes posted to handler after a submit; they are distinct from 179, which handler
	 * also receives as a what value.
	 */
	public static final int MSG_FINISH = 4099;

	/**
	 * Intent key under which the caller puts the serializable StudyPlanInfoForNew; initData
	 * finishes the activity when it is missing.
	 */
	public static final String EXTRA_INFO = "info";
	public static final int MSG_SUBMIT_FAILED = 4101;

	/**
	 * Request codes for startActivityForResult; REQUEST_CAPTURE is matched in onActivityResult,
	 * and the other two are passed when forwarding images to ProMosaic.
	 */
	private final static int REQUEST_PICK_PICTURE = 3;
	private final static int REQUEST_CAPTURE = 7;
	private final static int REQUEST_CROP = 8;

	private UserInfo userInfo;

	private ApplicationModel appModel;
	private DisplayImageOptions displayOptions;

	private StudyPlanInfoForNew studyPlanInfo;

	private TextView senderView;
	private TextView subjectView;
	private TextView questionTypeView;
	private TextView teacherFeedbackView;
	private TextView timeView;
	private TextView learnDescriptionView;
	private EditText feedbackInput;
	private TextView studentFeedbackView;

	private CustomListView videoListView;
	private VideoAdapter videoAdapter;
	private ArrayList<MicroCourseInfo> microCourses;

	private ImageView topicView1;
	private ImageView topicView2;
	private ImageView topicView3;

	private LinearLayout videoContainer;

	private LinearLayout attachmentsContainer;

	private ImageView attachmentImage1;
	private ImageView attachmentImage2;
	private ImageView attachmentImage3;
	private LinearLayout teacherFeedbackLayout;
	private TextView titleView;
	private TextView backButton;

	/**
	 * Created in showConfirmDialog and dismissed by handler on either submit outcome, so it stays
	 * null until the first confirmed submit.
	 */
	private Dialog progressDialog;
	/**
	 * Copied from studyPlanInfo.state in initData; the commit button only proceeds when it equals
	 * undeal.
	 */
	private String feedbackState;
	private RelativeLayout camperFeedbackLayout;
	private TextView camperFeedbackButton;
	private TextView commitButton;
	private RelativeLayout bottomMenuLayout;
	private LinearLayout menuLayout;
	private TextView pickPictureView;
	private TextView shotPictureView;
	private TextView cancelMenuView;
	private TextView deleteImage1Button;
	private TextView deleteImage2Button;
	private TextView deleteImage3Button;

	/**
	 * Number in the temp_croped file name shared by the camera output path and the ProMosaic
	 * extras; with 1 the file is temp_croped1.jpg under Event.IMG_PATH.
	 */
	private int cropIndex = 1;

	/**
	 * Filler value that fillPlaceholders writes into placeholders.
	 */
	private final String emptyValue = "empty";
	/**
	 * Formats the plan's start and end millisecond timestamps as year.month.day for timeView.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

	/**
	 * Holds three emptyValue entries once initData has called fillPlaceholders.
	 */
	private ArrayList<String> placeholders = new ArrayList<String>();

	private BitmapCacheUtil bitmapCache;

	/**
	 * initView must run first, because it loads userInfo and binds the views that initData reads
	 * and fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_menu_new);
		initView();
		initData();
	}

	/**
	 * Dispatches clicks by view id; each image id maps to a position from 0 to 2 in the
	 * comma-separated topic or attachment list.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.commit:
			// Commit only acts in the undeal state; the typed text is trimmed, so input of only
			// spaces counts as empty and shows a toast instead of the confirm dialog.
			if ("undeal".equals(feedbackState)) {
				String content = feedbackInput.getText().toString().trim();
				if (!TextUtils.isEmpty(content)) {
					showConfirmDialog("是否确认提交");
				} else {
					Toast.makeText(this, "请输入反馈信息", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.iv_image01:
			previewImage(0, false);
			break;
		case R.id.iv_image02:
			previewImage(1, false);
			break;
		case R.id.iv_image03:
			previewImage(2, false);
			break;
		case R.id.topic_view_01:
			previewImage(0, true);
			break;
		case R.id.topic_view_02:
			previewImage(1, true);
			break;
		case R.id.topic_view_03:
			previewImage(2, true);
			break;
		// Both the cancel entry and a tap on the dimmed bottom layout close the menu.
		case R.id.tv_cancle_menu:
		case R.id.rl_bottom_menu:
			hideBottomMenu();
			break;
		case R.id.tv_camper_feedback:
			toggleMenu();
			break;
		case R.id.tv_come_from_picture:
			// gallery pick, handled in onActivityResult
			Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(i, 39);
			break;
		case R.id.tv_shot_picture:
			Intent capture_i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to this file, and onActivityResult checks the same path
			// to learn whether a shot was saved.
			Uri capture_uri = Uri.fromFile(new File(Event.IMG_PATH, "temp_croped" + cropIndex + ".jpg"));
			capture_i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, capture_uri);
			startActivityForResult(capture_i, REQUEST_CAPTURE);
			break;
		}
	}

	/**
	 * Opens LargeImagePreviewActivity for the image at position in the comma-separated topicUrl or
	 * attachmentIds string, so for attachmentIds "a,b" position 1 sends "b". A single value
	 * without a comma is sent whole and position is ignored. Topic previews pass notByMd5Encrypted
	 * false and attachment previews pass fromCuoTiBao true, matching the two URL schemes used to
	 * show them here. Nothing opens when the chosen string is empty.
	 */
	private void previewImage(int position, boolean isTopic) {
		if (isTopic) {
			if (!TextUtils.isEmpty(studyPlanInfo.topicUrl)) {
				if (studyPlanInfo.topicUrl.contains(",")) {
					String[] urls = studyPlanInfo.topicUrl.split(",");
					Intent intent = new Intent(StudyPlanActivityForNew.this, LargeImagePreviewActivity.class);
					intent.putExtra("image_url", urls[position]);
					intent.putExtra("notByMd5Encrypted", false);
					startActivity(intent);
				} else {
					Intent intent = new Intent(StudyPlanActivityForNew.this, LargeImagePreviewActivity.class);
					intent.putExtra("image_url", studyPlanInfo.topicUrl);
					intent.putExtra("notByMd5Encrypted", false);
					startActivity(intent);
				}
			}
		} else {
			if (!TextUtils.isEmpty(studyPlanInfo.attachmentIds)) {
				if (studyPlanInfo.attachmentIds.contains(",")) {
					String[] urls = studyPlanInfo.attachmentIds.split(",");
					Intent intent = new Intent(StudyPlanActivityForNew.this, LargeImagePreviewActivity.class);
					intent.putExtra("image_url", urls[position]);
					intent.putExtra("fromCuoTiBao", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(StudyPlanActivityForNew.this, LargeImagePreviewActivity.class);
					intent.putExtra("image_url", studyPlanInfo.attachmentIds);
					intent.putExtra("fromCuoTiBao", true);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Only acts while the menu is showing; the fade-out starts on menuLayout just before both
	 * layouts are set GONE.
	 */
	private void hideBottomMenu() {
		if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
			menuLayout.startAnimation(fadeOut);
			bottomMenuLayout.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Maps request action tags to handler messages so that UI work runs on the handler's thread;
	 * 182 and 184 both end in the failure toast, and 183 ends the activity.
	 */
	@Override
	public void onUpdate(int actionTag, Request req) {
		switch (actionTag) {
		case 179: {
			// study plan details loaded
			ReqGetStudyPlanInfoForNew target = (ReqGetStudyPlanInfoForNew) req;
			StudyPlanInfoForNew resultInfo = target.getStudyPlan();
			// Only these three fields come from the response; every other field of studyPlanInfo
			// keeps the value read from the intent.
			studyPlanInfo.topicUrl = resultInfo.topicUrl;
			studyPlanInfo.mCourses = resultInfo.mCourses;
			studyPlanInfo.sendUser = resultInfo.sendUser;
			handler.sendEmptyMessage(179);
		}
			break;
		case 180:
			handler.sendEmptyMessage(180);
			break;
		case 182:
			handler.sendEmptyMessage(MSG_SUBMIT_FAILED);
			break;
		case 183:
			handler.sendEmptyMessage(MSG_FINISH);
			break;
		case 184:
			handler.sendEmptyMessage(MSG_SUBMIT_FAILED);
			break;
		default:
			break;
		}
	}

	/**
	 * On confirm, shows a progress dialog, stamps submitTime with the current milliseconds and
	 * sends the trimmed feedback with the pupil and plan ids through a request built with 3. Its
	 * result reaches onUpdate, and handler dismisses the progress dialog; cancel only closes the
	 * dialog.
	 */
	public void showConfirmDialog(final String confirmHint) {
		new CustomAlertDialog.Builder(this).setTitle("提示").setMessage(confirmHint)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						progressDialog = DialogUtils.createProgressDialog(StudyPlanActivityForNew.this);
						progressDialog.show();
						studyPlanInfo.submitTime = System.currentTimeMillis();
						ReqGetStudyPlanInfoForNew reqUpdateStudyPlanInfo = new ReqGetStudyPlanInfoForNew(
								String.valueOf(userInfo.pupilId), String.valueOf(studyPlanInfo.studyPlanId), 3,
								feedbackInput.getText().toString().trim());
						addReqListenser(reqUpdateStudyPlanInfo, StudyPlanActivityForNew.this);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setCancelable(true).create().show();
	}

	/**
	 * Loads the app model, the logged-in user and a bitmap cache, then finds and wires the views;
	 * initData depends on userInfo and on the views set here.
	 */
	@Override
	public void initView() {
		appModel = ClientApplication.getInstance2().getApplicationModel();
		userInfo = appModel.getLoginUser(this);
		bitmapCache = new BitmapCacheUtil(this);
		bitmapCache.setCacheDir(Event.IMG_TEMP_PATH);

		((ScrollView) this.findViewById(R.id.srollView)).setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch that starts on the scroll view hides the keyboard for the feedback box;
				// returning false still lets the scroll view handle the touch.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					InputMethodManager imm = (InputMethodManager) StudyPlanActivityForNew.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
				}

				return false;
			}
		});

		titleView = (TextView) this.findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("学习单");

		backButton = (TextView) this.findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		menuLayout = (LinearLayout) this.findViewById(R.id.ll_select_menu);

		shotPictureView = (TextView) this.findViewById(R.id.tv_shot_picture);
		shotPictureView.setOnClickListener(this);

		commitButton = (TextView) this.findViewById(R.id.commit);
		commitButton.setOnClickListener(this);

		camperFeedbackButton = (TextView) this.findViewById(R.id.tv_camper_feedback);
		camperFeedbackButton.setOnClickListener(this);

		camperFeedbackLayout = (RelativeLayout) this.findViewById(R.id.rl_camper_feed_back);

		bottomMenuLayout = (RelativeLayout) this.findViewById(R.id.rl_bottom_menu);
		bottomMenuLayout.setOnClickListener(this);

		teacherFeedbackLayout = (LinearLayout) this.findViewById(R.id.ll_teacher_feed_back);

		attachmentImage1 = (ImageView) this.findViewById(R.id.iv_image01);
		attachmentImage1.setOnClickListener(this);
		attachmentImage2 = (ImageView) this.findViewById(R.id.iv_image02);
		attachmentImage2.setOnClickListener(this);
		attachmentImage3 = (ImageView) this.findViewById(R.id.iv_image03);
		attachmentImage3.setOnClickListener(this);

		deleteImage1Button = (TextView) this.findViewById(R.id.tv_delete_image_01);
		deleteImage1Button.setOnClickListener(this);
		deleteImage2Button = (TextView) this.findViewById(R.id.tv_delete_image_02);
		deleteImage2Button.setOnClickListener(this);
		deleteImage3Button = (TextView) this.findViewById(R.id.tv_delete_image_03);
		deleteImage3Button.setOnClickListener(this);

		pickPictureView = (TextView) this.findViewById(R.id.tv_come_from_picture);
		pickPictureView.setOnClickListener(this);

		cancelMenuView = (TextView) this.findViewById(R.id.tv_cancle_menu);
		cancelMenuView.setOnClickListener(this);

		senderView = (TextView) this.findViewById(R.id.tv_sender);

		subjectView = (TextView) this.findViewById(R.id.tv_set_subject);

		questionTypeView = (TextView) this.findViewById(R.id.tv_set_question_type);

		timeView = (TextView) this.findViewById(R.id.tv_time_content);

		learnDescriptionView = (TextView) this.findViewById(R.id.tv_learn_description);

		feedbackInput = (EditText) this.findViewById(R.id.et_input_feedback);

		teacherFeedbackView = (TextView) this.findViewById(R.id.tv_teacher_feedback_info);

		studentFeedbackView = (TextView) this.findViewById(R.id.tv_set_feedback);

		videoContainer = (LinearLayout) this.findViewById(R.id.video_container_ll);

		attachmentsContainer = (LinearLayout) this.findViewById(R.id.attachments_ll);

		videoListView = (CustomListView) this.findViewById(R.id.video_course_list);
		videoListView.setOnItemClickListener(this);
		// The adapter reads this list, and refreshContent appends the fetched courses to it.
		microCourses = new ArrayList<MicroCourseInfo>();
		videoAdapter = new VideoAdapter(this);
		videoListView.setAdapter(videoAdapter);

		topicView1 = (ImageView) this.findViewById(R.id.topic_view_01);
		topicView1.setOnClickListener(this);
		topicView2 = (ImageView) this.findViewById(R.id.topic_view_02);
		topicView2.setOnClickListener(this);
		topicView3 = (ImageView) this.findViewById(R.id.topic_view_03);
		topicView3.setOnClickListener(this);

	}

	/**
	 * Reads the plan from the intent, issues the fetch request, shows up to three attachment
	 * images, fills the text fields and sets the feedback controls from the state. The request's
	 * result arrives later through onUpdate, replaces topicUrl, mCourses and sendUser, and reruns
	 * refreshContent.
	 */
	@Override
	public void initData() {

		// Failed loads show the top_logo_parent_topic drawable, and loaded images are cached in
		// memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.top_logo_parent_topic).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false)
				.build();

		Intent intent = getIntent();

		if (intent != null) {

			studyPlanInfo = (StudyPlanInfoForNew) intent.getSerializableExtra(EXTRA_INFO);
			if (studyPlanInfo != null) {
				if ("0".equals(studyPlanInfo.isLooked)) {
					studyPlanInfo.isLooked = "1";
				}
				Log.debug("----------mStudyPlanInfo.topicUrl = " + studyPlanInfo.attachmentIds);
			}

			// Without a plan there is nothing to show, so the activity finishes; the return skips
			// the rest of the method.
			if (studyPlanInfo == null) {
				Toast.makeText(this, "学习单信息错误!", Toast.LENGTH_SHORT).show();
				this.finish();
				return;
			} else {

				// Fetch request built with 2 and the pupil and plan ids; it is sent before the
				// views are filled.
				ReqGetStudyPlanInfoForNew reqGetStudyPlanInfo = new ReqGetStudyPlanInfoForNew(
						String.valueOf(userInfo.pupilId), String.valueOf(studyPlanInfo.studyPlanId),
						2);
				addReqListenser(reqGetStudyPlanInfo, this);

				// attachmentIds is a comma-separated list of file ids, each turned into
				// FILE_DOWNLOAD?file_id=<id>. Exactly two or three ids fill that many image views,
				// and one id without a comma fills the first; for "12,34", file_id=12 loads into
				// the first view and file_id=34 into the second.
				if (!TextUtils.isEmpty(studyPlanInfo.attachmentIds)) {
					attachmentsContainer.setVisibility(View.VISIBLE);

					if (studyPlanInfo.attachmentIds.contains(",")) {
						String[] urls = studyPlanInfo.attachmentIds.split(",");
						if (urls.length == 2) {

							String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + urls[0];
							ImageLoader.getInstance().displayImage(url, attachmentImage1, displayOptions, null);
							attachmentImage1.setVisibility(View.VISIBLE);

							String url2 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + urls[1];
							ImageLoader.getInstance().displayImage(url2, attachmentImage2, displayOptions, null);
							attachmentImage2.setVisibility(View.VISIBLE);
						} else if (urls.length == 3) {

							String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + urls[0];
							ImageLoader.getInstance().displayImage(url, attachmentImage1, displayOptions, null);
							attachmentImage1.setVisibility(View.VISIBLE);

							String url2 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + urls[1];
							ImageLoader.getInstance().displayImage(url2, attachmentImage2, displayOptions, null);
							attachmentImage2.setVisibility(View.VISIBLE);

							String url3 = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + urls[2];
							ImageLoader.getInstance().displayImage(url3, attachmentImage3, displayOptions, null);
							attachmentImage3.setVisibility(View.VISIBLE);

						}
					} else {

						String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + studyPlanInfo.attachmentIds;
						ImageLoader.getInstance().displayImage(url, attachmentImage1, displayOptions, null);
						attachmentImage1.setVisibility(View.VISIBLE);

					}

				} else {
					attachmentsContainer.setVisibility(View.GONE);
				}

			}

			// Reached only with a non-null plan, since the null case has already returned.
			feedbackState = studyPlanInfo.state;

			subjectView.setText(studyPlanInfo.title);
			questionTypeView.setText(studyPlanInfo.subjectName);
			senderView.setText(studyPlanInfo.sendUser);

			// startTime and endTime are epoch milliseconds, shown together as one range.
			String startDateStr = dateFormat.format(new Date(studyPlanInfo.startTime));
			String endDateStr = dateFormat.format(new Date(studyPlanInfo.endTime));

			timeView.setText(startDateStr + " - " + endDateStr);

			// An empty remark shows fixed placeholder text instead of a blank.
			if (TextUtils.isEmpty(studyPlanInfo.remark)) {
				learnDescriptionView.setText("无");
			} else {
				learnDescriptionView.setText(studyPlanInfo.remark);
			}

			studentFeedbackView.setText(studyPlanInfo.studentFeedback);

			fillPlaceholders(placeholders);
		}

		// The state string picks the feedback layout. undeal shows the input and commit button,
		// and outOfDate hides every feedback control. comment shows the teacher's feedback, plus
		// the student's only when non-empty. uncomment shows the feedback area and the student's
		// text but no input or commit. Any other string leaves the layout's defaults.
		if (!TextUtils.isEmpty(feedbackState)) {
			if ("undeal".equals(feedbackState)) {
				camperFeedbackLayout.setVisibility(View.VISIBLE);
				commitButton.setVisibility(View.VISIBLE);
				studentFeedbackView.setVisibility(View.GONE);
				feedbackInput.setVisibility(View.VISIBLE);
			} else if ("outOfDate".equals(feedbackState)) {
				camperFeedbackLayout.setVisibility(View.GONE);
				commitButton.setVisibility(View.GONE);
				studentFeedbackView.setVisibility(View.GONE);
				feedbackInput.setVisibility(View.GONE);
			}
			if ("comment".equals(feedbackState)) {
				camperFeedbackButton.setVisibility(View.GONE);
				teacherFeedbackLayout.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(studyPlanInfo.studentFeedback)) {
					studentFeedbackView.setVisibility(View.GONE);
				} else {
					studentFeedbackView.setVisibility(View.VISIBLE);
				}
				feedbackInput.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(studyPlanInfo.teacherFeedback)) {
					teacherFeedbackView.setText(studyPlanInfo.teacherFeedback);
				}
				commitButton.setVisibility(View.GONE);
			}
			if ("uncomment".equals(feedbackState)) {
				camperFeedbackLayout.setVisibility(View.VISIBLE);
				commitButton.setVisibility(View.GONE);
				if (TextUtils.isEmpty(studyPlanInfo.studentFeedback)) {
					studentFeedbackView.setVisibility(View.GONE);
				} else {
					studentFeedbackView.setVisibility(View.VISIBLE);
				}
				feedbackInput.setVisibility(View.GONE);
			}
		}

		// Runs here once with the intent's data, and handler runs it again when the fetched
		// details arrive.
		refreshContent();
	}

	/**
	 * Fills the sender, course list and topic images from studyPlanInfo. With no course ids the
	 * video section is hidden; otherwise any fetched courses are appended to microCourses and the
	 * list is redrawn.
	 */
	private void refreshContent() {

		if (studyPlanInfo != null) {

			senderView.setText(studyPlanInfo.sendUser);

			if (TextUtils.isEmpty(studyPlanInfo.courseIds)) {
				videoContainer.setVisibility(View.GONE);
			} else {
				if (studyPlanInfo.mCourses != null && studyPlanInfo.mCourses.size() > 0) {
					microCourses.addAll(studyPlanInfo.mCourses);
				}
				videoAdapter.notifyDataSetChanged();
			}

			Log.debug("----------mStudyPlanInfo.topicUrl = " + studyPlanInfo.topicUrl);
			// An empty topicUrl hides the whole topic section.
			if (TextUtils.isEmpty(studyPlanInfo.topicUrl)) {

				this.findViewById(R.id.topic_layout).setVisibility(View.GONE);

			} else {
				this.findViewById(R.id.topic_layout).setVisibility(View.VISIBLE);

				// Same 1, 2 or 3 rule as the attachments. Topic URLs are built from
				// COVER_DOWNLOAD_ADDRESS and BitmapCacheUtil.toMd5 rather than a file_id
				// query.
				if (studyPlanInfo.topicUrl.contains(",")) {
					String[] urls = studyPlanInfo.topicUrl.split(",");
					if (urls.length == 2) {

						// animateFirstListener resizes each view to the loaded image's proportions
						// once loading completes.
						String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(urls[0]);
						ImageLoader.getInstance().displayImage(url, topicView1, displayOptions,
								animateFirstListener);
						topicView1.setVisibility(View.VISIBLE);

						String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(urls[1]);
						ImageLoader.getInstance().displayImage(url2, topicView2, displayOptions,
								animateFirstListener);
						topicView2.setVisibility(View.VISIBLE);
					} else if (urls.length == 3) {

						String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(urls[0]);
						ImageLoader.getInstance().displayImage(url, topicView1, displayOptions,
								animateFirstListener);
						topicView1.setVisibility(View.VISIBLE);

						String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(urls[1]);
						ImageLoader.getInstance().displayImage(url2, topicView2, displayOptions,
								animateFirstListener);
						topicView2.setVisibility(View.VISIBLE);

						String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(urls[2]);
						ImageLoader.getInstance().displayImage(url3, topicView3, displayOptions,
								animateFirstListener);
						topicView3.setVisibility(View.VISIBLE);

					}
				} else {

					String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(studyPlanInfo.topicUrl);
					ImageLoader.getInstance().displayImage(url, topicView1, displayOptions,
							animateFirstListener);
					topicView1.setVisibility(View.VISIBLE);

				}

			}
		}
	}

	/**
	 * Lists microCourses, the same list that onItemClick passes to the player. Each row's plain
	 * tag holds its MicroCourseInfo for onItemClick to read back, and the holder is stored under
	 * the tag_first key so the two tags don't overwrite each other.
	 */
	private class VideoAdapter extends BaseAdapter {

		private final LayoutInflater inflater;
		/**
		 * Shadows the activity's dateFormat; rows show createTime as month.day hour:minute.
		 */
		private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd HH:mm");

		public VideoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null or an empty list both give 0 rows.
			return microCourses != null && microCourses.size() > 0 ? microCourses.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end give null rather than throwing.
			return microCourses != null && microCourses.size() > position ? microCourses.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			// A row view passed in for reuse is kept, and all its fields are rebound on each call.
			MicroCourseInfo courseInfo = microCourses.get(pos);
			if (view == null) {
				view = inflater.inflate(R.layout.video_view_layout_item, null);
			}

			VideoViewHolder holder = new VideoViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.video_title);
			holder.titleView.setText(courseInfo.title);
			holder.teacherNameView = (TextView) view.findViewById(R.id.teacher_name);
			holder.teacherNameView.setText(courseInfo.username);
			holder.subjectNameView = (TextView) view.findViewById(R.id.subject_name);
			holder.subjectNameView.setText(courseInfo.subjectName);
			holder.createTimeView = (TextView) view.findViewById(R.id.create_time);
			holder.createTimeView.setText(dateFormat.format(new Date(courseInfo.createTime)));
			holder.thumbnailView = (ImageView) view.findViewById(R.id.video_iv);
			view.setTag(R.id.tag_first, holder);

			view.setTag(courseInfo);

			return view;
		}
	}

	class VideoViewHolder {
		TextView titleView;
		TextView subjectNameView;
		TextView teacherNameView;
		TextView createTimeView;

		ImageView thumbnailView;

	}

	/**
	 * Inserts emptyValue at indexes 0, 1 and 2; initData calls it on the empty placeholders list,
	 * which then has three entries.
	 */
	private void fillPlaceholders(ArrayList<String> mHolders) {

		mHolders.add(0, emptyValue);
		mHolders.add(1, emptyValue);
		mHolders.add(2, emptyValue);
	}

	/**
	 * Shows or hides the picture source menu; the fade-in starts after both layouts turn visible,
	 * so the animation plays on a shown view.
	 */
	public void toggleMenu() {
		if (bottomMenuLayout.getVisibility() == View.VISIBLE) {
			Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
			menuLayout.startAnimation(fadeOut);
			bottomMenuLayout.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
		} else {
			bottomMenuLayout.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
			menuLayout.startAnimation(fadeIn);
		}
	}

	/**
	 * Back closes the picture menu first while it is shown; isShown is true only when menuLayout
	 * and every ancestor are visible.
	 */
	@Override
	public void onBackPressed() {
		if (menuLayout.isShown()) {
			hideBottomMenu();
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Only RESULT_OK results are handled. A gallery pick that returns a Uri and a saved camera
	 * shot are both forwarded to ProMosaic, with the source name temp.jpg, the cropped name built
	 * from cropIndex, and an action of pick or capture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 39:
				if (data != null) {
					Uri imageUri = data.getData();
					if (imageUri != null) {
						Intent intent = new Intent(this, ProMosaic.class);
						intent.putExtra("original_fileName", "temp.jpg");
						intent.putExtra("croped_filename", "temp_croped" + cropIndex + ".jpg");
						intent.putExtra("action", "pick");
						intent.setData(imageUri);
						startActivityForResult(intent, REQUEST_PICK_PICTURE);

					}
				}
				break;
			case REQUEST_CAPTURE:
				File croped = new File(Event.IMG_PATH, "temp_croped" + cropIndex + ".jpg");
				// The camera was told to write to this path, so the file's existence confirms that
				// a picture was saved.
				if (croped.exists()) {
					Intent intent2 = new Intent(this, ProMosaic.class);
					intent2.putExtra("original_fileName", "temp.jpg");
					intent2.putExtra("croped_filename", "temp_croped" + cropIndex + ".jpg");
					intent2.putExtra("action", "capture");
					startActivityForResult(intent2, REQUEST_CROP);
				}
				break;
			}
		}
	}

	/**
	 * After an image loads, widens its view to the screen width minus 56 dp and sets the height
	 * that keeps the bitmap's aspect ratio. For example, a 1080 px screen at density 3 gives 912
	 * px wide, and a 600 x 400 bitmap then gets 912 / 600 * 400 = 608 px high. A null bitmap
	 * leaves the view unchanged.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				if (imageView != null) {
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					params.width = ClientApplication.getScreenWidth() - (int) (56 * Utility.density);
					// 圖片等比例縮放
					params.height = (int) ((float) params.width
							/ loadedImage.getWidth() * loadedImage.getHeight());
					imageView.setLayoutParams(params);
				}
			}
		}
	}

	/**
	 * One listener instance shared by every topic image load.
	 */
	private final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Opens the player on the tapped course, taken from the row tag set in getView. It passes the
	 * full course list, its size, the tapped position and the plan id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		if (studyPlanInfo != null) {

			MicroCourseInfo courseInfo = (MicroCourseInfo) view.getTag();
			Intent intent = new Intent(this, MediaPlayActivityForMicroCourse.class);

			intent.putExtra("course_id", courseInfo.courseId);
			intent.putExtra("headUrlId", courseInfo.headUrlId);
			intent.putExtra("micNumber", microCourses.size());
			intent.putExtra("micro_infos", microCourses);
			intent.putExtra("curPosition", position);
			intent.putExtra("key_study_plan_id", studyPlanInfo.studyPlanId);
			startActivity(intent);
		}
	}

	/**
	 * Built with the no-argument constructor during field initialization, so it binds to the
	 * looper of the thread that constructs the activity and handleMessage runs there whatever
	 * thread calls onUpdate. Both submit outcomes dismiss the progress dialog, and the null check
	 * covers the case where no dialog was ever created.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				finish();
				break;

			case MSG_SUBMIT_FAILED:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(StudyPlanActivityForNew.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
				break;

			// Posted by onUpdate after the fetched fields were copied, so the redraw sees the new
			// topic URLs, courses and sender.
			case 179:
				refreshContent();
				break;

			}
		}
	};

}

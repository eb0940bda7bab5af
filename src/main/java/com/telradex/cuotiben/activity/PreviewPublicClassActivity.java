/*
 * Shows a preview of one public class. It reads a PublicClassInfo from the launching intent, fills
 * the header views, and sends requests for the teacher profile, the student list and the class
 * detail. Each response reaches onUpdate, which stores its result in a field and then posts the
 * same action code to handler, so handleMessage always reads a field written before the post. The
 * join button either sends a join request or, once joined, plays the first micro course. The
 * title-bar button is shown only for a joined class and opens a menu with share and quit.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.PublicClassStudendsHeadAdapter;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.BannerNewsInfo;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.StuHeaderContact;
import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.database.PublicClassManage;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.player.MediaPlayActivity;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetPublicClassDetailById;
import com.telradex.cuotiben.request.ReqGetStuListByPublicCourseId;
import com.telradex.cuotiben.request.ReqGetTeacherInfo;
import com.telradex.cuotiben.request.ReqGetVideoInfoById;
import com.telradex.cuotiben.request.ReqJoinPublicCourse;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.BottomSelectDialog;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.ShareDialog;
import com.telradex.cuotiben.view.ShareDialogPublicClassTmp;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PreviewPublicClassActivity extends BaseActivity {

	private TextView backButton;
	private TextView titleView;
	private TextView commonButton;

	private ImageView classNameImage;
	private TextView coverView;
	private TextView schoolNameView;
	private TextView classDescView;

	private CircleImageView headerImage;

	private TextView className;
	private TextView teacherFeature;

	private TextView teacherName;
	private TextView teacherAge;
	private TextView teacherDegree;
	private TextView teacherGraduateSchool;
	private TextView teacherWorkIn;
	private TextView phoneView;
	private TextView addressView;
	private TextView stuCountView;
	private TextView microCourseNumber;

	private GridView studentGrid;
	private TextView joinButton;

	// video thumbnail
	private View videoThumbnailFrame;
	private ImageView videoThumbnail;
	private View videoPlayIcon;

	/**
	 * Written by onUpdate for code 290 just before that code is posted; read by handleMessage and
	 * by the video-thumbnail click.
	 */
	private TeacherInfo teacherInfo;
	/**
	 * Cover URL taken from ReqGetVideoInfoById; set just before code 292 is posted.
	 */
	private String videoCoverUrl;

	private DisplayImageOptions displayOptions;
	private PublicClassInfo publicClassInfo;
	private UserInfo userInfo;
	/**
	 * The full list size drives the count text, while at most maxColumns heads are added to the
	 * grid.
	 */
	private List<UserInfo> studentList;
	/**
	 * Stays null until the class-detail response (code 272) arrives; until then openMicroCourse
	 * shows a toast instead of opening.
	 */
	private List<MicroCourseInfo> microCourses;
	private PublicClassStudendsHeadAdapter studentHeadAdapter;
	/**
	 * Holds whichever bitmap finished loading last, the class cover or the teacher head. Both
	 * share dialogs use it as the thumbnail and will not open while it is null.
	 */
	private Bitmap shareBitmap;

	private View bottomLayout;

	private View headerLayout;

	/**
	 * Extra key used by both start methods and by initData; the value must be a PublicClassInfo or
	 * initData leaves publicClassInfo null.
	 */
	public static final String publicClassInfoKey = "key_public_class_info";

	private BannerNewsInfo bannerInfo;

	private View advLayout;

	private CircleImageView advImage;

	private String extraInfo;

	/* 可显示头像的最大列数 */
	private int maxColumns;

	/* 可使用的显示头像的区域的宽度 */
	private int availableWidth;

	private int unusedInt;

	/**
	 * Built on the first share and reused afterwards, so its ShareInfo is fixed at that point.
	 */
	private ShareDialog shareDialog;

	private ShareDialogPublicClassTmp tmpShareDialog;

	/**
	 * Created on first use; its items are fixed by canBeShared at that moment.
	 */
	private BottomSelectDialog bottomSelectDialog;

	/**
	 * Created with the no-arg constructor during field initialisation, so it is bound to the
	 * thread that builds the activity and does all view work there. Codes with no case here fall
	 * to default and change nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 290: {
				if (teacherInfo != null) {
					bindTeacherInfo(teacherInfo);
				}
				break;
			}
			case 274: {
				// A null or empty list hides the whole head area rather than leaving an empty
				// grid.
				if (studentList != null && studentList.size() > 0) {
					stuCountView
							.setText(getString(
									R.string.text_public_class_stu_count,
									studentList.size()));

					// Adding stops once the adapter holds maxColumns heads, which keeps the grid
					// to one row. For example, 10 students with maxColumns 7 gives 7 heads, while
					// the count text still says 10.
					for (UserInfo userinfo : studentList) {
						studentHeadAdapter
								.addContact(new StuHeaderContact(userinfo));
						if (studentHeadAdapter.getCount() >= maxColumns) {
							break;
						}
					}
					studentHeadAdapter.notifyDataSetChanged();
				} else {
					headerLayout.setVisibility(View.GONE);
				}
				break;
			}
			case 275: {
				headerLayout.setVisibility(View.GONE);
				break;
			}
			// The thumbnail frame only becomes visible when the video request returned a non-empty
			// cover URL; the play icon was already shown by bindTeacherInfo.
			case 292: {
				if (!TextUtils.isEmpty(videoCoverUrl)) {
					videoThumbnailFrame.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(videoCoverUrl, videoThumbnail);
				}
				break;
			}
			// On join success, mark the class joined locally and tell PublicClassManage about the
			// addition, then switch both buttons to their joined labels. If the class is
			// shareable, offer the share dialog; its cancel action opens the course.
			case 360: {
				showLoadingDialog(false);
				publicClassInfo.isJoinIn = true;
				PublicClassManage.getInstance().notifyAdded(publicClassInfo);
				joinButton.setText(R.string.text_look_public_class);
				commonButton.setText(R.string.more);
				if ("1".equals(publicClassInfo.canBeShared)) {
					showTmpShareDialog();
				}
				break;
			}
			case 361: {
				showLoadingDialog(false);
				toastMessage(getString(R.string.text_join_public_class_fail));
				break;
			}
			// The manager is told about the removal before finish, so listeners update before this
			// screen closes.
			case 5761:
				showLoadingDialog(false);
				PublicClassManage.getInstance().notifyRemoved(publicClassInfo);
				toastMessage(getString(R.string.text_quit_public_class_success));
				finish();
				break;
			case 5777: {
				showLoadingDialog(false);
				toastMessage(getString(R.string.text_quit_public_class_fail));
				break;
			}
			case 2661: {
				showLoadingDialog(false);
				finish();
				break;
			}
			case 2671: {
				showLoadingDialog(false);
				toastMessage(getString(R.string.text_del_public_class_fail_tips));
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Asks for confirmation first. Only the positive button sends a request: ReqJoinPublicCourse
	 * with false, the same request class that joining sends with true. The outcome returns through
	 * onUpdate as 5761 or 5777.
	 */
	private void showQuitDialog() {
		new CustomAlertDialog.Builder(this)
				.setTitle("提醒")
				.setMessage(" 确定退出公开课?")
				.setPositiveButton(R.string.buttonOK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								showLoadingDialog(true);
								showLoadingDialog(true);
								ReqJoinPublicCourse req = new ReqJoinPublicCourse(
										publicClassInfo.id, userInfo.pupilId,
										false);
								addReqListenser(req, PreviewPublicClassActivity.this);
							}
						})
				.setNegativeButton(R.string.buttonCancle,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void setBottomDialogVisible(boolean visible) {
		if (bottomSelectDialog == null) {
			List<IBottomSelectItem> items = new ArrayList<IBottomSelectItem>();
			// The share item is listed first only when canBeShared is exactly "1"; the quit item
			// is always present.
			if (publicClassInfo.canBeShared.equals("1")) {
				items.add(new BottomSelectItem("分享", 0));
			}
			items.add(new BottomSelectItem("退出公开课", 0));
			bottomSelectDialog = new BottomSelectDialog(
					PreviewPublicClassActivity.this, items);
			bottomSelectDialog
					.setItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The position maps to an action only in the two-item menu. For a
							// shareable class, 0 is share and 1 is quit. Otherwise the single quit
							// item sits at position 0, so any click quits.
							if (!publicClassInfo.canBeShared.equals("1")) {
								showQuitDialog();
							} else {
								switch (position) {
								case 0:
									if (publicClassInfo == null) {
										toastMessage(getString(R.string.text_no_share_info));
									} else {
										showShareDialog();
									}
									break;
								case 1:
									showQuitDialog();
									break;
								default:
									break;
								}
							}
						}
					});
		}

		// Showing or dismissing reuses the same dialog instance built above.
		if (visible) {
			bottomSelectDialog.show();
		} else {
			bottomSelectDialog.dismiss();
		}
	}

	/**
	 * Variant for callers that want a result back through onActivityResult under requestCode.
	 */
	public static void start(Activity ctx, PublicClassInfo classInfo,
			int requestCode) {
		Intent intent = new Intent(ctx, PreviewPublicClassActivity.class);
		intent.putExtra(publicClassInfoKey, classInfo);
		ctx.startActivityForResult(intent, requestCode);
	}

	/**
	 * Plain launch from any Context, with no result expected.
	 */
	public static void start(Context ctx, PublicClassInfo classInfo) {
		Intent intent = new Intent(ctx, PreviewPublicClassActivity.class);
		intent.putExtra(publicClassInfoKey, classInfo);
		ctx.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_public_class);
		// initView must run first, because initData writes text into the views and may hide
		// headerLayout.
		initView();
		initData();
	}

	@Override
	public void initView() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("公开课");

		commonButton = (TextView) findViewById(R.id.btn_common);
		commonButton.setOnClickListener(this);
		commonButton.setText(R.string.text_share);

		classNameImage = (ImageView) findViewById(R.id.preview_public_class_class_name_tv);

		coverView = (TextView) findViewById(R.id.preview_public_class_cover_iv);
		schoolNameView = (TextView) findViewById(R.id.preview_public_class_school_name_tv);
		schoolNameView.setOnClickListener(this);
		classDescView = (TextView) findViewById(R.id.preview_public_class_class_desc_tv);

		headerImage = (CircleImageView) findViewById(R.id.preview_public_class_header_pic);

		className = (TextView) findViewById(R.id.class_name);
		teacherName = (TextView) findViewById(R.id.teacher_name);
		teacherFeature = (TextView) findViewById(R.id.teacher_feature_content);
		teacherAge = (TextView) findViewById(R.id.teacher_age);
		teacherDegree = (TextView) findViewById(R.id.teacher_degree);
		teacherGraduateSchool = (TextView) findViewById(R.id.teacher_graduate_school);
		teacherWorkIn = (TextView) findViewById(R.id.teacher_work_in);
		microCourseNumber = (TextView) findViewById(R.id.micro_course_number);

		bottomLayout = findViewById(R.id.bottom_layout);

		joinButton = (TextView) findViewById(R.id.preview_public_class_join_public);
		joinButton.setOnClickListener(this);

		videoThumbnail = (ImageView) findViewById(R.id.video_thumbnail_iv);
		videoThumbnailFrame = findViewById(R.id.video_thumbnail_frame_layout);
		videoThumbnailFrame.setOnClickListener(this);
		videoPlayIcon = findViewById(R.id.video_thumbnail_play_iv);

		// The phone and address rows reuse one included layout. Each row's item_title and
		// item_detail are looked up inside its own include, since a lookup on the activity would
		// find only the first match.
		View includedPhoneNumber = findViewById(R.id.preview_public_class_phonenumber_layout);
		TextView phoneNumberTitle = (TextView) includedPhoneNumber
				.findViewById(R.id.item_title);
		phoneNumberTitle.setText(R.string.text_phone_title);
		phoneView = (TextView) includedPhoneNumber
				.findViewById(R.id.item_detail);

		View includedAddress = findViewById(R.id.preview_public_class_address_layout);
		TextView addressTitle = (TextView) includedAddress
				.findViewById(R.id.item_title);
		addressTitle.setText(R.string.text_address_title);
		addressView = (TextView) includedAddress.findViewById(R.id.item_detail);

		stuCountView = (TextView) findViewById(R.id.preview_public_class_stu_count);
		headerLayout = findViewById(R.id.preview_public_class_header_layout);
		studentGrid = (GridView) findViewById(R.id.public_class_grid);
		// Computed before the adapter is set, so the grid's column count and the head cap in
		// handleMessage use the same number.
		maxColumns = calcMaxColumns();
		Log.d("--PreviewPublicClassActivity------maxColumns=" + maxColumns);
		studentGrid.setNumColumns(maxColumns);
		studentHeadAdapter = new PublicClassStudendsHeadAdapter(this);
		studentGrid.setAdapter(studentHeadAdapter);

		advLayout = findViewById(R.id.advertisement_layout);
		advLayout.setOnClickListener(this);
		advImage = (CircleImageView) findViewById(R.id.advertisement_image);
	}

	/**
	 * 计算最大列数
	 */
	private int calcMaxColumns() {
		// Width left for heads, which is the screen width minus the left and right paddings.
		availableWidth = Utility.getScreenWidth(this)
				- getResources().getDimensionPixelSize(
						R.dimen.preview_public_class_padding_left)
				- getResources().getDimensionPixelSize(
						R.dimen.preview_public_class_padding_right);

		// Divides by the width of one head plus its spacing and truncates. For example, 1080 minus
		// 30 and 30 gives 1020, and 1020 / (120 + 20) = 7.28, so 7 columns.
		return (int) (availableWidth * 1.0 / (getResources()
				.getDimensionPixelSize(R.dimen.avatar_size_in_contact) + getResources()
				.getDimensionPixelSize(
						R.dimen.public_class_stu_header_horizontal_spaceing)));
	}

	@Override
	public void initData() {
		userInfo = getUserInfo();
		displayOptions = DisplayImageOptions.createSimple();
		// With no signed-in user nothing loads, and the views keep their layout defaults.
		if (userInfo != null) {
			// With no network only a toast is shown; no request is sent and nothing retries.
			if (!NetworkUtils.isNetworkAvailable(this)) {
				toastMessage(getString(R.string.no_network));
			} else {
				Intent intent = getIntent();
				if (null != intent) {
					Serializable serializable = intent
							.getSerializableExtra(publicClassInfoKey);
					// The instanceof test also rejects a missing extra, leaving publicClassInfo
					// null and the screen unfilled.
					if (serializable instanceof PublicClassInfo) {
						publicClassInfo = (PublicClassInfo) serializable;
					}
				}

				Log.d("--PreviewPublicClassActivity--initData--publicClassInfo="
						+ this.publicClassInfo);
				if (publicClassInfo != null) {
					// A cover id of zero or less counts as no cover, so no image is requested.
					if (publicClassInfo.cover > 0) {
						String imgUrl = ProtocolAddressManager.FILE_DOWNLOAD
								+ "?file_id=" + publicClassInfo.cover;
						ImageLoader.getInstance().displayImage(imgUrl,
								classNameImage, displayOptions,
								new SimpleImageLoadingListener() {

									@Override
									public void onLoadingComplete(
											String imageUri, View view,
											Bitmap loadedImage) {
										super.onLoadingComplete(imageUri, view,
												loadedImage);
										// The loaded cover becomes the share thumbnail unless the
										// teacher head finishes loading later.
										shareBitmap = loadedImage;
									}

								});
					}
					schoolNameView.setText(publicClassInfo.schoolName);
					coverView.setText(publicClassInfo.name);
					classDescView.setText(publicClassInfo.dspt);
					phoneView.setText(publicClassInfo.tel);
					addressView.setText(publicClassInfo.address);

					// The teacher request is sent whatever the class id is; its result is bound
					// through code 290.
					ReqGetTeacherInfo reqGetTeacherInfo = new ReqGetTeacherInfo(
							publicClassInfo.createUserId);
					addReqListenser(reqGetTeacherInfo, PreviewPublicClassActivity.this);

					// A positive class id is needed to ask for students and course detail;
					// otherwise the head area is hidden.
					if (publicClassInfo.id > 0) {
						ReqGetStuListByPublicCourseId req = new ReqGetStuListByPublicCourseId(
								publicClassInfo.id, null);
						addReqListenser(req, PreviewPublicClassActivity.this);
						ReqGetPublicClassDetailById reqMicroCourseInCourse = new ReqGetPublicClassDetailById(
								this, publicClassInfo.id, userInfo.pupilId);
						addReqListenser(reqMicroCourseInCourse, this);
					} else {
						headerLayout.setVisibility(View.GONE);
					}

					if (publicClassInfo.isJoinIn) {
						commonButton.setText(R.string.more);
						joinButton.setText(R.string.text_look_public_class);
					} else {
						commonButton.setText(R.string.text_share);
						joinButton.setText(R.string.text_join_public_class);
					}
					Log.d("PreviewPublicClassActivity---------publicClassInfo.advId="
							+ publicClassInfo.advId);
					// The advertisement area is always hidden here; advId still travels to the
					// player in openMicroCourse.
					advLayout.setVisibility(View.GONE);

					// The title-bar button appears only if the class was already joined when the
					// screen opened.
					commonButton.setVisibility(publicClassInfo.isJoinIn ? View.VISIBLE
							: View.GONE);
				}
			}
		}
	}

	private void bindTeacherInfo(TeacherInfo teacherUserInfo) {
		// Falls back to the account user name when the real name is empty.
		className.setText(TextUtils.isEmpty(teacherUserInfo.realName) ? teacherUserInfo.userName
				: teacherUserInfo.realName);

		if (teacherUserInfo.headUrlId > 0) {
			String headurl = ProtocolAddressManager.FILE_DOWNLOAD
					+ "?file_id=" + teacherUserInfo.headUrlId;
			ImageLoader.getInstance().displayImage(headurl,
					headerImage, displayOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							// This also overwrites shareBitmap, so which image ends up as the
							// share thumbnail depends on which load completes last.
							shareBitmap = loadedImage;
						}

					});
		}

		String feature = "";
		if (!TextUtils.isEmpty(teacherUserInfo.interestSubjects)) {
			feature += teacherUserInfo.interestSubjects;
		}

		// The teacherName view receives the interest subjects, or an empty string when there are
		// none.
		teacherName.setText(feature);

		// A negative course count is shown as 0.
		microCourseNumber.setText(String
				.valueOf(Math.max(teacherUserInfo.courseNum, 0)));

		String desc = teacherUserInfo.teachingFeature;
		teacherFeature.setText(desc);

		String degree;
		// An age of zero or less shows the secret placeholder instead of a number.
		if (teacherUserInfo.schoolAge > 0) {
			degree = String.valueOf(teacherUserInfo.schoolAge);
			teacherAge.setText(degree);
		} else {
			teacherAge.setText(R.string.text_secret);
		}

		if (TextUtils.isEmpty(teacherUserInfo.degree)) {
			teacherDegree.setText(R.string.text_secret);
		} else {
			teacherDegree.setText(teacherUserInfo.degree);
		}

		if (TextUtils.isEmpty(teacherUserInfo.graduationSchool)) {
			teacherGraduateSchool.setText(R.string.text_secret);
		} else {
			teacherGraduateSchool.setText(teacherUserInfo.graduationSchool);
		}

		if (TextUtils.isEmpty(teacherUserInfo.workIn)) {
			teacherWorkIn.setText(R.string.text_secret);
		} else {
			teacherWorkIn.setText(teacherUserInfo.workIn);
		}

		// A video id shows the play icon now and requests the video info; the thumbnail appears
		// later through code 292.
		if (!TextUtils.isEmpty(teacherUserInfo.videoDescribeId)) {
			videoPlayIcon.setVisibility(View.VISIBLE);
			ReqGetVideoInfoById reqGetVideoInfoById = new ReqGetVideoInfoById(
					teacherUserInfo.videoDescribeId);
			addReqListenser(reqGetVideoInfoById, PreviewPublicClassActivity.this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_common:
			if (publicClassInfo == null) {
				toastMessage(getString(R.string.text_no_pulic_class_tips));
			} else {
				// Nothing happens for a class that is not joined.
				if (publicClassInfo.isJoinIn) {
					setBottomDialogVisible(true);
				}
			}
			break;
		case R.id.preview_public_class_join_public:
			if (publicClassInfo == null) {
				toastMessage(getString(R.string.text_no_pulic_class_tips));
			} else {
				if (publicClassInfo.isJoinIn) {
					// An already joined class plays its course. Otherwise a join request is sent,
					// and the loading dialog is hidden again by handler case 360 or 361.
					openMicroCourse();
				} else {
					showLoadingDialog(true);
					ReqJoinPublicCourse req = new ReqJoinPublicCourse(
							publicClassInfo.id, userInfo.pupilId, true);
					addReqListenser(req, PreviewPublicClassActivity.this);
				}
			}
			break;
		case R.id.preview_public_class_school_name_tv:
			if (publicClassInfo == null) {
				toastMessage(getString(R.string.text_no_pulic_class_tips));
				break;
			}
			Intent intent = new Intent(this, PreviewSchoolHomePageActivity.class);
			intent.putExtra("key_school_id",
					publicClassInfo.schoolId);
			// The flag tells the school page it was opened from this class detail.
			intent.putExtra("key_is_from_public_detail", true);
			startActivity(intent);
			break;
		case R.id.video_thumbnail_frame_layout:
			// Playback needs both the teacher info and a non-empty video id.
			if (this.teacherInfo != null
					&& !TextUtils.isEmpty(this.teacherInfo.videoDescribeId)) {
				MediaPlayActivity
						.start(this, this.teacherInfo.videoDescribeId);
			}
		}
	}

	private void showShareDialog() {

		// The image load is in general asynchronous, so the check below may still see null on this
		// call. A later call finds the bitmap that the listener stored.
		if (shareBitmap == null) {
			String headurl = String
					.format(ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID,
							publicClassInfo.cover);
			ImageLoader.getInstance().displayImage(headurl,
					headerImage, displayOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							shareBitmap = loadedImage;
						}

					});
		}

		if (shareBitmap == null) {
			toastMessage(getString(R.string.text_share_no_bitmap_tips));
		} else {
			// The dialog and its ShareInfo are built once, so a later change to shareBitmap does
			// not reach an existing dialog.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(this) {
					@Override
					protected List<AbsShareItem> getItems() {
						List<AbsShareItem> items = new ArrayList<AbsShareItem>();
						items.add(ShareItem.ITEM_WX_FRIEND);
						items.add(ShareItem.ITEM_QQ_FRIEND);
						items.add(ShareItem.ITEM_WX_ZONE);
						items.add(ShareItem.ITEM_QQ_ZONE);
						return items;
					}
				};
				ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
				shareInfo.title = publicClassInfo.name;
				shareInfo.summary = getString(R.string.text_share_public_class_tips);
				shareInfo.thumb = shareBitmap;

				// The target link is built from the class id as %d and the download-flag string
				// resource.
				String targetUrl = String
						.format(Locale.getDefault(),
								"https://share.example/LoginServer/resources/class_share/open_course.html?id=%d&downloadFlag=%s",
								publicClassInfo.id,
								getString(R.string.share_download_flag));

				Log.d("--PreviewPublicClassActivity--saveShareImg--stu--targetUrl="
						+ targetUrl);
				shareInfo.targetUrl = targetUrl;
				// The image URL uses the same file-id format and cover id as the thumbnail load
				// above.
				shareInfo.imgUrl = String
						.format(Locale.getDefault(),
								ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID,
								publicClassInfo.cover);
				shareInfo.isLocalImg = false;
				shareDialog.setShareInfo(shareInfo);
			}
			shareDialog.show();
		}
	}

	/**
	 * 公开课分享弹窗
	 */
	private void showTmpShareDialog() {

		// This follows the same bitmap rule as showShareDialog, but uses a separate dialog
		// instance.
		if (shareBitmap == null) {
			String headurl = String
					.format(ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID,
							publicClassInfo.cover);
			ImageLoader.getInstance().displayImage(headurl,
					headerImage, displayOptions,
					new SimpleImageLoadingListener() {

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view,
									loadedImage);
							shareBitmap = loadedImage;
						}

					});
		}

		if (shareBitmap == null) {
			toastMessage(getString(R.string.text_share_no_bitmap_tips));
		} else {
			if (tmpShareDialog == null) {
				tmpShareDialog = new ShareDialogPublicClassTmp(this) {
					@Override
					protected List<AbsShareItem> getItems() {
						List<AbsShareItem> items = new ArrayList<AbsShareItem>();
						items.add(ShareItem.ITEM_WX_FRIEND);
						items.add(ShareItem.ITEM_QQ_FRIEND);
						items.add(ShareItem.ITEM_WX_ZONE);
						items.add(ShareItem.ITEM_QQ_ZONE);
						return items;
					}
				};
				ShareDialogPublicClassTmp.ShareInfo shareInfo = new ShareDialogPublicClassTmp.ShareInfo();
				shareInfo.title = publicClassInfo.name;
				shareInfo.summary = getString(R.string.text_share_public_class_tips);
				shareInfo.thumb = shareBitmap;

				String targetUrl = String
						.format(Locale.getDefault(),
								"https://share.example/LoginServer/resources/class_share/open_course.html?id=%d&downloadFlag=%s",
								publicClassInfo.id,
								getString(R.string.share_download_flag));

				Log.d("--PreviewPublicClassActivity--saveShareImg--stu--targetUrl="
						+ targetUrl);
				shareInfo.targetUrl = targetUrl;
				shareInfo.imgUrl = String
						.format(Locale.getDefault(),
								ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID,
								publicClassInfo.cover);
				shareInfo.isLocalImg = false;
				tmpShareDialog.setShareInfo(shareInfo);
				// Cancelling the share opens the course and closes this screen, so declining to
				// share after joining leads straight into the course.
				tmpShareDialog.setCancelClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openMicroCourse();
						finish();
					}
				});
			}
			tmpShareDialog.show();
		}
	}

	private void openMicroCourse() {
		// The list comes from the code-272 response; if it is null or empty, the user only gets a
		// toast.
		if (null != microCourses && microCourses.size() > 0) {
			MicroCourseInfo courseInfo = microCourses.get(0);
			Intent intent = new Intent(this,
					MediaPlayActivityForMicroCourse.class);
			intent.putExtra("course_id", courseInfo.courseId);
			intent.putExtra("courseInfo", courseInfo);
			intent.putExtra("micro_infos", (Serializable) microCourses);
			// The player starts at index 0, which matches the courseInfo passed above alongside
			// the whole list.
			intent.putExtra("curPosition", 0);
			intent.putExtra("is_show_status", false);
			intent.putExtra("class_id", -1);
			intent.putExtra("key_is_hide_bottom_share_layout", true);
			// The advertisement id is passed only when it is positive.
			if (publicClassInfo != null && publicClassInfo.advId > 0) {
				intent.putExtra("key_adv_id", publicClassInfo.advId);
			}
			startActivity(intent);
		} else {
			toastMessage(getString(R.string.no_mic_course_tip));
		}
	}

	/**
	 * The checks run in a fixed order, and the first failure shows its toast and returns false;
	 * true is returned only if every field passes. For example, a set name with empty courseIds
	 * asks the user to add a micro course and never reaches the cover check.
	 */
	private boolean checkInfoComplete(PublicClassInfo publicClassInfo) {
		boolean b = false;
		Log.d("AddPublicClassActivity-checkIsComplete-mUserInfo="
				+ this.userInfo);
		if (publicClassInfo == null) {
			toastMessage("公开课信息不能为空");
		} else if (TextUtils.isEmpty(publicClassInfo.name)) {
			toastMessage("给公开课起个名字吧");
		} else if (TextUtils.isEmpty(publicClassInfo.courseIds)) {
			toastMessage("请添加微课");
		} else if (publicClassInfo.cover <= 0) {
			toastMessage("请添加封面");
		} else if (TextUtils.isEmpty(publicClassInfo.address)) {
			toastMessage("请填写地址");
		} else if (TextUtils.isEmpty(publicClassInfo.tel)) {
			toastMessage("请填写电话");
		} else if (TextUtils.isEmpty(publicClassInfo.dspt)) {
			toastMessage("请填写公开课描述");
		} else {
			b = true;
		}
		return b;
	}

	@Override
	public void onUpdate(int action, Request req) {
		switch (action) {
		case 290: {
			this.teacherInfo = ((ReqGetTeacherInfo) req).getTeacherInfo();
			Log.d("--PreviewPublicClassActivity--onClick--publicClassUserInfo="
					+ this.teacherInfo);
			handler.sendEmptyMessage(290);
			break;
		}
		// Codes that carry no data are forwarded unchanged.
		case 291:
			handler.sendEmptyMessage(291);
			break;
		case 274:
			this.studentList = ((ReqGetStuListByPublicCourseId) req)
					.getStudents();
			handler.sendEmptyMessage(274);
			break;
		case 275:
			handler.sendEmptyMessage(275);
			break;
		case 292:
			this.videoCoverUrl = ((ReqGetVideoInfoById) req).getImageUrl();
			handler.sendEmptyMessage(292);
			break;
		case 293:
			handler.sendEmptyMessage(293);
			break;
		case 272:
			this.microCourses = ((ReqGetPublicClassDetailById) req)
					.getCourseList();
			// The list is also stored on publicClassInfo, so that object holds its courses for
			// anything it is passed to later.
			publicClassInfo.courseInfos = this.microCourses;
			handler.sendEmptyMessage(272);
			break;
		case 273:
			handler.sendEmptyMessage(273);
			break;
		case 310:
			handler.sendEmptyMessage(310);
			break;
		case 360:
			handler.sendEmptyMessage(360);
			break;
		case 361:
			handler.sendEmptyMessage(361);
			break;
		case 5761:
			handler.sendEmptyMessage(5761);
			break;
		case 5777:
			handler.sendEmptyMessage(5777);
			break;
		case 2661:
			handler.sendEmptyMessage(2661);
			break;
		case 2671:
			handler.sendEmptyMessage(2671);
			break;
		default:
			break;
		}
	}
}

/*
 * Shows a micro-course's details: author, school, title, subject with knowledge points,
 * description, price, and up to three question images. onCreateView inflates the layout and, when
 * the host activity implements the scroll callbacks, hands it the scroll view. onActivityCreated
 * then binds every view in initViews, which casts the host to MediaPlayActivityForMicroCourse to
 * size the bottom padding. The host later calls loadCourseInfo: a given course is rendered at once
 * through buildCourseInfo and loadTopicImages, while a null one starts a request by the id in the
 * arguments. Each question image is resized to the screen width by a shared listener once it
 * loads.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.LargeImagePreviewActivity;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetMicroInfo;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.nordania.observableScrollview.ObservableScrollView;
import com.nordania.observableScrollview.ObservableScrollViewCallbacks;
import com.nordania.observableScrollview.ScrollUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

/**   
 * @Title: MicroCourseDescriptionFragment.java 
 * @Package com.telradex.cuotiben.fragment 
 * @Description:  微课详情Fragment类
 * 
 */
public class MicroCourseDescriptionFragment extends BaseFragment implements View.OnClickListener {

	private static final int MODE_DEFAULT = 1;

	public static final String SCROLL_Y_ARG_KEY = "ARG_SCROLL_Y";
	
	public static final String COURSE_INFO_KEY = "course_info";
	
	public static final String MIC_NUMBER_KEY = "micNumber";
	
	public static final String COURSE_ID_KEY = "course_id";
	
	private ImageView firstTopicView;
	
	private ImageView secondTopicView;
	
	private ImageView thirdTopicView;
	
	private ImageView videoOneView;
	
	private ImageView videoTwoView;
	
	private ImageView videoThreeView;
	
	private TextView downloadVideoView;
	
	private RelativeLayout downloadLayout;
	
	private LinearLayout topicLayout;
	
	private CircleImageView teacherIcon;
	
	private View rootView;

	private int videoStatus;
	
	private FragmentActivity activity3;
	
	private Intent downloadIntent;
	
	private DownloadedReceiver downloadedReceiver;
	
	/**
	 * Static, so one map is shared by every instance of this fragment and outlives any single one.
	 */
	public static  HashMap<String, Downloader> downloaders = new HashMap<String, Downloader>();
	
	private int scrollOffset;
	
	private MicroCourseInfo courseInfo;

	private TextView titleView;
	
	private View titleLayout;

	private TextView descriptionView;
	
	private TextView priceView;

	private TextView createNameView;
	
	private TextView schoolView;

	private TextView subjectView;
	
	private BitmapCacheUtil bitmapCache;

	private Bitmap bitmap;

	private DisplayImageOptions displayOptions;

	private boolean showAdvertise;
	
	private View paddingLayout;

	private TeacherInfo teacherInfo;

	private float scrollRatio;
	
	/**
	 * Device-scaled touch slop in pixels, read in onActivityCreated because it needs a Context.
	 */
	private int touchSlop;
	
	/**
	 * 用于控制图片能够自适应宽高
	 */
	private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_micro_course_description, null);
		
		// Found before the callbacks check so the same final reference can be used inside the
		// deferred Runnable.
		final ObservableScrollView scrollView = (ObservableScrollView) rootView.findViewById(R.id.scroll);
		
		Activity parentActivity = getActivity();
        // Scroll wiring is done only for hosts that implement the callbacks; otherwise the scroll
        // view works on its own and the saved offset is ignored.
        if (parentActivity instanceof ObservableScrollViewCallbacks) {
            // Scroll to the specified position after layout

            Bundle args = getArguments();
            if (args != null && args.containsKey(SCROLL_Y_ARG_KEY)) {
				final int scrollY = args.getInt(SCROLL_Y_ARG_KEY, 0);
                // Scrolling is deferred until layout has run, so the content already has its
                // measured height when the saved offset is applied.
                ScrollUtils.addOnGlobalLayoutListener(scrollView, new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(0, scrollY);
                    }
                });
            }
            // Gives the scroll view the host's root view group, so touches can be handed on to it
            // through the touch interception view group.
            scrollView.setTouchInterceptionViewGroup((ViewGroup) parentActivity.findViewById(R.id.root));
            scrollView.setScrollViewCallbacks((ObservableScrollViewCallbacks) parentActivity);
        }
		
		return rootView;    	
	
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity3 = getActivity();
		// Needs the attached activity, which is why it is read here rather than in onCreateView.
		touchSlop = ViewConfiguration.get(activity3).getScaledTouchSlop();
		initViews();
	}

	private void initViews() {
		bitmapCache = new BitmapCacheUtil(activity3);
		// The cache is created on every initViews call and pointed at the topic cache directory
		// from Event.
		bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
		createNameView = (TextView) rootView.findViewById(R.id.course_create_name);
		schoolView = (TextView) rootView.findViewById(R.id.course_creater_school);
		titleView = (TextView) rootView.findViewById(R.id.course_title);
		titleLayout = rootView.findViewById(R.id.couse_title_layout);
		subjectView = (TextView) rootView.findViewById(R.id.course_subject_knowledge);
		descriptionView = (TextView) rootView.findViewById(R.id.description);
		priceView = (TextView) rootView.findViewById(R.id.course_price);
		teacherIcon = (CircleImageView) rootView.findViewById(R.id.iv_teacher_icon);
		teacherIcon.setOnClickListener(this);
		topicLayout = (LinearLayout) rootView.findViewById(R.id.topic_view_layout);
		firstTopicView = (ImageView) rootView.findViewById(R.id.topic_view01);
		firstTopicView.setOnClickListener(this);
		secondTopicView = (ImageView) rootView.findViewById(R.id.topic_view02);
		secondTopicView.setOnClickListener(this);
		thirdTopicView = (ImageView) rootView.findViewById(R.id.topic_view03);
		thirdTopicView.setOnClickListener(this);
		videoOneView = (ImageView) rootView.findViewById(R.id.video_one);
		videoOneView.setOnClickListener(this);
		videoTwoView = (ImageView) rootView.findViewById(R.id.video_two);
		videoTwoView.setOnClickListener(this);
		videoThreeView = (ImageView) rootView.findViewById(R.id.video_three);
		videoThreeView.setOnClickListener(this);
		downloadVideoView = (TextView) rootView.findViewById(R.id.download_video);
		downloadVideoView.setOnClickListener(this);
		// Images are cached both in memory and on disk, and EXIF orientation is applied when
		// decoding.
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
		paddingLayout = rootView.findViewById(R.id.padding_layout);
		// The cast requires the host to be MediaPlayActivityForMicroCourse; the padding starts out
		// matching that host's current advertisement flag.
		updatePaddingHeight(((MediaPlayActivityForMicroCourse) activity3).isAdvertisementShown);
		
	}

	/**
	 * Also called by the host when the advertisement shows or hides, so it may run before
	 * initViews or after the views exist.
	 */
	public void updatePaddingHeight(boolean showAdvertise) {
		// Returns early when the views are not bound yet, so a host call made too early changes
		// nothing.
		if(paddingLayout == null || paddingLayout.getLayoutParams() == null) {
			return;
		}
		Log.debug("MicroCourseDescriptionFragment--showAdvertise="+((MediaPlayActivityForMicroCourse) activity3).isAdvertisementShown);
		ViewGroup.LayoutParams params = paddingLayout.getLayoutParams();

		Bundle args = getArguments();
		boolean isHideBottomView = false;
		if (args != null) {
			isHideBottomView = args.getBoolean("isHideBottomView", false);
		}

		// An isHideBottomView argument of true wins over the advertisement flag and collapses the
		// padding to zero; otherwise the height follows the showAdvertise parameter.
		if (isHideBottomView){
			params.height = 0;
		}else if(showAdvertise) {
			params.height = (int) getResources().getDimension(R.dimen.micro_course_tab_height_width_adver);
		} else {
			params.height = (int) getResources().getDimension(R.dimen.mic_course_titles_height);
		}
		paddingLayout.setLayoutParams(params);
	}

	/**
	 * Does nothing when the fragment has no arguments, even if a course is passed in.
	 */
	public void loadCourseInfo(MicroCourseInfo microCourseInfo){
		Bundle args = getArguments();
		if(args != null) {
			this.courseInfo = microCourseInfo;
			if(this.courseInfo != null) {
				buildCourseInfo();
			} else {
				// Reads the course id as an int stored under COURSE_INFO_KEY; the default -1 and
				// any value of zero or below fall to the "course not found" toast.
				int micId = args.getInt(COURSE_INFO_KEY, -1);
				if(micId > 0) {
					ReqGetMicroInfo reqObj = new ReqGetMicroInfo(-1, 2, micId);
					// This fragment is passed as the receiver of the request's result.
					sendRequest(reqObj, this);
				} else {
					Toast.makeText(activity3, "微课不存在", Toast.LENGTH_SHORT).show();
				}
				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.topic_view01: {
			// questionIds is a comma-separated list, so each topic view opens the id at its own
			// position, for example "12,34" gives "34" for the second view.
			String topicId = courseInfo.questionIds.split(",")[0];
			previewImage(topicId);
		}
			break;
				
		case R.id.topic_view02: {
			String topicId = courseInfo.questionIds.split(",")[1];
			previewImage(topicId);
		}
			break;

		case R.id.topic_view03: {
			String topicId = courseInfo.questionIds.split(",")[2];
			previewImage(topicId);
		}
			break;			
		
		default:
			break;
		}
	}
	
	/**
	 * 跳转到图片大图预览界面
	 */
	private void previewImage(String topicId) {
		// An empty id starts nothing.
		if(!TextUtils.isEmpty(topicId)) {
		     Intent intent = new Intent(activity3, LargeImagePreviewActivity.class);
		     // The value passed under "image_url" is the question id itself, not a built address.
		     intent.putExtra("image_url", topicId);
		     //来自错题宝
		     intent.putExtra("fromCuoTiBao", true);
		     startActivity(intent);
		}
	}

	private void buildCourseInfo() {
		Log.debug("--MicroCourseDetailActivity--buildCourseInfo--mMicroCourseInfo="+courseInfo);
		if(courseInfo != null) {
			Log.debug("--MicroCourseDetailActivity--buildCourseInfo--headUrlId="+courseInfo.headUrlId+",sendUserSchool="+courseInfo.sendUserSchool);
			// The author name is set only when it is non-empty, so an empty name leaves the
			// layout's default text in place.
			if(!TextUtils.isEmpty(courseInfo.sendUserName)) {
				createNameView.setText(courseInfo.sendUserName);
			}
			titleView.setText(courseInfo.title);
			schoolView.setText(courseInfo.sendUserSchool);
			if(courseInfo.headUrlId > 0 || courseInfo.userId<=0) {
			}
			
			// Knowledge points are appended with slashes, for example subject "Math" and points
			// "A,B" give "Math/A/B".
			String subjectName = courseInfo.subjectName;
			if(!TextUtils.isEmpty(courseInfo.knowledgePoint)) {
				if(courseInfo.knowledgePoint.contains(",")) {
					String[] knowledge = courseInfo.knowledgePoint.split(",");
					for(int i = 0 ; i < knowledge.length ; i ++) {
						subjectName += "/"+knowledge[i];
					}
				} else {
					subjectName += "/"+courseInfo.knowledgePoint;
				}
			}
			subjectView.setText(subjectName);
			descriptionView.setText(courseInfo.description.trim());
			Log.debug("--buildCourseInfo--description="+courseInfo.description);
			Log.debug("--buildCourseInfo--questionIds="+courseInfo.questionIds);
			if(!TextUtils.isEmpty(courseInfo.description)) {
				Log.debug("--buildCourseInfo--length="+courseInfo.description.length());
			}
			// The placeholder text replaces the description only when the trimmed description is
			// empty and there are no question ids either.
			if(TextUtils.isEmpty(courseInfo.description.trim()) && TextUtils.isEmpty(courseInfo.questionIds))
				descriptionView.setText("暂无微课描述");
			// Price is shown with a yuan sign prefix, for example 9.9 becomes "¥9.9".
			priceView.setText("¥"+courseInfo.price);
			if(!TextUtils.isEmpty(courseInfo.questionIds)) {
				loadTopicImages(courseInfo.questionIds);
			} else {
				// Hides the whole topic row when the course has no question ids.
				topicLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载试题相应的图片
	 */
	private void loadTopicImages(String questionIds) {
		if(!TextUtils.isEmpty(questionIds)){
			// Each id becomes a FILE_DOWNLOAD address with a file_id query, and the number of ids
			// decides which views are visible.
			if(questionIds.contains(",")) {
				String[] questionIdArrays = questionIds.split(",");
				// Two ids fill the first two views and hide the third.
				if(questionIdArrays.length == 2) {
					String firstUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+questionIdArrays[0];
					ImageLoader.getInstance().displayImage(firstUrl, firstTopicView, displayOptions, imageLoadingListener);
					firstTopicView.setVisibility(View.VISIBLE);
					String secondUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+questionIdArrays[1];
					ImageLoader.getInstance().displayImage(secondUrl, secondTopicView, displayOptions, imageLoadingListener);
					secondTopicView.setVisibility(View.VISIBLE);
					thirdTopicView.setVisibility(View.GONE);
				}else if(questionIdArrays.length == 3){
					String firstUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+questionIdArrays[0];
					ImageLoader.getInstance().displayImage(firstUrl, firstTopicView, displayOptions, imageLoadingListener);
					firstTopicView.setVisibility(View.VISIBLE);
					String secondUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+questionIdArrays[1];
					ImageLoader.getInstance().displayImage(secondUrl, secondTopicView, displayOptions, imageLoadingListener);
					secondTopicView.setVisibility(View.VISIBLE);
					String thirdUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+questionIdArrays[2];
					ImageLoader.getInstance().displayImage(thirdUrl, thirdTopicView, displayOptions, imageLoadingListener);
					thirdTopicView.setVisibility(View.VISIBLE);
				}
			}else {
				// A single id without a comma shows only the first view and hides the other two.
				String firstUrl = ProtocolAddressManager.FILE_DOWNLOAD+"?file_id="+questionIds;
				Log.debug("tester------------url:" + questionIds);
				ImageLoader.getInstance().displayImage(firstUrl, firstTopicView, displayOptions, imageLoadingListener);
				firstTopicView.setVisibility(View.VISIBLE);
				secondTopicView.setVisibility(View.GONE);
				thirdTopicView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Static, so it holds no reference to the fragment and can be shared by all topic views.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// 完成加载后重新更改图片控件宽高用于适应图片
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only resizes views that have no height yet, so an image view that was already
				// laid out with a height keeps its size.
				if (imageView != null && imageView.getHeight() <= 0) {
					ViewGroup.LayoutParams params = imageView.getLayoutParams();
					// The width is the screen width less 31 dp of side space; if dpToPx(31)
					// returns 93 on a 1080-pixel screen, the width is 987.
					params.width = ClientApplication.getScreenWidth()
							- Utility.dpToPx(31);
					// The height keeps the bitmap's aspect ratio: a 500x250 bitmap at width 987
					// gives 987/500*250 = 493.5, truncated to 493.
					params.height = (int) ((float) params.width
							/ loadedImage.getWidth() * loadedImage.getHeight());
					imageView.setLayoutParams(params);
				}
			}
		}

	}
	
	/**
	 * Turns a download error code broadcast into a toast. A missing extra reads as -1, and codes
	 * other than the three checked here show nothing.
	 */
	private class DownloadedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			int errorCode = intent.getIntExtra("errorCode", -1);
			if(errorCode == ErrorCode.NETWORK_ERROR.Value()){
				Toast.makeText(context, "网络异常，请检查", Toast.LENGTH_SHORT).show();
			} else if(errorCode == ErrorCode.PROCESS_FAIL.Value()){
				Toast.makeText(context, "下载失败，请重试", Toast.LENGTH_SHORT).show();
			} else if(errorCode == ErrorCode.INVALID_REQUEST.Value()){
				Toast.makeText(context, "下载失败，请检查帐户信息", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

}

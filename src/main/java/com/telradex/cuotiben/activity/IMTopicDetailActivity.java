/*
 * Shows one question record of another chat user, read-only: its question and answer images,
 * answer text, knowledge points, star rating, error count and summary. The caller passes an
 * account and a serialized CreateTopicInfo in the Intent. onCreate binds the views in initView,
 * then initData reads the extras and fills them. The header and name come from NimUserInfoCache
 * when the cached entry has an extension map; otherwise they come from an asynchronous UserService
 * fetch that feeds the same showUserInfo. Tapping any image opens LargeImagePreviewActivity for
 * the matching part of the comma-separated key.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.CircleImageView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vallavo.datacache.NimUserInfoCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 查看 IM 用户的错题详情
 */
public class IMTopicDetailActivity extends BaseActivity {

	private TextView backButton;
	private TextView titleView;
	
	/** 头像以及姓名 */
	private CircleImageView headerIcon;
	/**
	 * Holds pupilName from the user's extension map, or pupilUsername when pupilName is empty.
	 */
	private TextView nameView;
	/**
	 * Shows mCreateTime as two-digit month/day and 24-hour hour:minute, with no year.
	 */
	private TextView createTimeView;
	/**
	 * Question image slots 0, 1 and 2; a click on slot n previews part n of mTopUrlKey.
	 */
	private ImageView topicImageView;
	private ImageView topicImageView1;
	private ImageView topicImageView2;
	/**
	 * Answer image slots 0, 1 and 2; a click on slot n previews part n of mAnswerUrlKey.
	 */
	private ImageView answerImageView;
	private ImageView answerImageView1;
	private ImageView answerImageView2;
	
	/**
	 * Gets 1 to 5 from the mImportance strings, or 0 for any other value.
	 */
	private RatingBar importanceBar;
	/**
	 * Receives one tag TextView per comma-separated knowledge point.
	 */
	private AutoLineRadioGroup knowledgeGroup;
	private TextView answerText;
	private TextView errorNumView;
	private TextView summaryView;
	
	/**
	 * Both come from the launching Intent in initData. loadUserInfo skips its work when account is
	 * empty, and showTopicInfo skips its work when topicInfo is null.
	 */
	private String account;
	private CreateTopicInfo topicInfo;
	
	/**
	 * Built in initData before showTopicInfo runs, so it exists when the first image load starts.
	 * It applies to every question and answer image but not to the header, which loads with
	 * ImageLoader defaults.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * The listener keeps no state, so one instance is shared by all six image loads.
	 */
	private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_topic_detail);
		
		// initView must run first, because initData's display methods write into the views it
		// looks up.
		initView();
		initData();
	}
	
	@Override
	public void initView() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("错题详情");
		titleView.setVisibility(View.VISIBLE);
		
		headerIcon = (CircleImageView) findViewById(R.id.iv_im_header_icon);
		nameView = (TextView) findViewById(R.id.tv_im_name);
		createTimeView = (TextView) findViewById(R.id.tv_topic_create_time);
		topicImageView = (ImageView) findViewById(R.id.topic_detail_topic_view);
		topicImageView.setOnClickListener(this);
		topicImageView1 = (ImageView) findViewById(R.id.topic_detail_topic_view1);
		topicImageView1.setOnClickListener(this);
		topicImageView2 = (ImageView) findViewById(R.id.topic_detail_topic_view2);
		topicImageView2.setOnClickListener(this);
		
		answerImageView = (ImageView) findViewById(R.id.iv_topic_detail_answer);
		answerImageView.setOnClickListener(this);
		answerImageView1 = (ImageView) findViewById(R.id.iv_topic_detail_answer_1);
		answerImageView1.setOnClickListener(this);
		answerImageView2 = (ImageView) findViewById(R.id.iv_topic_detail_answer_2);
		answerImageView2.setOnClickListener(this);
		
		importanceBar = (RatingBar) findViewById(R.id.topic_detail_importance);
		knowledgeGroup = (AutoLineRadioGroup) findViewById(R.id.auto_topic_knowledge);
		answerText = (TextView) findViewById(R.id.tv_topic_answer);
		errorNumView = (TextView) findViewById(R.id.tv_error_num);
		summaryView = (TextView) findViewById(R.id.tv_topic_summary);
		
	}

	@Override
	public void initData() {
		// Placeholders cover loading and failure, downloads are cached on disk, and
		// RoundedBitmapDisplayer(10) rounds the corners with radius 10.
		imageOptions = new DisplayImageOptions.Builder()
			.showImageOnFail(R.drawable.topic_load_fail)
			.showImageOnLoading(R.drawable.topic_loading)
			.cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(10))
			.build();
		
		// 获取传过来的数据
		Intent i = getIntent();
		if (i != null) {
			account = i.getStringExtra("account");
			topicInfo = (CreateTopicInfo) i.getSerializableExtra("topicInfo");
		}
		
		// The user info may arrive later through a callback, so the topic content is shown without
		// waiting for it.
		loadUserInfo();
		showTopicInfo();
	}

	private void loadUserInfo() {
		if (!TextUtils.isEmpty(account)) {
			// A cached entry is used only when it carries an extension map, because the header and
			// name are read from that map; otherwise the account is fetched through UserService.
			NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
			if (user != null && user.getExtensionMap() != null) {
				showUserInfo(user.getExtensionMap());
			} else {
				List<String> accounts = new ArrayList<String>();
				accounts.add(account);
				fetchUserInfo2(accounts);
			}
		}
	}

	private void showTopicInfo() {
		if (null != topicInfo) {
			// mCreateTime is read as epoch milliseconds and formatted in the device's default time
			// zone.
			SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm",Locale.getDefault());
			createTimeView.setText(format.format(new Date(topicInfo.mCreateTime)));
			
			loadTopicImages();
			showKnowledgePoints();
			showImportance();
			// An empty answer text or summary leaves whatever text the layout already set.
			if (!TextUtils.isEmpty(topicInfo.mTextAnswer)) {
				answerText.setText(topicInfo.mTextAnswer);
			}
			
			// mErrorNum is shown in decimal, so zero prints as 0.
			errorNumView.setText(String.valueOf(topicInfo.mErrorNum));
			
			if (!TextUtils.isEmpty(topicInfo.mSummarize)) {
				summaryView.setText(topicInfo.mSummarize);
			}
		}
		
	}

	private void showImportance() {
		// Exact string match on mImportance. Because equals is called on the literal, a null value
		// falls through safely to rating 0, as does any other string.
		if ("一颗星".equals(topicInfo.mImportance)) {
			importanceBar.setRating(1);
		} else if ("二颗星".equals(topicInfo.mImportance)) {
			importanceBar.setRating(2);
		} else if ("三颗星".equals(topicInfo.mImportance)) {
			importanceBar.setRating(3);
		} else if ("四颗星".equals(topicInfo.mImportance)) {
			importanceBar.setRating(4);
		} else if ("五颗星".equals(topicInfo.mImportance)) {
			importanceBar.setRating(5);
		} else {
			importanceBar.setRating(0);
		}
	}

	private void showKnowledgePoints() {
		// "a,b" gives two tags, a and b. String.split drops trailing empty parts, so "a,b," also
		// gives two, while "a,,b" keeps an empty tag between them.
		if (!TextUtils.isEmpty(topicInfo.mKnowledgePoint)) {
			String[] knowledges = null;
			if (topicInfo.mKnowledgePoint.contains(",")) {
				knowledges = topicInfo.mKnowledgePoint.split(",");
			} else {
				knowledges = new String[1];
				knowledges[0] = topicInfo.mKnowledgePoint;
			}
			
			for (int i = 0; i < knowledges.length; i++) {
				TextView tag = createKnowledgeTag(knowledges[i]);
				knowledgeGroup.addView(tag);
			}
		}
	}

	private TextView createKnowledgeTag(String text) {
		// Built in code rather than inflated: wrap-content size, a 10dp right margin to space tags
		// in the group, 5dp padding on every side and 14sp text.
		TextView tag = new TextView(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.rightMargin = Utility.dip2px(10);
		tag.setLayoutParams(params);
		tag.setPadding(Utility.dip2px(5), Utility.dip2px(5), Utility.dip2px(5), Utility.dip2px(5));
		tag.setBackgroundResource(R.drawable.bg_topic_alltag_unchecked);
		tag.setText(text);
		tag.setTextSize(14);
		tag.setTextColor(getResources().getColor(R.color.black_2b));
		
		return tag;
	}

	/**
	 * Each key becomes COVER_DOWNLOAD_ADDRESS plus BitmapCacheUtil.toMd5(key). The number of
	 * question key parts decides which question views are visible. With four or more parts, or a
	 * key like "k," that splits to one part, no question view is loaded. Answer views are only
	 * loaded and made visible here, never hidden, and answer loading is skipped when mAnswerUrlKey
	 * is empty.
	 */
	private void loadTopicImages() {
		// 加载topic图片
		if (topicInfo.mTopUrlKey.contains(",")) {  // 这种情况需要根据有几张图片进行判断展示图片
			// For example, "k1,k2" splits to length 2: slots 0 and 1 load and show, and slot 2 is
			// set to GONE.
			String[] urls = topicInfo.mTopUrlKey.split(",");
			
			if (urls.length == 2) { // 2张图片
				String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[0]);
				ImageLoader.getInstance().displayImage(url, topicImageView,imageOptions,imageLoadingListener);
				topicImageView.setVisibility(View.VISIBLE);
				
				String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[1]);
				ImageLoader.getInstance().displayImage(url1, topicImageView1, imageOptions, imageLoadingListener);
				topicImageView1.setVisibility(View.VISIBLE);
				topicImageView2.setVisibility(View.GONE);
			} else if (urls.length == 3) { // 3张图片
				String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[0]);
				ImageLoader.getInstance().displayImage(url, topicImageView,imageOptions,imageLoadingListener);
				topicImageView.setVisibility(View.VISIBLE);
				
				String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
						+ BitmapCacheUtil.toMd5(urls[1]);
				ImageLoader.getInstance().displayImage(url1, topicImageView1, imageOptions, imageLoadingListener);
				topicImageView1.setVisibility(View.VISIBLE);
				
				String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
						+ BitmapCacheUtil.toMd5(urls[2]);
				ImageLoader.getInstance().displayImage(url2, topicImageView2, imageOptions,imageLoadingListener);
				topicImageView2.setVisibility(View.VISIBLE);
			}
		} else { //只有一张图片
			// No comma, so the whole key is one image; slots 1 and 2 are hidden.
			String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicInfo.mTopUrlKey);
			ImageLoader.getInstance().displayImage(url, topicImageView,imageOptions,imageLoadingListener);
			topicImageView.setVisibility(View.VISIBLE);
			topicImageView1.setVisibility(View.GONE);
			topicImageView2.setVisibility(View.GONE);
		}
		
		// 加载answer图片
		if(!TextUtils.isEmpty(topicInfo.mAnswerUrlKey)){
			if (topicInfo.mAnswerUrlKey.contains(",")) {
				String[] urls = topicInfo.mAnswerUrlKey.split(",");
				if (urls.length == 2) {
					String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[0]);
					ImageLoader.getInstance().displayImage(url, answerImageView,imageOptions,imageLoadingListener);
					answerImageView.setVisibility(View.VISIBLE);
					
					String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[1]);
					ImageLoader.getInstance().displayImage(url1, answerImageView1,imageOptions,imageLoadingListener);
					answerImageView1.setVisibility(View.VISIBLE);
				} else if (urls.length == 3) {
					String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[0]);
					ImageLoader.getInstance().displayImage(url, answerImageView,imageOptions,imageLoadingListener);
					answerImageView.setVisibility(View.VISIBLE);
					
					String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[1]);
					ImageLoader.getInstance().displayImage(url1, answerImageView1,imageOptions,imageLoadingListener);
					answerImageView1.setVisibility(View.VISIBLE);
					
					String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[2]);
					ImageLoader.getInstance().displayImage(url2, answerImageView2,imageOptions,imageLoadingListener);
					answerImageView2.setVisibility(View.VISIBLE);
				}
			} else {
				String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicInfo.mAnswerUrlKey);
				ImageLoader.getInstance().displayImage(url, answerImageView,imageOptions,imageLoadingListener);
				answerImageView.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * Requests the listed accounts asynchronously. Only onSuccess acts, so after a failure or
	 * exception the header and name keep their layout defaults.
	 */
	private void fetchUserInfo2(List<String> accounts) {
		NIMClient.getService(UserService.class).fetchUserInfo(accounts)
		.setCallback(new RequestCallback<List<NimUserInfo>>() {
			@Override
			public void onSuccess(List<NimUserInfo> users) {
				handleUserInfos(users);
			}

			@Override
			public void onFailed(int code) {
			}

			@Override
			public void onException(Throwable exception) {
			}
		});

	}

	private void handleUserInfos(List<NimUserInfo> users) {
		// loadUserInfo asks for a single account, so only the first entry is used; an empty list
		// leaves the views unchanged.
		if (!users.isEmpty()) {
			NimUserInfo user = users.get(0);
			if (user.getExtensionMap() != null) {
				showUserInfo(user.getExtensionMap());
			}
		}
		
	}
	
	private void showUserInfo(Map<String, Object> userExtension) {
		// The address is built the same way as for topic images. It is loaded without
		// imageOptions, so the header gets no rounded corners or placeholders.
		String headerPic = getMapValue(userExtension, "pupilHeaderPic");  // 头像只取学生的
		String headerUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
				+ BitmapCacheUtil.toMd5(headerPic);
		ImageLoader.getInstance().displayImage(headerUrl, headerIcon);
		
		String pupilName = getMapValue(userExtension, "pupilName");
		if (!TextUtils.isEmpty(pupilName)) {
			nameView.setText(pupilName);
		} else {
			String pupilUsername = getMapValue(userExtension, "pupilUsername");
			nameView.setText(pupilUsername);
		}
	}
	
	/**
	 * Returns "" when the key is missing or mapped to null. A present value must be a String, or
	 * the cast throws ClassCastException.
	 */
	public String getMapValue(Map<String, Object> userExtension,String key) {
		return userExtension.get(key) == null ? "" : (String) (userExtension.get(key));
	}
	
	
	/**
	 * Resizes each loaded view to the screen width minus 31dp and scales its height to keep the
	 * bitmap's aspect ratio. For example, on a 1080px screen at density 3 the width is 1080 - 93 =
	 * 987, and a 500x1000 bitmap gets height 987 / 500 * 1000 = 1974. The view's own LayoutParams
	 * object is changed and then set again so the new size takes effect.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if(loadedImage!=null){
				ImageView imageView = (ImageView) view;
				if(imageView!=null){
					ViewGroup.LayoutParams params=imageView.getLayoutParams();
					params.width=ClientApplication.getScreenWidth()-(int)(Utility.density*31);
					params.height=(int) (params.width/(float)loadedImage.getWidth()*loadedImage.getHeight());
					imageView.setLayoutParams(params);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each image view passes the key string and slot index that loadTopicImages used for it,
		// so the preview shows the same part.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.topic_detail_topic_view: // 预览全屏view
			previewImage(topicInfo.mTopUrlKey,0);
			break;
		case R.id.topic_detail_topic_view1:
			previewImage(topicInfo.mTopUrlKey,1);
			break;
		case R.id.topic_detail_topic_view2:
			previewImage(topicInfo.mTopUrlKey,2);
			break;
			
		case R.id.iv_topic_detail_answer: // 预览全屏答案
			previewImage(topicInfo.mAnswerUrlKey,0);
			break;
		case R.id.iv_topic_detail_answer_1:
			previewImage(topicInfo.mAnswerUrlKey,1);
			break;
		case R.id.iv_topic_detail_answer_2:
			previewImage(topicInfo.mAnswerUrlKey,2);
			break;
			
		default:
			break;
		}
	}

	// 此方法会进行预览操作，注意只会预览对应的，即，如果是以,分割的，如果从这三个布局中的其中一个点击过来的，那么只会预览对应的那一张。
	private void previewImage(String keys,int postion) {
		// Splits the key the same way as loadTopicImages. It passes the raw key part, not the
		// download address, as the image_url extra; a null key opens nothing.
		if (keys != null) {
			String[] urls = null;
			if (keys.contains(",")) {
				urls = keys.split(",");
			} else {
				urls = new String[1];
				urls[0] = keys;
			}
			
			Intent i = new Intent(this,LargeImagePreviewActivity.class);
			i.putExtra("image_url", urls[postion]);
			startActivity(i);
		}
	}

	@Override
	public void onUpdate(int what, Request request) {
		
	}

}

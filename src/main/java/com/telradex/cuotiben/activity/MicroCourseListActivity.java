/*
 * Shows the logged-in pupil's micro courses in a paged list that can be refreshed or extended by
 * swiping, and opens a player when a row is tapped. initView builds the views, adapter and swipe
 * layout. initData, onLoad and onRefresh each send a ReqGetMicroInfo for the current page.
 * onUpdate receives the reply as code 205 or a failure as code 206, merges the courses into the
 * shared microCourses list, advances page, and passes the code on to handler. handler stops the
 * swipe indicators, then either redraws the list or shows a toast. A player that returns RESULT_OK
 * causes a reload from page one.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetMicroInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MicroCourseListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener,
		SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Request code used to start the player; onActivityResult reloads the list only when a result
	 * comes back under this code with RESULT_OK.
	 */
	private static final int REQUEST_CODE_PLAY = 1001;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ListView listView;
	/**
	 * Next page number to request. It starts at 1, onRefresh resets it to 1, and onUpdate
	 * increments it only when a reply held at least one course. For example, after pages 1 and 2
	 * both return items, page is 3. An empty reply leaves page unchanged, so the next load asks
	 * for the same page again.
	 */
	private int page = 1;
	private VideoAdapter adapter;
	/**
	 * Backing list that the adapter reads directly. Page-one replies clear it, later pages are
	 * appended to it, and the whole list is handed to the player on a tap.
	 */
	private List<MicroCourseInfo> microCourses;
	/**
	 * Resizes each question thumbnail to fit the screen once it has loaded.
	 */
	private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
	private UserInfo userInfo;
	private View emptyView;
	private TextView titleView;
	private Toolbar toolbar;
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.micro_course_activity);
		initView();
		// initView must run first: it sets userInfo, which initData dereferences, and it creates
		// microCourses, which onUpdate appends to.
		initData();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_mic_list, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.action_search:
			startActivity(new Intent(this, SearchKnowledgeActivity.class));
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onUpdate(int uri, Request request) {
		switch (uri) {
		// Clearing only when page is 1 means a refresh replaces the list, while a load-more reply
		// is appended to it.
		case 205:
			if (page == 1 && microCourses != null
					&& microCourses.size() > 0) {
				microCourses.clear();
			}
			// Reset so that a reply of another type, or one with null courses, counts as empty and
			// does not advance page.
			lastLoadCount = 0;
			if (request instanceof ReqGetMicroInfo) {
				List<MicroCourseInfo> infoslist = ((ReqGetMicroInfo) request)
						.getCourses();
				if (infoslist != null) {
					lastLoadCount = infoslist.size();
				}
				if (infoslist != null && infoslist.size() > 0) {
					microCourses.addAll(infoslist);
				}

			}
			if (lastLoadCount > 0) {
				page++;
			}
			// View updates are handed to handler rather than done here.
			handler.sendEmptyMessage(205);
			break;
		// On failure, neither the list nor page changes.
		case 206:
			handler.sendEmptyMessage(206);
			break;

		}
	}

	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	public void initView() {
		// These options are used only for question-id thumbnails: images are cached in memory but
		// not on disk, and a fail drawable is shown on error. The single coverId image uses simple
		// default options instead.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(false).showImageOnFail(R.drawable.topic_load_fail)
				.considerExifParams(true).build();
		// Read once. Every request builder below reads userInfo.pupilId, so a null login user
		// would throw at the first request.
		userInfo = ClientApplication.getInstance2().getApplicationModel()
				.getLoginUser(this);
		emptyView = findViewById(R.id.empty_view_layout);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.micro_course);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(false);
		}
		listView = (ListView) findViewById(R.id.micro_course_list);
		// The empty view is attached only after a 300 ms delay, so an empty list shows no
		// placeholder during that time.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setEmptyView(emptyView);
			}
		}, 300);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// With both listeners registered, a pull-down gesture calls onRefresh and a pull-up
		// gesture calls onLoad.
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);

		swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
		swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
		swipeRefreshLayout.setAutoLoadEnabled(false);
		listView.setFocusable(false);
		listView.setOnItemClickListener(this);
		microCourses = new ArrayList<MicroCourseInfo>();
		adapter = new VideoAdapter(this);
		listView.setAdapter(adapter);
		// The receiver only logs the broadcasts it receives. onDestroy unregisters it to match
		// this registration.
		registerReceiver(receiver, new IntentFilter("del_micro_course_success"));

	}

	@Override
	public void initData() {
		// The first request uses page, which is still 1 at creation.
		ReqGetMicroInfo req = new ReqGetMicroInfo(userInfo.pupilId, 1, -1);
		req.setPageNum(page);
		addReqListenser(req, this);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.debug("MicList--BroadcastReceiver----intent=" + intent + ",context="
					+ context);
		}

	};

	/**
	 * Both codes clear any active refresh or load indicator. Code 205 then redraws the rows, and
	 * code 206 shows a short toast asking the user to check the network.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 205:
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}

				if (swipeRefreshLayout.isLoading()) {
					swipeRefreshLayout.setLoading(false);
				}
				adapter.notifyDataSetChanged();
				break;
			case 206:
				if (swipeRefreshLayout.isRefreshing()) {
					swipeRefreshLayout.setRefreshing(false);
				}
				if (swipeRefreshLayout.isLoading()) {
					swipeRefreshLayout.setLoading(false);
				}
				Toast.makeText(MicroCourseListActivity.this,
						"获取微课信息失败，请检查您的网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Returns the average rating, total divided by voteCount, or 0 when there are no votes. For
	 * example, total "18" with 4 votes gives 4.5. When voteCount is non-zero, a non-numeric total
	 * makes Float.valueOf throw.
	 */
	private float calculateScore(String total, int voteCount) {
		float score = 0;
		if (voteCount == 0) {
			score = 0f;
		} else {
			float totalScore = Float.valueOf(total) * 1f;
			score = totalScore / voteCount;
		}
		return score;

	}

	/**
	 * Joins the subject and each comma-separated knowledge point with " / ". For example, "Math"
	 * with "Fractions,Decimals" gives "Math / Fractions / Decimals". An empty knowledge point
	 * string leaves only the subject.
	 */
	public CharSequence buildSubjectLabel(MicroCourseInfo info) {
		StringBuilder sb = new StringBuilder();
		sb.append(info.subjectName);
		if (!TextUtils.isEmpty(info.knowledgePoint)) {
			for (String string : info.knowledgePoint.split(",")) {
				sb.append(" / ").append(string);
			}
		}

		return sb.toString();
	}

	/**
	 * Holds the row views looked up in getView; a new holder is made for every bind.
	 */
	class VideoViewHolder {
		TextView titleView;
		TextView teacherNameView;
		TextView createTimeView;
		TextView subjectView;
		RatingBar ratingBar;
		ImageView coverView;
		ImageView coverView1;
		ImageView coverView2;
		TextView describeView;
		TextView noScoreView;
		LinearLayout ratingLayout;
	}

	private class VideoAdapter extends BaseAdapter {
		private final LayoutInflater inflater;
		private SimpleDateFormat dateFormat = new SimpleDateFormat(
				"MM.dd HH:mm", Locale.getDefault());

		public VideoAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return microCourses != null ? microCourses.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Positions past the end of the list return null instead of throwing.
			return microCourses != null && microCourses.size() > position ? microCourses
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused when one is passed in. All of its views are looked up and
			// rebound on each call, so values left from the previous row are overwritten.
			MicroCourseInfo info = microCourses.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_micro_course_list, null);
			}
			VideoViewHolder holder = new VideoViewHolder();
			holder.titleView = (TextView) convertView
					.findViewById(R.id.video_title);
			holder.titleView.setText(info.title);
			holder.teacherNameView = (TextView) convertView
					.findViewById(R.id.teacher_name);
			holder.teacherNameView.setText(info.sendUserName);
			holder.createTimeView = (TextView) convertView
					.findViewById(R.id.create_time);
			// createTime is treated as epoch milliseconds and formatted as month.day hour:minute
			// in the default locale.
			holder.createTimeView.setText(dateFormat.format(new Date(
					info.createTime)));
			holder.noScoreView = (TextView) convertView
					.findViewById(R.id.tv_show_no_score);
			holder.ratingLayout = (LinearLayout) convertView
					.findViewById(R.id.ll_ratingbar_layout);
			holder.subjectView = (TextView) convertView
					.findViewById(R.id.subject_name_and_knowledge);
			holder.subjectView.setText(buildSubjectLabel(info));
			holder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.item_score_bar);
			holder.coverView = (ImageView) convertView
					.findViewById(R.id.iv_video_image);
			holder.coverView1 = (ImageView) convertView
					.findViewById(R.id.iv_video_image1);
			holder.coverView2 = (ImageView) convertView
					.findViewById(R.id.iv_video_image2);
			holder.describeView = (TextView) convertView
					.findViewById(R.id.item_tv_describe);
			// Surrounding brackets are stripped, so "[123]" becomes "123". An all-digit id shows
			// one image with no resize listener and hides the other covers and the description. In
			// all other cases the row falls back to its question ids.
			if (!TextUtils.isEmpty(info.coverId)) {
				String coverId = info.coverId;
				if (coverId.startsWith("[") && coverId.endsWith("]")) {
					coverId = coverId.substring(1, coverId.length() - 1);
				}
				if (TextUtils.isDigitsOnly(coverId)) {
					String downloadURL = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?" + "file_id=" + coverId;
					ImageLoader.getInstance().displayImage(downloadURL, holder.coverView,
							DisplayImageOptions.createSimple());
					holder.coverView.setVisibility(View.VISIBLE);
					holder.describeView.setVisibility(View.GONE);
					holder.coverView1.setVisibility(View.GONE);
					holder.coverView2.setVisibility(View.GONE);
				} else {
					bindCovers(info, holder);
				}
			} else {
				bindCovers(info, holder);
			}

			// A score of zero or less hides the rating bar and shows the no-score label instead.
			if (calculateScore(info.totalScore, info.numberOfVotes) <= 0f) {
				holder.ratingLayout.setVisibility(View.GONE);
				holder.noScoreView.setVisibility(View.VISIBLE);
			} else {
				holder.ratingLayout.setVisibility(View.VISIBLE);
				holder.noScoreView.setVisibility(View.GONE);
				holder.ratingBar.setRating(calculateScore(info.totalScore,
						info.numberOfVotes));

			}
			// The holder is kept under tag_first. The course itself is the plain tag, which
			// onItemClick reads back.
			convertView.setTag(R.id.tag_first, holder);
			convertView.setTag(info);
			return convertView;
		}

		/**
		 * Shows one cover per question id, for at most the first three ids. Rows with no question ids show the
		 * description text instead of covers.
		 */
		private void bindCovers(MicroCourseInfo info, VideoViewHolder holder) {
			if (!TextUtils.isEmpty(info.questionIds)) {
				// Ids go into the URL exactly as split, without trimming, so "1, 2" requests " 2"
				// as the second id.
				String[] ids = info.questionIds.split(",");
				// Counts of three or more ids show the first three covers.
				if (ids.length == 1) {
					String downloadURL = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?" + "file_id=" + ids[0];
					ImageLoader.getInstance().displayImage(downloadURL, holder.coverView,
							imageOptions, imageLoadingListener);
					holder.coverView.setVisibility(View.VISIBLE);
					holder.coverView1.setVisibility(View.GONE);
					holder.coverView2.setVisibility(View.GONE);
				} else if (ids.length == 2) {
					String downloadURL = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?" + "file_id=" + ids[0];
					ImageLoader.getInstance().displayImage(downloadURL, holder.coverView,
							imageOptions, imageLoadingListener);
					holder.coverView.setVisibility(View.VISIBLE);
					String downloadURL1 = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?" + "file_id=" + ids[1];
					ImageLoader.getInstance().displayImage(downloadURL1, holder.coverView1,
							imageOptions, imageLoadingListener);
					holder.coverView1.setVisibility(View.VISIBLE);
					holder.coverView2.setVisibility(View.GONE);
				} else if (ids.length >= 3) {
					String downloadURL = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?" + "file_id=" + ids[0];
					ImageLoader.getInstance().displayImage(downloadURL, holder.coverView,
							imageOptions, imageLoadingListener);
					holder.coverView.setVisibility(View.VISIBLE);
					String downloadURL1 = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?" + "file_id=" + ids[1];
					ImageLoader.getInstance().displayImage(downloadURL1, holder.coverView1,
							imageOptions, imageLoadingListener);
					holder.coverView1.setVisibility(View.VISIBLE);
					String downloadURL2 = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?" + "file_id=" + ids[2];
					ImageLoader.getInstance().displayImage(downloadURL2, holder.coverView2,
							imageOptions, imageLoadingListener);
					holder.coverView2.setVisibility(View.VISIBLE);
				}
				// The description is hidden whenever question ids exist, even if some cover slots
				// stay hidden.
				holder.describeView.setVisibility(View.GONE);
			} else {
				holder.describeView.setText(info.description);
				holder.describeView.setVisibility(View.VISIBLE);
				holder.coverView.setVisibility(View.GONE);
				holder.coverView1.setVisibility(View.GONE);
				holder.coverView2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * After a successful load, sets the width to the screen width minus 31 density-scaled pixels
	 * and the height to keep the bitmap's aspect ratio. For example, a 1080 px screen at density 3
	 * gives a width of 987. A 400x300 bitmap then gets a height of 987/400*300, which is 740. The
	 * class is static, so it holds no reference to the activity.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (imageView != null) {
					ViewGroup.LayoutParams params = imageView
							.getLayoutParams();
					params.width = ClientApplication.getScreenWidth()
							- (int) (Utility.density * 31);
					params.height = (int) ((float) params.width
							/ loadedImage.getWidth() * loadedImage
							.getHeight());
					imageView.setLayoutParams(params);
				}
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The course is taken from the row's tag, not looked up by position. The player receives
		// the full list, its size and the tapped position.
		MicroCourseInfo info = (MicroCourseInfo) view.getTag();
		Intent intent = new Intent(this,
				MediaPlayActivityForMicroCourse.class);
		intent.putExtra("course_id", info.courseId);
		intent.putExtra("headUrlId", info.headUrlId);
		intent.putExtra("micNumber", microCourses.size());
		intent.putExtra("micro_infos", (Serializable) microCourses);
		intent.putExtra("curPosition", position);
		startActivityForResult(intent, REQUEST_CODE_PLAY);

	}

	/**
	 * Number of courses in the last reply; it decides whether page advances.
	 */
	private int lastLoadCount = 0;

	@Override
	public void onLoad() {
		// Loading continues from the current page without resetting it; the indicator is set
		// before the request goes out.
		swipeRefreshLayout.setLoading(true);
		ReqGetMicroInfo req = new ReqGetMicroInfo(userInfo.pupilId, 1, -1);
		req.setPageNum(page);
		addReqListenser(req, this);
	}

	@Override
	public void onRefresh() {
		// The old rows stay visible until the reply arrives, because onUpdate clears them only on
		// a page-1 reply. If the request fails, they remain.
		page = 1;
		lastLoadCount = 0;
		ReqGetMicroInfo req = new ReqGetMicroInfo(userInfo.pupilId, 1, -1);
		req.setPageNum(page);
		addReqListenser(req, this);
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PLAY: {
				onRefresh();
			}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is set by a field initializer, so this check always passes once the activity is
		// constructed.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}

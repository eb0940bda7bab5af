/*
 * Takes a search query from the launching intent, saves it as a recent suggestion and, for the
 * logged-in user, sends one request for micro courses by keyword and one for topics. onUpdate
 * stores each result in a field and forwards the action code to uiHandler, where pages of the
 * result are revealed and the adapters refreshed. Two radio buttons swap one ListView between the
 * topic adapter and the inner micro course adapter. Pulling past the end reveals another page from
 * the full in-memory lists: 5 topics or 10 micro courses. An observer of the micro course store
 * rebuilds the micro course page when a matching course is reported.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.TodayTopicAdapter;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.database.MicroCourseManage;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetMicroInfo;
import com.telradex.cuotiben.request.ReqGetTopicByCondition;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SearchContentByKnowledgeActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener {
	/**
	 * Codes passed to getDividerPx, which turns them into 1dp and 8dp divider heights; the thin
	 * one is used for topics and the thick one for micro courses.
	 */
	private final static int DIVIDER_THIN = 1;
	private final static int DIVIDER_THICK = 2;
	
	private TextView backButton;
	private TextView titleView;
	private RadioButton topicRadio;
	private RadioButton microCourseRadio;
	private ListView listView;
	private TodayTopicAdapter topicAdapter;
	/**
	 * topicList holds the full topic result and shownTopics the prefix revealed so far;
	 * topicOffset is the index of the next topic to reveal. shownTopics is the list the topic
	 * adapter wraps, so it is appended to, never replaced.
	 */
	private List<CreateTopicInfo> topicList;
	private List<CreateTopicInfo> shownTopics = new ArrayList<>();
	private int topicOffset = 0;
	private MicroCourseAdapter microCourseAdapter;
	/**
	 * Same scheme for micro courses with pages of 10. microCourseList is replaced by each 205
	 * callback, while shownMicroCourses and microCourseOffset are reset only in removeMicroCourse.
	 */
	private List<MicroCourseInfo> microCourseList;
	private List<MicroCourseInfo> shownMicroCourses = new ArrayList<>();
	private int microCourseOffset = 0;
	/**
	 * True while the topic tab is active; it picks the list used by item clicks and by onLoad, and
	 * it gates the observer callbacks.
	 */
	private boolean showingTopics;
	private UserInfo currentUser;
	private SwipeRefreshLayout refreshLayout;
	private String errorMessage;
	private Dialog loadingDialog;
	private View emptyView;
	private List<String> subjectNames = Arrays.asList("语文", "数学", "英语", "物理", "化学", "生物", "政治", "历史", "地理", "托福", "雅思");
	
	/**
	 * Observer events are acted on only while the micro course tab is shown; onUpdate does
	 * nothing.
	 */
	private MicroCourseManage.MicroCourseObserver microCourseObserver = new MicroCourseManage.MicroCourseObserver() {
		
		@Override
		public void onUpdate(MicroCourseInfo microCourseInfo) {
			
		}
		
		@Override
		public void onDelete(MicroCourseInfo microCourseInfo) {
			if (!showingTopics) {
				removeMicroCourse(microCourseInfo);
			}
		}
		
		@Override
		public void onAdd(MicroCourseInfo microCourseInfo) {
			if (!showingTopics) {
				removeMicroCourse(microCourseInfo);
			}
		}
	};
	
	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the activity. It receives the action codes that onUpdate forwards, so list and dialog
	 * changes happen in handleMessage.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only 294, 295 and 296 dismiss the loading dialog. setItems hands shownMicroCourses
			// to the adapter and notifies it in one step.
			case 205:
				// Example: 23 courses with offset 0 reveal items 0 to 9 and leave the offset at
				// 10.
				loadMoreMicroCourses();
				microCourseAdapter.setItems(shownMicroCourses);
				break;
				
			case 294:
				dismissLoadingDialog();
				// shownTopics is already the topic adapter's list, so appending up to 5 topics and
				// notifying is enough.
				loadMoreTopics();
				topicAdapter.notifyDataSetChanged();
				break;
				
			case 295:
				dismissLoadingDialog();
				// errorMessage was set by onUpdate just before it sent 295.
				Toast.makeText(SearchContentByKnowledgeActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
				break;
				
			case 296:
				dismissLoadingDialog();
				Toast.makeText(SearchContentByKnowledgeActivity.this, "数据为空", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	/**
	 * Removes the first course whose courseId matches, then rebuilds the shown page from the
	 * start. Example: 25 courses with 20 shown become 24 courses with only the first 10 shown. A
	 * null or empty list, or no match, leaves everything unchanged.
	 */
	private void removeMicroCourse(MicroCourseInfo microCourseInfo) {
		if (microCourseList == null || microCourseList.size() <= 0) {
			return;
		}
		
		for (Iterator<MicroCourseInfo> iterator = microCourseList.iterator(); iterator.hasNext(); ) {
			MicroCourseInfo micInfo = iterator.next();
			if (micInfo.courseId == microCourseInfo.courseId) {
				// The iterator's remove is used so the list can shrink during the loop; the return
				// right after ends the scan at the first match.
				iterator.remove();
				shownMicroCourses.clear();
				microCourseOffset = 0;
				loadMoreMicroCourses();
				microCourseAdapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, because initData sets the divider and adapter on
		// listView. The observer registered here is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_content_by_knowledge);
		initView();
		initData();
		MicroCourseManage.getInstance().registerObserver(microCourseObserver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		// Switching tabs only swaps adapters and dividers; neither list is reloaded, so the pages
		// already revealed stay.
		case R.id.rb_topic:
			showingTopics = true;
			listView.setDividerHeight(getDividerPx(DIVIDER_THIN));
			listView.setAdapter(topicAdapter);
			break;
		case R.id.rb_micro_course:
			showingTopics = false;
			listView.setDividerHeight(getDividerPx(DIVIDER_THICK));
			listView.setAdapter(microCourseAdapter);
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdate(int action, Request request) {
		switch (action) {
		case 205:
			if (request instanceof ReqGetMicroInfo) {
				microCourseList = ((ReqGetMicroInfo) request).getCourses();
			}
			uiHandler.sendEmptyMessage(action);
			break;
			
		case 206:
			uiHandler.sendEmptyMessage(action);
			break;
			
		case 294:
			if (request instanceof ReqGetTopicByCondition) {
				topicList = ((ReqGetTopicByCondition) request).getTopics();
			}
			uiHandler.sendEmptyMessage(action);
			break;
			
		case 295:
			if (request instanceof ReqGetTopicByCondition) {
				errorMessage = ((ReqGetTopicByCondition) request).getErrorMsg();
			}
			uiHandler.sendEmptyMessage(action);
			break;
			
		case 296:
			uiHandler.sendEmptyMessage(action);
			break;
			
		default:
			break;
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initView() {
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText("搜索");
		
		topicRadio = (RadioButton) findViewById(R.id.rb_topic);
		topicRadio.setOnClickListener(this);
		
		microCourseRadio = (RadioButton) findViewById(R.id.rb_micro_course);
		microCourseRadio.setOnClickListener(this);
		
		emptyView = findViewById(R.id.empty_view_layout);
		
		listView = (ListView) findViewById(R.id.lsv_topic_and_micro_course);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(this);
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(//
				android.R.color.holo_blue_bright, android.R.color.holo_green_light, //
				android.R.color.holo_orange_light, android.R.color.holo_red_light//
				);
		refreshLayout.setOnLoadListener(this);
		// The layout reports load requests to onLoad through the listener set above.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		refreshLayout.setLoadMoreEnabled(true);
	}

	@Override
	public void initData() {
		// currentUser may be null, and in that case searchByQuery sends no request.
		currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
		searchByQuery();
		// The adapter wraps shownTopics itself, so later appends appear after
		// notifyDataSetChanged. The topic tab starts active, which matches showingTopics = true
		// below. The micro course adapter has no items, and so a count of 0, until 205 arrives.
		topicAdapter = new TodayTopicAdapter(this, shownTopics);
		topicAdapter.setShareMode();
		listView.setDividerHeight(getDividerPx(DIVIDER_THIN));
		listView.setAdapter(topicAdapter);
		// Pauses image loading while the list scrolls and flings.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		microCourseAdapter = new MicroCourseAdapter(this);
		showingTopics = true;
	}

	/**
	 * A missing or empty query saves nothing, sends nothing and shows no dialog.
	 * SearchRecentSuggestions with mode 1 stores the query line only, with null as its second
	 * line.
	 */
	private void searchByQuery() {
		String query = getIntent().getStringExtra(SearchManager.QUERY);
		if (!TextUtils.isEmpty(query)) {
			// search recent queries
			SearchRecentSuggestions searchRecentSuggestions = new SearchRecentSuggestions(this, "com.cuotiben.jingzhunketang.HomeSearchRecentSuggestionsProvider", 1);
			searchRecentSuggestions.saveRecentQuery(query, null);
			if(currentUser != null){
				showLoadingDialog2();
				// The micro course request gets the raw keyword. The topic request below may
				// instead get a subject type: if the query equals a stored subject's name, the
				// first matching subject's subjectType replaces it.
				ReqGetMicroInfo reqGetMicroInfo = new ReqGetMicroInfo(currentUser.pupilId, 5, 0);
				reqGetMicroInfo.setKeyword(query);
				addReqListenser(reqGetMicroInfo, this);
				List<SubjectInfo> subjects = BasePreference.getInstance().getSubjectsInfos();
				if (subjects != null && subjects.size() > 0) {
					for (SubjectInfo subjectInfo : subjects) {
						if (query.equals(subjectInfo.subjectName)) {
							query = subjectInfo.subjectType;
							break;
						}
					}
				}
				// 获取题目
				ReqGetTopicByCondition reqIB = new ReqGetTopicByCondition(1, currentUser.pupilId,query);
				addReqListenser(reqIB, this);
			}
		}
	}
	
	/**
	 * A dialog is created and shown only when none exists, so repeated calls show one dialog.
	 * dismissLoadingDialog nulls the field, so the next call builds a fresh one.
	 */
	private void showLoadingDialog2() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createLoadingDialog(this);
			loadingDialog.show();
		}
	}
	
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * A topic click passes the whole topicList plus the topic stored on the clicked row under
	 * R.id.tag_first. A micro course click indexes microCourseList by position. This matches the
	 * row shown, because shownMicroCourses is always a prefix of microCourseList starting at index
	 * 0. The full list and the position go to the player.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (showingTopics) {
			Intent intent = new Intent(this,TopicViewActivityNew.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("topics", (Serializable) topicList);
			intent.putExtra("topicInfo", (Serializable) view.getTag(R.id.tag_first));
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			MicroCourseInfo microCourseInfo = microCourseList.get(position);
			Intent intent = new Intent(this, MediaPlayActivityForMicroCourse.class);
			intent.putExtra("course_id", microCourseInfo.courseId);
			intent.putExtra("headUrlId", microCourseInfo.headUrlId);
			intent.putExtra("micNumber", microCourseList.size());
			intent.putExtra("micro_infos", (Serializable)microCourseList);
			intent.putExtra("curPosition", position);
			startActivity(intent);
		}
	}
	
	/**
	 * Converts dp to px by multiplying by the screen density and truncating. Example: a density of
	 * 2.75 gives 2px for thin and 22px for thick. Unknown codes give 0.
	 */
	public int getDividerPx(int dividerType) {
		float density = getResources().getDisplayMetrics().density;
		int pixels = 0;
		switch (dividerType) {
		case DIVIDER_THIN:
			pixels = (int) (1 * density);
			break;

		case DIVIDER_THICK:
			pixels = (int) (8 * density);
			break;

		default:
			pixels = 0;
			break;
		}
		return pixels;
	}

	/**
	 * The work is posted to uiHandler, so it runs on its looper after the current callback
	 * returns. The loading flag is raised and lowered around a synchronous append.
	 */
	@Override
	public void onLoad() {
		uiHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (showingTopics) {
					refreshLayout.setLoading(true);
					loadMoreTopics();
					refreshLayout.setLoading(false);
					topicAdapter.notifyDataSetChanged();
				} else {
					refreshLayout.setLoading(true);
					loadMoreMicroCourses();
					refreshLayout.setLoading(false);
					// setItems already notifies the adapter, so the next line notifies it a second
					// time.
					microCourseAdapter.setItems(shownMicroCourses);
					microCourseAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * Appends at most 5 topics from topicOffset and stops at the end of the list. Example: 12
	 * topics are revealed as 5, 5 and 2 over three calls, and later calls add nothing. A null
	 * topicList is a no-op.
	 */
	public void loadMoreTopics() {
		if (topicList != null) {
			int totalCount = topicList.size();
			int limit = 5;
			for (int i = 0; i < limit; i++) {
				if (topicOffset <= totalCount - 1) {
					shownTopics.add(topicList.get(topicOffset++));
				} else {
					break;
				}
			}
		}
	}
	
	/**
	 * Same as loadMoreTopics with pages of 10. Example: 23 courses come as 10, 10 and 3.
	 */
	public void loadMoreMicroCourses() {
		if (microCourseList != null) {
			int totalCount = microCourseList.size();
			int limit = 10;
			for (int i = 0; i < limit; i++) {
				if (microCourseOffset <= totalCount - 1) {
					shownMicroCourses.add(microCourseList.get(microCourseOffset++));
				} else {
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MicroCourseManage.getInstance().unregisterObserver(microCourseObserver);
	}

	public class MicroCourseAdapter extends BaseAdapter {
		private List<MicroCourseInfo> items;
	    /**
	     * createTime is read by Date as milliseconds since the epoch. The time text is set only
	     * when the value is positive.
	     */
	    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	    private LayoutInflater inflater;
	    private DisplayImageOptions displayOptions;
	    
	    public MicroCourseAdapter(Context context) {
	    	inflater = LayoutInflater.from(context);
	    	// Question images use these options, which cache in memory only and respect EXIF
	    	// orientation. The video snapshot uses DisplayImageOptions.createSimple() instead.
	    	displayOptions = new DisplayImageOptions.Builder()//
	    		.cacheInMemory(true)//
				.cacheOnDisk(false)//
				.considerExifParams(true)//
				.build();//创建配置过的DisplayImageOptions对象
	    }
	    
	    /**
	     * Keeps the list reference passed in. The activity passes shownMicroCourses, so later
	     * appends need only a notify.
	     */
	    public void setItems(List<MicroCourseInfo> items) {
	    	this.items = items;
	    	notifyDataSetChanged();
	    }
		
		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is reused, but every child view is looked up again on each call, because
			// no holder is stored on the row.
			MicroCourseInfo microCourseInfo = items.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_micro_course_list, parent, false);
			}
			
			ViewHolder holder = new ViewHolder();
			holder.titleView = (TextView) convertView.findViewById(R.id.video_title);
			holder.timeView = (TextView) convertView.findViewById(R.id.create_time);
			holder.teacherView = (TextView) convertView.findViewById(R.id.teacher_name);
			holder.noScoreView = (TextView) convertView.findViewById(R.id.tv_show_no_score);
			holder.ratingLayout = (LinearLayout) convertView.findViewById(R.id.ll_ratingbar_layout);
			holder.subjectView = (TextView) convertView.findViewById(R.id.subject_name_and_knowledge);
			holder.subjectView.setText(buildSubjectLabel(microCourseInfo));
			holder.ratingBar = (RatingBar) convertView.findViewById(R.id.item_score_bar);
			holder.coverView1 = (ImageView) convertView.findViewById(R.id.iv_video_image);
			holder.coverView2 = (ImageView) convertView.findViewById(R.id.iv_video_image1);
			holder.coverView3 = (ImageView) convertView.findViewById(R.id.iv_video_image2);
			holder.descView = (TextView) convertView.findViewById(R.id.item_tv_describe);
			
			bindCover(microCourseInfo, holder);
			
			// The rating is the average score per vote. Zero votes, or an average of 0 or less,
			// hides the rating bar and shows the no-score text. Example: totalScore "14" with 4
			// votes gives 3.5.
			if (calcRating(microCourseInfo.totalScore, microCourseInfo.numberOfVotes) <= 0) {
				holder.ratingLayout.setVisibility(View.GONE);
				holder.noScoreView.setVisibility(View.VISIBLE);
			} else {
				holder.ratingLayout.setVisibility(View.VISIBLE);
				holder.noScoreView.setVisibility(View.GONE);
				holder.ratingBar.setRating(calcRating(microCourseInfo.totalScore, microCourseInfo.numberOfVotes));
			}
			
			holder.teacherView.setText(microCourseInfo.sendUserName);
			holder.titleView.setText(microCourseInfo.title);
			if (microCourseInfo.createTime > 0) {
				String date = dateFormat.format(new Date(microCourseInfo.createTime));
				holder.timeView.setText(date);
			}
			return convertView;
		}
		
		/**
		 * scoreStr is parsed with Float.valueOf, so a non-numeric score throws
		 * NumberFormatException. A zero vote count returns 0 before any parsing.
		 */
		private float calcRating(String scoreStr, int votes) {
			if (votes == 0) {
				return 0;
			}
			float score = Float.valueOf(scoreStr).floatValue();
			return score * 1.0f / votes;
		}
		
		/**
		 * Appends each comma-separated knowledge point after the subject name. Example: subject
		 * "数学" with points "A,B" gives "数学 / A / B". An empty knowledgePoint leaves the subject
		 * name alone.
		 */
		public CharSequence buildSubjectLabel(MicroCourseInfo microCourseInfo) {
			StringBuilder subjectLabel = new StringBuilder();
			subjectLabel.append(microCourseInfo.subjectName);
			if (!TextUtils.isEmpty(microCourseInfo.knowledgePoint)) {
				for (String knowledgePoint : microCourseInfo.knowledgePoint.split(",")) {
					subjectLabel.append(" / ").append(knowledgePoint);
				}
			}
			return subjectLabel.toString();
		}
		
		@SuppressLint("NewApi")
		private void bindCover(MicroCourseInfo microCourseInfo, ViewHolder holder) {
			if (!TextUtils.isEmpty(microCourseInfo.coverId)) { // 若存在视频快照
				String coverId = microCourseInfo.coverId;
				if (coverId.startsWith("[") && coverId.endsWith("]")) {
					coverId = coverId.substring(1, coverId.length() - 1);
				}
				if (TextUtils.isDigitsOnly(coverId)) {
					String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + coverId;
					ImageLoader.getInstance().displayImage(imageUrl, holder.coverView1, DisplayImageOptions.createSimple());
					holder.coverView1.setVisibility(View.VISIBLE);
					holder.coverView2.setVisibility(View.GONE);
					holder.coverView3.setVisibility(View.GONE);
					holder.descView.setVisibility(View.GONE);
					return;
				}
			}
			
			// Ids after the third are ignored. Each branch sets the visibility of every image view
			// it handles, so a recycled row does not keep images from an earlier course.
			if (!TextUtils.isEmpty(microCourseInfo.questionIds)) {
				String[] ids = microCourseInfo.questionIds.split(",");
				if (ids.length == 1) {
					String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + ids[0];
					ImageLoader.getInstance().displayImage(imageUrl, holder.coverView1, displayOptions);
					holder.coverView1.setVisibility(View.VISIBLE);
					holder.coverView2.setVisibility(View.GONE);
					holder.coverView3.setVisibility(View.GONE);
				} else if (ids.length == 2) {
					String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + ids[0];
					ImageLoader.getInstance().displayImage(imageUrl, holder.coverView1, displayOptions);
					holder.coverView1.setVisibility(View.VISIBLE);
					imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + ids[1];
					ImageLoader.getInstance().displayImage(imageUrl, holder.coverView2, displayOptions);
					holder.coverView2.setVisibility(View.VISIBLE);
					holder.coverView3.setVisibility(View.GONE);
				} else if (ids.length >= 3) {
					String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + ids[0];
					ImageLoader.getInstance().displayImage(imageUrl, holder.coverView1, displayOptions);
					holder.coverView1.setVisibility(View.VISIBLE);
					imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + ids[1];
					ImageLoader.getInstance().displayImage(imageUrl, holder.coverView2, displayOptions);
					holder.coverView2.setVisibility(View.VISIBLE);
					imageUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + ids[2];
					ImageLoader.getInstance().displayImage(imageUrl, holder.coverView3, displayOptions);
					holder.coverView3.setVisibility(View.VISIBLE);
				}
				holder.descView.setVisibility(View.GONE);
			} else {
				holder.descView.setText(microCourseInfo.description);
				holder.descView.setVisibility(View.VISIBLE);
				holder.coverView1.setVisibility(View.GONE);
				holder.coverView2.setVisibility(View.GONE);
				holder.coverView3.setVisibility(View.GONE);
			}
		}
		
	    /**
	     * A new holder is made on each getView call and is not kept; it only groups the looked-up
	     * views for bindCover.
	     */
	    class ViewHolder {
	    	public TextView titleView;
	    	public TextView subjectView;
	    	public TextView timeView;
	    	public TextView teacherView;
	    	public TextView descView;
	    	ImageView coverView1;
	    	ImageView coverView2;
	    	ImageView coverView3;
	    	RatingBar ratingBar;
	    	TextView noScoreView;
	    	LinearLayout ratingLayout;
		}
	}
}

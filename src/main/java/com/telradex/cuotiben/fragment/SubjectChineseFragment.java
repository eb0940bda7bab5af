/*
 * Shows one subject's wrong-answer topics as a paged list, with a tag filter panel, a
 * knowledge-point side panel, an automatic-sort mode and a print-selection mode. Topic, tag and
 * knowledge-point data come from the application model's local queries (through topicCallback and
 * knowledgeCallback) or from network requests whose results come back through onUpdate and
 * requestListener. Those callbacks only store lists and post message codes, so the handler does
 * all view work on the thread that created the fragment. allTopics holds the full set for the
 * subject, currentTopics the filtered or sorted set, and displayedTopics the prefix of
 * currentTopics loaded so far, which TopicAdapter renders; loadedIndex marks the next topic to
 * load. onAttach registers the tag observer, onActivityCreated must run initViews before initData
 * because initData binds adapters to views found there, and onDestroy unregisters both broadcast
 * receivers and the observer.
 */
package com.telradex.cuotiben.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.AnswerFunctionActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.CreateNewTopicActivity;
import com.telradex.cuotiben.activity.TopicViewActivityNew;
import com.telradex.cuotiben.activity.WebViewLoadUrlActivity;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.ApplicationSettings;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.KnowledgePointWithTopicCallback;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TagInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.TreeNode;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.model.IData;
import com.telradex.cuotiben.model.ItemDefineSortData;
import com.telradex.cuotiben.model.SearchResponseData;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqGetKnowledgePoints;
import com.telradex.cuotiben.request.ReqGetTagsInfo;
import com.telradex.cuotiben.request.ReqGetTopicByCondition;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.HorizontalSlideView;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.telradex.cuotiben.view.factory.ShareTopicDialogFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SubjectChineseFragment extends BaseFragment implements
		SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Tag type ids compared with TagInfo.tagTypeId in loadTags to sort each cached tag into the
	 * source, type, analysis or custom group.
	 */
	private final static String tagTypeSource = "9";
	private final static String tagTypeType = "10";
	private final static String tagTypeAnalyse = "12";
	private final static String tagTypeCustom = "11";
	/**
	 * Request code for opening a topic from the list; onActivityResult reloads the topics when
	 * that activity returns RESULT_OK with this code.
	 */
	private final static int requestDefault = 0;

	protected final static int pageSize = 20;

	/**
	 * Message codes for the handler. The tag codes are public so that they can be posted to this
	 * handler from outside, and messageRefreshTopics rebuilds the first page from currentTopics.
	 */
	public final static int messageTagsLoaded = 300;
	public final static int messageTagsReset = 301;
	public final static int messageTagsReload = 302;
	private final static int messageRefreshTopics = 0;

	/**
	 * Handler codes for local events. onUpdate forwards request actions such as 114, 151, 160 and
	 * 294 to 296 as message codes unchanged, so these local values must not collide with those
	 * numbers.
	 */
	private final static int messageToastError = 11;
	private final static int messageRefreshAdapter = 2;
	private final static int messageShowLoading = 5;
	private final static int messageBuildTree = 6;
	/**
	 * Request code for the answer-permission screen; a RESULT_OK with this code runs
	 * sortAutomatically again.
	 */
	private final static int requestCodeAnswer = 12;

	// 当前科目信息
	private SubjectInfo subjectInfo;

	/**
	 * The SubjectInfo goes into the arguments under the key "subjectInfo", which initData reads
	 * back, so the fragment must be created through this factory for initData to work.
	 */
	public static SubjectChineseFragment newInstance(SubjectInfo subjectInfo) {
		SubjectChineseFragment cf = new SubjectChineseFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("subjectInfo", subjectInfo);
		cf.setArguments(bundle);
		return cf;
	}

	// 获取的全部错题
	private List<CreateTopicInfo> allTopics;
	// 筛选后的所有错题
	private List<CreateTopicInfo> currentTopics;
	// 错题列表适配器
	private TopicAdapter topicAdapter;
	/**
	 * Set in onAttach and used throughout for inflation, dialogs, receiver registration and model
	 * queries.
	 */
	private Activity activity;
	private ApplicationModel appModel;
	private BitmapCacheUtil bitmapCache;
	private Dialog loadingDialog;
	/**
	 * Read only by handler message 1, which displays the cover image for coverKey.
	 */
	private ImageView coverImage;
	private String coverKey;

	private AutoLineRadioGroup sourceGroup;
	private AutoLineRadioGroup analyseGroup;
	private AutoLineRadioGroup typeGroup;
	private AutoLineRadioGroup customTagGroup;
	public View rootView;

	private LinearLayout emptyLayout;
	private TextView noTopicTips;
	private ImageView filterButton;
	private SwipeRefreshLayout swipeRefresh;

	/**
	 * True only while automatic sort is active; the time and knowledge buttons clear it, and
	 * getView uses it to show or hide the similar-topic count.
	 */
	private boolean showSimilarity;
	/**
	 * Set once the settings call returns flag 0, after which the automatic-sort button skips the
	 * permission check.
	 */
	private boolean automaticSortEnabled;

	/**
	 * 登录用户
	 */
	private UserInfo userInfo;
	/**
	 * 题目科目类型
	 */
	private String subjectType;
	private View filterPanel;
	private TextView automaticSortView;
	private TextView confirmButton;
	private RelativeLayout tagLayout;
	public ScrollView filterScrollView;
	/**
	 * Keeps ReqGetTagsInfo to a single request; once it has been sent, a cache that still holds no
	 * tags for this subject and user resets the tag views instead of asking again.
	 */
	private boolean tagsRequested; // 是否请求过自定义标签
	/**
	 * The three selected-box fields act as single-choice state for their groups: each check
	 * listener unchecks the box remembered here before remembering the new one.
	 */
	private CheckBox selectedSourceBox; // 已选择的topic source
	private CheckBox selectedTypeBox; // 已选择的topic type
	private CheckBox selectedLearnBox; // 已选择是否已学习的type

	private RatingBar importanceBar; // 重要程度

	private HorizontalSlideView slideView;
	private RadioGroup showTypeGroup; // 显示类型
	private RadioButton showByTimeButton; // 按时间
	private RadioButton showByKnowledgeButton; // 按知识点

	private ListView knowledgeList;
	private ItemSelectAdapter knowledgeAdapter;
	/**
	 * Built by handler message messageBuildTree, with a null entry appended last for topics
	 * without a knowledge point; selectedKnowledge is a parallel array of the same length.
	 */
	private List<TreeNode> knowledgeNodes; // 知识点
	private boolean[] selectedKnowledge;
	private List<ItemDefineSortData> knowledgeItems;

	private CheckBox finishedBox; // 已掌握
	private CheckBox unfinishedBox; // 未掌握

	DisplayImageOptions imageOptions;
	public TagsContentOberver tagsObserver;

	private View emptyView;
	private ListView topicList;
	// 已加载到的位置
	private int loadedIndex = 0;
	// 当前显示
	private List<CreateTopicInfo> displayedTopics = new ArrayList<CreateTopicInfo>();
	// 是否是打印模式
	private boolean printMode = false;
	/**
	 * timeFormat gives the full creation time for a row; dateFormat compares a row's day with
	 * today, and todayFormat replaces the full time when they match.
	 */
	private SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy.M.d HH:mm");
	private SimpleDateFormat todayFormat = new SimpleDateFormat("");
	private SimpleDateFormat dateFormat = new SimpleDateFormat("");

	// 数目
	private int topicCount = 0;

	/**
	 * Set by loadNextPage once every topic in currentTopics has been appended, or when there is no
	 * list.
	 */
	private boolean allLoaded = false;

	// 是否有请求过知识点
	private boolean knowledgeRequested = false;

	// 重要程度等级
	public String[] ratingLabels = { "", "", "", "", "" };

	private ArrayList<TagInfo> tagInfos = new ArrayList<TagInfo>();
	// 题目来源
	private List<TagInfo> sourceTags = new ArrayList<TagInfo>();
	// 题目类型
	private List<TagInfo> typeTags = new ArrayList<TagInfo>();
	// 错误原因
	private List<TagInfo> analyseTags = new ArrayList<TagInfo>();
	// 自定义标签
	private List<TagInfo> customTags = new ArrayList<TagInfo>();
	// 重要程度
	private String importance = "";

	/**
	 * Wraps the knowledge points as IData before they are copied back into knowledgeItems for the
	 * tree build.
	 */
	private SearchResponseData searchResponse = null;

	// 知识点
	private List<ItemDefineSortData> knowledgeData = null;
	// 无知识点的数目
	private int noKnowledgeCount = 0;

	/**
	 * -1 until initViews reads the show-type group's checked button; afterwards the id of the last
	 * chosen display button, which showPermissionDialog re-checks when permission is refused.
	 */
	private int checkedShowId = -1;
	// 当前显示类型：按时间，按知识点，自动整理
	private SHOW_MODE showMode = SHOW_MODE.SHOW_BY_TIME;

	/**
	 * Receives knowledge points from the application model. An empty local result triggers one
	 * network request; a non-empty result, or any result marked as from the network, is copied
	 * into knowledgeItems and a tree build is posted to the handler.
	 */
	private KnowledgePointWithTopicCallback knowledgeCallback = new KnowledgePointWithTopicCallback() {

		// This overload has an empty body; the model's results are handled only by the
		// three-argument overload below.
		@Override
		public void onKnowledgePointsInfo(List<ItemDefineSortData> knowledgePoints, SubjectInfo subjectInfo) {

		}

		/**
		 * 知识点数据
		 * 
		 * @param knowledgePoints
		 * @param subjectInfo
		 * @param isFromNet
		 *            是否已有知识点数据，false 时从网络请求
		 */
		@Override
		public void onKnowledgePointsInfo(List<ItemDefineSortData> knowledgePoints, SubjectInfo subjectInfo,
				boolean isFromNet) {
			Log.debug("" + knowledgePoints.size() + ",hasKnowledge=" + isFromNet
					+ ",mInfo=" + String.valueOf(SubjectChineseFragment.this.subjectInfo));

			// knowledgeData may be the list a previous call passed in, since it is stored by
			// reference below, so this clear also empties that earlier list.
			if (knowledgeData != null) {
				knowledgeData.clear();
			}
			if (knowledgePoints.size() <= 0) {
				// The user's raw grade is mapped to a school-level string resource below; a grade
				// that matches none of the three checks is passed on unchanged.
				String grade = ""; // 指明哪种grade时刷新知识点， 小学初高中等

				if (userInfo != null) {
					grade = userInfo.grade;
				}

				if (!TextUtils.isEmpty(grade)) {
					if (Utility.isSeniorHighGrade(activity, grade)) {
						grade = getResources().getString(
								R.string.str_senior_high_school);
					} else if (Utility.isJuniorHighGrade(activity, grade)) {
						grade = getResources().getString(
								R.string.str_junior_high_school);
					} else if (Utility.isPrimaryGrade(activity, grade)) {
						grade = getResources().getString(
								R.string.str_primary_high_school);
					}
				}

				// With no local data and isFromNet false, the network is asked once; the reply is
				// expected to come back through this callback again with isFromNet set.
				if (!isFromNet) {
					// 无知识点数据，从网络请求一次
					Log.debug("" + knowledgeRequested);
					// The first empty local result sends ReqGetKnowledgePoints to this fragment;
					// any later one posts 151, which only dismisses the loading dialog.
					if (!knowledgeRequested) {
						ReqGetKnowledgePoints request = new ReqGetKnowledgePoints(
								activity, subjectInfo, grade, null);
						sendRequest(request, SubjectChineseFragment.this);
						knowledgeRequested = true;
					} else {
						handler.sendEmptyMessage(151);
					}

				} else {
					// An empty list from the network still reaches the tree build, which then
					// holds only the null row for topics without a knowledge point.
					knowledgeData = knowledgePoints;

					searchResponse = new SearchResponseData();
					if (knowledgeData != null) {
						List<IData> itemList = new ArrayList<>();
						itemList.addAll(knowledgeData);
						searchResponse.setList(itemList);
					}
					if (searchResponse != null) {
						List<IData> itemDataList = searchResponse.getList();

						knowledgeItems = new ArrayList<ItemDefineSortData>();
						// Each IData is cast back to ItemDefineSortData, so setList and getList
						// must hand back the items that were put in.
						for (IData dd : itemDataList) {
							ItemDefineSortData itemData = (ItemDefineSortData) dd;
							knowledgeItems.add(itemData);
						}
						// Tree building touches views, so it is posted to the handler instead of
						// running on the thread that called this callback.
						handler.sendEmptyMessage(messageBuildTree);
					}
				}

			} else {

				// Same copy and post as the network branch above, used whenever the local query
				// already returned knowledge points.
				knowledgeData = knowledgePoints;

				searchResponse = new SearchResponseData();
				if (knowledgeData != null) {
					List<IData> itemList = new ArrayList<>();
					itemList.addAll(knowledgeData);
					searchResponse.setList(itemList);
				}
				if (searchResponse != null) {
					List<IData> itemDataList = searchResponse.getList();

					knowledgeItems = new ArrayList<ItemDefineSortData>();
					for (IData dd : itemDataList) {
						ItemDefineSortData itemData = (ItemDefineSortData) dd;
						knowledgeItems.add(itemData);
					}
					Log.debug("devuser-------------------itemDataList size:"
							+ knowledgeItems.size());
					handler.sendEmptyMessage(messageBuildTree);
				}
			}
		}
	};

	/**
	 * Adds under parent every item whose pid equals the given pid, then recurses with that item's
	 * id, so the full subtree is built depth first. With A (id 1), B (id 2, pid 1) and C (id 3,
	 * pid 2), a call with pid "1" adds B under the parent and the nested call adds C under B.
	 * getPid must be non-null for every item.
	 */
	private void buildKnowledgeTree(List<ItemDefineSortData> itemDataList,
			TreeNode parent, String pid) {

		// 知识点是数据中带树结构
		for (ItemDefineSortData subItemData : itemDataList) {
			if (subItemData.getPid().equals(pid)) {
				TreeNode subNode = new TreeNode(subItemData.getName(),
						subItemData.getId());
				subNode.setParent(parent);
				parent.add(subNode);
				buildKnowledgeTree(itemDataList, subNode, subItemData.getId());
			}
		}
	}

	/**
	 * When the fragment becomes visible again, the filter panel is closed and any loading dialog
	 * left over from earlier is dismissed.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			hideFilterPanel();

			if (loadingDialog != null && loadingDialog.isShowing()) {
				// 在其他界面显示时将dialog置为消失状态
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 设置是否为打印模式，打印模式下点击错题进行选择
	 * 
	 * @param printMode
	 *            true--打印模式，false--不是打印模式
	 */
	public void setPrintMode(boolean printMode) {
		// The selection is cleared without its own notify because the adapter is notified once
		// right after, so every row redraws with the new print-check visibility.
		this.printMode = printMode;
		if (topicAdapter != null) {
			topicAdapter.clearSelection(false);
			topicAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing if the activity is finishing or the fragment is detached. Otherwise the
	 * selected topic ids, joined by commas, are put into one of two print page addresses chosen by
	 * shouldOpenOldPage and opened in the web view activity with type 1.
	 */
	public void openPrintPage(boolean shouldOpenOldPage) {
		if (activity.isFinishing() || !this.isAdded()) {
			return;
		}

		String ids = "";
		if (topicAdapter != null) {
			ids = topicAdapter.getSelectedIds();
		}
		// An empty id string means no row was selected in print mode, so only a toast is shown.
		if (TextUtils.isEmpty(ids)) {
			showToast("请选择打印的错题");
		} else {
			String url = shouldOpenOldPage ? "https://app.example/LoginServer/resources/topic/print.html?topicIds=%s"
					: "https://app.example/LoginServer/resources/topic/printnew.html?topicIds=%s";
			url = String.format(url, ids);
			WebViewLoadUrlActivity.startWithType(activity, url, "", 1);
		}
	}

	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = act;
		// The observer is created with the fragment's handler, and the true flag also reports
		// changes on URIs below the tag content URI; onDestroy unregisters it.
		tagsObserver = new TagsContentOberver(handler);
		activity.getContentResolver().registerContentObserver(
				ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI, true, tagsObserver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root layout's own layout parameters are not applied
		// against the container.
		rootView = inflater.inflate(R.layout.subject_chinese_frg, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run first: initData sets the adapter and click listener on the topic list
		// that initViews looks up.
		initViews();
		initData();
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {

		// Shared options for every topic and answer image: memory and disk caching, RGB_565
		// bitmaps, EXIF rotation, and corners rounded with radius 10.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.topic_load_fail)
				.showImageOnLoading(R.drawable.topic_loading).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.build();

		// refreshReceiver reloads the topic list after a topic is created or deleted elsewhere; it
		// is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("create_topic_success");
		filter.addAction("delete_topic_success");
		activity.registerReceiver(refreshReceiver, filter);

		// syncReceiver reloads tags on connectivity changes and on the tags-changed broadcast; it
		// is unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("com.yangment.cuotiben.tagschanged");
		activity.registerReceiver(syncReceiver, intentFilter);

		bitmapCache = new BitmapCacheUtil(activity);
		bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);

		emptyView = rootView.findViewById(R.id.empty_view_layout);
		topicList = (ListView) rootView
				.findViewById(R.id.topic_list_temp);
		// The empty view is attached 300 ms later, so the list does not switch to it while it is
		// still empty during the first load.
		topicList.postDelayed(new Runnable() {
			@Override
			public void run() {
				topicList.setEmptyView(emptyView);
			}
		}, 300);
		topicList.setFocusable(false);
		// Image loading pauses while the list is scrolled by touch (second argument) but not
		// during a fling (third argument).
		topicList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));

		// 根据标签筛选区
		filterPanel = rootView
				.findViewById(R.id.my_topic_linearLayout);
		automaticSortView = (TextView) rootView
				.findViewById(R.id.rb_automatic_sort);
		automaticSortView.setOnClickListener(clickListener);

		filterScrollView = (ScrollView) rootView
				.findViewById(R.id.topic_list_tags_scrollview);
		confirmButton = (TextView) filterScrollView.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(clickListener);

		TextView mCancelBtn = (TextView) rootView
				.findViewById(R.id.my_topic_cancel);
		mCancelBtn.setOnClickListener(clickListener);
		TextView mInquiryBtn = (TextView) filterScrollView
				.findViewById(R.id.my_topic_tag_up_top_tv);
		mInquiryBtn.setOnClickListener(clickListener);

		// 第一：题目来源
		sourceGroup = (AutoLineRadioGroup) rootView
				.findViewById(R.id.tipic_source_rg);

		// 第二：题目类型
		typeGroup = (AutoLineRadioGroup) rootView
				.findViewById(R.id.topic_type_rg);

		// 第三：错误分析
		analyseGroup = (AutoLineRadioGroup) rootView
				.findViewById(R.id.error_analyse_rg);

		// 第四：自定义标签
		customTagGroup = (AutoLineRadioGroup) rootView
				.findViewById(R.id.topic_tag_rg);
		// The tag row and the importance bar are looked up in the activity's view hierarchy, not
		// in rootView, so they must already be attached there when this runs.
		tagLayout = (RelativeLayout) activity
				.findViewById(R.id.topic_tag_rl);

		// 第五：重要程度
		importanceBar = (RatingBar) activity
				.findViewById(R.id.important_ratingbar);
		importanceBar.setOnRatingBarChangeListener(ratingListener);

		// 第六：显示类型
		showTypeGroup = (RadioGroup) rootView
				.findViewById(R.id.show_type_group);
		// Records the display button checked in the layout, so showPermissionDialog can restore it
		// later.
		checkedShowId = showTypeGroup.getCheckedRadioButtonId();

		// 显示类型
		showByTimeButton = (RadioButton) rootView
				.findViewById(R.id.show_by_time);
		showByTimeButton.setOnClickListener(clickListener);
		showByKnowledgeButton = (RadioButton) rootView
				.findViewById(R.id.show_by_knowledge);
		showByKnowledgeButton.setOnClickListener(clickListener);

		// 知识点筛选侧滑区
		slideView = (HorizontalSlideView) rootView
				.findViewById(R.id.horizontalslideview);
		slideView.setRightEnabled(false);
		slideView.setChildIndexes(3, 4, 1);

		knowledgeList = (ListView) rootView
				.findViewById(R.id.topic_knowledge_item);
		knowledgeList.setOnItemClickListener(knowledgeItemClick);

		// The list passed here is not kept; the adapter reads the knowledgeNodes field directly,
		// so a later tree build needs only notifyDataSetChanged.
		knowledgeAdapter = new ItemSelectAdapter(activity, knowledgeNodes);
		knowledgeList.setAdapter(knowledgeAdapter);

		finishedBox = (CheckBox) rootView
				.findViewById(R.id.has_finished_radiobutton);// 已完成错题
		finishedBox.setOnCheckedChangeListener(learnCheckListener);

		unfinishedBox = (CheckBox) rootView
				.findViewById(R.id.un_finished_radiobutton); // 未完成错题
		unfinishedBox.setOnCheckedChangeListener(learnCheckListener);

		emptyLayout = (LinearLayout) rootView
				.findViewById(R.id.rl_show_no_topic);
		noTopicTips = (TextView) rootView.findViewById(R.id.no_toppic_tips);
		noTopicTips.setOnClickListener(clickListener);

		// 错题列表下拉和加载
		swipeRefresh = (SwipeRefreshLayout) rootView
				.findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
		swipeRefresh.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefresh.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
		// BOTH enables pull-down refresh and pull-up loading; onRefresh only stops the spinner,
		// while onLoad appends the next five topics.
		swipeRefresh.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeRefresh.setLoadNoFull(false);

		// 展开筛选图标
		filterButton = (ImageView) rootView
				.findViewById(R.id.iv_get_topic_by_filter);
		filterButton.setOnClickListener(clickListener);
	}

	/**
	 * 切换侧滑区域的显示
	 */
	public void toggleSlideView() {
		if (slideView.isRightMenuOpen()) {
			slideView.closeRightMenu();
		} else {
			slideView.openRightMenu();
		}
	}

	public void hideSlideView() {
		if (slideView.isRightMenuOpen()) {
			slideView.closeRightMenu();
		}
	}

	/**
	 * Returns false before initViews has run, when slideView is still null.
	 */
	public boolean isSlideViewShown() {
		if (slideView == null) {
			return false;
		}
		return slideView.isRightMenuOpen();
	}

	/**
	 * 检查智能整理权限
	 */
	private void checkAutomaticSortPermission() {
		ApiClient.getInstance().getSettings(userInfo.pupilId)
				.map(new Function<ResultBeanInfo<String>, Integer>() {
					@Override
					public Integer apply(@NonNull ResultBeanInfo<String> info)
							throws Exception {
						return info != null ? info.getFlag() : 1;
					}
				})
				.subscribe(new Consumer<Integer>() {
					@Override
					public void accept(@NonNull Integer flag) throws Exception {
						if (flag == 0) {
							automaticSortEnabled = true;
							sortAutomatically();
						} else {
							showPermissionDialog();
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable)
							throws Exception {
						Log.debug("----------error = " + throwable.getMessage());
					}
				});
	}

	/**
	 * 显示智能整理权限提示窗口
	 */
	private void showPermissionDialog() {
		if (checkedShowId != -1) {
			showTypeGroup.check(checkedShowId);
		}

		new CustomAlertDialog.Builder(activity)
				.setTitle("")
				.setMessage(getString(R.string.answer_permission_tip))
				.setPositiveButton("",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								AnswerFunctionActivity
										.launchForResult(activity, null,
												requestCodeAnswer);
							}
						})
				.setNegativeButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 进行智能排序
	 */
	private void sortAutomatically() {
		if (printMode) {
			topicAdapter.clearSelection(true);
		}

		showSimilarity = true;
		// 显示错题列表
		if (slideView.isRightMenuOpen()) {
			slideView.closeRightMenu();
		}

		// 检查网络
		if (!NetworkUtils.isNetworkAvailable(activity)) {
			showToast(getActivity().getString(R.string.no_network));
		} else {
			if (showMode != SHOW_MODE.SHOW_AUTOMATIC_SORT) {
				showMode = SHOW_MODE.SHOW_AUTOMATIC_SORT;
			}

			// The sort request is sent only when switching into automatic sort; because
			// checkedShowId is set afterwards, tapping again while already sorted sends nothing.
			// The result arrives in onUpdate as action 294.
			if (checkedShowId != R.id.rb_automatic_sort) {
				ReqGetTopicByCondition request = new ReqGetTopicByCondition(""
						+ userInfo.pupilId, subjectType);
				sendRequest(request, SubjectChineseFragment.this);
			}
			checkedShowId = R.id.rb_automatic_sort;
		}
	}

	/**
	 * 手动添加错题的选择窗口
	 */
	public static void showCreateTopicDialog(final Activity activity, final SubjectInfo subjectInfo) {
		new CustomAlertDialog.Builder(activity).setTitle("")
				.setItems(R.array.choose_option, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						switch (which) {
						case 0:
							Intent intent = new Intent(activity,
									CreateNewTopicActivity.class);
							intent.putExtra("topicSubject",
									subjectInfo.subjectName);
							intent.putExtra("topicCategory", "singleOption");
							activity.startActivity(intent);
							break;
						case 1:
							intent = new Intent(activity,
									CreateNewTopicActivity.class);
							intent.putExtra("topicSubject",
									subjectInfo.subjectName);
							intent.putExtra("topicCategory", "otherOption");
							activity.startActivity(intent);
							break;
						}
					}
				}).show();
	}

	/**
	 * 根据筛选面板中选择的标签筛选错题
	 */
	private void applyFilter() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("subjectType", subjectType);
		// 单选选择按钮：题目来源
		if (selectedSourceBox != null && selectedSourceBox.isChecked()) {
			params.put("topicSource", selectedSourceBox
					.getText().toString());
		}
		// 单选选择按钮：题目分类
		if (selectedTypeBox != null && selectedTypeBox.isChecked()) {
			params.put("topicType", selectedTypeBox.getText()
					.toString());
		}

		String analyseString = "";
		// Joins the text of every checked analysis tag with commas, in panel order: checking the
		// first and third tags gives "first,third". Each child is an inflated row whose checkbox
		// has the id tag_content.
		for (int i = 0; i < analyseGroup.getChildCount(); i++) {
			View v = analyseGroup.getChildAt(i);
			CheckBox checkbtn = (CheckBox) v.findViewById(R.id.tag_content);
			if (checkbtn.isChecked()) {
				if ("".equals(analyseString)) {
					analyseString += checkbtn.getText().toString();
				} else {
					analyseString += "," + checkbtn.getText().toString();
				}
			}
		}
		if (!TextUtils.isEmpty(analyseString)) {
			params.put("faultAnilysis", analyseString);
		}

		// 自定义标签
		String topicTagString = "";
		for (int i = 0; i < customTagGroup.getChildCount(); i++) {
			View v = customTagGroup.getChildAt(i);
			CheckBox checkbtn = (CheckBox) v.findViewById(R.id.tag_content);
			if (checkbtn.isChecked()) {
				if ("".equals(topicTagString)) {
					topicTagString += checkbtn.getText().toString();
				} else {
					topicTagString += "," + checkbtn.getText().toString();
				}
			}
		}
		if (!TextUtils.isEmpty(topicTagString)) {
			params.put("topicTag", topicTagString);
		}

		// 重要程度
		if (importanceBar != null) {
			// The rating is truncated to an int: 2.5 becomes 2 and reads ratingLabels[1]. A rating
			// of 0 clears importance, and a value above the label count leaves the previous
			// importance unchanged.
			float number = importanceBar.getRating();
			if ((int) number == 0) {
				importance = "";
			} else if ((int) number <= ratingLabels.length) {
				importance = ratingLabels[(int) number - 1];
			}
		}
		if (!TextUtils.isEmpty(importance)) {
			params.put("importance", importance);
		}

		// 是否已学习筛选
		if (selectedLearnBox != null && selectedLearnBox.isChecked()) {
			// 已学习为0，未学习为1
			String selected = selectedLearnBox.getText().toString();
			if ("".equals(selected)) {
				params.put("isLearn", String.valueOf(0));
			} else if ("".equals(selected)) {
				params.put("isLearn", String.valueOf(1));
			}
		}

		if (!params.isEmpty()) {
			appModel.queryTopicsByFilterRandom(activity, params, topicCallback, 0, 0, 0);
		} else {
			appModel.queryTopicsBySubject(activity,
					subjectInfo.subjectType, topicCallback);
		}
	}

	/**
	 * toggle筛选面板显示/隐藏
	 */
	private void toggleFilterPanel() {
		if (filterScrollView.isShown()) {
			filterScrollView.setVisibility(View.GONE);
		} else {
			Animation animation = AnimationUtils.loadAnimation(activity,
					R.anim.anim_translate_in);
			filterScrollView.startAnimation(animation);
			filterScrollView.scrollTo(0, 0);
			filterScrollView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏筛选面板
	 */
	public void hideFilterPanel() {
		if (filterScrollView != null && filterScrollView.isShown()) {
			filterPanel.setVisibility(View.VISIBLE);
			filterScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends up to five topics from currentTopics, starting at loadedIndex. With 12 topics and
	 * loadedIndex 10, it adds topics 10 and 11, and the remaining three steps set allLoaded.
	 */
	private void loadNextPage() {
		if (currentTopics == null) {
			allLoaded = true;
			return;
		}

		int listSize = currentTopics.size();
		for (int count = 0; count < 5; count++) {
			if (loadedIndex <= listSize - 1) {
				displayedTopics.add(currentTopics.get(loadedIndex++));
			} else {
				// 错题全部加载完成，不再加载
				allLoaded = true;
			}
		}
	}

	/**
	 * Runs in the background through RequestManager. For each topic, the cached image of the first
	 * key in mTopUrlKey is copied into the share folder as key + ".jpg", unless that file already
	 * exists. mTopUrlKey must be non-null for every topic.
	 */
	private void generateShareFiles(final List<CreateTopicInfo> topics) {
		if (topics == null || topics.size() == 0) {
			return;
		}

		Log.debug("SubjectChineseFragment--generateFileForShare---size="
				+ topics.size());
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (topics.size() > 0) {

					File shareFolder = new File(Event.SHARE_FILE_PATH);
					if (!shareFolder.exists()) {
						shareFolder.mkdirs();
					}

					for (int item = 0; item < topics.size(); item++) {
						int i = Math.min(item, topics.size() - 1);
						i = i > 0 ? i : 0;

						CreateTopicInfo info1 = topics.get(i);
						String[] urls = info1.mTopUrlKey.split(",");
						if (urls.length > 0) {
							String shareFileName = Event.SHARE_FILE_PATH
									+ urls[0] + ".jpg";
							String cacheFileName = Event.TOPIC_INFO_CACHE_PATH
									+ BitmapCacheUtil.toMd5(urls[0]);
							Log.debug("SubjectChineseFragment--generateFileForShare---split="
									+ urls[0]
									+ ",exists="
									+ new File(shareFileName).exists()
									+ ",mTopUrlKey=" + info1.mTopUrlKey);
							// isInsideFolder keeps the copy target inside the share folder when a
							// key contains path parts such as "..".
							if (!new File(shareFileName).exists()
									&& isInsideFolder(shareFolder, new File(shareFileName))) {
								FileUtil.copyFile(cacheFileName, shareFileName);
							}
						}
					}
				}
			}
		};
		RequestManager.getInstance().execute(runnable);
	}

	private void initData() {
		// The arguments set by newInstance must hold a non-null SubjectInfo, since subjectType is
		// read from it on the next line.
		subjectInfo = (SubjectInfo) getArguments().getSerializable(
				"subjectInfo");
		subjectType = subjectInfo.subjectType;

		// 错题预览列表
		topicAdapter = new TopicAdapter(activity);
		topicList.setAdapter(topicAdapter);
		topicList.setOnItemClickListener(topicItemClick);

		// 应用模型
		appModel = ClientApplication.getInstance().getApplicationModel();
		// May return null when no user is logged in; the tag and grade code below check for that.
		userInfo = this.appModel.getLoginUser(getActivity());

		if (subjectInfo != null) {
			if (loadingDialog == null) {
				loadingDialog = DialogUtils.createLoadingDialog(activity);
			}
			// loadTags, called a few lines below, dismisses and drops this dialog straight away
			// and shows a new one only when it has to request tags from the server.
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
			// 获取对应科目的错题数据
			appModel.queryTopicsBySubject(activity, subjectInfo.subjectType,
					topicCallback);

			// 加载自定义标签
			loadTags();
		}

		// 加载筛选知识点数据
		if (subjectInfo != null) {
			String grade = "";
			if (userInfo != null) {
				grade = userInfo.grade;
			}
			// The user's grade is mapped to a senior, junior or primary school string resource,
			// checked in that order; an unmatched grade is passed on as it is.
			if (!TextUtils.isEmpty(grade)) {
				if (Utility.isSeniorHighGrade(activity, grade)) {
					grade = getResources().getString(
							R.string.str_senior_high_school);
				} else if (Utility.isJuniorHighGrade(activity, grade)) {
					grade = getResources().getString(
							R.string.str_junior_high_school);
				} else if (Utility.isPrimaryGrade(activity, grade)) {
					grade = getResources().getString(
							R.string.str_primary_high_school);
				}
			}

			// 托福知识点
			if ("toefl".equals(subjectInfo.subjectType)) {
				grade = subjectInfo.subjectName;
			}

			// The result arrives in knowledgeCallback, which may fall back to a network request
			// and finally posts messageBuildTree.
			appModel.queryKnowledgePointsWithTopicCount(activity, subjectInfo, grade,
					knowledgeCallback);
		}
	}

	// 无错题时显示空提示
	private void showEmptyState() {
		topicList.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
	}

	private void showListState() {
		topicList.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * 初始化所有标签
	 */
	private void loadTags() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (userInfo != null) {
			tagInfos = this.appModel.queryTags(
					activity, subjectType,
					userInfo.pupilUsername);

			customTagNames.clear();
			sourceTags.clear();
			typeTags.clear();
			analyseTags.clear();
			customTags.clear();
			if (tagInfos != null
					&& tagInfos.size() > 0
					&& subjectType
							.equals(tagInfos.get(0).category)
					&& userInfo.pupilUsername
							.equals(tagInfos.get(0).categoryUsername)) {
				// 已经初始化过标签区域
				for (int i = 0; i < tagInfos.size(); i++) {
					TagInfo tagInfo = tagInfos.get(i);
					String tagId = tagInfo.tagTypeId;
					String tagContent = tagInfo.topicTag;
					// 加载各类标签，去掉重复的标签
					if (tagTypeSource.equals(tagId)) {
						sourceTags.add(tagInfo);
						for (int k = sourceTags.size() - 2; k >= 0; k--) {
							if (sourceTags.get(k).topicTag.equals(tagContent)) {
								sourceTags.remove(sourceTags.size() - 1);
								break;
							}
						}
					}

					if (tagTypeType.equals(tagId)) {
						typeTags.add(tagInfo);
						for (int k = typeTags.size() - 2; k >= 0; k--) {
							if (typeTags.get(k).topicTag.equals(tagContent)) {
								typeTags.remove(typeTags.size() - 1);
								break;
							}
						}
					}
					if (tagTypeAnalyse.equals(tagId)) {
						analyseTags.add(tagInfo);
						for (int k = analyseTags.size() - 2; k >= 0; k--) {
							if (analyseTags.get(k).topicTag.equals(tagContent)) {
								analyseTags.remove(analyseTags.size() - 1);
								break;
							}
						}
					}
					if (tagTypeCustom.equals(tagId)) {
						customTags.add(tagInfo);

						// Both branches add the name; together they keep customTagNames free of
						// duplicates, in the order names first appear.
						if (customTagNames != null
								&& customTagNames.size() < 1) {
							customTagNames.add(tagInfo.topicTag);
						} else if (!customTagNames.contains(tagInfo.topicTag)) {
							customTagNames.add(tagInfo.topicTag);
						}

						for (int k = customTags.size() - 2; k >= 0; k--) {
							if (customTags.get(k).topicTag.equals(tagContent)) {
								customTags.remove(customTags.size() - 1);
								break;
							}
						}
					}
				}
				// Tag views are built on the handler's thread, after all four lists are complete.
				handler.sendEmptyMessage(messageTagsLoaded);
			} else {
				if (!tagsRequested) {
					// 如果没有该标签分类则去获取
					tagsRequested = true;
					String userName = userInfo.pupilUsername;
					ReqGetTagsInfo reqGetTags = new ReqGetTagsInfo(activity,
							subjectType, userName);
					sendRequest(reqGetTags, this);
					// Replaces the dialog dropped at the start of this method; the tag reply
					// reaches onUpdate and ends in a message that dismisses it.
					loadingDialog = DialogUtils.createLoadingDialog(activity);
					loadingDialog.show();
				} else {
					// 已请求过仍无标签时清空标签显示
					handler.sendEmptyMessage(messageTagsReset);
				}
			}
		}
	}

	/**
	 * Each registration from onAttach and initViews is undone here before the superclass call.
	 */
	@Override
	public void onDestroy() {
		if (refreshReceiver != null) {
			getActivity().unregisterReceiver(refreshReceiver);
		}
		if (syncReceiver != null) {
			getActivity().unregisterReceiver(syncReceiver);
		}
		getActivity().getContentResolver().unregisterContentObserver(tagsObserver);
		super.onDestroy();
	}

	/**
	 * 判断题目的所有图片（包括答案）都上传完毕（答案可以为空）
	 */
	private boolean isUploadComplete(CreateTopicInfo topicInfo) {
		boolean isCompulete = false;
		if (!TextUtils.isEmpty(topicInfo.mTopUrlKey)
				&& (TextUtils.isEmpty(topicInfo.mNeedUpload) || !"true"
						.equals(topicInfo.mNeedUpload)) && topicInfo.id > 0) {
			String[] urlKeys = topicInfo.mTopUrlKey.split(",");
			// 图片数量不是1到3张时视为已上传
			boolean uploaded = true;
			if (urlKeys.length == 1) {
				uploaded = topicInfo.mTopicBitmapUploaded != 0;
			} else if (urlKeys.length == 2) {
				uploaded = topicInfo.mTopicBitmapUploaded != 0
						&& topicInfo.mTopicBitmapUploaded1 != 0;
			} else if (urlKeys.length == 3) {
				uploaded = topicInfo.mTopicBitmapUploaded != 0
						&& topicInfo.mTopicBitmapUploaded1 != 0
						&& topicInfo.mTopicBitmapUploaded2 != 0;
			}
			if (uploaded) {
				if (TextUtils.isEmpty(topicInfo.mAnswerUrlKey)) {
					isCompulete = true;
				} else {
					urlKeys = topicInfo.mAnswerUrlKey.split(",");
					if (urlKeys.length == 1) {
						uploaded = topicInfo.mAnswerBitmapUploaded != 0;
					} else if (urlKeys.length == 2) {
						uploaded = topicInfo.mAnswerBitmapUploaded != 0
								&& topicInfo.mAnswerBitmapUploaded1 != 0;
					} else if (urlKeys.length == 3) {
						uploaded = topicInfo.mAnswerBitmapUploaded != 0
								&& topicInfo.mAnswerBitmapUploaded1 != 0
								&& topicInfo.mAnswerBitmapUploaded2 != 0;
					}
					if (uploaded) {
						isCompulete = true;
					}
				}
			}
		}

		return isCompulete;
	}

	/**
	 * Only stops the pull-down spinner; posting the call makes it run after the refresh callback
	 * has returned.
	 */
	@Override
	public void onRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setRefreshing(false);
			}
		});
	}

	/**
	 * Maps a subject type key to its display label with chained comparisons; an unknown type gets
	 * the final label.
	 */
	private String subjectLabel(String subjectType) {
		return "chinese".equals(subjectType) ? "" : "math".equals(subjectType) ? ""
				: "physics".equals(subjectType) ? "" : "english".equals(subjectType) ? ""
						: "chemistry".equals(subjectType) ? "" : "geography".equals(subjectType) ? ""
								: "biology".equals(subjectType) ? "" : "history".equals(subjectType) ? ""
										: "politics".equals(subjectType) ? "" : "";

	}

	/**
	 * Fetches a voice file from address with dataType and fileName query parameters and writes it
	 * into the topic cache on a new thread. getView calls this each time the cached file is
	 * absent, so a row bound again before the file exists starts another download.
	 */
	public void downloadVoice(String address, String url) {
		final String finalViewAddress = address + "?dataType=getVoiceFile&fileName=" + url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The target is checked against the cache folder before any request is made, so a
				// file name containing path parts that lead out of the folder is never fetched.
				File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + url);
				if (!isInsideFolder(new File(Event.TOPIC_INFO_CACHE_PATH), cacheFile)) {
					return;
				}
				HttpClient httpClient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(finalViewAddress);
				try {
					HttpResponse response = httpClient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream is = response.getEntity().getContent();
						if (is != null) {
							byte[] buf = new byte[1024];
							int len = -1;
							File filepath = new File(Event.TOPIC_INFO_CACHE_PATH);
							if (!filepath.exists()) {
								filepath.mkdirs();
							}
							// An existing file is deleted first, so the output stream always
							// starts from an empty file.
							if (cacheFile.exists()) {
								cacheFile.delete();
							}
							OutputStream fos = new FileOutputStream(cacheFile);
							while ((len = is.read(buf)) != -1) {
								fos.write(buf, 0, len);
							}
							fos.close();
							is.close();
						}
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// A failed read deletes the file, so a partly written voice file is not taken
					// as cached by getView.
					e.printStackTrace();
					cacheFile.delete();
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
				} finally {
					// Shuts down the client's connections whether the download succeeded or not.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();

	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links, and requires the folder
	 * path plus a separator as prefix, so "/data/ab/x" is not taken as inside "/data/a". Any
	 * IOException while resolving gives false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(folderPath.endsWith(File.separator)
					? folderPath : folderPath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Receives request results from sendRequest calls made with this fragment as listener. Each
	 * case stores data where needed and posts a handler message, so views are changed only on the
	 * handler's thread.
	 */
	@Override
	public void onUpdate(int action, Request req) {
		switch (action) {
		case 113: // 获取错题列表成功
			currentTopics = ((ReqGetTopics) req).getTopics();
			// allTopics is a copy, so later filtering that clears or refills currentTopics in
			// place leaves the full set intact.
			allTopics = new ArrayList<CreateTopicInfo>(currentTopics);
			this.topicCount = currentTopics.size();
			handler.sendEmptyMessage(messageRefreshTopics);
			break;
		case 114:
			handler.sendEmptyMessage(114);
			break;
		case 151:
			handler.sendEmptyMessage(151);
			break;
		case 152: // 知识点已更新，重新查询
			if (subjectInfo != null) {
				// Knowledge points changed on the server, so they are queried again with a null
				// grade and the result goes through knowledgeCallback.
				appModel.queryKnowledgePointsWithTopicCount(activity, subjectInfo, null,
						knowledgeCallback);
			}
			break;
		case 160:
			// The uploaded topic is written back to local storage before the handler is told.
			if (req instanceof TopicUploadRequest) {
				CreateTopicInfo topicInfo = ((TopicUploadRequest) req)
						.getTopicInfo();
				appModel.updateTopic(activity, topicInfo, false);
			}
			handler.sendEmptyMessage(160);
			break;
		case 264:
			// Posts a reload, so loadTags runs on the handler's thread and reads the newly stored
			// tags.
			handler.sendEmptyMessage(messageTagsReload);
			break;
		case 265:
		case 274:
			handler.sendEmptyMessage(messageTagsReset);
			break;
		case 294: // 按条件获取错题成功
			// allTopics is kept as it was; the handler creates it from this list only when it is
			// still null.
			currentTopics = ((ReqGetTopicByCondition) req).getTopics();
			handler.sendEmptyMessage(294);
			break;
		case 295:
			handler.sendEmptyMessage(295);
			break;
		case 296:
			handler.sendEmptyMessage(296);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.debug("--sub--onActivityResult----data=" + data);

		if (resultCode == Activity.RESULT_OK) {

			// Returning from the permission screen with RESULT_OK runs the sort, which this time
			// can pass the permission check.
			if (requestCode == requestCodeAnswer) {
				sortAutomatically();
			}

			// After a topic view returns RESULT_OK, the lists are emptied in place and reloaded:
			// from the server when automatic sort is active and the network is up, otherwise from
			// the local model.
			if (subjectInfo != null
					&& requestCode == requestDefault) {
				// 点击错题跳转返回后更新列表
				if (currentTopics != null) {
					currentTopics.clear();
				}
				if (displayedTopics != null) {
					displayedTopics.clear();
					loadedIndex = 0;
				}

				if (SHOW_MODE.SHOW_AUTOMATIC_SORT
						.equals(showMode)) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						ReqGetTopicByCondition request = new ReqGetTopicByCondition(
								"" + userInfo.pupilId, subjectType);
						sendRequest(request, this);
					}
				} else {
					appModel.queryTopicsBySubject(activity,
							subjectInfo.subjectType, topicCallback);
				}
			}

		}

	}

	/**
	 * 刷新筛选面板中的标签
	 */
	private void refreshTagViews() {
		sourceGroup.removeAllViews();
		for (int i = 0; i < sourceTags.size(); i++) {
			CheckBox checkbox = (CheckBox) activity.getLayoutInflater()
					.inflate(R.layout.tag_topic_source, null);
			checkbox.setOnCheckedChangeListener(sourceCheckListener);
			checkbox.setText(sourceTags.get(i).topicTag);
			selectedSourceBox = checkbox;
			sourceGroup.addView(checkbox);
		}
		typeGroup.removeAllViews();
		for (int i = 0; i < typeTags.size(); i++) {
			CheckBox checkbox = (CheckBox) activity.getLayoutInflater()
					.inflate(R.layout.tag_topic_source, null);
			checkbox.setOnCheckedChangeListener(typeCheckListener);
			checkbox.setText(typeTags.get(i).topicTag);
			checkbox.setTag(typeTags.get(i));
			typeGroup.addView(checkbox);
		}
		analyseGroup.removeAllViews();
		for (int i = 0; i < analyseTags.size(); i++) {
			View view = activity.getLayoutInflater().inflate(
					R.layout.tag_edit_view_checkbox, null);
			view.findViewById(R.id.tag_del).setVisibility(View.GONE);
			CheckBox ckBox = (CheckBox) view.findViewById(R.id.tag_content);
			ckBox.setText(analyseTags.get(i).topicTag);
			ckBox.setTag(analyseTags.get(i));
			analyseGroup.addView(view);
		}
		customTagGroup.removeAllViews();
		for (int i = 0; i < customTags.size(); i++) {
			View view = activity.getLayoutInflater().inflate(
					R.layout.tag_edit_view_checkbox, null);
			view.findViewById(R.id.tag_del).setVisibility(View.GONE);
			CheckBox ckBox = (CheckBox) view.findViewById(R.id.tag_content);
			ckBox.setText(customTags.get(i).topicTag);
			ckBox.setTag(customTags.get(i));
			customTagGroup.addView(view);
		}

		Log.debug("--updateTopicTagRg---mCustomTagListTagInfo mCustomTagListTagInfo.size="
				+ customTags.size() + ",subjectName=" + subjectInfo.subjectName);

		// The custom tag row is shown only when at least one custom tag exists.
		if (customTags.size() > 0) {
			tagLayout.setVisibility(View.VISIBLE);
		} else {
			tagLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on the handler's thread: the loading state brackets the synchronous append of the next
	 * five topics, then the adapter redraws.
	 */
	@Override
	public void onLoad() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				swipeRefresh.setLoading(true);
				loadNextPage();
				swipeRefresh.setLoading(false);
				topicAdapter.notifyDataSetChanged();
			}
		});
	}

	class KnowledgeViewHolder {
		TextView label;
	}

	/**
	 * 错题预览项目
	 */
	class TopicAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private int count = 0;
		private List<Integer> selectedPositions;

		public TopicAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
			selectedPositions = new ArrayList<Integer>();
		}

		@Override
		public int getCount() {
			count = displayedTopics.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return displayedTopics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Finds every child view again on each bind instead of reading a stored holder; the holder
		 * saved under tag_second at the end is not read back here. The click listeners are new
		 * closures over this row's topic and holder.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CreateTopicInfo info = (CreateTopicInfo) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.topic_preview_list_item, null);
			}
			// The divider line is hidden only on the first row.
			if (position == 0) {
				convertView.findViewById(R.id.topic_preview_divide_line)
						.setVisibility(View.GONE);
			} else {
				convertView.findViewById(R.id.topic_preview_divide_line)
						.setVisibility(View.VISIBLE);
			}

			holder = new ViewHolder();
			holder.sourceTag = (TextView) convertView
					.findViewById(R.id.tv_ti_miao_sha);
			holder.syncTag = (TextView) convertView
					.findViewById(R.id.tv_syn_topic);
			holder.topicImage1 = (ImageView) convertView
					.findViewById(R.id.topic_view);
			holder.topicImage2 = (ImageView) convertView
					.findViewById(R.id.topic_view1);
			holder.topicImage3 = (ImageView) convertView
					.findViewById(R.id.topic_view2);
			holder.answerImage1 = (ImageView) convertView
					.findViewById(R.id.topic_list_item_answer_iv);
			holder.answerImage2 = (ImageView) convertView
					.findViewById(R.id.picture_answer_content1);
			holder.answerImage3 = (ImageView) convertView
					.findViewById(R.id.picture_answer_content2);
			holder.printCheck = (TextView) convertView
					.findViewById(R.id.print_check);
			holder.answerToggle = (CheckBox) convertView
					.findViewById(R.id.topic_list_item_open_answer);
			holder.teacherTag = (TextView) convertView
					.findViewById(R.id.teacher_topic);
			// The source badge is shown only in time mode and the teacher badge in time and
			// knowledge modes; automatic sort hides the teacher badge.
			if (showMode == SHOW_MODE.SHOW_BY_TIME) {
				if (!TextUtils.isEmpty(info.topicSource)) {
					if (info.topicSource.contains("")) {
						holder.sourceTag.setVisibility(View.VISIBLE);
					} else {
						holder.sourceTag.setVisibility(View.GONE);
					}
				} else {
					holder.sourceTag.setVisibility(View.GONE);
				}
				// 老师相关错题的标签显示
				if (info.teacherId > 0) {
					holder.teacherTag.setVisibility(View.VISIBLE);
				} else {
					holder.teacherTag.setVisibility(View.GONE);
				}
			} else if (showMode == SHOW_MODE.SHOW_BY_KNOWLEDGE) {
				// 老师相关错题的标签显示
				if (info.teacherId > 0) {
					holder.teacherTag.setVisibility(View.VISIBLE);
				} else {
					holder.teacherTag.setVisibility(View.GONE);
				}
			} else {
				holder.teacherTag.setVisibility(View.GONE);
			}
			if (info != null) {
				// 题目图片
				if (info != null && !TextUtils.isEmpty(info.mTopUrlKey)) {
					// One key shows one image and two or three comma-separated keys show that
					// many; a comma key with any other count leaves the image views as a recycled
					// row had them. Each address is COVER_DOWNLOAD_ADDRESS plus the MD5 of the
					// key.
					if (info.mTopUrlKey.contains(",")) {
						String[] key = info.mTopUrlKey.split(",");
						if (key.length == 2) {
							String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(key[0]);
							ImageLoader.getInstance().displayImage(url,
									holder.topicImage1,
									imageOptions, imageListener);
							holder.topicImage1
									.setVisibility(View.VISIBLE);

							String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(key[1]);
							ImageLoader.getInstance().displayImage(url1,
									holder.topicImage2,
									imageOptions, imageListener);
							holder.topicImage2
									.setVisibility(View.VISIBLE);

							holder.topicImage3.setVisibility(View.GONE);
						} else if (key.length == 3) {
							String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(key[0]);
							ImageLoader.getInstance().displayImage(url,
									holder.topicImage1,
									imageOptions, imageListener);
							holder.topicImage1
									.setVisibility(View.VISIBLE);

							String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(key[1]);
							ImageLoader.getInstance().displayImage(url1,
									holder.topicImage2,
									imageOptions, imageListener);
							holder.topicImage2
									.setVisibility(View.VISIBLE);

							String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(key[2]);
							ImageLoader.getInstance().displayImage(url2,
									holder.topicImage3,
									imageOptions, imageListener);
							holder.topicImage3
									.setVisibility(View.VISIBLE);
						}
					} else {
						String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(info.mTopUrlKey);
						Log.debug("SubjectFrag-------url=" + url
								+ ",info.mTopUrlKey=" + info.mTopUrlKey);
						ImageLoader.getInstance().displayImage(url,
								holder.topicImage1,
								imageOptions, imageListener);
						holder.topicImage1.setVisibility(View.VISIBLE);
						holder.topicImage2.setVisibility(View.GONE);
						holder.topicImage3.setVisibility(View.GONE);
					}
				}
				// Print mode shows the check mark, filled when this position is in
				// selectedPositions.
				if (printMode) {
					holder.printCheck.setVisibility(View.VISIBLE);
					if (selectedPositions.contains(position)) {
						holder.printCheck
								.setBackgroundResource(R.drawable.ic_print_checked);
					} else {
						holder.printCheck
								.setBackgroundResource(R.drawable.ic_print_normal);
					}
				} else {
					holder.printCheck.setVisibility(View.GONE);
				}
				// answers
				if (!TextUtils.isEmpty(info.mAnswerUrlKey)
						&& info.mAnswerUrlKey.contains(",")) {
					String[] url = info.mAnswerUrlKey.split(",");
					if (url.length == 2) {
						String answerUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(url[0]);
						ImageLoader.getInstance().displayImage(answerUrl,
								holder.answerImage1,
								imageOptions, imageListener);
						// The first answer image's visibility depends on a String tag on the view:
						// no tag or "false" hides it, any other string shows it.
						if (holder.answerImage1.getTag() == null
								|| "false".equals((String) holder.answerImage1.getTag())) {
							holder.answerImage1.setVisibility(View.GONE);
						} else {
							holder.answerImage1.setVisibility(View.VISIBLE);
						}
						String answerUrl1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(url[1]);
						ImageLoader.getInstance().displayImage(answerUrl1,
								holder.answerImage2,
								imageOptions, imageListener);
						holder.answerImage2.setVisibility(View.GONE);
					} else if (url.length == 3) {
						String answerUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(url[0]);
						ImageLoader.getInstance().displayImage(answerUrl,
								holder.answerImage1,
								imageOptions, imageListener);
						holder.answerImage1.setVisibility(View.GONE);

						String answerUrl1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(url[1]);
						ImageLoader.getInstance().displayImage(answerUrl1,
								holder.answerImage2,
								imageOptions, imageListener);
						holder.answerImage2.setVisibility(View.GONE);
						String answerUrl2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(url[2]);
						ImageLoader.getInstance().displayImage(answerUrl2,
								holder.answerImage3,
								imageOptions, imageListener);
						holder.answerImage3.setVisibility(View.GONE);
					}

				} else {
					Log.debug("--SubjectChineseFragment-----------mAnswerUrlKey="
							+ info.mAnswerUrlKey);
					if (!TextUtils.isEmpty(info.mAnswerUrlKey)) {
						String answerUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(info.mAnswerUrlKey);
						Log.debug("--SubjectChineseFragment-----------answerUrl="
								+ answerUrl + ",mKnowledgePoint="
								+ info.mKnowledgePoint);
						ImageLoader.getInstance().displayImage(answerUrl,
								holder.answerImage1,
								imageOptions, imageListener);
						holder.answerImage1.setVisibility(View.GONE);
					}
				}

				holder.answerContent = (TextView) convertView
						.findViewById(R.id.topic_list_item_answer_content);
				// With no answer image and no text answer, the row shows a no-answer message.
				if (TextUtils.isEmpty(info.mAnswerUrlKey)) {
					holder.answerContent
							.setText(TextUtils.isEmpty(info.mTextAnswer) ? "未搜索到答案"
									: info.mTextAnswer);
				} else {
					holder.answerContent
							.setText(TextUtils.isEmpty(info.mTextAnswer) ? ""
									: info.mTextAnswer);
				}
				holder.answerLearnLayout = (RelativeLayout) convertView
						.findViewById(R.id.rl_answer_and_is_learn);
				holder.learnGroup = (RadioGroup) convertView
						.findViewById(R.id.rg_islearn);
				holder.learnedButton = (RadioButton) convertView
						.findViewById(R.id.rb_has_been_learn);
				holder.notLearnedButton = (RadioButton) convertView
						.findViewById(R.id.rb_not_learn);
				// isLearn 0 means learned; any other value checks the not-learned button.
				if (info.isLearn == 0) {
					// 已掌握
					holder.learnedButton.setChecked(true);
				} else {
					holder.notLearnedButton.setChecked(true);
				}
				holder.learnedButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Offline, the tap is undone: the radio the user just checked is
								// unchecked and the other one checked again. Online, isLearn is
								// changed on the topic and a type-2 TopicUploadRequest is sent,
								// whose result goes to requestListener and not to this fragment's
								// onUpdate.
								if (!NetworkUtils.isNetworkAvailable(context)) {
									showToast("");
									if (((RadioButton) v).isChecked()) {
										holder.learnedButton.setChecked(false);
										holder.notLearnedButton
												.setChecked(true);
									} else {
										holder.learnedButton.setChecked(true);
										holder.notLearnedButton
												.setChecked(false);
									}

								} else {
									// 已掌握
									info.isLearn = 0;
									TopicUploadRequest request = new TopicUploadRequest(
											context, info, userInfo);
									request.setRequestType(2);
									sendRequest(request, requestListener);
								}
							}
						});
				holder.notLearnedButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!NetworkUtils.isNetworkAvailable(context)) {
									showToast("");
									if (((RadioButton) v).isChecked()) {
										holder.learnedButton.setChecked(false);
										holder.notLearnedButton
												.setChecked(true);
									} else {
										holder.learnedButton.setChecked(true);
										holder.notLearnedButton
												.setChecked(false);
									}

								} else {
									// 未掌握
									info.isLearn = 1;
									TopicUploadRequest request = new TopicUploadRequest(
											context, info, userInfo);
									request.setRequestType(2);
									sendRequest(request, requestListener);
								}
							}
						});
				// Unchecked before the new listener is attached, so on a recycled row that was
				// expanded, the previous bind's listener hides the shared answer views and the row
				// starts collapsed.
				holder.answerToggle.setChecked(false);
				holder.answerToggle
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView,
									boolean isChecked) {
								Log.debug("--SubjectChineseFragment--ischecked="
										+ isChecked + ",mAnswerUrlKey="
										+ info.mAnswerUrlKey);
								// Expanding shows the answer text and learn controls, plus one,
								// two or three answer images to match the number of keys in
								// mAnswerUrlKey.
								if (isChecked) {
									holder.answerContent
											.setVisibility(View.VISIBLE);
									holder.answerLearnLayout
											.setVisibility(View.VISIBLE);
									holder.answerToggle
											.setText("");

									if (TextUtils
											.isEmpty(info.mAnswerUrlKey)) {
										holder.answerImage1
												.setVisibility(View.GONE);
										holder.answerImage2
												.setVisibility(View.GONE);
										holder.answerImage3
												.setVisibility(View.GONE);
									} else {
										if (!info.mAnswerUrlKey
												.contains(",")) {
											holder.answerImage1
													.setVisibility(View.VISIBLE);
											holder.answerImage2
													.setVisibility(View.GONE);
											holder.answerImage3
													.setVisibility(View.GONE);
										} else {
											String[] split = info.mAnswerUrlKey
													.split(",");
											if (split.length == 2) {
												holder.answerImage1
														.setVisibility(View.VISIBLE);
												holder.answerImage2
														.setVisibility(View.VISIBLE);
												holder.answerImage3
														.setVisibility(View.GONE);

											} else if (split.length == 3) {
												holder.answerImage1
														.setVisibility(View.VISIBLE);
												holder.answerImage2
														.setVisibility(View.VISIBLE);
												holder.answerImage3
														.setVisibility(View.VISIBLE);
											}
										}
									}
								} else {
									holder.answerLearnLayout
											.setVisibility(View.GONE);
									holder.answerContent
											.setVisibility(View.GONE);
									holder.answerImage1
											.setVisibility(View.GONE);
									holder.answerImage2
											.setVisibility(View.GONE);
									holder.answerImage3
											.setVisibility(View.GONE);
									holder.answerToggle
											.setText("");
								}
							}
						});
				holder.answerContentLayout = (LinearLayout) convertView
						.findViewById(R.id.topic_list_item_answer_content_ll);
				// Tapping the answer area flips the answer toggle, which runs the listener above.
				holder.answerContentLayout
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (holder.answerToggle.isChecked()) {
									holder.answerToggle.setChecked(false);
								} else {
									holder.answerToggle.setChecked(true);
								}
							}
						});

				// 相似题
				holder.knowledgePointView = (TextView) convertView
						.findViewById(R.id.topic_knowledge_point_tv);
				holder.createTimeView = (TextView) convertView
						.findViewById(R.id.topic_create_time_tv);
				holder.similarCountView = (TextView) convertView
						.findViewById(R.id.topic_simility_count_tv);
				Log.debug("--SubjectChineseFragment----similarTopicCount="
						+ info.similarTopicCount + ",mKnowledgePoint="
						+ info.mKnowledgePoint + ",isShowSimilartyCount="
						+ showSimilarity);

				// The count shown excludes the topic itself: similarTopicCount 3 shows 2, and 1 or
				// less shows no count.
				if (showSimilarity) {
					holder.similarCountView.setVisibility(View.VISIBLE);
					if (info.similarTopicCount > 1) {
						holder.similarCountView
								.setText(getString(
										R.string.topic_similarity_count,
										(info.similarTopicCount - 1) + ""));
					} else {
						holder.similarCountView.setText("");
					}

				} else {
					holder.similarCountView.setVisibility(View.GONE);
				}

				// 学习状态
				holder.learnMenuButton = (ImageView) convertView
						.findViewById(R.id.topic_learn_meun);
				holder.learnMenuButton
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});

				// 考点
				holder.examContextView = (TextView) convertView
						.findViewById(R.id.examContext);

				// 日期
				String timeString = timeFormat
						.format(new Date(info.mCreateTime));
				String dateString = dateFormat
						.format(new Date(info.mCreateTime));
				if (dateFormat.format(new Date(System.currentTimeMillis()))
						.equals(dateString)) {
					timeString = "" + todayFormat
							.format(new Date(info.mCreateTime));
				}

				holder.createTimeView.setText(timeString);

				// Rows are numbered down from topicCount, so the first row gets the highest
				// number.
				int adapterCount = topicCount;
				int code = adapterCount - position;
				String codeString = "" + code;
				String knowledgePoint = info.mKnowledgePoint;
				if (knowledgePoint == null) {
					knowledgePoint = "";
				}

				if (code < 10) {
					int count = code + 1;
					String paddedCode = "0" + codeString;
				}
				String tag = info.topicTag;
				String tagInfo = "";
				// A non-empty topic tag is appended with a "/" prefix to the context line of time,
				// subject label and tag.
				if (!TextUtils.isEmpty(tag)) {
					tagInfo = "/" + tag;
				}

				holder.knowledgePointNewView = (TextView) convertView
						.findViewById(R.id.topic_knowledge_point_tv_new);
				holder.dateNewView = (TextView) convertView
						.findViewById(R.id.topic_date_tv_new);
				if ("".equals(knowledgePoint)) {
					holder.knowledgePointView.setVisibility(View.VISIBLE);
					holder.knowledgePointView.setText("" + ""
							+ "");
					holder.examContextView.setText(timeString + "/"
							+ subjectLabel(info.mSubjectType) + tagInfo);
				} else {
					holder.knowledgePointView.setVisibility(View.VISIBLE);
					holder.knowledgePointView.setText("" + knowledgePoint);
					holder.examContextView.setText(timeString + "/"
							+ subjectLabel(info.mSubjectType) + tagInfo);
				}

				holder.knowledgeText = (TextView) convertView
						.findViewById(R.id.examknowledge);
				holder.knowledgeText.setText(info.mKnowledgePoint);
				holder.noteText = (TextView) convertView
						.findViewById(R.id.examnote);
				holder.noteText.setText(info.mSummarize);

				// A voice message is downloaded into the topic cache when its file does not exist
				// there yet.
				if (!TextUtils.isEmpty(info.mVoiceMsgUrl)
						&& !FileUtil.isFileExists(Event.TOPIC_INFO_CACHE_PATH
								+ info.mVoiceMsgUrl)) {
					downloadVoice(ProtocolAddressManager.DOWNLOAD_ADDRESS,
							info.mVoiceMsgUrl);
				}

				holder.shareButton = (ImageView) convertView
						.findViewById(R.id.shareImage);
				holder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ShareTopicDialogFactory(activity, info).create()
								.show();
					}
				});
				// The row's tag is the topic, which topicItemClick reads back through
				// view.getTag().
				holder.printCheck.setTag(info);
				convertView.setTag(info);
				convertView.setTag(R.id.tag_second, holder);
			}
			return convertView;
		}

		/**
		 * Removes by Integer value, not by index: remove(int) would remove whatever sits at that
		 * index in selectedPositions.
		 */
		public void toggleSelection(int position) {
			if (!selectedPositions.contains(position)) {
				selectedPositions.add(position);
			} else {
				selectedPositions.remove(Integer.valueOf(position));
			}
			notifyDataSetChanged();
		}

		/**
		 * Joins the selected topics' ids with commas in the order they were selected and drops the
		 * trailing comma: positions [2, 0] with ids 7 and 3 give "7,3". With nothing selected it
		 * returns an empty string.
		 */
		public String getSelectedIds() {
			StringBuilder sb = new StringBuilder();
			for (int position : selectedPositions) {
				Log.debug("--------items.get(position).id = "
						+ displayedTopics.get(position).id);
				sb.append(displayedTopics.get(position).id).append(",");
			}
			String ids = sb.toString();
			if (ids.endsWith(",")) {
				ids = ids.substring(0, ids.length() - 1);
			}
			Log.debug("--------ids = " + ids);
			return ids;
		}

		/**
		 * Notifies only when something was cleared and the caller asked for it; setPrintMode
		 * passes false because it notifies once itself.
		 */
		public void clearSelection(boolean shouldNotify) {
			if (!selectedPositions.isEmpty()) {
				selectedPositions.clear();
				if (shouldNotify) {
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Holds the views of one topic row; getView fills a new one on every bind and stores it on the
	 * row under tag_second.
	 */
	public class ViewHolder {

		// 题目来源标签
		public TextView sourceTag;
		public TextView syncTag;
		// 分享按钮
		public ImageView shareButton;
		// 题目图片
		public ImageView topicImage1;
		public ImageView topicImage2;
		public ImageView topicImage3;
		// 答案图片
		public ImageView answerImage1;
		public ImageView answerImage2;
		public ImageView answerImage3;

		// 答案开关
		public CheckBox answerToggle;
		public LinearLayout answerContentLayout;
		public LinearLayout actionLayout;

		// 考点内容，日期，相似题数目
		public TextView examContextView;
		public TextView createTimeView;
		public TextView similarCountView;

		public TextView knowledgePointView;
		public TextView knowledgePointNewView;
		public TextView dateNewView;
		public TextView knowledgeText;
		public TextView noteText;
		public ImageView learnMenuButton;

		public TextView teacherTag; // 老师相关错题的标签

		private TextView answerContent;
		public RadioGroup learnGroup;
		public RadioButton learnedButton;
		public RadioButton notLearnedButton;
		public RelativeLayout answerLearnLayout;

		// 打印编辑标记
		public TextView printCheck;
	}

	/**
	 * Listener for requests sent from the adapter and from topicCallback. It handles only topic
	 * list success (113), topic list failure (114) and tag success (264); every other action is
	 * ignored. Unlike onUpdate, action 264 here rebuilds the tag views from the current lists
	 * without calling loadTags.
	 */
	private ReqListener requestListener = new ReqListener() {

		@Override
		public void onUpdate(int action, Request req) {
			switch (action) {
			case 113:
				currentTopics = ((ReqGetTopics) req).getTopics();
				allTopics = new ArrayList<CreateTopicInfo>(currentTopics);
				handler.sendEmptyMessage(messageRefreshTopics);
				break;
			case 114:
				handler.sendEmptyMessage(114);
				break;
			case 264:
				handler.sendEmptyMessage(messageTagsLoaded);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * The row's TreeNode comes from tag_second set by ItemSelectAdapter; the null node is the row
	 * for topics without a knowledge point. Tapping the selected row only closes the panel.
	 * Tapping another row selects it alone and refills currentTopics from allTopics with topics
	 * whose knowledge point contains the node's text, so node "A" matches a topic whose point is
	 * "A,B".
	 */
	private AdapterView.OnItemClickListener knowledgeItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			TreeNode node = (TreeNode) view.getTag(R.id.tag_second);
			if (selectedKnowledge[position]) {
				// 点击已选中项时收起侧滑区
				toggleSlideView();
			} else {
				selectedKnowledge[position] = !selectedKnowledge[position];
				// currentTopics is emptied in place and must be non-null here.
				currentTopics.clear();
				if (selectedKnowledge[position]) {
					for (int i = 0; i < selectedKnowledge.length; i++) {
						if (i != position) {
							selectedKnowledge[i] = false;
						}
					}
					// 从全部错题中选出
					int len = allTopics.size();
					for (int i = 0; i < len; i++) {
						CreateTopicInfo newInfo = allTopics.get(i);
						if (node == null) {
							if (TextUtils.isEmpty(newInfo.mKnowledgePoint)) {
								currentTopics.add(newInfo);
							}
						} else if (!TextUtils.isEmpty(node.getText())
								&& !TextUtils.isEmpty(newInfo.mKnowledgePoint)
								&& newInfo.mKnowledgePoint.contains(node
										.getText())) {
							currentTopics.add(newInfo);
						}
					}
				}

				if (currentTopics != null) {
					// When the chosen point matches no topic, the whole list is shown instead of
					// an empty one.
					if (currentTopics.size() == 0) {
						currentTopics.addAll(allTopics);
					}
					topicCount = currentTopics.size();
				}
				if (showMode != SHOW_MODE.SHOW_BY_KNOWLEDGE) {
					showMode = SHOW_MODE.SHOW_BY_KNOWLEDGE;
				}

				// The list redraws from the new currentTopics, the knowledge list redraws its
				// highlight, and the panel closes.
				handler.sendEmptyMessage(messageRefreshTopics);
				knowledgeAdapter.notifyDataSetChanged();
				toggleSlideView();
			}
		}
	};

	/**
	 * Uses the same rating-to-label mapping as applyFilter; the reset button's setRating(0) also
	 * runs it and clears importance.
	 */
	RatingBar.OnRatingBarChangeListener ratingListener = new RatingBar.OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating,
				boolean fromUser) {
			if ((int) rating == 0) {
				importance = "";
			} else if ((int) rating <= ratingLabels.length) {
				importance = ratingLabels[(int) rating - 1];
			}
		}
	};

	/**
	 * 知识点筛选项目
	 */
	private class ItemSelectAdapter extends BaseAdapter {

		private final LayoutInflater inflater;

		public ItemSelectAdapter(Context context, List<TreeNode> dataList) {
			super();
			this.inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return knowledgeNodes != null ? knowledgeNodes.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return knowledgeNodes != null ? knowledgeNodes.get(position) : null;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TreeNode node = knowledgeNodes.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_select, parent,
						false);
			}

			// The label holder is reused from tag_first when the row is recycled.
			KnowledgeViewHolder holder = (convertView
					.getTag(R.id.tag_first) == null) ? new KnowledgeViewHolder()
					: (KnowledgeViewHolder) convertView.getTag(R.id.tag_first);
			holder.label = (TextView) convertView.findViewById(R.id.item_name);
			if (node != null) {
				holder.label.setText(node.getText() + ""
						+ node.getTopicCount() + "");
			} else {
				// The null node is the last row and shows noKnowledgeCount.
				holder.label.setText("" + noKnowledgeCount
						+ "");
			}

			// The selected row gets the highlight background and white text; every other row gets
			// a white background and black text, so recycled rows lose an old highlight.
			if (holder != null && selectedKnowledge != null) {
				if (selectedKnowledge[position]) {
					// list背景改
					convertView
							.setBackgroundResource(R.drawable.knowledge_sec_category_item);
					holder.label.setTextColor(Color.WHITE);

				} else {
					// list背景还原
					if (Build.VERSION.SDK_INT >= 16) {
						convertView.setBackgroundDrawable(new ColorDrawable(
								Color.WHITE));
					} else {
						convertView.setBackgroundDrawable((new ColorDrawable(
								Color.WHITE)));
					}
					holder.label.setTextColor(Color.BLACK);
				}
			}
			// tag_second carries the node that knowledgeItemClick reads back.
			convertView.setTag(R.id.tag_first, holder);
			convertView.setTag(R.id.tag_second, node);
			return convertView;
		}
	}

	/**
	 * Distinct custom tag names, rebuilt by loadTags and cleared by the tag reset message.
	 */
	private ArrayList<String> customTagNames = new ArrayList<String>();
	/**
	 * Receives topics from the local model. currentTopics becomes the returned list itself and
	 * allTopics a separate copy, so in-place changes to currentTopics leave allTopics intact. A
	 * non-empty result refreshes the list; an empty one either toasts when offline or shows the
	 * loading dialog and asks the server, whose reply reaches requestListener.
	 */
	private TopicInfoCallback topicCallback = new TopicInfoCallback() {
		@Override
		public void onQueryTopicInfoDatas(List<CreateTopicInfo> topicInfos) {
			currentTopics = topicInfos;

			if (allTopics == null) {
				allTopics = new ArrayList<CreateTopicInfo>();
			} else {
				allTopics.clear();
			}
			if (topicInfos != null) {
				allTopics.addAll(topicInfos);
			}

			if (currentTopics != null) {
				topicCount = currentTopics.size();
			}

			if (topicInfos != null && topicInfos.size() > 0) {
				handler.sendEmptyMessage(messageRefreshTopics);
			} else {
				if (allTopics != null && allTopics.size() > 0) {
					currentTopics = allTopics;
					topicCount = currentTopics.size();
					handler.sendEmptyMessage(messageRefreshTopics);
				} else {
					if (!Utility.isNetworkAvailable(activity)) {
						handler.sendEmptyMessage(messageToastError);
					} else {
						// 本地无错题，从服务器获取
						handler.sendEmptyMessage(messageShowLoading);
						// The logged-in user is read again from the application model, not from
						// the userInfo field.
						UserInfo userInfo = ClientApplication
								.getInstance2().getApplicationModel()
								.getLoginUser(activity);
						ReqGetTopics request = new ReqGetTopics(activity,
								userInfo.pupilId, subjectInfo.subjectType, 0);
						sendRequest(request, requestListener);

					}
				}
			}
		}
	};

	/**
	 * The first tap closes an open side panel and does nothing else; in print mode a tap toggles
	 * the row's selection. Otherwise the row's topic, the current list and the matching
	 * SubjectInfo are passed to TopicViewActivityNew, started with requestDefault so a RESULT_OK
	 * reloads the list.
	 */
	private AdapterView.OnItemClickListener topicItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (slideView.isRightMenuOpen()) {
				// 侧滑区展开时先收起
				slideView.closeRightMenu();
			} else if (printMode) {
				topicAdapter.toggleSelection(position);
			} else {
				CreateTopicInfo info = (CreateTopicInfo) view.getTag();
				Log.debug("SubjectChineseFragment--onItemClick--info=" + info);
				if (info != null) {

					// A topic with similar topics needs the network before it can be opened.
					if (info.similarTopicCount > 0) {
						if (!NetworkUtils.isNetworkAvailable(activity)) {
							showToast(getActivity().getString(
									R.string.no_network));
							return;
						}
					}

					Intent intent = new Intent(activity,
							TopicViewActivityNew.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("topicInfo", info);
					bundle.putSerializable("topics",
							(Serializable) currentTopics);
					List<SubjectInfo> subjectInfos = BasePreference
							.getInstance().getSubjectsInfos();
					SubjectInfo subjectInfo = null;
					// Every subject is checked, so the last one with a matching type wins; with no
					// match, null is passed.
					for (int i = 0; i < subjectInfos.size(); i++) {
						subjectInfo = subjectInfos.get(i).subjectType
								.equals(info.mSubjectType) ? subjectInfos.get(i)
								: subjectInfo;
					}
					bundle.putSerializable("subjectInfo", subjectInfo);

					bundle.putBoolean("is_hide_smart_sort", false);

					intent.putExtras(bundle);
					Log.debug("SubjectChineseFragment--onItemClick--mShowMode="
							+ String.valueOf(showMode));
					startActivityForResult(intent, requestDefault);
				}

			}
		}
	};

	/**
	 * On a topic create or delete broadcast, the current and displayed lists are emptied and the
	 * topics are queried again from the local model.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (subjectInfo != null) {

				if (currentTopics != null) {
					currentTopics.clear();
				}
				if (displayedTopics != null) {
					displayedTopics.clear();
					loadedIndex = 0;
				}

				// 获取错题列表
				appModel.queryTopicsBySubject(activity,
						subjectInfo.subjectType, topicCallback);
			}
		}
	};

	/**
	 * On a connectivity change, tags are reloaded only when the cache lacks this subject and user
	 * and the network is up. The tags-changed action always drops any loading dialog and reloads.
	 * userInfo must be non-null for the first branch.
	 */
	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ArrayList<TagInfo> tagInfos = appModel.queryTags(
						activity, subjectType,
						userInfo.pupilUsername);

				if (tagInfos == null || tagInfos.size() <= 0
						|| !subjectType.equals(tagInfos.get(0).category)
						|| !userInfo.pupilUsername
								.equals(tagInfos.get(0).categoryUsername)) {
					if (NetworkUtils.isNetworkAvailable(activity)) {
						loadTags();
					}
				}
			}
			if ("com.yangment.cuotiben.tagschanged".equals(action)) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				loadTags();
			}
		}
	};

	/**
	 * Sizes each image view to the screen width minus 56 dp. While loading it uses a fixed 251 dp
	 * height; once loaded, the height keeps the bitmap's aspect ratio: width 1000 px and a 500 x
	 * 300 bitmap give height 600.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageView imageView = (ImageView) view;
			if (imageView != null) {
				ViewGroup.LayoutParams param = imageView.getLayoutParams();
				param.width = ClientApplication.getScreenWidth() - (int) (56.0f * Utility.density);
				param.height = (int) (251.0f * Utility.density);
				imageView.setLayoutParams(param);
				imageView.setImageResource(R.drawable.topic_loading);
			}
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (imageView != null) {
					ViewGroup.LayoutParams param = imageView.getLayoutParams();
					param.width = ClientApplication.getScreenWidth() - (int) (56.0f * Utility.density);
					int h = loadedImage.getHeight();
					int w = loadedImage.getWidth();
					// The width is cast to float before dividing, so a width smaller than the
					// bitmap's does not truncate the ratio to 0.
					param.height = (int) ((float) param.width / w * h);
					imageView.setLayoutParams(param);
				}
			}
		}
	}

	/**
	 * One listener instance is shared by every image in every row.
	 */
	private ImageLoadingListener imageListener = new SubjectChineseFragment.AnimateFirstDisplayListener();

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. Every request and callback result above ends here, so view changes
	 * happen only on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				synchronized (coverImage) {
					String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(coverKey);
					ImageLoader.getInstance().displayImage(url, coverImage,
							imageOptions, null);
					coverImage.setVisibility(View.VISIBLE);
				}
				break;
			// These results only end the loading dialog.
			case 151:
			case 295:
			case 296:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				break;
			// allTopics is created from the sorted list only when it is still null; the list is
			// refreshed only when the sort returned topics.
			case 294:
				if (allTopics == null) {
					allTopics = new ArrayList<CreateTopicInfo>();
					allTopics.addAll(currentTopics);
				}
				if (currentTopics != null) {
					topicCount = currentTopics.size();
				}
				if (currentTopics.size() > 0) {
					handler.sendEmptyMessage(messageRefreshTopics);
				}
				break;
			case messageToastError:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				Toast.makeText(
						activity,
						"",
						Toast.LENGTH_SHORT).show();
				break;
			case messageShowLoading:
				if (loadingDialog == null && !activity.isFinishing()) {
					loadingDialog = DialogUtils.createLoadingDialog(activity);
					loadingDialog.show();
				}
				break;
			case 114:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				showEmptyState();
				break;
			// Resets paging and loads the first five topics of currentTopics, then drops any
			// loading dialog.
			case messageRefreshTopics:
				showListState();
				if (displayedTopics != null) {
					displayedTopics.clear();
					loadedIndex = 0;
				}
				loadNextPage();
				topicAdapter.notifyDataSetChanged();

				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
					}
				});
				break;
			case messageRefreshAdapter:
				topicAdapter.notifyDataSetChanged();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				break;
			// Every knowledge item becomes a top-level node with its topic count, and its children
			// are attached beneath it as well, so a child also appears as its own top-level row.
			// knowledgeItems is then dropped, the null row is appended, and selectedKnowledge is
			// replaced by a new all-false array, which clears any earlier selection.
			case messageBuildTree:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				if (knowledgeNodes != null) {
					knowledgeNodes.clear();
				} else {
					knowledgeNodes = new ArrayList<TreeNode>();
				}

				if (knowledgeItems.size() > 0) {

					for (ItemDefineSortData itemData : knowledgeItems) {
						TreeNode node = new TreeNode(itemData.getName(),
								itemData.getId());
						node.setTopicCount(itemData.getDataCount());
						buildKnowledgeTree(knowledgeItems, node,
								itemData.getId());
						knowledgeNodes.add(node);
					}
				}

				knowledgeItems.clear();
				knowledgeItems = null;
				knowledgeNodes.add(null); // 无知识点
				selectedKnowledge = new boolean[knowledgeNodes.size()];

				if (currentTopics != null) {
					int len = currentTopics.size();
					for (int i = 0; i < len; i++) {
						CreateTopicInfo newInfo = currentTopics.get(i);
						if (TextUtils.isEmpty(newInfo.mKnowledgePoint)) {
							noKnowledgeCount += 1;
						}
					}
				}

				knowledgeAdapter.notifyDataSetChanged();
				break;

			// Tags were stored by loadTags; this builds their views after the loading dialog is
			// dropped.
			case messageTagsLoaded:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				refreshTagViews();
				break;
			// Empties every tag list and rebuilds the groups, so the panel shows no tags.
			case messageTagsReset:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
				customTagNames.clear();

				sourceTags.clear();
				typeTags.clear();
				analyseTags.clear();
				customTags.clear();
				refreshTagViews();
				break;
			// Lets loadTags run on this handler's thread after a tag request has succeeded.
			case messageTagsReload:
				loadTags();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Makes the finished and unfinished boxes single-choice. Checking B while A is checked
	 * unchecks A, which runs this listener again for A, and then remembers B. Unchecking the
	 * remembered box leaves it remembered but unchecked, so applyFilter ignores it.
	 */
	private CompoundButton.OnCheckedChangeListener learnCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (selectedLearnBox != null && selectedLearnBox.isChecked()) {
				selectedLearnBox.setChecked(false);
			}
			if (buttonView == selectedLearnBox) {
				if (isChecked) {
					buttonView.setChecked(true);
				} else {
					buttonView.setChecked(false);
				}
			}
			selectedLearnBox = (CheckBox) buttonView;
		}
	};

	/**
	 * Same single-choice rule for source tags: checking one unchecks the previously remembered box
	 * before the new one is remembered.
	 */
	CompoundButton.OnCheckedChangeListener sourceCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (selectedSourceBox != null && selectedSourceBox.isChecked()) {
				selectedSourceBox.setChecked(false);
			}
			if (buttonView == selectedSourceBox) {
				if (isChecked) {
					buttonView.setChecked(true);
				} else {
					buttonView.setChecked(false);
				}
			}
			selectedSourceBox = (CheckBox) buttonView;
		}
	};

	/**
	 * Same single-choice rule for type tags.
	 */
	CompoundButton.OnCheckedChangeListener typeCheckListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (selectedTypeBox != null && selectedTypeBox.isChecked()) {
				selectedTypeBox.setChecked(false);
			}
			if (buttonView == selectedTypeBox) {
				if (isChecked) {
					buttonView.setChecked(true);
				} else {
					buttonView.setChecked(false);
				}
			}
			selectedTypeBox = (CheckBox) buttonView;
		}
	};

	/**
	 * 显示状态
	 */
	private enum SHOW_MODE {
		// 按照时间显示
		SHOW_BY_TIME,
		// 按照知识点显示
		SHOW_BY_KNOWLEDGE,
		// 自动整理
		SHOW_AUTOMATIC_SORT
	}

	/**
	 * One listener for all buttons of the list screen and the filter panel, chosen by view id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Closes the panel, shows the filter bar again and runs the query with the panel's
			// current choices.
			case R.id.my_topic_tag_up_top_tv:// 筛选确认
				filterScrollView.setVisibility(View.GONE);
				filterPanel.setVisibility(View.VISIBLE);
				applyFilter();
				break;
			case R.id.my_topic_cancel: // 取消
				filterScrollView.setVisibility(View.GONE);
				filterPanel.setVisibility(View.VISIBLE);
				break;
			// Unchecks every box in all groups and forgets the remembered single-choice boxes;
			// setting the rating to 0 also clears importance through ratingListener.
			case R.id.confirm: // 重置
				finishedBox.setChecked(false);
				unfinishedBox.setChecked(false);
				selectedLearnBox = null; // 已学习筛选
				for (int i = 0; i < sourceGroup.getChildCount(); i++) {
					CheckBox cb = (CheckBox) sourceGroup.getChildAt(i);
					cb.setChecked(false);
					selectedSourceBox = null; // 题目来源
				}
				for (int i = 0; i < typeGroup.getChildCount(); i++) {
					CheckBox cb = (CheckBox) typeGroup.getChildAt(i);
					cb.setChecked(false);
					selectedTypeBox = null; // 题目类型
				}
				for (int i = 0; i < analyseGroup.getChildCount(); i++) {
					CheckBox cb = (CheckBox) analyseGroup.getChildAt(i)
							.findViewById(R.id.tag_content);
					cb.setChecked(false);
				}
				for (int i = 0; i < customTagGroup.getChildCount(); i++) {
					CheckBox cb = (CheckBox) customTagGroup.getChildAt(i)
							.findViewById(R.id.tag_content);
					cb.setChecked(false);
				}
				importanceBar.setRating(0f); // 重要程度
				break;
			case R.id.no_toppic_tips: // 手动添加错题提示
				showCreateTopicDialog(activity, subjectInfo);
				break;
			// Only the first use goes through the server permission check; after flag 0 has been
			// seen, the sort runs directly.
			case R.id.rb_automatic_sort:
				if (!automaticSortEnabled) {
					checkAutomaticSortPermission();
				} else {
					sortAutomatically();
				}
				break;
			// Hides the filter bar while the panel is open and leaves print mode.
			case R.id.iv_get_topic_by_filter:// 显示隐藏筛选面板
				if (slideView.isRightMenuOpen()) {
					slideView.closeRightMenu();
				}
				filterPanel.setVisibility(View.GONE);
				toggleFilterPanel();
				if (printMode) {
					setPrintMode(false);
				}
				break;
			// Turns off the similar count and returns to time mode. After 300 ms, the knowledge
			// selection is cleared and currentTopics is refilled from allTopics.
			case R.id.show_by_time:
				if (printMode) {
					topicAdapter.clearSelection(true);
				}

				showSimilarity = false;

				checkedShowId = R.id.show_by_time;
				if (showMode != SHOW_MODE.SHOW_BY_TIME) {
					showMode = SHOW_MODE.SHOW_BY_TIME;
				}
				if (slideView.isRightMenuOpen()) {
					slideView.closeRightMenu();
				}
				// 收起侧滑区后恢复显示全部错题
				slideView.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (currentTopics != null) {
							currentTopics.clear();
							if (selectedKnowledge != null) {
								for (int i = 0; i < selectedKnowledge.length; i++) {
									selectedKnowledge[i] = false;
								}
							}
							if (currentTopics != null) {
								if (currentTopics.size() == 0) {
									currentTopics.addAll(allTopics);
								}
								topicCount = currentTopics.size();
							}
							handler.sendEmptyMessage(messageRefreshTopics);
							knowledgeAdapter.notifyDataSetChanged();
						}
					}
				}, 300);

				break;
			// If the panel is open and knowledge mode was never entered, the time button is
			// checked again before the panel closes; in every case the panel is toggled.
			case R.id.show_by_knowledge:
				if (printMode) {
					topicAdapter.clearSelection(true);
				}

				showSimilarity = false;
				checkedShowId = R.id.show_by_knowledge;

				if (slideView.isRightMenuOpen()) {
					if (showMode != SHOW_MODE.SHOW_BY_KNOWLEDGE) {
						showMode = SHOW_MODE.SHOW_BY_TIME;
						showTypeGroup.check(R.id.show_by_time);
					}
				}
				toggleSlideView();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registered in onAttach for the tag content URI; onChange passes every change on to the
	 * superclass only.
	 */
	private class TagsContentOberver extends ContentObserver {

		public TagsContentOberver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange, Uri uri) {
			super.onChange(selfChange, uri);
		}
	}
}

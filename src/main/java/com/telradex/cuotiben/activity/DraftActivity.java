/*
 * Shows the locally stored drafts, queried with the condition isDraft=1, as a list that grows five
 * entries at a time. Results arrive through topicInfoCallback or, when nothing is stored locally,
 * through a ReqGetTopics server request answered in onUpdate. Both paths pass through
 * filterValidTopics and then post MSG_LOAD_DONE to the handler, which pages items into the list.
 * filteredTopics holds every usable draft, displayedTopics the shown prefix of it, and loadedCount
 * the index of the next draft to show. Tapping an item opens it in CreateNewTopicActivity, and a
 * RESULT_OK return with request code 4 reloads the list, while delete and clear send a
 * TopicUploadRequest and also remove the local copies.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.MoreWindow;
import com.telradex.cuotiben.utils.UmengEvents;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.XListView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DraftActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView topicListView;
	private TextView clearButton;
	private TextView emptyTipView;

	/**
	 * The drafts on screen, always taken in order from the front of filteredTopics; the adapter
	 * reads this list directly.
	 */
	private List<CreateTopicInfo> displayedTopics = new ArrayList<CreateTopicInfo>();
	/**
	 * Replaced on every query result; null until the first result or onUpdate arrives, so paging
	 * must not run earlier.
	 */
	private List<CreateTopicInfo> filteredTopics; 
	private TopicAdapter topicAdapter;
	private UserInfo userInfo;
	private ApplicationModel appModel; 
	private TextView titleView;
	private TextView backButton;
	private BitmapCacheUtil bitmapCache; 

	private boolean noMoreData = false;

	private List<SubjectInfo> subjectsInfos;

	/**
	 * Index into filteredTopics of the next draft loadNextPage will add, which equals how many
	 * drafts have been moved to displayedTopics.
	 */
	private int loadedCount = 0; 
	private MoreWindow moreWindow;

	private static final int MSG_LOAD_DONE = 0;
	private static final int MSG_REFRESH_DONE = 2;
	private static final int MSG_NO_NETWORK = 3;
	private static final int MSG_DELETE_DONE = 4;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the CreateTopicInfo that getView stored on the row view.
			CreateTopicInfo info = (CreateTopicInfo) view.getTag();

			if (info != null) {
				Intent intent = new Intent(DraftActivity.this,
						CreateNewTopicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("topicInfo", info);
				// The draft's voice file is moved from the draft cache directory to the temporary
				// image path before the editor is opened on it.
				bitmapCache.moveFile(Event.TOPIC_INFO_CACHE_PATH,
						Event.IMG_TEMP_PATH, info.mVoiceMsgUrl);
				bundle.putSerializable("topicSubject", info.mSubjectType);
				bundle.putBoolean("fromDraft", true);
				intent.putExtras(bundle);
				// Request code 4 is the one onActivityResult checks to reload the drafts.
				startActivityForResult(intent, 4);
			}
		}
	};

	private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {

		@Override
		public void onQueryTopicInfoDatas(List<CreateTopicInfo> infos) {

			// The list is cleared before each new result is shown, even when the result is
			// empty. loadedCount is reset so paging starts again from the
			// first draft.
			if (displayedTopics != null && displayedTopics.size() > 0) {
				displayedTopics.clear();
				loadedCount = 0;
			}
			// Filtering runs before the emptiness test, but the test looks at the unfiltered list,
			// so only a completely empty local result triggers the server request.
			filterValidTopics(infos);
			// nothing stored locally: fetch the drafts from the server
			if (infos.size() <= 0) {
				if (!Utility.isNetworkAvailable(DraftActivity.this)) {
					// With no network the method returns before MSG_LOAD_DONE, so the list stays
					// as it was.
					handler.sendEmptyMessage(MSG_NO_NETWORK);
					return;
				}
				ReqGetTopics req = new ReqGetTopics(DraftActivity.this,
						userInfo.pupilId, null, 2);
				// The server result comes back through onUpdate with type 113, which filters it
				// and posts MSG_LOAD_DONE again.
				addReqListenser(req, DraftActivity.this); 
			}
			handler.sendEmptyMessage(MSG_LOAD_DONE);
		}
	};

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Pages the next five drafts from filteredTopics into the list and hides the
			// empty-state tip.
			case MSG_LOAD_DONE: {
				loadNextPage();
				if (emptyTipView.isShown()) {
					emptyTipView.setVisibility(View.GONE);
				}
				topicAdapter.notifyDataSetChanged();
			}
				break;
			// Posted from onUpdate for type 114; it ends the load-more spinner and switches to the
			// empty state, hiding the list and the clear button.
			case MSG_REFRESH_DONE: {
				topicAdapter.notifyDataSetChanged();
				topicListView.stopLoadMore();
				showEmptyState();
			}
				break;
			case MSG_NO_NETWORK:
				Toast.makeText(DraftActivity.this, "\u65e0\u7f51\u7edc\u8fde\u63a5!",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Keeps only the drafts that have a subject.
	 */
	private void filterValidTopics(List<CreateTopicInfo> infos) {
		// Drafts with a null or empty mSubjectType are dropped; a fresh list is built rather than
		// filtering the given one in place.
		List<CreateTopicInfo> toprocTemp = new ArrayList<CreateTopicInfo>();
		for (int i = 0; i < infos.size(); i++) {
			CreateTopicInfo info = infos.get(i);
			if (!TextUtils.isEmpty(info.mSubjectType))
				toprocTemp.add(info);

		}
		filteredTopics = toprocTemp;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_topic_list_activity);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_change_home_page:
			// The title-bar button with this id is relabelled as the clear-drafts button in
			// initView.
			confirmClearDrafts();
			break;
		case R.id.none_topic_tip:
			// The popup is anchored to the empty-state tip, which only shows when there are no
			// drafts.
			moreWindow.show(emptyTipView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onUpdate(int type, Request req) {
		switch (type) {
		case 113: {
			// Type 113 carries a ReqGetTopics whose topics replace filteredTopics before the next
			// page is shown.
			ReqGetTopics rgt = (ReqGetTopics) req;
			List<CreateTopicInfo> infos = rgt.getTopics();
			filterValidTopics(infos);
			handler.sendEmptyMessage(MSG_LOAD_DONE);
		}
			break;
		case 114: {
			handler.sendEmptyMessage(MSG_REFRESH_DONE);
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.draft_bok);
		titleView.setVisibility(View.VISIBLE);
		emptyTipView = (TextView) findViewById(R.id.none_topic_tip);
		emptyTipView.setOnClickListener(this);
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		clearButton = (TextView) findViewById(R.id.btn_change_home_page);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.VISIBLE);
		clearButton.setText(R.string.btn_clear_draft);

		topicListView = (XListView) findViewById(R.id.topic_list);

		// Only pull-up loading is enabled; onRefresh is therefore empty.
		topicListView.setPullLoadEnable(true);
		topicListView.setPullRefreshEnable(false);
		topicListView.setFocusable(false);

		topicAdapter = new TopicAdapter(this);
		topicListView.setAdapter(topicAdapter);
		topicListView.setOnItemClickListener(itemClickListener);
		topicListView.setXListViewListener(this);
	}

	@Override
	public void initData() {
		bitmapCache = new BitmapCacheUtil(this);
		bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
		appModel = mApplication.getApplicationModel();
		userInfo = appModel.getLoginUser(this);

		// The saved subject list is preferred; the temporary one is the fallback when nothing is
		// saved. Either feeds the MoreWindow popup.
		subjectsInfos = mBasePref.getSubjectsInfos();

		if (subjectsInfos == null) {
			subjectsInfos = mBasePref.getTempSubjectsInfos();
		}

		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("isDraft", "1");
		// The result is delivered to topicInfoCallback, which starts the first page load.
		appModel.queryTopicsByConditions(this, condition, topicInfoCallback);

		if (moreWindow == null) {
			moreWindow = new MoreWindow(this);
			moreWindow.setSubjects(subjectsInfos);
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Moves up to five more drafts into the displayed list.
	 */
	private void loadNextPage() {
		int totalCount = filteredTopics.size();
		// Example: with 12 filtered drafts and loadedCount 10, indices 10 and 11 are added, then
		// the remaining three passes set noMoreData. With no drafts, nothing is added and
		// noMoreData becomes true.
		noMoreData = false;
		// The loop always makes five passes, so a page is at most five drafts.
		for (int i = 0; i < 5; i++) {

			if (loadedCount <= (totalCount - 1))
				displayedTopics.add(filteredTopics.get(loadedCount++));
			else {
				noMoreData = true;
			}
		}
	}

	@Override
	public void onLoadMore() {
		// The next page is shown two seconds after the list asks for more, on the handler's
		// thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadNextPage();
				topicAdapter.notifyDataSetChanged();
				finishListLoading();
			}
		}, 2000);
	}

	private void finishListLoading() {
		// With nothing shown the spinner just stops; otherwise noMoreData tells the list whether
		// further loading is possible.
		if (displayedTopics.size() <= 0) {
			topicListView.stopLoadMore();
		} else {
			topicListView.finishLoadMore(noMoreData);
		}
	}

	class TopicAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		private int itemCount = 0;

		public TopicAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// Reads displayedTopics on each call, so the count tracks the list as paging, deleting
			// and clearing change it.
			itemCount = displayedTopics.size();
			return itemCount;
		}

		@Override
		public Object getItem(int position) {
			return displayedTopics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			final CreateTopicInfo topicInfo = (CreateTopicInfo) getItem(position);

			// Recycled row views are reused; every field below is rebound and both listeners are
			// replaced, so each row acts on its own draft.
			if (v == null) {
				v = inflater.inflate(R.layout.draft_item_view, null);

			}
			if (topicInfo != null) {
				holder.icon = (ImageView) v.findViewById(R.id.subject_icon);
				setSubjectIcon(holder.icon, topicInfo.mSubjectType);
				holder.deleteButton = (TextView) v
						.findViewById(R.id.delete_item);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The draft is stored on the clicked button so confirmDeleteTopic can read
						// it back from the view it receives.
						view.setTag(topicInfo);
						confirmDeleteTopic(view);
					}
				});

				holder.subjectText = (TextView) v
						.findViewById(R.id.subject_text);
				String format = context.getResources().getString(
						R.string.format_subject);
				setSubjectText(holder.subjectText, format,
						topicInfo.mSubjectType);
				holder.editButton = (TextView) v.findViewById(R.id.edit_item);
				// The edit button is hidden, so its listener below only runs if it is made visible
				// again.
				holder.editButton.setVisibility(View.GONE);
				holder.editButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (topicInfo != null) {
							UmengEvents.sendEvent(DraftActivity.this,
									"count_edit_draft_box_use");
							Intent intent = new Intent(DraftActivity.this,
									CreateNewTopicActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("topicInfo", topicInfo);
							// the last subject matching the draft's subject type wins
							SubjectInfo subjectInfo = null;
							BasePreference bp = BasePreference.getInstance();
							List<SubjectInfo> infos = bp.getSubjectsInfos();
							// If no saved subject matches, null is put under key_subject_info.
							for (int i = 0; i < infos.size(); i++) {
								if (infos.get(i).subjectType
										.equals(topicInfo.mSubjectType)) {
									subjectInfo = infos.get(i);
								}
							}
							bitmapCache.moveFile(Event.TOPIC_INFO_CACHE_PATH,
									Event.IMG_TEMP_PATH, topicInfo.mVoiceMsgUrl);
							bundle.putSerializable("key_subject_info",
									subjectInfo);
							intent.putExtras(bundle);
							intent.putExtra("fromDraft", true);
							startActivityForResult(intent, 4);
						}
					}
				});
				holder.createTimeText = (TextView) v
						.findViewById(R.id.create_time);
				// mCreateTime is taken as epoch milliseconds and shown as a year-month-day date in
				// the device's default time zone.
				Date date = new Date(topicInfo.mCreateTime);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String dateFormat = context.getResources().getString(
						R.string.format_create_time);
				holder.createTimeText.setText(String.format(dateFormat,
						sdf.format(date)));
				// This tag is what itemClickListener reads when the row is tapped.
				v.setTag(topicInfo);
			}
			return v;
		}
	}

	public class ViewHolder {
		public ImageView icon;
		public TextView subjectText;
		public TextView createTimeText;
		public TextView editButton;
		public TextView deleteButton;
	}

	/**
	 * Asks for confirmation, then deletes the draft tagged on the given view
	 * on the server and locally.
	 */
	public void confirmDeleteTopic(final View view) {
		new CustomAlertDialog.Builder(this)
				.setTitle("\u5220\u9664")
				.setMessage("\u70b9\u51fb\u786e\u5b9a\u4f1a\u5c06\u672c\u9053\u9898\u5f7b\u5e95\u5220\u9664\uff01")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CreateTopicInfo info = (CreateTopicInfo) view
										.getTag();

								if (info != null) {
									TopicUploadRequest tur = new TopicUploadRequest(
											DraftActivity.this, info, userInfo);
									// Request type 4 is the single-draft delete; the local row is
									// removed on the next line without waiting for the server.
									tur.setRequestType(4);
									addReqListenser(tur, DraftActivity.this);
									appModel.deleteTopic(DraftActivity.this,
											info, false);

									filteredTopics.remove(info);
									if (displayedTopics.remove(info)) {
										// loadedCount drops only when the draft was on screen, so
										// paging still resumes at the right index. Example: 5 of 8
										// shown, delete a shown one, 7 remain and the next page
										// starts at index 4.
										loadedCount--;
									}
									topicAdapter.notifyDataSetChanged();
								}

							}
						})
				.setNegativeButton("\u53d6\u6d88",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	/**
	 * Asks for confirmation, then clears all drafts on the server and
	 * locally, including their cached voice files.
	 */
	public void confirmClearDrafts() {
		new CustomAlertDialog.Builder(this)
				.setTitle("\u6e05\u7a7a\u8349\u7a3f\u7bb1")
				.setMessage("\u70b9\u51fb\u786e\u5b9a\u540e\u5c06\u6e05\u7a7a\u6240\u6709\u8349\u7a3f\u7bb1\u4e2d\u9519\u9898\u6570\u636e\uff01")
				.setPositiveButton("\u786e\u5b9a",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								TopicUploadRequest tur = new TopicUploadRequest(
										DraftActivity.this, null, userInfo);
								// Request type 5 carries no draft (null info) and clears all
								// drafts at once; the local drafts are deleted right after without
								// waiting for the server.
								tur.setRequestType(5);
								addReqListenser(tur, DraftActivity.this);
								appModel.deleteDraftTopics(DraftActivity.this,
										false);
								int count = filteredTopics.size();
								for (int i = 0; i < count; i++) {
									CreateTopicInfo creInfo = filteredTopics
											.get(i);
									if (!TextUtils
											.isEmpty(creInfo.mVoiceMsgUrl)) {
										// Each voice file path is the cache directory joined
										// directly with the draft's stored file name; drafts
										// without one are skipped.
										FileUtil.deleteFile(
												Event.TOPIC_INFO_CACHE_PATH
														+ creInfo.mVoiceMsgUrl);
									}
								}
								filteredTopics.clear();
								displayedTopics.clear();
								topicAdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the bitmap memory cache and closes the popup so it does not outlive the activity.
		bitmapCache.clearMemoryCache();
		moreWindow.dismiss();
		moreWindow = null;
	}

	/**
	 * Replaces the list with the clickable empty-state tip, which opens the MoreWindow popup.
	 */
	private void showEmptyState() {

		clearButton.setVisibility(View.GONE);
		topicListView.setVisibility(View.GONE);
		emptyTipView.setVisibility(View.VISIBLE);
	}

	/**
	 * A type not in the list leaves the image unchanged, which on a recycled row is the icon last
	 * set there.
	 */
	private void setSubjectIcon(ImageView icon, String subjectType) {
		if (TextUtils.isEmpty(subjectType)) {
			icon.setImageResource(R.drawable.topic_no_subject);
		} else {
			if ("chinese".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_chinese);
			} else if ("math".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_math);
			} else if ("english".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_english);
			} else if ("physics".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_physics);
			} else if ("chemistry".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_chemistry);
			} else if ("biology".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_biology);
			} else if ("politics".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_politics);
			} else if ("history".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_history);
			} else if ("geography".equals(subjectType)) {
				icon.setImageResource(R.drawable.subject_geography);
			}
		}
	}

	/**
	 * Same subject mapping as setSubjectIcon; an empty type shows the no-subject text, and an
	 * unknown one leaves the old text in place.
	 */
	private void setSubjectText(TextView subject, String format,
			String subjectType) {
		if (TextUtils.isEmpty(subjectType)) {
			subject.setText(String.format(format,
					getString(R.string.no_subject)));
		} else {
			if ("chinese".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_chinese)));
			} else if ("math".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_math)));
			} else if ("english".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_english)));
			} else if ("physics".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_physics)));
			} else if ("chemistry".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_chemistry)));
			} else if ("biology".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_biology)));
			} else if ("politics".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_politics)));
			} else if ("history".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_history)));
			} else if ("geography".equals(subjectType)) {
				subject.setText(String.format(format,
						getString(R.string.subject_geography)));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Only the editor started with code 4 triggers the reload; any other request code or
			// result is ignored.
			if (requestCode == 4) {
				// reload the drafts after editing one
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("isDraft", "1");
				appModel.queryTopicsByConditions(this, condition,
						topicInfoCallback);
			}
		}
	}

}

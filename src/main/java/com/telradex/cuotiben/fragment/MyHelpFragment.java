/*
 * Lists the logged-in user's help requests for the host's class page by page in a swipe layout,
 * and lets the user open one or remove it. initView builds the list and sends a ReqTopicHelp for
 * the user and class; results come back through onUpdate, which stores the full list in topics and
 * posts messages to handler so the adapter refresh runs there. displayedTopics is the part of
 * topics shown so far, grown five at a time by loadNextPage, with pageOffset marking the next
 * topic to copy. Removal goes through a confirm dialog, a second request, and onUpdate again.
 */
package com.telradex.cuotiben.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.HelpTopicDetailActivity;
import com.telradex.cuotiben.activity.MyClassActivity;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.HelpInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.request.ReqTopicHelp;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的求助组件
 */
public class MyHelpFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener{

	private Activity         activity;
	private ListView         topicList; //请求列表
	private TopicAdapter     adapter;
	private ApplicationModel model;
	private BitmapCacheUtil  bitmapCache;//缓存
	
	private List<HelpInfo>  topics = new ArrayList<HelpInfo>();  // 所有话题
	private List<HelpInfo>  displayedTopics = new ArrayList<HelpInfo>();  // 被显示的话题
	/**
	 * Index in topics of the next topic to copy into displayedTopics; it is reset to 0 every time
	 * displayedTopics is cleared, so the two move together.
	 */
	private int pageOffset = 0;
	
	
	/**
	 * Message codes for handler; 203 and 204 are posted under the same numbers as the onUpdate
	 * command ids they follow.
	 */
	private static final int MSG_RELOAD = 0;
	private static final int MSG_NOTIFY = 1;
	private static final int MSG_NO_NETWORK = 2;
	private UserInfo userInfo;
	private SwipeRefreshLayout swipeLayout;

	private View emptyView;

	private View rootView;

	/**
	 * Handler() binds to the looper of the thread that creates the fragment, and every adapter
	 * refresh below runs on it. MSG_RELOAD restarts paging from the first five topics before
	 * notifying the list.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RELOAD:
				displayedTopics.clear();
				pageOffset = 0;
				loadNextPage();
				adapter.notifyDataSetChanged();
				break;

			case MSG_NOTIFY:
				adapter.notifyDataSetChanged();
				break;
			case MSG_NO_NETWORK:
				Toast.makeText(activity, "无网络连接!", Toast.LENGTH_SHORT).show();
				break;
			case 203:
				adapter.notifyDataSetChanged();
				Toast.makeText(activity, "移除成功!", Toast.LENGTH_SHORT).show();
				break;
			case 204:
				Toast.makeText(activity, "移除求助失败，请检查您的网络!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated root is kept across view recreation and returned again; inflating with a
		// null parent means the layout root's own layout params are not resolved against
		// container.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.my_help_fragment, null);
		}
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	@SuppressLint({ "InlinedApi", "ResourceAsColor" })
	private void initView(){
		activity = getActivity();
		model = ClientApplication.getInstance2().getApplicationModel();
		userInfo = model.getLoginUser(activity);
		// The bitmap cache is given the topic cache directory before use.
		bitmapCache = new BitmapCacheUtil(activity);
		bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
		// Covers are cached on disk only, follow EXIF orientation, show topic_load_fail on error
		// and are drawn with rounded corners of radius 10.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageOnFail(R.drawable.topic_load_fail)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		topicList = (ListView) rootView.findViewById(R.id.help_topic_list);
		topicList.setFocusable(false);
		adapter = new TopicAdapter(activity);
		topicList.setAdapter(adapter);
		topicList.setOnItemClickListener(this);
		
		swipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeLayout.setOnLoadListener(this);
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		swipeLayout.setLoadNoFull(false);
		
		// Empty view
		emptyView = rootView.findViewById(R.id.empty_view_layout);
		// The empty view is attached 200 ms later, so during that window an empty list shows no
		// empty view.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				topicList.setEmptyView(emptyView);
			}
		}, 200);
		
		ReqTopicHelp req = new ReqTopicHelp(userInfo.pupilId, 4);
		// The host must be a MyClassActivity because the class id is read through a cast; any
		// other host throws ClassCastException here.
		req.setClassId(((MyClassActivity)activity).getClassId());
		sendRequest(req, this);
	}
	
	@Override
	public void onUpdate(int cmdId, Request req) {
		switch (cmdId) {
		case 191:
			handler.sendEmptyMessage(MSG_NOTIFY);
			break;
		case 192:
			topics = ((ReqTopicHelp)req).getHelpInfos();			
			topicCount = topics.size();
			handler.sendEmptyMessage(MSG_RELOAD);
			break;
		case 203:
			long topicId = ((ReqTopicHelp)req).getTopicId();
			HelpInfo removeHelp = null;
			// If several topics share the id, the loop keeps the last match.
			if (topics != null) {
				for (int i = 0; i < topics.size(); i++) {
					HelpInfo help = topics.get(i);
					if (help.topicId == topicId) {
						removeHelp = help;
					}
				}
			}
			if (removeHelp != null) {
				topics.remove(removeHelp);
				// After a removal the list falls back to the first page of at most five topics,
				// however many pages had been loaded before.
				if (displayedTopics != null) {
					displayedTopics.clear();
					pageOffset = 0;
					loadNextPage();
				}
			}
			handler.sendEmptyMessage(203);
			break;
		case 204:
			handler.sendEmptyMessage(204);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The clicked row's HelpInfo is read from the tag set in getView; an untagged row does
		// nothing.
		HelpInfo help = (HelpInfo) arg1.getTag();
		if (help != null) {
			Intent intent = new Intent(activity,  HelpTopicDetailActivity.class);
			intent.putExtra("helpInfo", help);
			startActivity(intent);
		}		
	}
	
	@Override
	public void onRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setRefreshing(false);
			}
		});
	}

	@Override
	public void onLoad() {
		// Loading is switched on and off within one posted task, so the next page is appended and
		// shown in a single step.
		handler.post(new Runnable() {
			@Override
			public void run() {
				swipeLayout.setLoading(true);
				loadNextPage();
				adapter.notifyDataSetChanged();
				swipeLayout.setLoading(false);
			}
		});
	}
	
	/**
	 * Copies up to five topics from pageOffset into displayedTopics. With 12 topics, successive
	 * calls add 5, 5 and 2, and later calls add nothing; an empty topics list adds nothing.
	 */
	private void loadNextPage() {
		int topicSize = this.topics.size();
		for (int i = 0; i < 5; i++) {
			if (pageOffset <= topicSize - 1) {
				displayedTopics.add(this.topics.get(pageOffset++));
			}
		}
	}
	
	class TopicAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private int count = 0;
		public TopicAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			// The count tracks displayedTopics, so the list shows only topics that loadNextPage
			// has copied.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			final HelpInfo helpInfo = (HelpInfo) getItem(position);
			// A recycled row is reused, but a fresh holder is filled by lookups on every call; if
			// the row lacks any of the three cover views, it is replaced by a
			// topic_preview_list_item layout.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.my_help_list_item, null);
			}
			holder = new ViewHolder();
			if (helpInfo != null) {
				holder.coverView = (ImageView)convertView.findViewById(R.id.topic_view);
				holder.coverView1 = (ImageView)convertView.findViewById(R.id.topic_view1);
				holder.coverView2 = (ImageView)convertView.findViewById(R.id.topic_view2);
				if (holder.coverView == null || holder.coverView1 == null
					|| holder.coverView2 == null) {
					convertView = inflater.inflate(R.layout.topic_preview_list_item, null);
					holder.coverView = (ImageView)convertView.findViewById(R.id.topic_view);
					holder.coverView1 = (ImageView)convertView.findViewById(R.id.topic_view1);
					holder.coverView2 = (ImageView)convertView.findViewById(R.id.topic_view2);
				}
				
				// topicUrl is a comma-separated list, and each part becomes COVER_DOWNLOAD_ADDRESS
				// plus BitmapCacheUtil.toMd5 of that part. Two parts fill the first two covers and
				// hide the third, three parts fill all three, and no comma means a single cover.
				// Other part counts, and a null or empty topicUrl, leave the covers as they are.
				if (helpInfo != null && helpInfo.topicUrl != null && !TextUtils.isEmpty(helpInfo.topicUrl)) {
					if(helpInfo.topicUrl.contains(",")) {
						// String.split drops trailing empty parts, so a,b, counts as two parts.
						String[] topicUrls = helpInfo.topicUrl.split(",");
						if(topicUrls.length == 2){
							String iconUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUrls[0]);
							ImageLoader.getInstance().displayImage(iconUrl, holder.coverView,
									displayOptions, imageListener);
							holder.coverView.setVisibility(View.VISIBLE);
							String iconUrl1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUrls[1]);
							ImageLoader.getInstance().displayImage(iconUrl1, holder.coverView1,
									displayOptions, imageListener);
							holder.coverView1.setVisibility(View.VISIBLE);
							holder.coverView2.setVisibility(View.GONE);
						}
						else if(topicUrls.length == 3) {
							String coverUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUrls[0]);
							ImageLoader.getInstance().displayImage(coverUrl, holder.coverView,
									displayOptions, imageListener);
							holder.coverView.setVisibility(View.VISIBLE);
							String coverUrl1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUrls[1]);
							ImageLoader.getInstance().displayImage(coverUrl1, holder.coverView1,
									displayOptions, imageListener);
							holder.coverView1.setVisibility(View.VISIBLE);
							String coverUrl2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUrls[2]);
							ImageLoader.getInstance().displayImage(coverUrl2, holder.coverView2,
									displayOptions, imageListener);
							holder.coverView2.setVisibility(View.VISIBLE);
						}
					}
					else {
						String coverUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(helpInfo.topicUrl);
						ImageLoader.getInstance().displayImage(coverUrl, holder.coverView,
								displayOptions, imageListener);
						holder.coverView.setVisibility(View.VISIBLE);
						holder.coverView1.setVisibility(View.GONE);
						holder.coverView2.setVisibility(View.GONE);
					}
				}
				
                holder.knowledgeText = (TextView)convertView.findViewById(R.id.topic_knowledge_point_tv);
                holder.menuIcon = (ImageView)convertView.findViewById(R.id.topic_learn_meun);
                holder.menuIcon.setVisibility(View.GONE);
                
                // Rows are numbered downward from topicCount: with 12 topics, position 0 shows 12
                // and position 5 shows 07, since values under 10 get a leading zero. A missing
                // knowledge point shows the fixed placeholder text instead.
                int pos = topicCount - position;
                String index = "" + pos;
                String knowledge;
                if (helpInfo.knowledgePoint == null) {
                	knowledge = "";
                }
                else {
                	knowledge	= helpInfo.knowledgePoint;
                }
                if (pos < 10) {
                	pos++;
                	index = "0" + index;
                }
                
                if("".equals(knowledge)) {
                	holder.knowledgeText.setVisibility(View.VISIBLE);
                	holder.knowledgeText.setText(index + "  " + "未指定知识点");
                }
                else {
                	holder.knowledgeText.setVisibility(View.VISIBLE);
                	holder.knowledgeText.setText(index + "  " + knowledge);
                }
                
                holder.timeText = (TextView)convertView.findViewById(R.id.topic_time);
                // Time.set(long) takes epoch milliseconds in the default time zone; month counts
                // from 0, hence the +1, and fields are not zero-padded, so 7 March at 09:05 prints
                // 3.7 9:5.
                Time tempTime = new Time();
                tempTime.set(helpInfo.addUrgentTime);
                String time = (tempTime.month + 1) + "." + tempTime.monthDay + " " + tempTime.hour + ":" + tempTime.minute;
                holder.timeText.setText(time);
                
                holder.deleteButton = (TextView) convertView.findViewById(R.id.delete_help);
                // Each bind attaches a new listener that captures this row's helpInfo, so a
                // recycled row removes the topic it currently shows.
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showRemoveDialog(helpInfo);
					}
				});

                holder.replyText = (TextView)convertView.findViewById(R.id.help_reply);
                // With no course and no study plan, the no-reply text shows; otherwise the reply
                // format gets their sum, so 2 plans and 1 course give 3.
                if( (helpInfo.courseNum == 0)&&(helpInfo.studyPlanNum == 0) )
                {
                	holder.replyText.setText(R.string.topic_no_reply);
                }
                else {
                	holder.replyText.setText(String.format(context.getResources().getString(R.string.topic_reply_format),
                    		String.valueOf(helpInfo.studyPlanNum + helpInfo.courseNum)));
                }
    			
    			// onItemClick reads this tag to open the detail screen.
    			convertView.setTag(helpInfo);
			}
			
			return convertView;
		}
		
	}
	
	/**
	 * Per-row view references, filled by lookups in getView on each call.
	 */
	public class ViewHolder{
		public ImageView coverView;
		
		public ImageView coverView1;
		public ImageView coverView2;
		
		public TextView timeText;
		public TextView extraText;
		public TextView knowledgeText;
		public ImageView menuIcon;
		public TextView replyText;
		public TextView deleteButton;
	}

	/**
	 * Set in initView before any row binds, and shared by every cover image load.
	 */
	DisplayImageOptions displayOptions;
	private ImageLoadingListener imageListener = new AnimateFirstDisplayListener();

    private int topicCount = 0;
	/**
	 * Sizes cover views around image loading: while loading they take a fixed placeholder size and
	 * the topic_loading drawable, and once loaded their height is set from the image's aspect
	 * ratio.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                	// Only the height changes. Example: if dip2px(400) is 800, a 400 by 300 image
                	// gives 800 / 400 * 300 = 600.
                	Bitmap bitmap = loadedImage;
                	// scale the height to a fixed width of 400dp
                	float aspect = (float)Utility.dip2px(400) / bitmap.getWidth() * bitmap.getHeight();
                	ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                	lp.height = (int) (aspect);
                	imageView.setLayoutParams(lp);
                }
            }
        }
        @Override
        public void onLoadingStarted(String imageUri, View view) {
				ImageView loadingfailView = (ImageView) view;
				if (loadingfailView != null) {
                	ViewGroup.LayoutParams lp = loadingfailView.getLayoutParams();
                	// Placeholder width is the screen width less 31 density-scaled pixels, and
                	// height is 251 of them; at density 2 on a 1080-pixel screen that is 1018 by
                	// 502.
                	lp.width = ClientApplication.getScreenWidth() - (int) (31 * Utility.density);
                	lp.height = (int) (251 * Utility.density);
                	loadingfailView.setLayoutParams(lp);
					loadingfailView.setImageResource(R.drawable.topic_loading);
				}
        }
    }




	/**
	 * Confirming sends a ReqTopicHelp for this topic id and closes the dialog, while cancelling
	 * only closes it; the list changes only when onUpdate's 203 case later drops the topic with
	 * the request's id.
	 */
	public void showRemoveDialog(final HelpInfo helpInfo) {

		CustomAlertDialog.Builder dialogBuilder = new CustomAlertDialog.Builder(activity);
		dialogBuilder.setTitle("移出提示").setMessage("是否要将该题从求助列表中移除?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ReqTopicHelp req = new ReqTopicHelp(helpInfo.topicId, 3);
						sendRequest(req, MyHelpFragment.this);
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}
}

/*
 * Shows the logged-in pupil's help requests as a paged list with cover thumbnails, and lets the
 * user open or remove an entry. A ReqTopicHelp sent from initView returns the full list to
 * onUpdate, which stores it in helpList and signals the handler. The handler then moves items into
 * displayedList five at a time through loadNextPage, and TopicAdapter renders only displayedList.
 * Pulling up appends another page, and tapping a row opens HelpTopicDetailActivity with that row's
 * HelpInfo. The delete button asks for confirmation before sending a removal request, whose result
 * also comes back through onUpdate. Paging and removal edits to both lists run as handler messages
 * or posted runnables, so they happen in order on the handler's thread.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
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
import com.telradex.cuotiben.common.CreateTopicInfo;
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
 * The activity is its own row-click listener and pull-to-load/refresh listener, so all list
 * interaction lands in the methods below.
 */
public class MyHelpActivity extends BaseActivity implements AdapterView.OnItemClickListener,
										SwipeRefreshLayout.OnLoadListener,
										SwipeRefreshLayout.OnRefreshListener
{
	private TextView backButton;
	private TextView titleView;
	private ListView topicList;
	private TopicAdapter adapter;
	private ApplicationModel appModel;
	private BitmapCacheUtil bitmapCache;
	DisplayImageOptions displayOptions;
	private UserInfo userInfo;
	private View emptyView;
	private String lastError;
	private SwipeRefreshLayout refreshLayout;
	
	/**
	 * Full list from the last load; onUpdate replaces it whole under id 192 and shrinks it by one
	 * item on a successful removal.
	 */
	private List<HelpInfo> helpList = new ArrayList<HelpInfo>();
	/**
	 * Slice currently shown by TopicAdapter. It grows by up to five items per loadNextPage and is
	 * rebuilt from index 0 after a removal.
	 */
	private List<HelpInfo> displayedList = new ArrayList<HelpInfo>();
	//下一页显示数据在所有待显示的请求列表中的索引
	private int nextIndex = 0;

	/**
	 * Built by the field initializer, so it binds to the looper of the thread that constructs the
	 * activity. Its messages and posted runnables run there, which is where the adapter and views
	 * are touched.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what is either a request id forwarded from onUpdate (203, 204) or one of the
			// MSG_ constants declared below.
			switch (msg.what)
			{
				//移除求助成功
				case 203:
					// By this point the removal posted from onUpdate has already run and rebuilt
					// displayedList.
					adapter.notifyDataSetChanged();
					Toast.makeText(MyHelpActivity.this, "移除成功!", Toast.LENGTH_SHORT).show();
					break;
				//移除求助失败
				case 204:
					Toast.makeText(MyHelpActivity.this, "移除求助失败，请检查您的网络!", 
							Toast.LENGTH_SHORT).show();
					break;
				//第一次加载数据，需更新Adapter和提示视图
				case MSG_DATA_LOADED:
					// Fills the first page before the list redraws. The empty view is attached
					// only after data arrives, so it stays hidden while the request is still
					// pending.
					loadNextPage();
					adapter.notifyDataSetChanged();
					topicList.setEmptyView(emptyView);
					break;
				//刷新数据，需更新Adapter和提示视图
				case MSG_DATA_REFRESHED:
					// Only redraws; helpList and displayedList are left as they are.
					adapter.notifyDataSetChanged();
					topicList.setEmptyView(emptyView);
					break;
				case MSG_NO_NETWORK:
					Toast.makeText(MyHelpActivity.this, "无网络连接!", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * These share the what space with the forwarded request ids 203 and 204, so the values must
	 * stay distinct from them.
	 */
	private static final int MSG_DATA_LOADED = 0;
	private static final int MSG_DATA_REFRESHED = 1;
	private static final int MSG_NO_NETWORK = 2;
	
	/**
	 * Size of helpList, kept in step with it on load and removal; row numbers count down from it.
	 */
	private int totalCount = 0;

	/**
	 * One listener instance is shared by every cover load in every row.
	 */
	private ImageLoadingListener imageListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_activity);
		initView();
	}

	@Override
	@SuppressLint({"InlinedApi", "ResourceAsColor"})
	public void initView() {
		backButton = (TextView)findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView)findViewById(R.id.txt_title);
		titleView.setText(R.string.my_help);
		titleView.setVisibility(View.VISIBLE);
		appModel = ClientApplication.getInstance2().getApplicationModel();
		userInfo = appModel.getLoginUser(this);
		bitmapCache = new BitmapCacheUtil(this);
		bitmapCache.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
		// Every cover uses these options: memory and disk caching, EXIF orientation applied, a
		// failure drawable, and corners rounded with radius 10.
		displayOptions = new DisplayImageOptions.Builder()
	    .cacheInMemory(true)
	    .cacheOnDisk(true)
	    .considerExifParams(true)
		.showImageOnFail(R.drawable.topic_load_fail)
	    .displayer(new RoundedBitmapDisplayer(10))
	    .build();
		emptyView = findViewById(R.id.empty_view_layout);
		topicList = (ListView)findViewById(R.id.help_topic_list);
		topicList.setFocusable(false);
		adapter = new TopicAdapter(this);
		topicList.setAdapter(adapter);
		topicList.setOnItemClickListener(this);
		refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		refreshLayout.setColorScheme(android.R.color.holo_blue_bright,
	            android.R.color.holo_green_light,
	            android.R.color.holo_orange_light,
	            android.R.color.holo_red_light);
		// Pull-up loads arrive in onLoad, which appends the next page of up to five items.
		refreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setAutoLoad(false);
		// Fetches the help list once the views exist. The second argument is 2 here and 3 for the
		// removal in showRemoveDialog; the loaded list comes back through onUpdate under id 192.
		ReqTopicHelp req = new ReqTopicHelp(userInfo.pupilId, 2);
		addReqListenser(req, this);
	}	

	@Override
	public void initData() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
		}

	}	
	public class ViewHolder
	{
		public ImageView menuButton;
		public ImageView coverView1;
		public ImageView coverView2;
		public ImageView coverView3;
		public TextView knowledgeView;
		public TextView timeView;
		public TextView extraText;
		public TextView replyView;
		public TextView deleteView;
		public TextView dividerView;
	}	
	
	/**
	 * Renders displayedList, not helpList, so items past the loaded pages do not appear until
	 * loadNextPage adds them.
	 */
	class TopicAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private Context context;
		private int count = 0;
		
		public TopicAdapter(Context context)
		{
			super();
			this.context = context;
	        inflater = LayoutInflater.from(this.context);
		}
		
		public void updateTopics(List<CreateTopicInfo> topics)
		{
		}
		
		@Override
		public int getCount() {
			// Read fresh on every call, so the count follows displayedList after each add, clear
			// or rebuild.
			count = displayedList.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			return displayedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final HelpInfo info = (HelpInfo) getItem(position);
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.my_help_list_item, null);
			}
			ViewHolder holder = new ViewHolder();
			if (info != null) {
				holder.coverView1 = (ImageView) view.findViewById(R.id.topic_view);
				holder.coverView2 = (ImageView) view.findViewById(R.id.topic_view1);
				holder.coverView3 = (ImageView) view.findViewById(R.id.topic_view2);
				// If the inflated or recycled view lacks any of the three cover ImageViews, the
				// row falls back to inflating topic_preview_list_item.
				if(holder.coverView1 == null || holder.coverView2 == null || holder.coverView3 == null){
					view = inflater.inflate(R.layout.topic_preview_list_item, null);
					holder.coverView1 = (ImageView) view.findViewById(R.id.topic_view);
					holder.coverView2 = (ImageView) view.findViewById(R.id.topic_view1);
					holder.coverView3 = (ImageView) view.findViewById(R.id.topic_view2);
				}
				// topicUrl holds either one path or a comma-separated list. Each image URL is
				// COVER_DOWNLOAD_ADDRESS followed by the MD5 of one path.
				if (info != null && !TextUtils.isEmpty(info.topicUrl))
				{
					String uriAddress = null;
					if(info.topicUrl.contains(","))
					{
						String[] topicUriList = info.topicUrl.split(",");
						// Two paths fill the first two covers and hide the third; three paths fill
						// all three.
						if(topicUriList.length == 2)
						{
							uriAddress = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUriList[0]);
							ImageLoader.getInstance().displayImage(uriAddress, holder.coverView1, displayOptions, imageListener);
							holder.coverView1.setVisibility(View.VISIBLE);
							uriAddress = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUriList[1]);
							ImageLoader.getInstance().displayImage(uriAddress, holder.coverView2, displayOptions, imageListener);
							holder.coverView2.setVisibility(View.VISIBLE);
							holder.coverView3.setVisibility(View.GONE);
						}
						else if (topicUriList.length == 3)
						{
							uriAddress = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUriList[0]);
							ImageLoader.getInstance().displayImage(uriAddress, holder.coverView1, displayOptions, imageListener);
							holder.coverView1.setVisibility(View.VISIBLE);
							uriAddress = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUriList[1]);
							ImageLoader.getInstance().displayImage(uriAddress, holder.coverView2, displayOptions, imageListener);
							holder.coverView2.setVisibility(View.VISIBLE);
							uriAddress = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(topicUriList[2]);
							ImageLoader.getInstance().displayImage(uriAddress, holder.coverView3, displayOptions, imageListener);
							holder.coverView3.setVisibility(View.VISIBLE);
						}
					}
					else
					{
						// A single path shows only the first cover.
						uriAddress = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(info.topicUrl);
						ImageLoader.getInstance().displayImage(uriAddress, holder.coverView1, displayOptions, imageListener);
						holder.coverView1.setVisibility(View.VISIBLE);
						holder.coverView2.setVisibility(View.GONE);
						holder.coverView3.setVisibility(View.GONE);
					}			
				}
				holder.knowledgeView = (TextView) view.findViewById(R.id.topic_knowledge_point_tv);
				holder.menuButton = (ImageView) view.findViewById(R.id.topic_learn_meun);
				holder.menuButton.setVisibility(View.GONE);
				holder.dividerView = (TextView) view.findViewById(R.id.topic_preview_divide_line);
				// The top row gets no divider line above it.
				if (position == 0)
				{
					holder.dividerView.setVisibility(View.GONE);
				}
				else
				{
					holder.dividerView.setVisibility(View.VISIBLE);
				}
				
				//显示序号+知识点
				int orderNum = totalCount - position;
				String displayText = "";
				displayText = displayText + orderNum;
				String knowledgePoint = info.knowledgePoint == null ? "" : info.knowledgePoint;
				// Single digits get a leading zero, so 7 is shown as "07".
				if(orderNum < 10)
				{
					++orderNum;
					displayText = "0" + displayText;
				}
				// An empty or null knowledge point shows the fixed "not specified" label after the
				// number.
				if ("".equals(knowledgePoint))
				{
					holder.knowledgeView.setVisibility(View.VISIBLE);
					holder.knowledgeView.setText(displayText + "  " + "未指定知识点");
				}
				else
				{
					holder.knowledgeView.setVisibility(View.VISIBLE);
					holder.knowledgeView.setText(displayText + "  " + knowledgePoint);
				}
				//显示时间
				holder.timeView = (TextView) view.findViewById(R.id.topic_time);
				// Time.set(long) reads addUrgentTime as epoch milliseconds in the local zone.
				// Time.month is 0-based, so 5 March at 14:30 is printed as "3.5 14:30".
				Time time = new Time();
				time.set(info.addUrgentTime);
				int month = time.month + 1;
				
				String timeStr = month + "." + time.monthDay + " " + time.hour + ":" + time.minute;
				holder.timeView.setText(timeStr);
				//显示删除按键
				holder.deleteView = (TextView)view.findViewById(R.id.delete_help);
				// A new listener is attached on every bind and captures this position's info, so a
				// recycled row always deletes the item it currently shows.
				holder.deleteView.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											showRemoveDialog(info);
										}
									});
				//显示回复数
				holder.replyView = (TextView)view.findViewById(R.id.help_reply);
				// The reply count is studyPlanNum + courseNum. When both are 0, the row shows the
				// no-reply string instead of the formatted count.
				if (info.courseNum==0&&info.studyPlanNum==0)
				{
					holder.replyView.setText(R.string.topic_no_reply);
				}
				else
				{
					String replyText = String.format(context.getResources().getString(R.string.topic_reply_format),
							String.valueOf(info.studyPlanNum + info.courseNum));
					holder.replyView.setText(replyText);
				}
				// onItemClick reads this tag back to find which HelpInfo was tapped.
				view.setTag(info);
			}
			return view;
		}
	}

    @Override 
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // The HelpInfo comes from the row's tag set in getView. putExtra accepts it only as a
        // Serializable or Parcelable, and the detail screen receives it under the key "helpInfo".
        HelpInfo clickTopic = (HelpInfo)v.getTag();
        if(clickTopic != null)
        {
            Intent intent = new Intent(this, HelpTopicDetailActivity.class);
            intent.putExtra("helpInfo", clickTopic);
            startActivity(intent);
        }
     }

	@Override
	public void onUpdate(int requestId, Request request) {
		switch (requestId)
		{
		// Load result: the whole list is replaced and the handler builds the first page from it.
		case 192:
			helpList = ((ReqTopicHelp)request).getHelpInfos();
			totalCount = helpList.size();
			handler.sendEmptyMessage(MSG_DATA_LOADED);
		break;
		//移除求助失败
		case 204:
			lastError = ((ReqTopicHelp)request).getErrorMsg();
			handler.sendEmptyMessage(204);
			break;
		//移除求助成功
		case 203:
			// The list edit is posted instead of run here, so it happens on the handler's thread
			// and is queued ahead of the 203 message sent right after it.
			final long removeId = ((ReqTopicHelp)request).getTopicId();
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					HelpInfo rmHelpInfo = null;
					if(helpList != null)
					{
						// Has no break, so if topic ids repeat, the last match is removed. With no
						// match, the lists stay as they are but the success toast still shows.
						for(int i = 0; i < helpList.size(); i ++)
						{
							HelpInfo item = helpList.get(i);
							if(item.topicId == removeId)
							{
								rmHelpInfo = item;
							}
						}
					}
					if(rmHelpInfo != null)
					{
						helpList.remove(rmHelpInfo);
						totalCount = helpList.size();
						if(displayedList != null)
						{
							// Rebuilds only the first page, so rows added by earlier pull-ups drop
							// off until the user pulls again.
							displayedList.clear();
							nextIndex = 0;
							loadNextPage();
						}
						adapter.notifyDataSetChanged();
					}
				}
			});
			handler.sendEmptyMessage(203);
			break;
		// Refresh result: only triggers a redraw of the data already held.
		case 191:
			handler.sendEmptyMessage(MSG_DATA_REFRESHED);
			break;
		default:
			break;
		}
	}
	/**
	 * Resizes each cover ImageView to the screen width minus 58 dp, both while it loads and after
	 * the bitmap arrives.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageView imageView = (ImageView) view;
			if (imageView != null) {
				ViewGroup.LayoutParams layoutParams =  imageView.getLayoutParams();
				// Fixed placeholder box of 251 dp height while loading, showing the loading
				// drawable.
				layoutParams.width = ClientApplication.getScreenWidth() - (int) (58 * (Utility.density));
				layoutParams.height = (int) (251 * (Utility.density));
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.topic_loading);
			}
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage!=null)
			{
				ImageView imageView = (ImageView) view;
				if (imageView != null) {
					ViewGroup.LayoutParams layoutParams =  imageView.getLayoutParams();
					layoutParams.width = ClientApplication.getScreenWidth() - (int) (58 * (Utility.density));
					// Height keeps the bitmap's aspect ratio. For example, screen 1080 px at
					// density 3 gives width 1080 - 174 = 906, and a 600x400 bitmap gets height 906
					// / 600 * 400 = 604.
					layoutParams.height = (int) ((float)layoutParams.width / (float) loadedImage.getWidth() * (float) loadedImage.getHeight());
					imageView.setLayoutParams(layoutParams);
				}
			}
		}
	}

	/**
	 * Only hides the refresh spinner; no new request is sent, so the list keeps its current data.
	 */
	@Override
	public void onRefresh() {
		handler.post(new Runnable() 
		{ 
			@Override 
			public void run()
			{
				refreshLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Appends the next page and redraws, all inside one posted runnable on the handler's thread.
	 */
	@Override
	public void onLoad() {
		handler.post(new Runnable() 
		{ 
			@Override 
			public void run()
			{
				refreshLayout.setLoading(true);
				loadNextPage();
				adapter.notifyDataSetChanged();
				refreshLayout.setLoading(false);
			}
		});		
	}
	/**
	 * 加载下一页数据
	 */
	private void loadNextPage()
	{
		//所有请求的长度；nextIndex为数据列表下一次应该显示的请求在所有请求列表中的索引
		int length = helpList.size();
		// Adds at most five items and stops at the end of helpList. With 12 items and nextIndex
		// 10, it adds indices 10 and 11 and leaves nextIndex at 12, so later calls add nothing.
		for (int i = 0; i < 5; ++i)
		{
			if (nextIndex <= length - 1)
			{
				displayedList.add(helpList.get(nextIndex++));
			}
		}
	}

    /**
     * On confirm, sends a ReqTopicHelp for this topic id with mode argument 3; the outcome returns
     * through onUpdate as 203 or 204. Cancel only closes the dialog.
     */
    public void showRemoveDialog(final HelpInfo helpInfo)
    {
    	new CustomAlertDialog.Builder(this)
        .setTitle("移出提示")
        .setMessage("是否要将该题从求助列表中移除?")
        .setPositiveButton("确定", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
            	ReqTopicHelp helpReq = new ReqTopicHelp(helpInfo.topicId, 3);
    			addReqListenser(helpReq, MyHelpActivity.this);
                dialog.dismiss();
            }
        })
        .setNegativeButton("取消",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int whichButton){
                dialog.dismiss();
            }
        })
        .create().show();
    }
}

/*
 * Shows a paged list of topics that a ReqGetTopicByCondition request returns for the topic passed
 * in through INFO_EXTRA, and lets the user open, share, mark and reveal answers for each one.
 * Request callbacks arrive in onUpdate and are turned into handler messages, so list changes
 * happen on the thread that created the activity. Each load keeps the full result in topicInfos
 * and resets displayedTopics to its first five entries. Each pull from the bottom through onLoad
 * moves five more across. Side work runs on plain background threads: voice-file downloads and
 * copying cached topic images into the share folder, which the share button later reads from.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetTopicByCondition;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.utils.UmengEvents;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.AndroidShare;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SimilarityActivity extends BaseActivity implements SwipeRefreshLayout.OnLoadListener,SwipeRefreshLayout.OnRefreshListener{

	private Activity activity;
	private Dialog loadingDialog;
	private ApplicationModel appModel ;
	private TopicAdapter topicAdapter;
	private UserInfo userInfo;
	
	private TextView backButton;
	private TextView titleView;
	private TextView commonButton;
	
	private ListView listView;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	public static final String INFO_EXTRA = "info";
	private CreateTopicInfo topicInfo;
	private static final int MSG_TOPICS_LOADED = 0;
	private List<CreateTopicInfo> topicInfos;
	/**
	 * Used with dayFormat in getView: a time from any other day renders like 3月7日14:05, while a
	 * time from the current day is rebuilt with timeFormat as 今天 14:05.
	 */
	private SimpleDateFormat fullDateFormat = new SimpleDateFormat("M月d日HH:mm");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Only used to compare calendar days: two timestamps count as the same day when their yyyyMMdd
	 * strings are equal.
	 */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
	private SimpleDateFormat shortDateFormat = new SimpleDateFormat("M.d HH:mm");
	public static final String HIDE_SMART_SORT_EXTRA = "is_hide_smart_sort";
	
	/**
	 * Keyed by a topic's mTopUrlKey, so topics sharing a key share one mark. A missing key reads
	 * as unchecked; getView writes false for every bound topic while printMode is off.
	 */
	private Map<String,Boolean> printChecked = new HashMap<String,Boolean>();
	/**
	 * Set to the full size of topicInfos on each load, not to the number shown, so row numbers
	 * count down from the total.
	 */
	private int topicCount = 0;
	
	private boolean printMode = false;
	private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
	DisplayImageOptions displayOptions;
	
	public static final int MSG_LOAD_DONE = 300;
	
	/**
	 * Holds the rows the adapter shows. It is a growing prefix of topicInfos, filled five at a
	 * time by appendTopics.
	 */
	private List<CreateTopicInfo> displayedTopics = new ArrayList<CreateTopicInfo>();
	private boolean noMoreData = false;
	/**
	 * Index in topicInfos of the next topic appendTopics will move into displayedTopics. It is
	 * reset to 0 whenever a new result arrives.
	 */
	private int loadOffset = 0;
	private static final int REQUEST_TOPIC_VIEW = 1;
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.b("-------yy---onLowMemory=" + getMemoryInfo());

	}
	/**
	 * The local named usedMemSize holds Runtime.freeMemory() and is printed under the freeMemory
	 * label; each size is formatted by Formatter into a readable unit string.
	 */
	private String getMemoryInfo(){
		final Runtime runtime = Runtime.getRuntime(); 
        final long usedMemSize = runtime.freeMemory(); 
        final long maxHeapSize = runtime.maxMemory(); 
        final long totalMemSize = runtime.totalMemory(); 
        final int availableProcessors = runtime.availableProcessors();
		String str = "maxMemory="+Formatter.formatFileSize(this,maxHeapSize)+",totalMemory="+Formatter.formatFileSize(this,totalMemSize)
				+",freeMemory="+Formatter.formatFileSize(this,usedMemSize)+",availableProcessors="+availableProcessors;
		return str;
		
	}
	
	/**
	 * A no-argument Handler is bound to the thread that builds the activity, so messages sent from
	 * request callbacks are handled there. Every message hides the loading dialog first, whatever
	 * its code.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			hideLoadingDialog();
			switch (msg.what) {
            case MSG_TOPICS_LOADED:
            	if (topicInfos != null) {
					topicCount = topicInfos.size();
				}
            	// Clearing the shown rows and the offset together makes every load, including the
            	// reload after returning from a topic view, start again from the first page.
            	if (displayedTopics != null) {
            		displayedTopics.clear();
            		loadOffset = 0;
				}
            	appendTopics();
            	topicAdapter.notifyDataSetChanged();
				// Runs after the list is updated, on a background thread, so share files exist for
				// the whole result and not only for the rows shown.
				copyImagesToShare();
        		break;
			case 295:
				toastMessage("获取信息失败");
				break;
			}
		}
		
	};
	
	/**
	 * Listener passed with the learned/not-learned upload requests made from the rows; it turns
	 * each event code into a handler message.
	 */
	private ReqListener reqListener = new ReqListener() {
		
		@Override
		public void onUpdate(int event, Request request) {
			Log.b("---onUpdate--event="+event+"，mTopicInfos="+topicInfos);
			switch (event) {
			case 113:
				ReqGetTopics topicsRequest = (ReqGetTopics) request;
				topicInfos = topicsRequest.getTopics();
				handler.sendEmptyMessage(MSG_TOPICS_LOADED);
				break;

			case 114:
				handler.sendEmptyMessage(114);
				break;
			case 264:
				handler.sendEmptyMessage(SimilarityActivity.MSG_LOAD_DONE);
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_similarity);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_common:
			Intent intent = new Intent(this,MainActivity.class);
			startActivity(intent);
		default:
			break;
		}
	}

	/**
	 * Callback for the condition requests started in initData and onActivityResult. Event 294
	 * carries the result list, which is stored before the handler is told, so handleMessage reads
	 * the new list.
	 */
	@Override
	public void onUpdate(int event, Request request) {
		switch (event) {
		case 294:
			topicInfos = ((ReqGetTopicByCondition)request).getTopics();
			handler.sendEmptyMessage(MSG_TOPICS_LOADED);
			break;
		case 295:
			handler.sendEmptyMessage(295);
			break;
		case 296:
			handler.sendEmptyMessage(296);
			break;

		}
		
	}

	/**
	 * Wires the title bar and the swipe container. The smart-sort button defaults to hidden
	 * because the extra defaults to true; if there is no intent, it keeps the visibility set in
	 * the layout.
	 */
	@SuppressLint({ "ResourceAsColor", "InlinedApi" })
	@Override
	public void initView() {
		activity = this;
		backButton = (TextView) findViewById(R.id.btn_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		titleView = (TextView)findViewById(R.id.txt_title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.simlarity_title);
		
		commonButton = (TextView)findViewById(R.id.btn_common);
		commonButton.setText("智能排序");
		if (getIntent() != null) {
			boolean isHide = getIntent().getBooleanExtra(HIDE_SMART_SORT_EXTRA, true);
			if (isHide) {
				commonButton.setVisibility(View.GONE);
			}else{
				commonButton.setVisibility(View.VISIBLE);
			}
		}
		commonButton.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.topic_list_temp);
		//下拉刷新，上拉加载更多
		swipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_container);
		swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)this);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener)this);
		// PULL_FROM_END means only the pull-from-bottom gesture is used, which calls onLoad;
		// onRefresh is left empty.
		swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.PULL_FROM_END);
		swipeRefreshLayout.setLoadNoFull(false);
	}

	/**
	 * Starts the first load only when INFO_EXTRA holds a topic, using condition 5 when the
	 * isFromTiMiaoSha extra is set and 2 otherwise. The loading dialog is shown only in that case.
	 */
	@Override
	public void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			topicInfo = (CreateTopicInfo) intent.getSerializableExtra(INFO_EXTRA);
			boolean isFromTimiaoSha = intent.getBooleanExtra("isFromTiMiaoSha", false);
			if (topicInfo != null) {
				showLoadingDialog3();
				if (isFromTimiaoSha) {
					addReqListenser(new ReqGetTopicByCondition(5,topicInfo.id), this);
				}else{
					addReqListenser(new ReqGetTopicByCondition(2,topicInfo.id), this);
				}
			}
		}
		// The adapter is created after the request is sent. That is fine because the result
		// reaches topicAdapter through a handler message, which is handled only after this method
		// has returned on the same thread.
		appModel = ClientApplication.getInstance2().getApplicationModel();
		userInfo = appModel.getLoginUser(this);
		topicAdapter = new TopicAdapter(activity);
		// displayedTopics is still empty here, so this sets topicCount to 0 until the first result
		// arrives.
		topicCount = displayedTopics.size();
		listView.setAdapter(topicAdapter);
		listView.setOnItemClickListener(itemClickListener);
	}
	/**
	 * Creates and shows a dialog only when none is held, so repeated calls while loading show a
	 * single dialog.
	 */
	public void showLoadingDialog3() {
		if (loadingDialog == null) {
			loadingDialog = DialogUtils.createLoadingDialog(this);
			loadingDialog.show();
		}
	}

	/**
	 * Drops the reference after dismissing so the next showLoadingDialog3 builds a new dialog;
	 * when nothing is showing this does nothing.
	 */
	public void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}
	
	/**
	 * Fetches one voice file from the server on a new thread and writes it into
	 * TOPIC_INFO_CACHE_PATH under the same fileName. getView calls this when the file is not
	 * cached yet.
	 */
	public void downloadVoiceFile(final String urlString, final String fileName){
		final String url = urlString + "?dataType="
				+ "getVoiceFile" + "&fileName=" + fileName;
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();  
				HttpGet get = new HttpGet(url);  
				HttpResponse response;  
				try {  
				    // The target path is checked before any network call, so a fileName that
				    // resolves outside the cache directory, for example one with ../ segments,
				    // ends the thread without a request.
				    if (!isInsideDir(Event.TOPIC_INFO_CACHE_PATH, Event.TOPIC_INFO_CACHE_PATH + fileName)) {
				        return;
				    }
				    response = client.execute(get);  
				    if(response.getStatusLine().getStatusCode()==200){  
				        HttpEntity entity = response.getEntity();  
				        InputStream is = entity.getContent();  
				        if(is!=null){  
				           	byte[] readBuffer = new byte[1024];
				           	int len = 0;
				           	File fileDir = new File(Event.TOPIC_INFO_CACHE_PATH);
				           	if (!fileDir.exists()) {
								fileDir.mkdirs();
							}
				           	// Any earlier copy is deleted first so the new body replaces it
				           	// completely instead of being written over an older, longer file.
				           	File file = new File(Event.TOPIC_INFO_CACHE_PATH + fileName);
				           	if (file.exists()) {
								file.delete();
							}
				           	OutputStream out = new FileOutputStream(Event.TOPIC_INFO_CACHE_PATH + fileName);
				           	// Set only after the copy loop finishes. If read or write throws, the
				           	// finally block closes the stream and removes the partial file, so a
				           	// later isFileExists check does not treat it as a full download.
				           	boolean complete = false;
				           	try {
				           		while ((len = is.read(readBuffer)) != -1) {
				           			out.write(readBuffer, 0, len);
				           		}
				           		complete = true;
				           	} finally {
				           		out.close();
				           		if (!complete) {
				           			file.delete();
				           		}
				           	}
				           	is.close();
				        }  
				    }  
				      
				} catch (IllegalStateException e) {  
				    e.printStackTrace();  
				} catch (IOException e) {  
				    e.printStackTrace();  
				} catch (OutOfMemoryError error) {
					error.printStackTrace();
				}finally{  
				    // Runs on every path, including the early return and the caught errors, so the
				    // connection manager of this per-call client is always released.
				    client.getConnectionManager().shutdown();  
				}
			}
		});
		thread.start();
	}

	/**
	 * Both paths are made canonical before comparing, which resolves . and .. segments and links.
	 * Returns false when either path cannot be resolved.
	 */
	private static boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// The separator is added so a sibling with a shared prefix does not pass: with base
			// /data/cache, /data/cache2/a fails because it does not start with /data/cache/, while
			// /data/cache/a passes.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	@Override
	public void onRefresh() {
	}

	/**
	 * Posted to the handler so the append and the adapter notification run on the handler's
	 * thread. The loading flag is set and cleared in the same step, around the synchronous append.
	 */
	@Override
	public void onLoad() {
		//上拉加载更多
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				SimilarityActivity.this.swipeRefreshLayout.setLoading(true);
				SimilarityActivity.this.appendTopics();
				SimilarityActivity.this.swipeRefreshLayout.setLoading(false);
				SimilarityActivity.this.topicAdapter.notifyDataSetChanged();
				
			}
		});
	}

	/**
	 * Only REQUEST_TOPIC_VIEW with RESULT_OK triggers a reload. No loading dialog is shown here,
	 * so the hide in handleMessage has nothing to dismiss.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.b("---onActivityResult----requestCode="+requestCode);
		// On RESULT_OK from the topic view, the list is reloaded with the same condition the
		// first load used.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_TOPIC_VIEW:	
			if(topicInfo != null){
				// The condition type is read again from the launching intent, so it matches the
				// one initData used.
				boolean isFromTimiaoSha = getIntent() != null && getIntent().getBooleanExtra("isFromTiMiaoSha", false);
				addReqListenser(new ReqGetTopicByCondition(isFromTimiaoSha ? 5 : 2,topicInfo.id), this);
			}
				break;
			}
		}
	}
	/**
	 * Moves up to five topics from topicInfos into displayedTopics, starting at loadOffset.
	 * Example with 12 topics: calls add indexes 0–4, then 5–9, then 10 and 11, leaving loadOffset
	 * at 12. The remaining three passes of that last call only set noMoreData.
	 */
	private void appendTopics() {
		// 分页加载
		if (topicInfos == null) {
			noMoreData = true;
			return;
		}

		int listSize = topicInfos.size();
		for (int i = 0; i < 5; i++) {
			if (loadOffset <= listSize - 1) {
				displayedTopics.add(topicInfos.get(loadOffset++));
			} else {
				noMoreData = true;
			}
		}
		
	}
	/**
	 * 复制图片到分享目录下
	 */
	private void copyImagesToShare(){
		// The loop bound is re-checked against topicInfos on each pass because the field can be
		// replaced by a later load while this thread runs.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (topicInfos != null && topicInfos.size() >0) {
					int size = topicInfos.size();
					File fileDir = new File(Event.SHARE_FILE_PATH);
					if (!fileDir.exists()) {
						fileDir.mkdirs();
					} 
					for (int i = 0; i < size ; i++) {
						if (i<topicInfos.size()) {
							CreateTopicInfo info = topicInfos.get(i);
							// Each file is copied from the cache name, the MD5 of mTopUrlKey, to
							// mTopUrlKey plus .jpg in SHARE_FILE_PATH, which is the path the row's
							// share button hands to AndroidShare. A key that would resolve outside
							// the share folder is skipped.
							if (isInsideDir(Event.SHARE_FILE_PATH, Event.SHARE_FILE_PATH+info.mTopUrlKey+".jpg")) {
								FileUtil.copyFile(Event.TOPIC_INFO_CACHE_PATH
										+ BitmapCacheUtil.toMd5(info.mTopUrlKey),Event.SHARE_FILE_PATH+info.mTopUrlKey+".jpg");
							}
						}
					}
				}
			}
		}).start();		
	}
	/**
	 * Adapter over displayedTopics. It builds each row's images, answer panel, learn state, print
	 * mark, dates and share action from one CreateTopicInfo.
	 */
	private class TopicAdapter extends BaseAdapter {
		private Context c;
		private LayoutInflater inflater;
		public TopicAdapter(Context c) {
			super();
			this.c = c;
			this.inflater = LayoutInflater.from(c);
			// Assigns the activity's displayOptions, so the image options exist only once an
			// adapter has been created. Images are cached in memory only, not on disk, and drawn
			// with corner radius 10.
			displayOptions = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.topic_load_fail)
					.showImageOnLoading(R.drawable.topic_loading)
					.cacheInMemory(true)
					.cacheOnDisk(false)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(10))
					.build();
		}

		private int itemCount = 0;
		
		@Override
		public int getCount() {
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

		/**
		 * A new ViewHolder is filled on every call, even for recycled views. Every listener set
		 * below is therefore bound to this call's info, replacing the one from the row's earlier
		 * use.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final CreateTopicInfo info = (CreateTopicInfo) getItem(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.topic_preview_list_item, null);
			}
			// The divider above a row is hidden only for the first row.
			if (position == 0) {
				convertView.findViewById(R.id.topic_preview_divide_line).setVisibility(View.GONE);
			}else{
				convertView.findViewById(R.id.topic_preview_divide_line).setVisibility(View.VISIBLE);
			}
			final ViewHolder holder = new ViewHolder();
			holder.topicImage = (ImageView) convertView.findViewById(R.id.topic_view);
			holder.topicImage1 = (ImageView) convertView.findViewById(R.id.topic_view1);
			holder.topicImage2 = (ImageView) convertView.findViewById(R.id.topic_view2);

			holder.answerImage = (ImageView)convertView.findViewById(R.id.topic_list_item_answer_iv);
			holder.answerPicture1 = (ImageView)convertView.findViewById(R.id.picture_answer_content1);
			holder.answerPicture2 = (ImageView)convertView.findViewById(R.id.picture_answer_content2);
			holder.printCheck = (TextView)convertView.findViewById(R.id.print_check);
			holder.openAnswerCheck = (CheckBox)convertView.findViewById(R.id.topic_list_item_open_answer);
			Log.b("SubjectFrg----info.mTopUrlKey="+info.mTopUrlKey);
			
			if (info != null) {
					if (info != null && !TextUtils.isEmpty(info.mTopUrlKey)) {
						// mTopUrlKey may hold one key or a comma-joined list. With two or three
						// parts, each part's MD5 is appended to COVER_DOWNLOAD_ADDRESS and loaded
						// into its own image view; the views not used are hidden.
						if (info.mTopUrlKey.contains(",")) {
							String[] topicUrlKey = info.mTopUrlKey.split(",");
							if (topicUrlKey.length == 2) {
								String urlReq = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
										+ BitmapCacheUtil.toMd5(topicUrlKey[0]);
								ImageLoader.getInstance().displayImage(urlReq, holder.topicImage,
										displayOptions,
										imageLoadingListener);
								holder.topicImage.setVisibility(View.VISIBLE);
								
								String urlReq1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
										+ BitmapCacheUtil.toMd5(topicUrlKey[1]);
								
								ImageLoader.getInstance().displayImage(urlReq1,
										holder.topicImage1, displayOptions,
										imageLoadingListener);
								holder.topicImage1.setVisibility(View.VISIBLE);
								
								
								holder.topicImage2.setVisibility(View.GONE);
							}else if (topicUrlKey.length == 3) {
								
								String urlReq = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
										+ BitmapCacheUtil.toMd5(topicUrlKey[0]);
								ImageLoader.getInstance().displayImage(urlReq, holder.topicImage,
										displayOptions,
										imageLoadingListener);
								
								holder.topicImage.setVisibility(View.VISIBLE);
								
								
								String urlReq1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
										+ BitmapCacheUtil.toMd5(topicUrlKey[1]);
								ImageLoader.getInstance().displayImage(urlReq1,
										holder.topicImage1, displayOptions,
										imageLoadingListener);
								holder.topicImage1.setVisibility(View.VISIBLE);
								
								String urlReq2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
										+ BitmapCacheUtil.toMd5(topicUrlKey[2]);
								ImageLoader.getInstance().displayImage(urlReq2,
										holder.topicImage2, displayOptions,
										imageLoadingListener);
								
								holder.topicImage2.setVisibility(View.VISIBLE);
							}
						}else{
							// A single key fills only the first image view and hides the other
							// two.
							String urlReq = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(info.mTopUrlKey);
							ImageLoader.getInstance().displayImage(urlReq, holder.topicImage,
									displayOptions,
									imageLoadingListener);
							
							holder.topicImage.setVisibility(View.VISIBLE);
							holder.topicImage1.setVisibility(View.GONE);
							holder.topicImage2.setVisibility(View.GONE);
						}
					}
					
					// With print mode on, the mark shows the saved state. With it off, the mark is
					// hidden and the topic's entry is reset to false.
					if (printMode) {
						holder.printCheck.setVisibility(View.VISIBLE);
						if (printChecked.get(info.mTopUrlKey) == null) {
							holder.printCheck.setBackgroundResource(R.drawable.ic_print_normal);
						}else{
							if (printChecked.get(info.mTopUrlKey).booleanValue()) {
								holder.printCheck.setBackgroundResource(R.drawable.ic_print_checked);
							}else{
								holder.printCheck.setBackgroundResource(R.drawable.ic_print_normal);
							}
						}
					}else{
						holder.printCheck.setVisibility(View.GONE);
						printChecked.put(info.mTopUrlKey, false);
						holder.printCheck.setBackgroundResource(R.drawable.ic_print_normal);
					}
					
					// Toggles this topic's print mark, then counts all true entries in
					// printChecked. The hint is shown only when the count is exactly 3, so it
					// appears once when the third topic is marked and not again for a fourth.
					holder.printCheck.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (printChecked.get(info.mTopUrlKey) == null) {
								printChecked.put(info.mTopUrlKey, true);
							}else{
								printChecked.put(info.mTopUrlKey, !printChecked.get(info.mTopUrlKey));		
							}
							if (printChecked.get(info.mTopUrlKey).booleanValue()) {
								holder.printCheck.setBackgroundResource(R.drawable.ic_print_checked);
							}else{
								holder.printCheck.setBackgroundResource(R.drawable.ic_print_normal);
							}
							if (printChecked != null && printChecked.size() > 0) {
								int count = 0;
								Set<Map.Entry<String, Boolean>> set = printChecked.entrySet();
								Iterator<Map.Entry<String, Boolean>> iterator = set.iterator();
								while (iterator.hasNext()) {
									Map.Entry<String, Boolean> entry = iterator.next();
									if (entry.getValue().booleanValue()) {
										count+=1;
									}
								}
								if (count == 3) {
									Toast.makeText(c, "为保证打印效果，建议选择3道题以内!", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				
				// Answer images are requested now but kept hidden; the open-answer check box
				// decides later which of them become visible.
				if (!TextUtils.isEmpty(info.mAnswerUrlKey) && info.mAnswerUrlKey.contains(",")) {
					String[] answerUrlKey = info.mAnswerUrlKey.split(",");
					if (answerUrlKey.length == 2) {
						String urlReq = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(answerUrlKey[0]);
						ImageLoader.getInstance().displayImage(urlReq, holder.answerImage,
								displayOptions,
								imageLoadingListener);
						// For the two-part answer, the first image stays hidden unless the view's
						// tag holds a string other than false.
						if (holder.answerImage.getTag() == null || "false".equals((String)holder.answerImage.getTag())) {
							holder.answerImage.setVisibility(View.GONE);
						}else{
							holder.answerImage.setVisibility(View.VISIBLE);
						}
						String urlReq1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(answerUrlKey[1]);
						ImageLoader.getInstance().displayImage(urlReq1,
								holder.answerPicture1, displayOptions,
								imageLoadingListener);
						holder.answerPicture1.setVisibility(View.GONE);
					}else if (answerUrlKey.length == 3) {
						String urlReq = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(answerUrlKey[0]);
						ImageLoader.getInstance().displayImage(urlReq, holder.answerImage,
								displayOptions,
								imageLoadingListener);
						
						holder.answerImage.setVisibility(View.GONE);
						String urlReq1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(answerUrlKey[1]);
						ImageLoader.getInstance().displayImage(urlReq1,
								holder.answerPicture1, displayOptions,
								imageLoadingListener);
						holder.answerPicture1.setVisibility(View.GONE);
						
						String urlReq2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(answerUrlKey[2]);
						ImageLoader.getInstance().displayImage(urlReq2,
								holder.answerPicture2, displayOptions,
								imageLoadingListener);
						
						holder.answerPicture2.setVisibility(View.GONE);
					}
				}else if(!TextUtils.isEmpty(info.mAnswerUrlKey)){
					String urlReq = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(info.mAnswerUrlKey);
					ImageLoader.getInstance().displayImage(urlReq, holder.answerImage,
							displayOptions,
							imageLoadingListener);
					
					holder.answerImage.setVisibility(View.GONE);
				
				}
				holder.answerContentTv = (TextView)convertView.findViewById(R.id.topic_list_item_answer_content);
				// With no answer image key, an empty text answer shows 未搜索到答案. When image keys
				// exist, an empty text answer shows nothing, since the images stand in for it.
				if (TextUtils.isEmpty(info.mAnswerUrlKey)) {
					holder.answerContentTv.setText(TextUtils.isEmpty(info.mTextAnswer) ? "未搜索到答案":info.mTextAnswer);
				}else{
					holder.answerContentTv.setText(TextUtils.isEmpty(info.mTextAnswer) ? "":info.mTextAnswer);
				}
				holder.answerAndLearnLayout = (RelativeLayout) convertView.findViewById(R.id.rl_answer_and_is_learn);
				//答案掌握程度
				holder.hasLearnedRadio = (RadioButton) convertView.findViewById(R.id.rb_has_been_learn);
				holder.notLearnRadio = (RadioButton) convertView.findViewById(R.id.rb_not_learn);
				// isLearn 0 checks the learned button; any other value checks the not-learned
				// button.
				if (info.isLearn == 0) {
					holder.hasLearnedRadio.setChecked(true);
				}else{
					holder.notLearnRadio.setChecked(true);
				}
				//学习程度选项监听
				holder.hasLearnedRadio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each choice updates the shared info object, sends it with an upload
						// request of type 2 on reqListener, and also saves it through the
						// application model.
						info.isLearn = 0;
						TopicUploadRequest request = new TopicUploadRequest(c,info,userInfo);
						request.setRequestType(2);
						addReqListenser(request, reqListener);
						appModel.updateTopic(c, info, false);
					}
				});
				holder.notLearnRadio.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						info.isLearn = 1;
						TopicUploadRequest request = new TopicUploadRequest(c,info,userInfo);
						request.setRequestType(2);
						addReqListenser(request, reqListener);
						appModel.updateTopic(c, info, false);
					}
				});
				//答案open
				holder.openAnswerCheck.setChecked(false);
				// The setChecked(false) just above runs while the listener from this view's
				// earlier binding is still attached. Any open answer panel on the recycled view is
				// therefore closed before the new listener is set. When checked, the panel and
				// answer text show, plus one, two or three answer images by the number of comma
				// parts in mAnswerUrlKey.
				holder.openAnswerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							holder.answerContentTv.setVisibility(View.VISIBLE);
							holder.answerAndLearnLayout.setVisibility(View.VISIBLE);
							holder.openAnswerCheck.setText("关闭答案");
							if (TextUtils.isEmpty(info.mAnswerUrlKey)) {
								holder.answerImage.setVisibility(View.GONE);
								holder.answerPicture1.setVisibility(View.GONE);
								holder.answerPicture2.setVisibility(View.GONE);
							}else{
								if (!info.mAnswerUrlKey.contains(",")) {
									holder.answerImage.setVisibility(View.VISIBLE);
									holder.answerPicture1.setVisibility(View.GONE);
									holder.answerPicture2.setVisibility(View.GONE);
								}else{
									String[] answerUrlKey = info.mAnswerUrlKey.split(",");
									if (answerUrlKey.length == 2) {
										holder.answerImage.setVisibility(View.VISIBLE);
										holder.answerPicture1.setVisibility(View.VISIBLE);
										holder.answerPicture2.setVisibility(View.GONE);
									}else if (answerUrlKey.length == 3) {
										holder.answerImage.setVisibility(View.VISIBLE);
										holder.answerPicture1.setVisibility(View.VISIBLE);
										holder.answerPicture2.setVisibility(View.VISIBLE);
									}
								}
							}
						}else{
							holder.answerAndLearnLayout.setVisibility(View.GONE);
							holder.answerContentTv.setVisibility(View.GONE);
							holder.answerImage.setVisibility(View.GONE);
							holder.answerPicture1.setVisibility(View.GONE);
							holder.answerPicture2.setVisibility(View.GONE);
							holder.openAnswerCheck.setText("显示答案");
						}
					}
				});
				
				holder.answerContentLayout = (LinearLayout)convertView.findViewById(R.id.topic_list_item_answer_content_ll);
				// Tapping the answer area flips the check box, which runs the listener above to
				// show or hide the answer.
				holder.answerContentLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(holder.openAnswerCheck.isChecked()){
							holder.openAnswerCheck.setChecked(false);
						}else{
							holder.openAnswerCheck.setChecked(true);
						}
					}
				});
				
				holder.knowledgePointTv = (TextView) convertView.findViewById(R.id.topic_knowledge_point_tv);
				holder.createTimeTv = (TextView)convertView.findViewById(R.id.topic_create_time_tv);
				holder.learnMenuImage = (ImageView)convertView.findViewById(R.id.topic_learn_meun);
				
				holder.learnMenuImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
				holder.examContext = (TextView)convertView.findViewById(R.id.examContext);
				
				
				// Both formats use the topic's mCreateTime as milliseconds since the epoch.
				String createTimeStr = fullDateFormat.format(new Date(info.mCreateTime));
				String day = dayFormat.format(new Date(info.mCreateTime));
				String current = dayFormat.format(new Date(System.currentTimeMillis()));
				if (current.equals(day)) {
					createTimeStr = "今天 " + timeFormat.format(new Date(info.mCreateTime));
				}
				
				holder.createTimeTv.setText(createTimeStr);
				// Rows are numbered from the total down. With 12 topics, position 0 shows 12 and
				// position 3 shows 09, because values below 10 get a leading zero.
				int index = topicCount - position;
				
				String indexs = "" + index;
				String knowledgePoint = "";
				if (info.mKnowledgePoint == null) {
					knowledgePoint = "";
				}else{
					knowledgePoint = info.mKnowledgePoint;
				}
				if (index < 10) {
					indexs = "0" + indexs;
				}
				String topicTag = info.topicTag;
				if (!TextUtils.isEmpty(topicTag)) {
					topicTag = "/" + topicTag;
				} else {
					topicTag = "";
				}
				// The newer knowledge layout is always shown and the older one hidden. Both still
				// receive the same index and knowledge point text below.
				convertView.findViewById(R.id.topic_knowledge_new_ll).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.topic_knowledge_point_ll).setVisibility(View.GONE);
				
				holder.knowledgePointTvNew = (TextView) convertView.findViewById(R.id.topic_knowledge_point_tv_new);
				holder.dateTvNew = (TextView) convertView.findViewById(R.id.topic_date_tv_new);
				
				if ("".equals(knowledgePoint)) {
					holder.knowledgePointTv.setVisibility(View.VISIBLE);
					holder.knowledgePointTv.setText(indexs + "  " + "未指定知识点");
					holder.examContext.setText(createTimeStr + "/" + Utility.getSubjectName(info.mSubjectType) + topicTag);
					holder.knowledgePointTvNew.setText(indexs + "  " + "未指定知识点");
				} else {
					holder.knowledgePointTv.setVisibility(View.VISIBLE);
					holder.knowledgePointTv.setText(indexs + "  " + knowledgePoint);
					holder.examContext.setText(createTimeStr + "/" + Utility.getSubjectName(info.mSubjectType) + topicTag);
					holder.knowledgePointTvNew.setText(indexs + "  " + knowledgePoint);
				}
				holder.dateTvNew.setText(shortDateFormat.format(new Date(info.mCreateTime)));
				
				holder.examKnowledge = (TextView)convertView.findViewById(R.id.examknowledge);
				holder.examKnowledge.setText(info.mKnowledgePoint);
				
				holder.examNote = (TextView)convertView.findViewById(R.id.examnote);
				holder.examNote.setText(info.mSummarize);
                
				holder.topicTime = (TextView) convertView.findViewById(R.id.topic_time);
				// Starts a download only when the topic has a voice file name that is not in the
				// cache yet. The check runs on every bind, so rebinding a row before a download
				// finishes can start another one for the same file.
				if (!TextUtils.isEmpty(info.mVoiceMsgUrl) && !FileUtil.isFileExists(Event.TOPIC_INFO_CACHE_PATH + info.mVoiceMsgUrl)) {
					downloadVoiceFile(ProtocolAddressManager.DOWNLOAD_ADDRESS, info.mVoiceMsgUrl);
				}
				
				Time t = new Time();
		      	t.set(info.mCreateTime);
		      	// android.text.format.Time counts months from 0, hence the plus one. Values are
		      	// joined without padding.
		      	String createTimestr = t.month+1 + "月" + t.monthDay + "日 " + t.hour + ":" + t.minute;
		      	holder.shareImage = (ImageView)convertView.findViewById(R.id.shareImage);
		      	// Shares the file copyImagesToShare writes for this topic's mTopUrlKey and logs a
		      	// count_share_use event.
		      	holder.shareImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
		      		AndroidShare ads = new AndroidShare(SimilarityActivity.this,SimilarityActivity.this,
		      				R.style.shareDialogTheme,Event.SHARE_FILE_PATH+info.mTopUrlKey+".jpg");
		      		UmengEvents.sendEvent(SimilarityActivity.this, "count_share_use");
		      		ads.show();
					}
				});
		      	holder.topicTime.setText(createTimestr);
				holder.printCheck.setTag(info);
				// The row view's tag carries its topic, which itemClickListener reads to find what
				// was tapped. The holder is stored under the tag_second key so both can sit on the
				// same view.
				convertView.setTag(info);
				convertView.setTag(R.id.tag_second, holder);
			}
			return convertView;
		}
	}
	/**
	 * Opens the topic view for the tapped row and passes the topic, the rows loaded so far and the
	 * matching subject. The request code makes onActivityResult reload the list on RESULT_OK.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CreateTopicInfo info = (CreateTopicInfo)view.getTag();
			if (info != null) {
				Intent intent = new Intent(activity, TopicViewActivityNew.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("topicInfo", info);
				bundle.putSerializable("topics", (Serializable) displayedTopics);
				SubjectInfo subjectInfo = null;
				List<SubjectInfo> temp = BasePreference.getInstance().getSubjectsInfos();
				// Keeps the last subject whose subjectType equals the topic's mSubjectType; if
				// none matches, null is passed.
				for (int j = 0; j < temp.size(); j++) {
					subjectInfo = temp.get(j).subjectType.equals(info.mSubjectType)?temp.get(j):subjectInfo;
				}
				bundle.putSerializable("subjectInfo", subjectInfo);
				bundle.putBoolean(TopicViewActivityNew.EXTRA_IS_HIDE_BOTTOM, true);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUEST_TOPIC_VIEW);
			}		
		}
	};
	private class ViewHolder {
		public ImageView topicImage, topicImage1, topicImage2, answerImage, answerPicture1, answerPicture2;
		public TextView knowledgePointTv;
		public TextView printCheck,examContext,examKnowledge,examNote;
		public CheckBox openAnswerCheck;
		public LinearLayout topicListItemLayout;
		public ImageView learnMenuImage;
		public TextView topicTime, createTimeTv
		,knowledgePointTvNew,dateTvNew;
		public LinearLayout answerContentLayout;
		private TextView answerContentTv;
		public RadioButton hasLearnedRadio;
		public RadioButton notLearnRadio;
		public RelativeLayout answerAndLearnLayout;
		public ImageView shareImage;
	}
	/**
	 * One instance is shared by every image request in the adapter. It sizes each image view to
	 * the screen width minus 56 dp and sets a placeholder height while loading.
	 */
	private static  class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        public AnimateFirstDisplayListener() {
            super();
        }
        @Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			  if (loadedImage != null) {
		            ImageView ivDisplayImageView = (ImageView) view;
		            if (view != null) {
		                ViewGroup.LayoutParams params = ivDisplayImageView.getLayoutParams();
		                params.width = ClientApplication.getScreenWidth()- (int)(Utility.density*56);
		                // The height keeps the loaded bitmap's aspect ratio at the new width.
		                // Example: screen 1080 px at density 3 gives width 1080 − 168 = 912; a
		                // 600×400 bitmap gets height 912 / 600 × 400 = 608.
		                params.height = (int) ((float) params.width / loadedImage.getWidth() * loadedImage.getHeight());
		                ivDisplayImageView.setLayoutParams(params);
		            }
		        }
		        
		}
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        	ImageView ivDisplayImageView = (ImageView) view;
        	if (view != null) {
                ViewGroup.LayoutParams params = ivDisplayImageView.getLayoutParams();
                params.width = ClientApplication.getScreenWidth()- (int)(Utility.density*56);
                // Fixed height of 251 dp while loading, together with the loading drawable, until
                // onLoadingComplete resizes to the real image.
                params.height = (int) (251*Utility.density);
                ivDisplayImageView.setLayoutParams(params);
                ivDisplayImageView.setImageResource(R.drawable.topic_loading);
            }
        }
    }
	
}

/*
 * Runs as a background service that re-sends pending topics and their cached images when the
 * device reports a connectivity change with Wi-Fi connected and a user set. The broadcast receiver
 * asks the application model for pending topics, and the model hands them to topicInfoCallback.
 * Topics flagged for upload get a TopicUploadRequest, whose result reqListener saves back through
 * the model, plus one upload thread per image key. Other topics only retry image slots whose
 * uploaded flag is still 0 and whose cache file exists. The threads set a slot flag on success and
 * save the topic by its top URL key. launch must run before the service so that the static
 * appContext is set.
 */
package com.telradex.cuotiben.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.text.TextUtils;

import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqListener;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.RequestManager;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;

import java.io.File;
import java.util.List;

public class StatisticsService extends Service {

	private BitmapCacheUtil bitmapCacheUtil;

	public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Assigned only in launch, then shared by the callback, the listener and both upload threads.
	 */
	private static Context appContext;

	private ApplicationModel applicationModel;

	/**
	 * Shared across instances; onCreate sets it from the logged-in user, setUserInfo can replace
	 * it, and the receiver skips the query while it is null.
	 */
	private static UserInfo userInfo;
	
	private TopicInfoCallback topicInfoCallback = new TopicInfoCallback(){


		@Override
		public void onQueryTopicInfoDatas(List<CreateTopicInfo> topicInfoDatas) {
			if (topicInfoDatas.size() > 0) {
				int size = topicInfoDatas.size();
				for (int i = 0; i < size; i++) {
					CreateTopicInfo info = topicInfoDatas.get(i);
					// mNeedUpload is a string, so only the exact text "true" takes this path.
					if ("true".equals(info.mNeedUpload)) {
						TopicUploadRequest request = new TopicUploadRequest(appContext,
								info, userInfo);
						// In this branch every image slot gets a thread, with no check of the
						// cache file or of the slot's uploaded flag.
						request.markSyncNeeded();
						sendRequest(request, reqListener);

						// Each comma-separated key is hashed with toMd5 to name a file under
						// TOPIC_INFO_CACHE_PATH, and its position becomes the slot index; for
						// example "a,b" starts threads for toMd5("a") as slot 0 and toMd5("b") as
						// slot 1.
						if (!TextUtils.isEmpty(info.mTopUrlKey) && info.mTopUrlKey.contains(",")) {
							String s[] = info.mTopUrlKey.split(",");
							for(int j = 0; j < s.length;j++){
								String urlKey = BitmapCacheUtil.toMd5(s[j]);
								File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
								new UploadTopicInfoThread(cacheFile,info,j).start();
							}
						} else {
							String urlKey = BitmapCacheUtil.toMd5(info.mTopUrlKey);
							// A single key whose hash comes back empty starts no thread.
							if (!TextUtils.isEmpty(urlKey)) {
								File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
								new UploadTopicInfoThread(cacheFile,info,0).start();
							}
						}

						if (!TextUtils.isEmpty(info.mAnswerUrlKey)) {
							if (info.mAnswerUrlKey.contains(",")) {
								String s[] = info.mAnswerUrlKey.split(",");
								for(int j = 0; j < s.length;j++){
									String urlKey = BitmapCacheUtil.toMd5(s[j]);
									File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
									new UploadAnswerUrlThread(cacheFile,info,j).start();
								}
							} else {
								String urlKey = BitmapCacheUtil.toMd5(info.mAnswerUrlKey);
								File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
								new UploadAnswerUrlThread(cacheFile,info,0).start();
							}
						}
					} else {
						// Retry path for topics not flagged for upload: a slot is sent only when
						// its uploaded flag is 0 and its cached file is on disk.
						if (!TextUtils.isEmpty(info.mTopUrlKey)) {
							if (info.mTopUrlKey.contains(",")) {
								String s[] = info.mTopUrlKey.split(",");
								// Only two-part and three-part key lists are handled here; any
								// other part count starts no thread.
								if(s.length == 2){
									// Slots 0, 1 and 2 map to mTopicBitmapUploaded,
									// mTopicBitmapUploaded1 and mTopicBitmapUploaded2.
									if(info.mTopicBitmapUploaded == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[0]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadTopicInfoThread(cacheFile,info,0).start();											
										}
									}
									if(info.mTopicBitmapUploaded1 == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[1]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadTopicInfoThread(cacheFile,info,1).start();											
										}
									}
								}else if(s.length == 3){
									if(info.mTopicBitmapUploaded == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[0]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadTopicInfoThread(cacheFile,info,0).start();											
										}
									}
									if(info.mTopicBitmapUploaded1 == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[1]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadTopicInfoThread(cacheFile,info,1).start();											
										}
									}
									if(info.mTopicBitmapUploaded2 == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[2]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadTopicInfoThread(cacheFile,info,2).start();											
										}
									}
								}
							} else {
								if(info.mTopicBitmapUploaded == 0){
									String urlKey = BitmapCacheUtil.toMd5(info.mTopUrlKey);
									if(!TextUtils.isEmpty(urlKey)){
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadTopicInfoThread(cacheFile,info,0).start();											
										}									
									}								
								}
							}
						}

						// Same slot rules for answer images, using the mAnswerBitmapUploaded flags
						// and UploadAnswerUrlThread.
						if (!TextUtils.isEmpty(info.mAnswerUrlKey)) {
							if (info.mAnswerUrlKey.contains(",")) {
								String s[] = info.mAnswerUrlKey.split(",");
								if(s.length == 2){
									if(info.mAnswerBitmapUploaded == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[0]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadAnswerUrlThread(cacheFile,info,0).start();											
										}
									}
									if(info.mAnswerBitmapUploaded1 == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[1]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadAnswerUrlThread(cacheFile,info,1).start();											
										}
									}
								}else if(s.length == 3){
									if(info.mAnswerBitmapUploaded == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[0]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadAnswerUrlThread(cacheFile,info,0).start();											
										}
									}
									if(info.mAnswerBitmapUploaded1 == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[1]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadAnswerUrlThread(cacheFile,info,1).start();											
										}
									}
									if(info.mAnswerBitmapUploaded2 == 0){
										String urlKey = BitmapCacheUtil.toMd5(s[2]);
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadAnswerUrlThread(cacheFile,info,2).start();											
										}
									}									
								}
							} else {
								if(info.mAnswerBitmapUploaded == 0){
									String urlKey = BitmapCacheUtil.toMd5(info.mAnswerUrlKey);
									if(!TextUtils.isEmpty(urlKey)){
										File cacheFile = new File(Event.TOPIC_INFO_CACHE_PATH + urlKey);
										if(cacheFile.exists()){
											new UploadAnswerUrlThread(cacheFile,info,0).start();											
										}									
									}								
								}
							}
						}
					}
				}
			}
		}	
	};
	

	ReqListener reqListener = new ReqListener() {

		// With what 157 the request's topic is saved through saveTopic, and with 160 it is updated
		// through updateTopicById; every other code is ignored.
		@Override
		public void onUpdate(int what, Request request) {
			switch (what) {
			case 157:
				if (request instanceof TopicUploadRequest) {
					CreateTopicInfo info = ((TopicUploadRequest) request)
							.getTopicInfo();
					applicationModel.saveTopic(appContext, info, false);
				}
				break;
			case 160:
				if (request instanceof TopicUploadRequest) {
					CreateTopicInfo info = ((TopicUploadRequest) request)
							.getTopicInfo();
					applicationModel.updateTopicById(appContext, info, false);
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * The listener is attached before execute, so it is in place before the request can report
	 * back.
	 */
	@SuppressWarnings("unchecked")
	public void sendRequest(Request req, @SuppressWarnings("rawtypes") ReqListener reqListener) {
		req.addListener(reqListener);
		RequestManager.getInstance().execute(req);
	}

	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only connectivity broadcasts are acted on, and only while Wi-Fi is connected, so a
			// switch to mobile data starts no uploads.
			if (TextUtils.equals(action, CONNECTIVITY_ACTION)) {
				if (NetworkUtils.isWifiConnected(context)) {
					if(userInfo != null){
						try {
							// Any exception from the query is printed and swallowed, so a failed
							// query never propagates out of onReceive.
							applicationModel.queryUploadPendingTopics(context,topicInfoCallback);
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}						
					}
				}
			}
		}
	};


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The model must be fetched before getLoginUser is called on it.
		applicationModel = ClientApplication.getInstance2().getApplicationModel();
		userInfo = applicationModel.getLoginUser(this);
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(CONNECTIVITY_ACTION);
		// Filter priority 1000 is applied before registering; the receiver is registered
		// dynamically on each create.
		myIntentFilter.setPriority(1000);
		registerReceiver(connectivityReceiver, myIntentFilter);
		bitmapCacheUtil = new BitmapCacheUtil(this);
		// The cache directory matches the path the callback builds its cache file names from.
		bitmapCacheUtil.setCacheDir(Event.TOPIC_INFO_CACHE_PATH);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	public static void setUserInfo(UserInfo userInfo){
		StatisticsService.userInfo = userInfo;
	}

	/**
	 * The context is stored before startService so the callback, listener and threads can use it
	 * once uploads begin.
	 */
	public static void launch(Context context) {
		appContext = context;
		Intent intent = new Intent(context, StatisticsService.class);
		context.startService(intent);
	}

	/**
	 * Uploads a cached answer image and marks it as uploaded on success.
	 * */
	private class UploadAnswerUrlThread extends Thread{
		
		private File file;
		private CreateTopicInfo info;
		/**
		 * Slot number 0–2 that picks which answer flag to set; other values set no flag.
		 */
		private int index;
		
		
		public UploadAnswerUrlThread(File file,CreateTopicInfo info,int index){
			this.file = file;
			this.info = info;
			this.index = index;
		}

		@Override
		public void run() {
			// Both thread classes upload under mTopUrlKey and save by it, even for answer images.
			int code = Utility.uploadFile(file,
					ProtocolAddressManager.SERVER_ADDRESS,
					info.mTopUrlKey, true, userInfo);
			// Only a return of 200 marks the slot; any other code leaves its flag at 0, so a later
			// retry pass can pick it up again.
			if(code == 200){
				if(index == 0){
					info.mAnswerBitmapUploaded = 1;					
				}else if(index == 1){
					info.mAnswerBitmapUploaded1 = 1;
				}else if(index == 2){
					info.mAnswerBitmapUploaded2 = 1;
				}
				// The topic is saved even when index is outside 0–2 and no flag changed.
				applicationModel.updateTopicByUrl(appContext, info,info.mTopUrlKey, false);
			}
		}
	}
	
	
	
	/**
	 * Uploads a cached topic image and marks it as uploaded on success.
	 * */
	private class UploadTopicInfoThread extends Thread{
		
		private File file;
		private CreateTopicInfo info;
		/**
		 * Slot number 0–2 that picks which topic image flag to set.
		 */
		private int index;
		
		public UploadTopicInfoThread(File file,CreateTopicInfo info,int index){
			this.file = file;
			this.info = info;
			this.index  = index;
		}
		
		@Override
		public void run() {
			int code = Utility.uploadFile(file,
					ProtocolAddressManager.SERVER_ADDRESS,
					info.mTopUrlKey, true, userInfo);
			// Same success rule as the answer thread: only 200 sets the slot flag before saving.
			if(code == 200){
				if(index == 0){
					info.mTopicBitmapUploaded = 1;					
				}else if(index == 1){
					info.mTopicBitmapUploaded1 = 1;
				}else if(index == 2){
					info.mTopicBitmapUploaded2 = 1;
				}
				// Each successful thread saves the shared info object, so concurrent threads for
				// one topic each write its current flags.
				applicationModel.updateTopicByUrl(appContext, info,info.mTopUrlKey, false);
			}
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
}

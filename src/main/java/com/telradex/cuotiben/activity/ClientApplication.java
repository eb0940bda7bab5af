/*
 * Sets up process-wide services when the app starts and keeps shared state that screens read
 * through static fields and getters. onCreate runs the setup in a fixed order. It starts with
 * preferences and the application model, then screen-size flags, the image cache directory and
 * loader, and a content observer on tag data. Push registration, the data set, the IM SDK and the
 * activity lifecycle callbacks follow. One set of lifecycle callbacks only logs, while the other
 * counts started and created activities to switch interactive video on and off and to release the
 * interactive session. Anonymous providers give the IM SDK and its UI kit user names, avatars,
 * contacts and notification text. Activities registered with addActivity can be finished together
 * by finishAllActivities.
 */
package com.telradex.cuotiben.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.bokecc.sskt.CCInteractSDK;
import com.bokecc.sskt.CCInteractSession;
import com.bokecc.sskt.renderer.CCSurfaceRenderer;
import com.qualerex.CloudMeeting.MeetingApp;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.interact.InteractSessionManager;
import com.telradex.cuotiben.common.ApplicationSettings;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.database.ApplicationProvider;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.DataSet;
import com.telradex.cuotiben.service.MyPushIntentService;
import com.telradex.cuotiben.utils.ScaleUi;
import com.telradex.cuotiben.utils.SystemUtil;
import com.telradex.cuotiben.utils.Utility;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.vallavo.ImageLoaderKit;
import com.vallavo.contact.ContactProvider;
import com.vallavo.contact.core.query.PinYin;
import com.vallavo.contact.core.util.ContactHelper;
import com.vallavo.datacache.FriendDataCache;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.datacache.NimUserInfoCache;
import com.vallavo.datacache.TeamDataCache;
import com.vallavo.session.NimLocationProvider;
import com.vallavo.session.SessionHelper;
import com.vallavo.session.viewholder.MsgViewHolderThumbBase;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class ClientApplication extends MeetingApp {
    private static final String TAG = "ClientApplication";
    private boolean isTablet = false;

    /**
     * Push device token, null until umengRegisterCallback succeeds on the registration thread.
     */
    public static String deviceToken;

    /**
     * Shared list of handlers, read by TagsContentOberver.onChange.
     */
    public static List<Handler> handlers = new ArrayList<Handler>();
    public static TagsContentOberver tagsContentObserver;

    public static Handler handler;

    /**
     * Cross-screen counters; resetState puts them back to -1, 0, 0, 0 and 0.
     */
    public static int selectedIndex = -1;
    public static int counter = 0;
    public static long lastTime = 0;

    public static int pendingCount = 0;
    public static int sessionCount = 0;
    /**
     * Activities created and not yet destroyed; when this falls to zero or below, the interactive
     * sessions are released.
     */
    private int createdActivityCount = 0;

    private Context appContext;
    private static ClientApplication instance;
    /**
     * Filled by addActivity and emptied by finishAllActivities; created in onCreate, before any
     * activity exists.
     */
    private ArrayList<Activity> activities;
    /**
     * Activities that exitApp finishes before the process exits.
     */
    private List<Activity> finishableActivities = new LinkedList<>();

    private ApplicationProvider applicationProvider;
    private ApplicationModel applicationModel;
    /**
     * Receives the result of PushAgent.register, which RegisterTokenThread calls.
     */
    private IUmengRegisterCallback umengRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onSuccess(String deviceToken) {
            //注册成功会返回device token
            Log.d("----IUmengRegisterCallback------deviceToken 1 = " + deviceToken);
            // Kept in a static field so any screen can read the token once registration has
            // succeeded.
            ClientApplication.deviceToken = deviceToken;
        }

        @Override
        public void onFailure(String s, String s1) {
            Log.d("---IUmengRegisterCallback------s = " + s + "----------s1 = " + s1);
        }
    };

    private static int screenWidth;
    private static int screenHeight;
    private File topicInfoCacheDir;
    private static boolean isLargeScreen;

    /**
     * Activities started and not yet stopped; a step from 0 to 1 marks a move to the foreground,
     * and a step from 1 to 0 a move to the background.
     */
    private int startedActivityCount;
    /**
     * Weak reference to the application, set once in initInteractSessionLifecycle and read by
     * getWeakContext and getVersionName.
     */
    private static WeakReference<Context> contextRef;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG + "--------onCreate--Date=" + new SimpleDateFormat("MM:hh:ss:SSS").format(new Date()));
        instance = this;
        // Preferences are initialised first because later steps in this method read
        // BasePreference.getInstance().
        BasePreference.initialize(this);
        applicationModel = new ApplicationModel(this);
        appContext = getApplicationContext();
        Utility.init(appContext);

        //判断是否为大屏
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Masks the size bits of screenLayout and compares them with LARGE and XLARGE; a normal
        // phone layout gives SIZE_NORMAL and leaves scaling off.
        isLargeScreen = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        if (isLargeScreen) {
            // ScaleUi is only initialised here, so enableScaleUi and disableScaleUi check the same
            // flag before they use it.
            ScaleUi.initialize(this);
        }

        activities = new ArrayList<>();

        // Pixel size in the orientation at launch; this class never updates it later.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        //缓存主题的图片位置
        topicInfoCacheDir = new File(Event.TOPIC_INFO_CACHE_PATH);
        // The directory must exist before initImageLoader builds its disk cache on it.
        if (!topicInfoCacheDir.exists()) {
            topicInfoCacheDir.mkdirs();
        }
        initImageLoader(getApplicationContext());

        // Seeds the temporary subjects info from a string resource at every start.
        BasePreference.getInstance().setTempSubjectsInfos(getString(R.string.temp_subject_str));
        // The Handler is created on the main thread here, so onChange runs on the main thread;
        // passing true also watches URIs below TAG_CONTENT_URI.
        tagsContentObserver = new TagsContentOberver(new Handler());
        getContentResolver().registerContentObserver(ApplicationSettings.TagInfoColumns.TAG_CONTENT_URI, true,
                tagsContentObserver);

        initPush();

        DataSet.init(this);
        initNim();

        // Same size test as isLargeScreen, written as size bits of at least 3.
        isTablet = isTabletLayout(getAppContext());

        // Registered before registerActivityLogger, so for each lifecycle event the counting
        // callbacks run before the logging ones.
        initInteractSessionLifecycle();
        registerActivityLogger();
    }



    /**
     * Registers lifecycle callbacks that only write log lines and take no part in the counting
     * done in initInteractSessionLifecycle.
     */
    private void registerActivityLogger() {
        // 生命周期
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("yyyy-onActivityStopped: ");
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("-onActivityStarted: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
                Log.d("onActivitySaveInstanceState: ");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("yyyy-onActivityResumed: ");
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("yyyy-onActivityPaused: ");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d("onActivityDestroyed: " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {
                Log.d("yyyy-onActivityCreated: " + activity.getClass().getSimpleName());
            }
        });
    }

    /**
     * Prepares audio and the interactive SDK, then registers the callbacks that drive the SDK from
     * activity counts. Audio is set for voice communication with the speakerphone off.
     */
    private void initInteractSessionLifecycle() {
        // Only the first call sets the reference, and later calls keep it.
        if (contextRef == null) {
            contextRef = new WeakReference<Context>(this);
        }
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // MODE_IN_COMMUNICATION exists from HONEYCOMB (API 11); older versions fall back to
        // MODE_IN_CALL.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(false);
        CCInteractSDK.init(this.getApplicationContext(), true);
        // 生命周期
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                Log.d("yyyy-onActivityStopped: ");
                // Example: with two screens started the count is 2. Stopping one gives 1 and
                // nothing happens. Stopping the last gives 0 and video is turned off.
                startedActivityCount--;
                if (startedActivityCount == 0) {
                    Log.d("**********切到后台**********");
                    // With no activity started, local video is disabled and the preview is
                    // restarted with no renderer and no callback.
                    CCInteractSession.getInstance().enableVideo(false);
                    CCInteractSession.getInstance().startPreview((CCSurfaceRenderer) null, null);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.d("-onActivityStarted: " + activity.getClass().getSimpleName());
                // The check comes before the increment, so only the first activity started after a
                // background period restarts the preview. Video resumes through pauseVideo(false)
                // only after the preview reports success; a failure is ignored.
                if (startedActivityCount == 0) {
                    Log.d("**********切到前台**********");
                    CCInteractSession.getInstance().startPreview((CCSurfaceRenderer) null,
                            new CCInteractSession.AtlasCallBack<Void>() {

                                @Override
                                public void onSuccess(Void result) {
                                    CCInteractSession.getInstance().pauseVideo(false);
                                }

                                @Override
                                public void onFailure(String desc) {
                                }
                            });
                }
                startedActivityCount++;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity,
                                                    Bundle outState) {
                Log.d("onActivitySaveInstanceState: ");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.d("yyyy-onActivityResumed: ");
                // Analytics session timing follows each resumed and paused activity.
                MobclickAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.d("yyyy-onActivityPaused: ");
                MobclickAgent.onPause(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.d("onActivityDestroyed: " + activity.getClass().getSimpleName());
                createdActivityCount--;
                // Using <= 0 also covers a count that went negative; the app's session manager is
                // released first, then the SDK session.
                if (createdActivityCount <= 0) {
                    InteractSessionManager.getInstance().release();
                    CCInteractSession.getInstance().releaseAll();
                }
            }

            @Override
            public void onActivityCreated(Activity activity,
                                          Bundle savedInstanceState) {
                Log.d("yyyy-onActivityCreated: " + activity.getClass().getSimpleName());
                // Called for every created activity, not only the first.
                PushAgent.getInstance(activity).onAppStart();
                createdActivityCount++;
            }
        });
    }


    /**
     * Starts push registration on its own thread and then configures the agent. The registration
     * ID logged at the end can be read before that thread has finished registering.
     */
    private void initPush() {
        PushAgent mPushAgent = PushAgent.getInstance(this);

        new RegisterTokenThread(mPushAgent).start();
        mPushAgent.setDebugMode(false);
        mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        Log.d("---------deviceToken = " + mPushAgent.getRegistrationId());
        mPushAgent.setPushCheck(true);
    }

    /**
     * Calls PushAgent.register off the main thread; the result arrives in umengRegisterCallback.
     */
    class RegisterTokenThread extends Thread {
        PushAgent pushAgent;

        RegisterTokenThread(PushAgent pushAgent) {
            Log.d("---------------RegisterTokenThread()");
            this.pushAgent = pushAgent;
        }

        @Override
        public void run() {
            pushAgent.register(umengRegisterCallback);
        }
    }

    /**
     * NIMClient.init runs in every process of the app. Pinyin data, the UI kit and the
     * notification toggle are set up only in the main process.
     */
    private void initNim() {
        // SDK初始化
        NIMClient.init(this, buildLoginInfo(), buildSDKOptions());
        if (isMainProcess()) {
            PinYin.init(this);
            PinYin.prepare();
            initNimUIKit();
            Log.d("---------getNotificationToggle = " + BasePreference.getInstance().getNotificationToggle());
            // Status bar notifications follow the saved toggle.
            NIMClient.toggleNotification(BasePreference.getInstance().getNotificationToggle());
        }
    }

    /**
     * A separate process, such as one named with a ':remote' suffix after the package name, does
     * not match the package name and gives false.
     */
    public boolean isMainProcess() {
        String mainProcessName = getPackageName();
        String currentProcessName = SystemUtil.getCurrentProcessName(this);
        return mainProcessName.equals(currentProcessName);
    }

    /**
     * Passes the user info and contact providers defined below to the UI kit, then sets the
     * location provider and initialises the session and contact helpers.
     */
    private void initNimUIKit() {
        // 初始化
        NimUIKit.init(this, userInfoProvider, contactProvider);
        NimUIKit.setLocationProvider(new NimLocationProvider());
        SessionHelper.init();
        ContactHelper.init();
    }

    /**
     * Starts from the saved notification config, or a new one if none was saved. Every time, it
     * overwrites the entrance, icon, sound and LED fields and saves the config back, so these
     * values win over stored ones. The LED blinks green, on for 1000 ms and off for 1500 ms.
     */
    private SDKOptions buildSDKOptions() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig statusBarNotificationConfig = BasePreference.getInstance().getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = new StatusBarNotificationConfig();
        }
        // 点击通知需要跳转到的界面
        statusBarNotificationConfig.notificationEntrance = MainActivity.class;
        statusBarNotificationConfig.notificationSmallIconId = R.drawable.ic_launcher;

        // 通知铃声的uri字符串
        statusBarNotificationConfig.notificationSound = "android.resource://" + getPackageName() + "/raw/msg";


        statusBarNotificationConfig.ledARGB = Color.GREEN;
        statusBarNotificationConfig.ledOnMs = 1000;
        statusBarNotificationConfig.ledOffMs = 1500;

        options.statusBarNotificationConfig = statusBarNotificationConfig;
        BasePreference.getInstance().setStatusConfig(statusBarNotificationConfig);
        // 配置保存图片，文件，log等数据的目录
        String sdkPath = Event.NETEASE_PATH + "nim";
        // 'nim' is appended to NETEASE_PATH exactly as that path is written.
        options.sdkStorageRootPath = sdkPath;

        // 配置数据库加密秘钥
        options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

        // 配置是否需要预下载附件缩略图
        options.preloadAttach = true;

        // 配置附件缩略图的尺寸大小
        options.thumbnailSize = MsgViewHolderThumbBase.getThumbnailSize();

        // 用户信息提供者
        options.userInfoProvider = userInfoProvider;
        // Both providers are instance fields initialised with the object, so they exist before
        // onCreate calls this method.
        options.messageNotifierCustomization = messageNotifierCustomization;

        return options;
    }

    /**
     * Reads the numeric 'type' field from the attachment's JSON. It returns 0 when that JSON is
     * empty, when 'type' is missing or null, or when any step throws, for example on a message
     * with no attachment.
     */
    private int getMessageType(IMMessage message) {
        int type = 0;
        try {
            String attachStr = message.getAttachment().toJson(true);
            if (!TextUtils.isEmpty(attachStr)) {
                JSONObject json = new JSONObject(attachStr);
                if (!json.isNull("type"))
                    type = json.optInt("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Builds the notification body from the attachment type. Types 7, 11, 12 and 13 each map to a
     * fixed Chinese phrase, and any other type, 0 included, gives null.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {

        @Override
        public String makeNotifyContent(String sessionId, IMMessage message) {
            int type = getMessageType(message);
            Log.d("------------type = " + type);
            String contentStr = null;
            switch (type) {
                case 7:
                    contentStr = "收到新的微课";
                    break;
                case 11:
                    contentStr = "微课正在被答疑";
                    break;
                case 12:
                    contentStr = "放弃答疑";
                    break;
                case 13:
                    contentStr = "完成答疑";
                    break;
            }
            return contentStr;
        }

        @Override
        public String makeTicker(String sessionId, IMMessage message) {
            // The ticker is the cached display name for the session id.
            return NimUserInfoCache.getInstance().getUserDisplayName(sessionId);
        }
    };

    private UserInfoProvider userInfoProvider = new UserInfoProvider() {

        @Override
        public UserInfo getUserInfo(String account) {
            // On a cache miss, a fetch is requested with no callback and null is returned at once;
            // a later call finds the user once the fetch has filled the cache.
            NimUserInfo user = NimUserInfoCache.getInstance().getUserInfo(account);
            if (user == null) {
                NimUserInfoCache.getInstance().requestUserInfo(account, null);
            }
            return user;
        }

        @Override
        public int getDefaultIconResId() {
            return R.drawable.avatar_def;
        }

        @Override
        public Bitmap getTeamIcon(String teamId) {
            // Returns null when the resource is not a bitmap drawable, for example a vector or
            // shape drawable.
            Drawable drawable = getResources().getDrawable(R.drawable.message_group_nim);

            if (drawable instanceof BitmapDrawable) {
                return ((BitmapDrawable) drawable).getBitmap();
            } else {
                return null;
            }
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(String account) {
            UserInfo user = getUserInfo(account);
            // The cast relies on getUserInfo above, which returns only a NimUserInfo or null.
            return (user != null) ? ImageLoaderKit.getAvatarBitmap((NimUserInfo) user) : null;
        }

        /**
         * 消息提醒，显示的用户昵称
         */
        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId,
                                                       SessionTypeEnum sessionType) {
            String nick = null;
            // One-to-one chats use the user name. Team chats prefer the team member name and fall
            // back to the user name. Other session types and empty names give null.
            if (sessionType == SessionTypeEnum.P2P) {
                nick = NimUserInfoCache.getInstance().getUserName(account);
            } else if (sessionType == SessionTypeEnum.Team) {
                nick = TeamDataCache.getInstance().getTeamMemberDisplayName(sessionId, account);
                if (TextUtils.isEmpty(nick)) {
                    nick = NimUserInfoCache.getInstance().getUserName(account);
                }
            }
            if (!TextUtils.isEmpty(nick)) {
                return nick;
            }
            return null;
        }
    };

    private ContactProvider contactProvider = new ContactProvider() {
        @Override
        public List<UserInfoProvider.UserInfo> getContactUserInfos() {

            // Copies the friend infos into a new list sized to match, so the caller gets its own
            // list.
            List<NimUserInfo> contacts = NimUserInfoCache.getInstance().getFriendUserInfos();
            List<UserInfoProvider.UserInfo> users = new ArrayList<>(contacts.size());
            if (!contacts.isEmpty()) {
                users.addAll(contacts);
            }

            return users;
        }

        @Override
        public int getContactCount() {
            return FriendDataCache.getInstance().getFriendCount();
        }

        @Override
        public String getContactDisplayName(String account) {
            return NimUserInfoCache.getInstance().getUserDisplayName(account);
        }
    };

    /**
     * The disk cache keeps a picture under the last part of its address. A picture of the app's own
     * is downloaded from COVER_DOWNLOAD_ADDRESS plus the MD5 of its key, which is the name the app
     * keeps it under on disk (IMG_TEMP_PATH, TOPIC_INFO_CACHE_PATH), so the cache finds a picture
     * made here before it is uploaded, and a downloaded one is where the app looks for it.
     */
    private static final FileNameGenerator CACHE_FILE_NAME = new FileNameGenerator() {
        @Override
        public String generate(String imageUri) {
            // Keeps the text after the last '/'. A URI ending in /covers/pic.jpg is cached as
            // pic.jpg, and a string with no '/' is used whole because lastIndexOf returns -1.
            return imageUri.substring(imageUri.lastIndexOf('/') + 1);
        }
    };

    /**
     * Sets up the global image loader with an unlimited disk cache in topicInfoCacheDir, named by
     * CACHE_FILE_NAME. It uses five threads, newest-first task order, one size per image in
     * memory, and download timeouts of 10 s to connect and 30 s to read.
     */
    public void initImageLoader(Context context) {
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .threadPriority(
                        3)
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(5)
                .diskCacheSize(500 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(5)
                .writeDebugLogs()
                .diskCache(new UnlimitedDiskCache(topicInfoCacheDir, null, CACHE_FILE_NAME))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 10000, 30000))
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Rebuilds the global image loader with its disk cache in path, creating the directory first.
     * The settings match initImageLoader except the thread pool size, which is left to the
     * library.
     */
    public void initImageLoaderDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(
                        3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheSize(500 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .diskCache(new UnlimitedDiskCache(dir, null, CACHE_FILE_NAME))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(this, 10000, 30000))
                .build();
        // ImageLoader ignores init while it is already initialised, so the old instance is
        // destroyed first, which also stops its running tasks.
        ImageLoader.getInstance().destroy();
        // 重新初始化
        ImageLoader.getInstance().init(config);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes each non-null activity in finishableActivities, then exits the process with status
     * 0 in the finally block, even if finishing throws.
     */
    public void exitApp() {
        try {
            for (Activity activity : finishableActivities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            System.exit(0);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Observes the tag content URI; onCreate registers one instance and keeps it in the static
     * tagsContentObserver field.
     */
    public static class TagsContentOberver extends ContentObserver {

        public TagsContentOberver(Handler handler) {
            super(handler);
        }

        @SuppressLint("NewApi")
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            for (int i = 0; i < handlers.size(); i++) {
                if (handlers.get(i) != null) {
                }
            }
        }
    }

    public void finishAllActivities() {
        // finish only schedules destruction, so the activities may still be alive when the list is
        // cleared.
        if (activities != null && activities.size() > 0) {
            int n = activities.size();
            for (int i = 0; i < n; i++) {
                Activity activity = activities.get(i);
                if (activity != null) {
                    activity.finish();
                    Log.d("devuser-----------remove:" + i + "  " + activity.getLocalClassName());
                }
            }
        }
        if (activities != null) {
            activities.clear();
        }
    }

    /**
     * Get the global application context
     */
    public Context getAppContext() {
        return appContext;
    }

    /**
     * Returns the same instance as getInstance; both return null before onCreate runs.
     */
    public static ClientApplication getInstance2() {
        return instance;
    }

    public static ClientApplication getInstance() {
        return instance;
    }

    /**
     * Signs the user out and forgets the IM account and home-page school.
     */
    public void clearLoginInfo(Context context) {
        getApplicationModel().logout(context);
        BasePreference.getInstance().setImAccount(null);
        BasePreference.getInstance().setHomePageSchoolId(0);
    }

    /**
     * Puts the counters kept across screens back to their start values.
     */
    public void resetState() {
        selectedIndex = -1;
        counter = 0;
        lastTime = 0;
        pendingCount = 0;
        sessionCount = 0;
    }

    public void setApplicationProvider(ApplicationProvider provider) {
        this.applicationProvider = provider;
    }

    public ApplicationProvider getApplicationProvider() {
        return this.applicationProvider;
    }

    public ApplicationModel getApplicationModel() {
        return applicationModel;
    }

    public static boolean isLargeScreenDevice() {
        return isLargeScreen;
    }

    public static void enableScaleUi() {
        if (isLargeScreen) {
            ScaleUi.getInstance().applyScaledMetrics();
        }
    }

    public static void disableScaleUi() {
        if (isLargeScreen) {
            ScaleUi.getInstance().restoreOriginalMetrics();
        }
    }

    /**
     * 获取登陆信息
     */
    private LoginInfo buildLoginInfo() {
        BasePreference mPreference = BasePreference.getInstance();
        String account = mPreference.getImAccount();
        String token = mPreference.getImToken();
        // Both account and token must be non-empty, and then the UI kit also receives the account;
        // otherwise null is returned and nothing is set.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            NimUIKit.setAccount(account);
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }

    /**
     * Returns null before initInteractSessionLifecycle has run, or once the referent has been
     * collected.
     */
    public static Context getWeakContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * Prefixes the installed versionName with 'v', so '2.3' gives 'v2.3'. Any exception, including
     * a null contextRef before onCreate, leaves the default 'v1.0.0'.
     */
    public static String getVersionName() {
        String versionName = "v1.0.0";
        try {
            versionName = "v" + (contextRef.get().getPackageManager().getPackageInfo(
                    contextRef.get().getPackageName(), 0).versionName);
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Computed once in onCreate; a later configuration change does not update it.
     */
    public boolean isTabletDevice() {
        return isTablet;
    }

    public boolean isTabletLayout(Context context) {
        int i = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size values 3 and 4 are SCREENLAYOUT_SIZE_LARGE and XLARGE; a normal phone layout has 2
        // and gives false.
        return i >= 3;
    }
}

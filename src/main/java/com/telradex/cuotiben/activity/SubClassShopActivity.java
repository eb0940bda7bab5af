/*
 * Shows a small-class course page in a WebView with a bottom bar chosen by how the screen was
 * opened: a join/recordings bar for bought courses, a pay/consult bar for unbought ones, or none
 * for the personal-page notice. onCreate binds views, configures the WebView, reads launch extras
 * to pick the page URL and the class and meeting ids, then starts up to three independent Rx
 * requests: course details, class info for the consult button, and a phone-number flag used in the
 * share link. Join requests go through the request-listener mechanism, and onUpdate hands the
 * outcome to a main-thread Handler. Course, classInfo, coverBitmap and phoneCheckFlag are filled
 * asynchronously and read later by the click handlers.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.JsonUtil;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.SmallCourse;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqJoinSmallClass;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.CustomWebView;
import com.telradex.cuotiben.view.ShareDialog;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vallavo.team.viewholder.TeamCreateHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class SubClassShopActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    //是否购买
    private boolean charged;
    /**
     * Becomes true after the first onPageFinished. Until then that callback reloads the finished
     * URL, so the first page is loaded twice.
     */
    private boolean pageLoaded;

    /**
     * Home-page school id from preferences. It is appended to the default shop URL and copied into
     * the course before the consult team is opened.
     */
    private int schoolId;

    /**
     * Launch marker for whereFrom. initData tests it with endsWith when choosing the URL and
     * whether to load the course, but with exact equality when hiding the bottom bars. A value
     * that only ends with the marker therefore loads the given URL unchanged, yet still gets a bar
     * chosen by charged.
     */
    public static final String FROM_PERSONAL_PAGE = "come_from_small_personal_page";

    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.toolbar_confirm)
    TextView toolbarConfirm;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.webView)
    CustomWebView mWebView;
    @BindView(R.id.bottom_btn_container)
    LinearLayout bottomBtnContainer;
    @BindView(R.id.join_class)
    TextView btnJoinClass;
    @BindView(R.id.view_use_pc)
    TextView btnViewUserPC;
    @BindView(R.id.view_recard)
    TextView viewRecard;
    private UserInfo userInfo;
    private String whereFrom;
    /**
     * Taken from the classId query parameter of the url extra. When set, it overrides the class id
     * of the loaded course.
     */
    private String classId;
    /**
     * Null until loadCourse delivers a result, and it stays null on the personal-page path because
     * no course request is made there.
     */
    private SmallCourse course;
    /**
     * URL of the last page that finished loading. Refresh reloads it, and the share link is built
     * from it.
     */
    private String currentUrl;
    /**
     * Written by onUpdate before it posts to messageHandler. An empty value makes the handler show
     * a message instead of entering a meeting.
     */
    private String meetingRoomId;
    private String joinMessage;
    /**
     * Identifies the meeting for both the course request and the join request. When the extra is
     * absent, it falls back to the ip query parameter of the url extra.
     */
    private String meetId;
    private boolean ipFlag;
    @BindView(R.id.bottom_btn_pay_container)
    LinearLayout mBottomBtnPayContainer;
    @BindView(R.id.recommend)
    TextView mRecommend;

    /**
     * Holds the course and class-info subscriptions, and is disposed in onDestroy.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Holds the phone-check subscription, separately from the other two.
     */
    private CompositeDisposable phoneSubscriptions = new CompositeDisposable();

    /**
     * No whereFrom extra is set here, so initData takes the default branch: the url extra replaces
     * the shop list URL, and course details are requested for meetId using this ipFlag.
     */
    public static void startWithMeetId(Context context, String url, String meetId, boolean charged, boolean ipFlag) {
        Intent intent = new Intent(context, SubClassShopActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("meetId", meetId);
        intent.putExtra("charged", charged);
        intent.putExtra("ipFlag", ipFlag);
        context.startActivity(intent);
    }

    /**
     * Sends no meetId or ipFlag extras, so ipFlag falls back to true. Outside the personal-page
     * branch, meetId can then come only from the URL's ip parameter.
     */
    public static void startWithWhereFrom(Context context, String url, boolean charged, String whereFrom) {
        Intent intent = new Intent(context, SubClassShopActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("charged", charged);
        intent.putExtra("whereFrom", whereFrom);
        context.startActivity(intent);
    }

    /**
     * URL first loaded into the WebView. It is also handed to the advertisement page.
     */
    private String shopUrl;
    /**
     * Title of the loaded page. It is copied into the course before the pay or advertisement
     * screen opens.
     */
    private String goodsName;
    private String courseTitle;
    /**
     * Starts as the launcher icon and is replaced by a 50x50 cover image once the course loads.
     * Sharing is refused while it is null.
     */
    private Bitmap coverBitmap;
    /**
     * Created on the first share. Its share info is fixed at that moment and reused afterwards.
     */
    private ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_class_shop);
        // Binding must come before initView and initData, which use the bound views. initData must
        // run before loadClassInfo and checkPhoneFlag because both read the userInfo it sets.
        ButterKnife.bind(this);
        initView();
        initData();
        loadClassInfo();
        checkPhoneFlag();
    }

    /**
     * Receives request outcomes. For a join result it copies the room id and message into fields
     * before posting, so the handler reads them on the main thread.
     */
    @Override
    public void onUpdate(int protocol, Request req) {
        switch (protocol) {
            // joining the small class succeeded
            case 249:
                if (req instanceof ReqJoinSmallClass) {
                    meetingRoomId = ((ReqJoinSmallClass) req).getMeetingRoomId();
                    joinMessage = ((ReqJoinSmallClass) req).getMessage();
                    messageHandler.sendEmptyMessage(249);
                }
                break;
            // joining the small class failed
            case 250:
                messageHandler.sendEmptyMessage(250);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        schoolId = BasePreference.getInstance().getHomePageSchoolId();
        userInfo = getUserInfo();
        if (userInfo != null) {
            Intent intent = getIntent();
            if (intent != null) {
                whereFrom = intent.getStringExtra("whereFrom");
                meetId = intent.getStringExtra("meetId");
                // Defaults to true when absent, which is the case for every startWithWhereFrom
                // launch.
                ipFlag = intent.getBooleanExtra("ipFlag", true);
            }
            shopUrl = "";
            // Personal-page branch: it loads the url extra as given, or the empty string if the
            // extra is missing. It does no classId or meetId parsing and makes no course request.
            if (!TextUtils.isEmpty(whereFrom) && whereFrom.endsWith(FROM_PERSONAL_PAGE)) {
                charged = intent.getBooleanExtra("charged", false);
                if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
                    shopUrl = intent.getStringExtra("url");
                }
                mWebView.loadUrl(shopUrl);
            } else {
                // Default target is the shop list for the home school. It is replaced whenever a
                // url extra is present.
                shopUrl = "http://shop.example/SmallClass/smallClass/list.html?schoolId=" + schoolId;
                if (intent != null) {
                    charged = intent.getBooleanExtra("charged", false);
                    if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {
                        shopUrl = intent.getStringExtra("url");
                        Log.debug("SubClassShopActivity----url=" + shopUrl);
                        if (!TextUtils.isEmpty(shopUrl)) {
                            // Example: a url ending in ?classId=12&ip=34 gives classId "12" and,
                            // with no meetId extra, meetId "34".
                            Uri uri = Uri.parse(shopUrl);
                            classId = uri.getQueryParameter("classId");
                            if (TextUtils.isEmpty(meetId)) {
                                meetId = uri.getQueryParameter("ip");
                            }
                        }
                    }
                }
                mWebView.loadUrl(shopUrl);
                // Started after the page load begins. The course arrives asynchronously through
                // the Rx callbacks.
                loadCourse();
            }
            // The launcher icon serves as a fallback thumbnail, so sharing works before the cover
            // image arrives.
            coverBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            mBottomBtnPayContainer.setOnClickListener(this);
            // An exact match hides both bars. Otherwise charged true shows the join bar, and false
            // shows the pay bar.
            if (TextUtils.equals(FROM_PERSONAL_PAGE, whereFrom)) {
                bottomBtnContainer.setVisibility(View.GONE);
                mBottomBtnPayContainer.setVisibility(View.GONE);
                tvTitle.setText("小班课须知");
            } else {
                if (charged) {
                    bottomBtnContainer.setVisibility(View.VISIBLE);
                    mBottomBtnPayContainer.setVisibility(View.GONE);
                } else {
                    bottomBtnContainer.setVisibility(View.GONE);
                    mBottomBtnPayContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void initView() {
        // Overwritten by initData with the notice title on the personal-page path.
        tvTitle.setText("小班课详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbarConfirm.setOnClickListener(this);
        toolbarConfirm.setVisibility(View.VISIBLE);
        toolbarConfirm.setText(R.string.text_share);
        btnViewUserPC.setOnClickListener(this);
        btnJoinClass.setOnClickListener(this);
        viewRecard.setOnClickListener(this);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // The casts select the listener-interface overloads that this activity implements.
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps every link navigation inside this WebView.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                currentUrl = url;
                // One-time reload of the first finished page. After this, pageLoaded stops further
                // reloads.
                if (!pageLoaded) {
                    view.loadUrl(url);
                }
                pageLoaded = true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                Log.debug("title=" + title);
                // The page title becomes goodsName and is pushed into the course if it has already
                // loaded. courseTitle is the fixed fallback share title.
                goodsName = title;
                if (course != null)
                    course.goodsName = goodsName;
                courseTitle = "课程详情";
            }
        });
        mWebView.setOnScrollChangeListener(new CustomWebView.OnScrollChangeListener() {
            @Override
            public void onReachBottom(int l, int t, int oldl, int oldt) {
                // Pull-to-refresh is switched off when the page reaches its bottom and back on at
                // the top, so refresh gestures apply only after scrolling back to the top.
                swipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onReachTop(int l, int t, int oldl, int oldt) {
                swipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onScrolling(int l, int t, int oldl, int oldt) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.join_class:
                // The loading dialog stays up until messageHandler receives the success or failure
                // message.
                showLoadingDialog(true);
                joinClass();
                break;
            case R.id.toolbar_confirm:
                showShareDialog();
                break;
            case R.id.view_use_pc:
                // Help and recordings open only after course details have loaded.
                if (course != null)
                    SmallClassHelpActivity.start(this);
                break;
            case R.id.view_recard:
                if (course != null)
                    VideoRecardListActivity.launch(this, course.getIp());
                break;
        }
    }

    private void joinClass() {
        // The nickname prefers the real name and falls back to the username. The result comes back
        // through onUpdate.
        UserInfo userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(this);
        String nickName = TextUtils.isEmpty(userInfo.pupilRealName) ? userInfo.pupilUsername : userInfo.pupilRealName;
        addReqListenser(new ReqJoinSmallClass(this, nickName, meetId), this);
    }

    /**
     * Reloads the last finished page and clears both refresh and load indicators at once, without
     * waiting for the reload.
     */
    @Override
    public void onRefresh() {
        mWebView.loadUrl(currentUrl);
        swipeRefreshLayout.setRefreshing(false);
        swipeRefreshLayout.setLoading(false);
    }

    /**
     * Load-more does nothing on this screen.
     */
    @Override
    public void onLoad() {
    }

    /**
     * The dialog is built only on the first call with a cover present, so later changes to course,
     * currentUrl or phoneCheckFlag do not reach an already built dialog.
     */
    public void showShareDialog() {
        if (coverBitmap == null) {
            toastMessage("缩略图加载失败，请重试");
        } else {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this) {
                    @Override
                    protected List<AbsShareItem> getItems() {
                        List<AbsShareItem> items = new ArrayList<>();
                        items.add(ShareItem.ITEM_WX_FRIEND);
                        items.add(ShareItem.ITEM_QQ_FRIEND);
                        items.add(ShareItem.ITEM_WX_ZONE);
                        items.add(ShareItem.ITEM_QQ_ZONE);
                        return items;
                    }
                };
                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                // Default pages share the course class name, or courseTitle when no class name is
                // known. Personal-page launches share a fixed notice title and summary.
                if (TextUtils.isEmpty(whereFrom) || !whereFrom.endsWith(FROM_PERSONAL_PAGE)) {
                    if (course != null && !TextUtils.isEmpty(course.getClassName())) {
                        shareInfo.title = course.getClassName();
                    } else {
                        shareInfo.title = courseTitle;
                    }
                    shareInfo.summary = "我有一个不错的课程分享给你";
                } else {
                    shareInfo.title = "小班课须知";
                    shareInfo.summary = "精准课堂服务体系";
                }
                shareInfo.thumb = coverBitmap;
                // Built from the current page, the user and the phone flag, which is still -1 if
                // the phone check has not answered.
                shareInfo.targetUrl = ProtocolAddressManager.instance().getSmallClassShareUrl(currentUrl, userInfo, phoneCheckFlag);
                shareInfo.imgUrl = ProtocolAddressManager.getSmallClassCoverUrl(course);
                shareInfo.isLocalImg = false;
                shareDialog.setShareInfo(shareInfo);
            }
            shareDialog.show();
        }
    }

    /**
     * The map step yields a parsed course only for flag 0 with a data object. An empty body,
     * another flag or a missing data object gives an empty SmallCourse, so course is non-null
     * after any successful response. For example, {"flag":1} gives new SmallCourse(). Read or JSON
     * errors go to onError and leave course null.
     */
    private void loadCourse() {
        ApiClient.getInstance().getSmallCourseInfo(meetId, ipFlag)
                .map(new Function<ResponseBody, SmallCourse>() {
                    @Override
                    public SmallCourse apply(ResponseBody body) throws Exception {
                        String resultStr = body.string();
                        Log.debug("lihua--------------resultStr:" + resultStr);
                        if (!TextUtils.isEmpty(resultStr)) {
                            JSONObject resultObj = new JSONObject(resultStr);
                            // A missing flag reads as -1 and is treated like any other non-zero
                            // flag.
                            int flag = resultObj.optInt("flag", -1);
                            if (flag == 0) {
                                JSONObject dataObj = resultObj.optJSONObject("data");
                                if (dataObj != null) {
                                    return JsonUtil.parseSmallCourse(dataObj);
                                }
                            }
                        }
                        return new SmallCourse();
                    }
                })
                .subscribe(new Observer<SmallCourse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        subscriptions.add(d);
                    }

                    @Override
                    public void onNext(SmallCourse course) {
                        handleCourse(course);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoadingDialog(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoadingDialog(false);

                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();

                        // Loads without memory or disk cache at 50x50. coverBitmap is replaced
                        // only on success, so the launcher icon remains otherwise.
                        ImageLoader.getInstance().loadImage(ProtocolAddressManager.getSmallClassCoverUrl(course), new ImageSize(50, 50), options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                coverBitmap = loadedImage;
                            }
                        });
                        // Here course is the activity field set in onNext. The recommend button
                        // shows only when the course has an advertisement picture.
                        mRecommend.setVisibility(TextUtils.isEmpty(course.getAdvertisementPic()) ? View.GONE : View.VISIBLE);
                    }

                    // Stores the course. A classId from the launch URL overrides the server's
                    // class id.
                    private void handleCourse(SmallCourse course) {
                        SubClassShopActivity.this.course = course;
                        if (!TextUtils.isEmpty(classId))
                            SubClassShopActivity.this.course.setClassId(Integer.valueOf(classId));
                        if (TextUtils.isEmpty(SubClassShopActivity.this.course.getGoodsId()))
                            SubClassShopActivity.this.course.setGoodsId(course.getGoodsId());
                    }
                });
    }

    /**
     * Wired by the generated binding with debouncing listeners. Pay and recommend need a loaded
     * course; consult needs classInfo and adds the course, with the school id, only when one
     * exists.
     */
    @OnClick({R.id.pay_now, R.id.consult, R.id.recommend})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.pay_now:
                if (course != null) {
                    course.goodsName = goodsName;
                    SmallClassPayInputActivity.start(this, course);
                } else
                    toastMessage(getString(R.string.something_wrong));
                break;
            case R.id.consult:
                if (classInfo == null) {
                    toastMessage("获取客服信息失败");
                    return;
                }
                ArrayList<SmallCourse> courses = new ArrayList<>();
                if (course != null) {
                    course.setSchoolId(schoolId);
                    courses.add(course);
                }
                TeamCreateHelper.openClassConsultTeam(view.getContext(), classInfo.isJoinedInClass, classInfo.stuList, courses);
                break;
            case R.id.recommend:
                if (course != null) {
                    course.goodsName = goodsName;
                    ZoneAdActivity.start(this, course, shopUrl);
                }
                break;
        }
    }

    private ClassInfo classInfo;

    /**
     * The map step returns null when the body is empty or lacks data. RxJava 2 rejects a null from
     * map and calls onError, which does nothing, so classInfo stays null and consult shows a
     * toast.
     */
    private void loadClassInfo() {
        if (userInfo != null) {
            ApiClient.getInstance().getClassInfo(userInfo.pupilId)
                    .map(new Function<ResponseBody, ClassInfo>() {
                        @Override
                        public ClassInfo apply(ResponseBody body) throws Exception {
                            ClassInfo info = null;
                            String resultStr = body.string();
                            if (!TextUtils.isEmpty(resultStr)) {
                                JSONObject resultObj = new JSONObject(resultStr);
                                JSONObject dataObj = resultObj.optJSONObject("data");
                                if (dataObj != null) {
                                    info = JsonUtil.parseClassInfo(dataObj);
                                }
                            }
                            return info;
                        }
                    }).subscribe(new Observer<ClassInfo>() {
                @Override
                public void onSubscribe(Disposable d) {
                    subscriptions.add(d);
                }

                @Override
                public void onNext(ClassInfo info) {
                    handleClassInfo(info);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                private void handleClassInfo(ClassInfo info) {
                    SubClassShopActivity.this.classInfo = info;
                }
            });
        }
    }

    /**
     * Created with the activity's thread looper, so toasts, dialogs and entering the meeting run
     * on the UI thread even though onUpdate may not.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // joining the small class succeeded
                case 249:
                    showLoadingDialog(false);
                    // Without a room id it shows the server's message, or a fixed fallback text
                    // when that message is empty. Otherwise it enters the meeting room.
                    if (TextUtils.isEmpty(meetingRoomId)) {
                        if (!TextUtils.isEmpty(joinMessage)) {
                            toastMessage(joinMessage);
                        } else {
                            toastMessage("课程已结束");
                        }
                    } else {
                        ClientApplication.getInstance().enterMeeting(meetingRoomId);
                    }
                    break;
                // joining the small class failed
                case 250:
                    showLoadingDialog(false);
                    toastMessage("加入失败");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stays -1 until the phone check answers. It also stays -1 when the body is not JSON or has no
     * flag. It is passed into the share URL.
     */
    private int phoneCheckFlag = -1;

    /**
     * Skipped when there is no user or phone number, leaving the flag at -1.
     */
    private void checkPhoneFlag() {
        if (userInfo != null && !TextUtils.isEmpty(userInfo.pupilPhoneNumber)) {
            ApiClient.getInstance().checkPhoneNumber(userInfo.pupilPhoneNumber)
                    .subscribe(new Observer<ResponseBody>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            phoneSubscriptions.add(d);
                        }

                        @Override
                        public void onNext(ResponseBody value) {
                            handleFlagResponse(value);
                        }

                        private void handleFlagResponse(ResponseBody value) {
                            try {
                                String resultStr = value.string();
                                JSONObject resultObj = new JSONObject(resultStr);
                                phoneCheckFlag = resultObj.optInt("flag", -1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing stops pending course and class-info callbacks from touching the destroyed
        // activity.
        subscriptions.dispose();
        super.onDestroy();
    }
}

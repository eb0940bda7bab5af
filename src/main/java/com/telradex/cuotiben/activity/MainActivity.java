package com.telradex.cuotiben.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.api.BaseObserver;
import com.telradex.cuotiben.common.AdvertiseData;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.common.MostTopicInfo;
import com.telradex.cuotiben.common.ResultListInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.SubjectData;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.fragment.AnswerListFragment;
import com.telradex.cuotiben.fragment.HomePageClassListFragment;
import com.telradex.cuotiben.fragment.HomePageFragment;
import com.telradex.cuotiben.fragment.StudyPageFragment;
import com.telradex.cuotiben.fragment.UserInfoFragment;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.promosaic.ProMosaic;
import com.telradex.cuotiben.request.ReqGetNormalSubjectName;
import com.telradex.cuotiben.request.ReqUploadDeviceToken;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.service.AdvertiseService;
import com.telradex.cuotiben.utils.AnswerWindow;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.FileUtils;
import com.telradex.cuotiben.utils.MoreWindow;
import com.telradex.cuotiben.utils.SelectImageWindow;
import com.telradex.cuotiben.utils.UserInfoUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.version.CheckVersionTask;
import com.telradex.cuotiben.view.popupwindow.MostTopicDialog;
import com.telradex.cuotiben.view.popupwindow.SchoolListPopupWindow;
import com.telradex.cuotiben.view.popupwindow.TopicAndAnswerPopupWindow;
import com.telradex.cuotiben.zxing.camera.CaptureActivity;
import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.widget.RxRadioGroup;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.vallavo.datacache.NimUIKit;
import com.vallavo.helper.SystemMessageUnreadManager;
import com.vallavo.reminder.ReminderItem;
import com.vallavo.reminder.ReminderManager;
import com.vallavo.uinfo.LoginSyncDataStatusObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class MainActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  public static final int REQUEST_CODE_ONE = 1;
  public static final int REQUEST_CODE_RECHARGE = 3;
  public static final int REQUEST_CODE_FRAGMENT_RESULT_A = 4;
  public static final int REQUEST_CODE_FRAGMENT_RESULT_B = 5;
  public static final int REQUEST_CODE_FRAGMENT_RESULT_C = 6;
  public static final int REQUEST_CODE_OTHER = 11;

  private static final int REQUEST_CODE_SCAN = 2;

  private static final int REQUEST_CODE_CAPTURE = 7;
  private static final int REQUEST_CODE_PICK = 8;
  private static final int REQUEST_CODE_MOSAIC_CAPTURE = 9;
  private static final int REQUEST_CODE_MOSAIC_PICK = 10;
  private static final int REQUEST_CODE_PERMISSION = 102;

  public static final String ACTION_STUDY_SUBMIT_SUCCESS = "study_mode_submit_success";
  public static final String ACTION_STUDY_RESUME = "study_mode_resume_study";
  @BindView(R.id.bottom_navi_create_wrong_topic) RadioButton mCreateTopicButton;
  @BindView(R.id.ll_print_container) LinearLayout llPrintContainer;
  private InitialValueObservable<Integer> bottomNaviChanges;
  private MoreWindow moreWindow;
  private UserInfo userInfo;
  private SelectImageWindow selectImageWindow;
  private SchoolListPopupWindow schoolPopup;

  private AnswerWindow answerWindow;
  private TopicAndAnswerPopupWindow topicPopup;
  @BindView(R.id.title_bar_line) TextView titleViewline;
  private MenuItem rechargeItem;
  private MenuItem printItem;

  private Fragment homePageFragment;
  private Fragment answerFragment;
  private Fragment classListFragment;
  private Fragment userInfoFragment;
  private List<SchoolInfo> schoolList;
  private List<String> schoolNames = new ArrayList<>();
  private int checkedNavId = -1;
  private boolean hasLoaded;
  private BroadcastReceiver appEventReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      Log.debug("MainActivity--------action = " + action);
      switch (action) {
        case "com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED":
          Serializable schoolInfo = intent.getSerializableExtra("EXTRAL_SCHOOL_INFO");
          if (schoolInfo instanceof SchoolInfo) {
            currentSchool = (SchoolInfo) schoolInfo;
            title.setText(currentSchool.getSchoolName());
            setTitleArrow(false);
            dismissSchoolPopup();
            AdvertiseData advertiseData =
                (AdvertiseData) FileUtils.readObject(new File(Event.ADVERTISE_PATH + "advertisement"));
            if (advertiseData == null) {
              AdvertiseService.start(MainActivity.this, currentSchool.getId());
            } else if (advertiseData.getSchoolId() != currentSchool.getId()) {
              AdvertiseService.start(MainActivity.this, currentSchool.getId());
            }
          }
          Log.debug("MainActivity--主页学校改变了");
          break;
        case "join_or_unBind_school":
          Log.debug("MainActivity--退出学校 刷新数据");
          fetchSchoolsFromNet();
          break;
        case "bind_class_success":
          Log.debug("MainActivity--绑定班级------ 刷新数据");
          Serializable serializableExtra = intent.getSerializableExtra("EXTRAL_JOIND_CLASS_INFO");
          ClassInfo classInfo = null;
          if (serializableExtra instanceof ClassInfo) {
            classInfo = (ClassInfo) serializableExtra;
          }
          // Only refresh when the class belongs to a school that is not in the list yet
          boolean needRefresh = true;
          if (schoolList != null && classInfo != null) {
            for (SchoolInfo schoolInfo1 : schoolList) {
              if (schoolInfo1.getId() == classInfo.schoolId) {
                needRefresh = false;
                break;
              }
            }
          }
          Log.debug("MainActivity--绑定班级------ 刷新数据---needRefresh="+needRefresh+",classInfo="+classInfo);
          if (needRefresh) {
            if (classInfo != null) {
              BasePreference.getInstance().setHomePageSchoolId(classInfo.schoolId);
            } else {
              BasePreference.getInstance().setHomePageSchoolId(0);
            }
            fetchSchoolsFromNet();
          }
          break;
        case "update_recharge_subject":
          String rechargeSubject = intent.getStringExtra("rechargeSubject");
          onRechargeSubjectChanged(rechargeSubject);
          break;
        case "finish_main_activity":
          Log.debug("MainActivity-------BroadCastReceiver------finish()");
          finish();
          break;
        case "refresh_answer_list":
          Log.debug("MainActivity------BroadCastReceiver----refresh answer list");
          refreshAnswerListData2();
          break;
        default:
          break;
      }
    }
  };

  private void refreshAnswerListData2() {
    Log.debug("MainActivity---------refreshAnswerListData()");
    if (answerFragment != null && answerFragment instanceof AnswerListFragment) {
      String currentSubject = ((AnswerListFragment) answerFragment).getCurrentSubject();
      ((AnswerListFragment) answerFragment).loadTopicsIfEmpty(currentSubject);
    }
  }

  @BindView(R.id.iv_message_unread_tip) ImageView ivUnreadTip;
  @BindView(R.id.message_layout) View messageLayout;
  @BindView(R.id.message_count) TextView messageCount;
  private int imUnreadCount;
  private int contactUnreadCount;
  @BindView(R.id.fl_contact_layout) View flContactLayout;
  @BindView(R.id.tv_contact_unread_num) TextView tvContactUnReadNum;
  @BindView(R.id.bottom_navi_chat) RadioButton bottomNaviChat;
  @BindView(R.id.bottom_navi_my) RadioButton bottomNaviMy;
  @BindView(R.id.bottom_navi_home_page) RadioButton bottomNaviHomePage;
  @BindView(R.id.bottom_navi_answer) RadioButton bottomNaviAnswer;
  @BindView(R.id.bottom_navi_layout) RadioGroup bottomNaviLayout;
  private Disposable netSchoolDisposable;
  private Disposable localSchoolDisposable;
  @SuppressWarnings("FieldCanBeLocal") private SchoolInfo currentSchool;
  private int statusBarHeight;
  @BindView(R.id.title) TextView title;
  @BindView(R.id.toolbar) Toolbar mToolBar;
  private int toolbarAlpha;
  @BindView(R.id.iv_study_page_unread_tip) ImageView ivStudyPageUnreadTip;

  private void setTitleArrow(boolean showUp) {
    Drawable drawable;
    if (schoolList == null || schoolList.size() <= 1) {
      title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      return;
    }
    if (showUp) {
      drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_up, getTheme());
    } else {
      drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.arrow_bottom, getTheme());
    }
    title.setCompoundDrawablePadding(Utility.dpToPx(10));
    title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, MainActivity.class);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.debug("MainActivity--onCreate---getTaskId=" + getTaskId());
    if (savedInstanceState != null) {
      Log.debug("MainActivity--onCreate---savedInstanceState=" + savedInstanceState);
      // Drop the fragments restored by the system; the tabs create them again when selected
      FragmentManager supportFragmentManager = getSupportFragmentManager();
      Fragment homePageFragment = supportFragmentManager.findFragmentByTag(HomePageFragment.class.getName());
      Fragment studyPageFragment = supportFragmentManager.findFragmentByTag(StudyPageFragment.class.getName());
      Fragment answerListFragment = supportFragmentManager.findFragmentByTag(AnswerListFragment.class.getName());
      Fragment classListFragment = supportFragmentManager.findFragmentByTag(HomePageClassListFragment.class.getName());
      Fragment userInfoFragment = supportFragmentManager.findFragmentByTag(UserInfoFragment.class.getName());
      if (homePageFragment != null) {
        supportFragmentManager.beginTransaction().remove(homePageFragment).commit();
      }
      if (studyPageFragment != null) {
        supportFragmentManager.beginTransaction().remove(studyPageFragment).commit();
      }
      if (answerListFragment != null) {
        supportFragmentManager.beginTransaction().remove(answerListFragment).commit();
      }
      if (classListFragment != null) {
        supportFragmentManager.beginTransaction().remove(classListFragment).commit();
      }
      if (userInfoFragment != null) {
        supportFragmentManager.beginTransaction().remove(userInfoFragment).commit();
      }
    }
    setContentView(R.layout.activity_main);
    setTransparentStatusBar();

    ButterKnife.bind(this);
    IntentFilter intentFilter = new IntentFilter("com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED");
    intentFilter.addAction("join_or_unBind_school");
    intentFilter.addAction("bind_class_success");
    intentFilter.addAction("update_recharge_subject");
    intentFilter.addAction("finish_main_activity");
    intentFilter.addAction("refresh_answer_list");
    LocalBroadcastManager.getInstance(this).registerReceiver(appEventReceiver, new IntentFilter(intentFilter));
    IntentFilter studyModeFilter = new IntentFilter();
    studyModeFilter.addAction(ACTION_STUDY_SUBMIT_SUCCESS);
    studyModeFilter.addAction(ACTION_STUDY_RESUME);
    registerReceiver(studyModeReceiver, studyModeFilter);

    initView();
    initData();
    mainHandler.postDelayed(new Runnable() {
      @Override public void run() {
        checkVersion();
      }
    }, 500);
    if (ClientApplication.getInstance().isTabletDevice()) {
      Drawable drawable = getResources().getDrawable(R.drawable.ic_create_topic);
      drawable.setBounds(0, 0, Utility.dpToPx(40), Utility.dpToPx(40));
      mCreateTopicButton.setCompoundDrawables(null, drawable, null, null);
    }
  }

  protected void checkVersion() {
    new CheckVersionTask(this, true).execute();
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    Log.debug("MainActivity--------onNewIntent--intent=" + intent);
    userInfo = getUserInfo();
    loadSubjects();
    loadLocalSchools();
  }

  @Override public void initView() {
    title.setTextColor(ContextCompat.getColor(this, R.color.white));
    messageLayout.setOnClickListener(this);
    setSupportActionBar(mToolBar);
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setDisplayShowTitleEnabled(false);
    }
    mToolBar.setBackgroundColor(getResources().getColor(R.color.transparent));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mToolBar.setPadding(0, getStatusBarHeight(), 0, 0);
    }
    mToolBar.setNavigationIcon(R.drawable.top_bar_scan_white);
    title.setOnClickListener(this);
    flContactLayout.setOnClickListener(this);
    bottomNaviChanges = RxRadioGroup.checkedChanges(bottomNaviLayout);

    bottomNaviChanges.throttleFirst(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
      @Override public void accept(@NonNull Integer checkedId) throws Exception {
        if (checkedId == R.id.bottom_navi_create_wrong_topic) {
          Log.debug("-------checkedId--创建错题----" + checkedId);
          showCreateTopicPopup();
          // The create button only opens a popup, so restore the previously checked tab
          if (checkedNavId != -1) {
            bottomNaviLayout.check(checkedNavId);
          }
        } else {
          Log.debug("-------checkedId--其他=" + checkedId);
          if (checkedNavId != checkedId) {
            checkedNavId = checkedId;
            switchTab(checkedId);
          }
          if (ClientApplication.getInstance().isTabletDevice()) {
            if (checkedId == R.id.bottom_navi_home_page) {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_topic_selected);

              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviHomePage.setCompoundDrawables(null, drawable1, null, null);
            } else {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_topic_unselected);
              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviHomePage.setCompoundDrawables(null, drawable1, null, null);
            }
            if (checkedId == R.id.bottom_navi_answer) {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_answer_selected);
              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviAnswer.setCompoundDrawables(null, drawable1, null, null);
            } else {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_answer_unselected);
              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviAnswer.setCompoundDrawables(null, drawable1, null, null);
            }
            if (checkedId == R.id.bottom_navi_chat) {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_chat_selected);
              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviChat.setCompoundDrawables(null, drawable1, null, null);
            } else {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_chat_unselected);
              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviChat.setCompoundDrawables(null, drawable1, null, null);
            }
            if (checkedId == R.id.bottom_navi_my) {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_my_selected);
              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviMy.setCompoundDrawables(null, drawable1, null, null);
            } else {
              Drawable drawable1 = getResources().getDrawable(R.drawable.ic_my_unselected);
              drawable1.setBounds(0, 0, Utility.dpToPx(30), Utility.dpToPx(30));
              bottomNaviMy.setCompoundDrawables(null, drawable1, null, null);
            }
          }
        }
      }
    });
    findViewById(R.id.btn_cancel_print).setOnClickListener(this);
    findViewById(R.id.btn_print_topic).setOnClickListener(this);
  }

  public int getStatusBarHeight() {
    if (statusBarHeight > 0) {
      return statusBarHeight;
    }
    int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (statusBarHeightId > 0) {
      statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
    }
    return statusBarHeight;
  }

  public void showCreateTopicPopup() {
    if (topicPopup == null) {
      topicPopup = new TopicAndAnswerPopupWindow(this);
      topicPopup.bindClickListeners(this);
      topicPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override public void onDismiss() {
          if (ClientApplication.getInstance().isTabletDevice()) {
            Drawable drawable1 = getResources().getDrawable(R.drawable.ic_create_topic);
            drawable1.setBounds(0, 0, Utility.dpToPx(40), Utility.dpToPx(40));
            mCreateTopicButton.setCompoundDrawables(null, drawable1, null, null);
          } else {
            mCreateTopicButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_create_topic, 0, 0);
          }
        }
      });
    }
    float elevation = getResources().getDimension(R.dimen.homepage_bottom_navigation_height);
    topicPopup.showAtLocation(bottomNaviLayout, Gravity.BOTTOM, 0, (int) elevation);
    if (ClientApplication.getInstance().isTabletDevice()) {
      Drawable drawable1 = getResources().getDrawable(R.drawable.ic_create_off);
      drawable1.setBounds(0, 0, Utility.dpToPx(40), Utility.dpToPx(40));
      mCreateTopicButton.setCompoundDrawables(null, drawable1, null, null);
    } else {
      mCreateTopicButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_create_off, 0, 0);
    }
  }

  private void dismissTopicPopup() {
    if (topicPopup != null && topicPopup.isShowing()) {
      topicPopup.dismiss();
    }
  }

  @Override public void onBackPressed() {
    Log.debug("onBackPressed-----mPopupWindow=" + schoolPopup);
    if (llPrintContainer.getVisibility() == View.VISIBLE) {
      setPrintContainerVisible(false);
    } else if (schoolPopup != null && schoolPopup.isShowing()) {
      schoolPopup.dismiss();
    } else if (topicPopup != null && topicPopup.isShowing()) {
      dismissTopicPopup();
    } else {
      moveTaskToBack(true);
    }
  }

  @Override public void initData() {
    File tempDir = new File(Event.IMG_TEMP_PATH);
    if (!tempDir.exists()) {
      tempDir.mkdirs();
    }

    userInfo = UserInfoUtil.getInstance().getUserInfo();

    getRechargeSubjectList2();
    if (TextUtils.isEmpty(userInfo.pupilPassword)) {
      Intent intent = new Intent(this, PasswordActivity.class);
      intent.putExtra("notifyType", 3);
      startActivity(intent);
    } else {
      loadSubjects();
    }
    loadLocalSchools();
    loadAnswerSubjects();
    registerObservers(true);
    imUnreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
    loadSystemUnreadCount();
    updateMessageBadge();

    if (TextUtils.isEmpty(mBasePref.getUserDeviceToken(String.valueOf(userInfo.pupilId)))
        && !TextUtils.isEmpty(ClientApplication.deviceToken)) {

      addReqListenser(new ReqUploadDeviceToken(this, ClientApplication.deviceToken), MainActivity.this);
    }
    long topicTime = BasePreference.getInstance().getShowMostTopicTime();
    Log.debug("mBasePref.getShowTodayFocus="
        + mBasePref.getShowTodayFocus()
        + ",showMostTopicTime="
        + DateUtils.isToday(topicTime));
    if (mBasePref.getShowTodayFocus() && !DateUtils.isToday(topicTime)) {
      fetchMostTopic();
    }
    refreshStudyUnreadTip(true);
  }

  private void fetchMostTopic() {
    if (!NetworkUtils.isNetworkAvailable(this)) {
      return;
    }
    if (userInfo == null) {
      return;
    }
    ApiClient.getInstance()
        .getMostTopicInfo(userInfo.pupilId)
        .map(new Function<ResponseBody, MostTopicInfo>() {
          @Override public MostTopicInfo apply(@NonNull ResponseBody responseBody) throws Exception {
            String data = responseBody.string();
            if (!TextUtils.isEmpty(data)) {

              JSONObject jsonObject = new JSONObject(data);
              int flag = jsonObject.optInt("flag", -1);
              if (flag == 0) {
                JSONObject dataObject = jsonObject.optJSONObject("data");
                if (dataObject != null) {
                  return JSON.parseObject(dataObject.toString(), MostTopicInfo.class);
                }
              }
            }
            return new MostTopicInfo();
          }
        })
        .subscribe(new Consumer<MostTopicInfo>() {
          @Override public void accept(@NonNull MostTopicInfo mostTopicInfo) throws Exception {
            showMostTopic(mostTopicInfo);
          }

          public void showMostTopic(MostTopicInfo mostTopicInfo) throws Exception {
            if (mostTopicInfo != null && !TextUtils.isEmpty(mostTopicInfo.getMostTopicPe())) {
              showMostTopicDialog(mostTopicInfo);
            }
          }
        });
  }

  public void showMostTopicDialog(MostTopicInfo mostTopicInfo) {
    if (isFinishing()) {
      return;
    }
    BasePreference.getInstance().setShowMostTopiTimec(System.currentTimeMillis());
    MostTopicDialog mostTopicDialog = new MostTopicDialog(this, mostTopicInfo);
    mostTopicDialog.show();
  }

  private void loadSubjects() {
    List<SubjectInfo> tempList = mBasePref.getSubjectsInfos();
    if (tempList != null && tempList.size() > 0) {
      initPopupWindows(tempList);
    } else {
      Log.debug("------------initData----tempList == null");
      if (userInfo != null) {
        Log.debug("------------initData----mUserInfo != null");

        fetchSubjectsByGrade();
      }
    }
  }

  private void loadAnswerSubjects() {
    ApiClient.getInstance()

        .getSubjects()
        .map(new Function<ResultListInfo<SubjectData>, List<SubjectData>>() {
          @Override public List<SubjectData> apply(@NonNull ResultListInfo<SubjectData> subjectDataResultListInfo)
              throws Exception {
            return subjectDataResultListInfo.getData();
          }
        })
        .map(new Function<List<SubjectData>, List<String>>() {
          @Override public List<String> apply(@NonNull List<SubjectData> subjectData) throws Exception {
            List<String> availableSubjects = new ArrayList<>();
            for (SubjectData data : subjectData) {
              if (data.isSupportAnswer()) {
                availableSubjects.add(data.getSubjectName());
              }
            }
            return availableSubjects;
          }
        })
        .subscribe(new Consumer<List<String>>() {
          @Override public void accept(@NonNull List<String> subjects) throws Exception {
            showSubjects(subjects);
          }

          public void showSubjects(@NonNull List<String> subjects) throws Exception {
            if (subjects != null && subjects.size() > 0) {

              showAnswerWindow(subjects);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(@NonNull Throwable throwable) throws Exception {
            handleError(throwable);
          }

          public void handleError(@NonNull Throwable throwable) throws Exception {

            toastMessage("获取可以充值的学科失败");
            Log.debug("------exception = " + throwable.getMessage());
          }
        });
  }

  private void showAnswerWindow(List<String> subjects) {
    if (answerWindow == null) {
      answerWindow = new AnswerWindow(this);
      answerWindow.setOnDismissListener(answerWindowDismissListener);
      answerWindow.show2(subjects, null);
    }
  }

  private List<String> getRechargeSubjectList() {
    String subjects = mBasePref.getRechargeSubject();
    List<String> subjectList = null;
    if (!TextUtils.isEmpty(subjects)) {
      subjectList = Arrays.asList(subjects.split(","));
    }
    return subjectList;
  }

  private void getRechargeSubjectList2() {
    String subjects = mBasePref.getRechargeSubject();
    if (!TextUtils.isEmpty(subjects)) {
      return;
    }
    ApiClient.getInstance()

        .getSubjectNames(userInfo.pupilId)
        .map(new Function<ResultListInfo<String>, List<String>>() {
          @Override public List<String> apply(@NonNull ResultListInfo<String> stringResultListInfo) throws Exception {
            return stringResultListInfo.getData();
          }
        })
        .subscribe(new Consumer<List<String>>() {
          @Override public void accept(@NonNull List<String> strings) throws Exception {
            handleRechargeSubjects(strings);
          }

          public void handleRechargeSubjects(@NonNull List<String> strings) throws Exception {
            if (strings != null && !strings.isEmpty()) {
              saveRechargeSubjects(strings);
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(@NonNull Throwable throwable) throws Exception {
            handleError(throwable);
          }

          public void handleError(@NonNull Throwable throwable) throws Exception {
            Log.debug("---------error = " + throwable.getMessage());
          }
        });
  }

  private void onRechargeSubjectChanged(String newSubjects) {

    Log.debug("------------mAnswerFragment subject=" + newSubjects);
    if (userInfoFragment != null) {
      ((UserInfoFragment) userInfoFragment).refreshAnswerAuth();
    }
    if (answerFragment != null) {
      if (answerFragment instanceof StudyPageFragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.remove(answerFragment);
        fragmentTransaction.commitAllowingStateLoss();
        answerFragment = null;
        if (checkedNavId != R.id.bottom_navi_answer) {
          checkedNavId = R.id.bottom_navi_answer;
        }
        switchTab(R.id.bottom_navi_answer);
      } else {
        ((AnswerListFragment) answerFragment).addSubjectTab(newSubjects);
      }
    }
  }

  private void saveRechargeSubjects(@NonNull List<String> newSubjects) {
    StringBuilder sb = new StringBuilder();
    for (String subject : newSubjects) {
      sb.append(subject).append(",");
    }
    String tempStr = sb.substring(0, sb.length() - 1);
    Log.debug("----------value = " + tempStr);
    BasePreference.getInstance().setRechargeSubject(tempStr);
  }

  public void loadLocalSchools() {
    if (userInfo != null) {
      Log.debug("MainActivity--getSchoolList 先从本地获取--mUserInfo=");
      ClientApplication.getInstance().getApplicationModel().getJoinedSchools(this, userInfo.pupilId)
          .subscribe(new io.reactivex.Observer<List<SchoolInfo>>() {
        @Override public void onSubscribe(@NonNull Disposable d) {
          localSchoolDisposable = d;
        }

        @Override public void onNext(@NonNull List<SchoolInfo> schoolInfoList) {
          setSchools(schoolInfoList);
        }

        public void setSchools(@NonNull List<SchoolInfo> schools) {
          MainActivity.this.schoolList = schools;
          Log.debug("------schoolInfos.size()  = " + schools.size());
        }

        @Override public void onError(@NonNull Throwable e) {
          e.printStackTrace();
          fetchSchoolsFromNet();
        }

        @Override public void onComplete() {
          if (schoolList == null || schoolList.isEmpty()) {
            fetchSchoolsFromNet();
          } else {
            setupSchoolList();
          }
        }
      });
    }
  }

  private void fetchSchoolsFromNet() {
    Log.debug("MainActivity--getSchoolListFromNet 从网络网获取数据--------");
    if (userInfo != null) {
      ApiClient.getInstance().getBindSchoolList(userInfo.pupilId).observeOn(Schedulers.io()).doOnNext(new Consumer<List<SchoolInfo>>() {
        public void prepareSchools(@NonNull List<SchoolInfo> schools) {
          for (SchoolInfo schoolInfo : schools) {
            schoolInfo.tempPupilId = userInfo.pupilId;
            if (TextUtils.isEmpty(schoolInfo.getSchoolName())) {
              schoolInfo.setSchoolName(getString(R.string.app_name));
            }
          }
          // Replace the locally cached school list
          ClientApplication.getInstance().getApplicationModel().deleteJoinedSchools();
          ClientApplication.getInstance().getApplicationModel().insertJoinedSchools(schools);
        }

        @Override public void accept(@NonNull List<SchoolInfo> schoolInfos) throws Exception {
          prepareSchools(schoolInfos);
        }
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<List<SchoolInfo>>(this) {
        @Override public void onNext(@NonNull List<SchoolInfo> schoolInfos) {
          handleSchools(schoolInfos);
        }

        @Override public void onSubscribe(@NonNull Disposable disposable) {
          super.onSubscribe(disposable);
          netSchoolDisposable = disposable;
        }

        public void handleSchools(@NonNull List<SchoolInfo> schoolInfos) {
          super.onNext(schoolInfos);
          if (schoolInfos.isEmpty()) {
            ScanCodeBindSchoolActivity.start(MainActivity.this, userInfo.pupilId, false);
          } else {
            schoolList = schoolInfos;
            setupSchoolList();
          }
        }
      });
    }
  }

  private void setupSchoolList() {
    if (schoolList == null || schoolList.isEmpty()) {
      return;
    }

    // Use the saved home page school if it is still in the list, else the first one
    SchoolInfo curSchool = schoolList.get(0);
    int id = BasePreference.getInstance().getHomePageSchoolId();
    if (id>0) {
      for (SchoolInfo cs : schoolList) {
        if (id == cs.getId()) {
          curSchool = cs;
          break;
        }
      }
    }
    BasePreference.getInstance().setHomePageSchoolId(curSchool.getId());
    Log.debug("MainActivity--setupSchoolList--------curSchool="+curSchool.getSchoolName()+" getId="+curSchool.getId() );
    if (answerFragment instanceof StudyPageFragment) {
      ((StudyPageFragment) answerFragment).setSchoolInfo(curSchool);
    }
    Intent intent = new Intent("com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED");
    intent.putExtra("EXTRAL_SCHOOL_INFO", curSchool);
    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
  }

  private Observer<Integer> systemUnreadObserver = new Observer<Integer>() {
    @Override public void onEvent(Integer i) {
      SystemMessageUnreadManager.getInstance().setUnreadCount(i);
      ReminderManager.getInstance().setSessionUnreadCount(i);
    }
  };

  Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {

    @Override public void onEvent(StatusCode statusCode) {
      if (TextUtils.isEmpty(mBasePref.getImToken()) && TextUtils.isEmpty(mBasePref.getImAccount())) {
        Log.debug("---------getImToken == null || getImAccount == null");
        logout2();
      } else {
        Log.debug("---------userStatusObserver" + " statusCode = " + statusCode);
        if (statusCode.wontAutoLogin()) {
          Log.debug("-------------------statusCode.wontAutoLogin()");

          mBasePref.setImToken("");
          logout2();
        }
      }
    }
  };

  ReminderManager.UnreadNumChangedCallback unreadChangedCallback = new ReminderManager.UnreadNumChangedCallback() {
    @Override public void onUnreadNumChanged(ReminderItem item) {
      if (item.getId() == 1) {
        contactUnreadCount = item.getUnread();
        updateMessageBadge();
        if (contactUnreadCount > 0) {
          tvContactUnReadNum.setVisibility(View.VISIBLE);
          tvContactUnReadNum.setText(String.valueOf(item.getUnread()));
        } else {
          tvContactUnReadNum.setVisibility(View.GONE);
        }
      }
    }
  };

  private void registerObservers(boolean register) {
    NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
    NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(systemUnreadObserver, register);
    NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentContactObserver, register);

    if (register) {
      ReminderManager.getInstance().addCallback(unreadChangedCallback);
    } else {
      ReminderManager.getInstance().removeCallback(unreadChangedCallback);
    }
  }

  Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
    @Override public void onEvent(List<RecentContact> messages) {

      imUnreadCount = NIMClient.getService(MsgService.class).getTotalUnreadCount();
      updateMessageBadge();
    }
  };

  public void setStudyUnreadTip(boolean show) {
    if (show) {
      ivStudyPageUnreadTip.setVisibility(View.VISIBLE);
    } else {
      ivStudyPageUnreadTip.setVisibility(View.GONE);
    }
  }

  private void loadSystemUnreadCount() {
    int unreadCount = NIMClient.getService(SystemMessageService.class).querySystemMessageUnreadCountBlock();
    SystemMessageUnreadManager.getInstance().setUnreadCount(unreadCount);
    ReminderManager.getInstance().setSessionUnreadCount(unreadCount);
  }

  private void updateMessageBadge() {
    final int imCount = imUnreadCount;
    int messageCount = imCount + contactUnreadCount;
    this.messageCount.setText(String.valueOf(Math.min(99, messageCount)));
    if (messageCount <= 0) {
      ivUnreadTip.setVisibility(View.GONE);
      this.messageCount.setVisibility(View.GONE);
    } else {
      this.messageCount.setVisibility(View.VISIBLE);
      ivUnreadTip.setVisibility(View.VISIBLE);
    }
  }

  private void logout2() {
    clearLoginState();
    mBasePref.setSubjectsInfos("");
    mBasePref.setRechargeSubject("");
    userInfo = null;
    Intent intent = new Intent(this, DialogActivity.class);
    intent.putExtra("type", 4);
    startActivity(intent);
    mApplication.getApplicationModel().clearUserData(this);
    if (userInfoFragment != null) {
      ((UserInfoFragment) userInfoFragment).stopTimer();
    }
  }

  private void clearLoginState() {
    NIMClient.getService(AuthService.class).logout();
    NimUIKit.logout();
    LoginSyncDataStatusObserver.getInstance().reset();
    mBasePref.setImToken(null);
  }

  private void fetchSubjectsByGrade() {
    int gradeId = getGradeId();
    Log.debug("----------gradeId = " + gradeId);
    if (gradeId <= 0) {
      return;
    }
    ApiClient.getInstance()

        .findSubjects(gradeId)
        .map(new Function<ResultListInfo<SubjectData>, List<SubjectInfo>>() {
          @Override public List<SubjectInfo> apply(@NonNull ResultListInfo<SubjectData> subjectDataResultListInfo)
              throws Exception {
            List<SubjectInfo> subjectInfos = null;
            if (subjectDataResultListInfo.getFlag() == 0) {
              List<SubjectData> subjectDataList = subjectDataResultListInfo.getData();
              subjectInfos = new ArrayList<SubjectInfo>();
              for (SubjectData subjectData : subjectDataList) {
                SubjectInfo subjectInfo = new SubjectInfo(subjectData.getSubjectType(), subjectData.getSubjectName());
                subjectInfos.add(subjectInfo);
              }
            }
            return subjectInfos;
          }
        })
        .subscribe(new Consumer<List<SubjectInfo>>() {
          @Override public void accept(@NonNull List<SubjectInfo> subjectInfos) throws Exception {
            showSubjectInfos(subjectInfos);
          }

          public void showSubjectInfos(@NonNull List<SubjectInfo> subjectInfos) throws Exception {
            if (subjectInfos != null && subjectInfos.size() > 0) {

              Utility.saveSubjects(subjectInfos, userInfo);
              initPopupWindows(subjectInfos);
            } else {
              Log.debug("------------subjectInfo == null");
            }
          }
        }, new Consumer<Throwable>() {
          @Override public void accept(@NonNull Throwable throwable) throws Exception {
            handleError(throwable);
          }

          public void handleError(@NonNull Throwable throwable) throws Exception {
            Log.debug("-----MainActivity---errorMsg = " + throwable.getMessage());
          }
        });
  }

  private int getGradeId() {
    GradeInfo result = null;
    if (!TextUtils.isEmpty(userInfo.grade)) {
      // Strip the term part ("上"/"下") to look up the grade
      String grade = userInfo.grade;
      if (grade.contains("上")) {
        grade = grade.substring(0, grade.indexOf("上"));
      } else if (grade.contains("下")) {
        grade = grade.substring(0, grade.indexOf("下"));
      }

      result = ClientApplication.getInstance().getApplicationModel().getGradeByName(this, grade);
    }

    return result != null ? result.id : 0;
  }

  private void initPopupWindows(List<SubjectInfo> subjectInfos) {
    if (moreWindow == null) {
      Log.debug("--------------initPopupWindow()");
      moreWindow = new MoreWindow(this);
      moreWindow.setSubjects(subjectInfos);
      moreWindow.setOnDismissListener(answerWindowDismissListener);
    }
    if (selectImageWindow == null) {
      selectImageWindow = new SelectImageWindow(this);
      selectImageWindow.initWindow();
    }
  }

  private PopupWindow.OnDismissListener answerWindowDismissListener = new PopupWindow.OnDismissListener() {

    @Override public void onDismiss() {
      setCreateTopicEnabled(true);
    }
  };

  public void setCreateTopicEnabled(boolean enabled) {
    Log.debug("---------------enable = " + enabled);
    mCreateTopicButton.setEnabled(enabled);
  }

  private void switchTab(Integer checkedId) {

    mToolBar.setNavigationIcon(null);
    titleViewline.setVisibility(View.GONE);
    title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    if (searchItem != null) {
      searchItem.setVisible(false);
      rechargeItem.setVisible(false);
      printItem.setVisible(false);
    }
    flContactLayout.setVisibility(View.GONE);
    FragmentManager supportFragmentManager = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
    hideAllFragments(fragmentTransaction);
    switch (checkedId) {
      case R.id.bottom_navi_answer:
        messageLayout.setVisibility(View.GONE);

        titleViewline.setVisibility(View.VISIBLE);
        setStatusBarColor2();
        mToolBar.setBackgroundColor(Color.WHITE);
        setToolbarVisible(true);
        title.setText(R.string.bottom_navi_answer);

        title.setTextColor(getResources().getColor(R.color.black));
        Log.debug("MainActivity---initSubview---mAnswerFragment=" + answerFragment);
        if (answerFragment == null) {
          answerFragment = createAnswerFragment();
          fragmentTransaction.add(R.id.content, answerFragment, answerFragment.getClass().getName());
        } else {
          fragmentTransaction.show(answerFragment);
        }
        if (answerFragment instanceof AnswerListFragment) {
          setAnswerTitle(((AnswerListFragment) answerFragment).getCurrentSubject());
          if (rechargeItem != null) {
            rechargeItem.setVisible(true);
          }
          if (printItem != null) {
            printItem.setVisible(true);
          }
        }
        fragmentTransaction.commitAllowingStateLoss();

        break;

      case R.id.bottom_navi_chat:
        messageLayout.setVisibility(View.VISIBLE);

        titleViewline.setVisibility(View.VISIBLE);
        setStatusBarColor2();
        setToolbarVisible(true);
        mToolBar.setBackgroundColor(Color.WHITE);
        title.setText(R.string.bottom_navi_chat);

        title.setTextColor(getResources().getColor(R.color.black));
        flContactLayout.setVisibility(View.VISIBLE);
        mToolBar.setNavigationIcon(null);
        Log.debug("MainActivity---initSubview---mChatFragment="
            + supportFragmentManager.findFragmentByTag(HomePageClassListFragment.class.getName()));
        if (classListFragment == null) {
          classListFragment = HomePageClassListFragment.newInstance();
          fragmentTransaction.add(R.id.content, classListFragment, HomePageClassListFragment.class.getName());
        } else {
          fragmentTransaction.show(classListFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        Log.debug("MainActivity---initSubview---isHidden=" + classListFragment.isHidden());
        break;
      case R.id.bottom_navi_home_page:
        messageLayout.setVisibility(View.GONE);
        Log.debug("--MainActivity------------homePage--mAlpha="+toolbarAlpha);
        updateToolbarAlpha(toolbarAlpha++);
        setToolbarVisible(true);
        if(currentSchool!=null){
          title.setText(currentSchool.getSchoolName());
          setTitleArrow(false);
        }else {
          title.setText(R.string.bottom_navi_home_page);
        }

        if (searchItem != null) {
          searchItem.setVisible(true);
        }
        if (homePageFragment == null) {
          homePageFragment = HomePageFragment.newInstance();
          fragmentTransaction.add(R.id.content, homePageFragment, HomePageFragment.class.getName());
        } else {
          fragmentTransaction.show(homePageFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        break;
      case R.id.bottom_navi_my:
        messageLayout.setVisibility(View.GONE);
        setToolbarVisible(false);
        title.setText(R.string.bottom_navi_my);
        if (userInfoFragment == null) {
          userInfoFragment = UserInfoFragment.newInstance();
          fragmentTransaction.add(R.id.content, userInfoFragment, UserInfoFragment.class.getName());
        } else {
          fragmentTransaction.show(userInfoFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        break;
      default:
        break;
    }
  }

  public void setAnswerTitle(String subjectName) {

    if (TextUtils.isEmpty(subjectName)) {
      String defaultName = mBasePref.getRechargeSubject();
      String[] subjects = defaultName.split(",");
      subjectName = subjects[0];
    }
    title.setText(subjectName + "答疑");
  }

  private Fragment createAnswerFragment() {
    String subjectNames = mBasePref.getRechargeSubject();
    return TextUtils.isEmpty(subjectNames)
        ? StudyPageFragment.newInstance((String) null)
        : StudyPageFragment.newInstance((String) null);
  }

  public void setToolbarVisible(boolean isVisible) {
    if (isVisible) {
      mToolBar.setVisibility(View.VISIBLE);
    } else {
      mToolBar.setVisibility(View.GONE);
    }
  }

  private void hideAllFragments(FragmentTransaction transaction) {
    if (homePageFragment != null) {
      transaction.hide(homePageFragment);
    }
    if (answerFragment != null) {
      transaction.hide(answerFragment);
    }
    if (classListFragment != null) {
      transaction.hide(classListFragment);
    }
    if (userInfoFragment != null) {
      transaction.hide(userInfoFragment);
    }
  }

  public void setTransparentStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      //设置状态栏透明
      View decorView = getWindow().getDecorView();
      decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }

  private void setStatusBarColor2() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
    }
  }

  public void updateToolbarAlpha(int alpha) {
    if (toolbarAlpha == alpha) {
      return;
    }
    toolbarAlpha = alpha;
    if (alpha <= 64) {
      setTransparentStatusBar();
    } else {
      setStatusBarColor2();
    }
    Log.debug("--MainActivity------updateToolbarAlpha---alpha="+alpha);
    if (alpha <= 128) {
      title.setTextColor(getResources().getColor(R.color.white));
      mToolBar.setNavigationIcon(R.drawable.top_bar_scan_white);
      if (searchItem != null) {
        searchItem.setIcon(R.drawable.top_bar_search_white);
      }
    } else {
      title.setTextColor(getResources().getColor(R.color.black_2b));
      mToolBar.setNavigationIcon(R.drawable.top_bar_scan_black);
      if (searchItem != null) {
        searchItem.setIcon(R.drawable.top_bar_search_black);
      }
    }
    Log.debug("----------alpha = " + alpha);
    mToolBar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));

  }

  private MenuItem searchItem;
  private MenuItem extraItem;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_main, menu);

    searchItem = menu.findItem(R.id.action_search);
    rechargeItem = menu.findItem(R.id.action_recharge);
    printItem = menu.findItem(R.id.action_print_topic);
    searchItem.setVisible(true);
    if (menu instanceof MenuBuilder) {
      MenuBuilder menuBuilder = (MenuBuilder) menu;
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case R.id.action_print_topic:
        if (answerFragment == null) {
          return false;
        }
        setPrintContainerVisible(llPrintContainer.getVisibility() == View.GONE);

        break;

      case R.id.action_recharge:
        if (answerFragment == null) {
          return false;
        }
        if (answerFragment instanceof AnswerListFragment) {
          if (((AnswerListFragment) answerFragment).isSelectMode()) {
            ((AnswerListFragment) answerFragment).setSelectMode(false);
            setPrintContainerVisible(false);
          }
          ((AnswerListFragment) answerFragment).showPopup(mToolBar);
        }

        break;
      case R.id.action_search:
        if (userInfo != null) {
          SearchViewActivity.start(this);
        }
        break;
      case android.R.id.home:
        int checkedRadioButtonId = bottomNaviLayout.getCheckedRadioButtonId();
        if (checkedRadioButtonId == R.id.bottom_navi_home_page) {
          openScanner();
        } else if (checkedRadioButtonId == R.id.bottom_navi_chat) {
          toastMessage("联系人");
        }

        break;
      default:
        return super.onOptionsItemSelected(item);
    }

    return true;
  }

  public void openScanner() {
    Intent intent = new Intent();
    intent.setClass(this, CaptureActivity.class);
    intent.putExtra("flagStatus", true);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivityForResult(intent, REQUEST_CODE_SCAN);
  }

  public void updateMoreWindowSubjects() {
    List<SubjectInfo> subList = mBasePref.getSubjectsInfos();
    Log.debug("----------subList.size() = " + subList.size());
    List<SubjectInfo> tempSubjectsInfos = mBasePref.getTempSubjectsInfos();
    if (moreWindow != null) {
      moreWindow.setSubjects(tempSubjectsInfos);
    }
  }

  @Override protected void onDestroy() {
    Log.debug("MainActivity----------------------onDestroy---");

    if (bottomNaviChanges != null) {
      bottomNaviChanges.unsubscribeOn(AndroidSchedulers.mainThread());
    }
    dismissSchoolPopup();
    dismissTopicPopup();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(appEventReceiver);

    unregisterReceiver(studyModeReceiver);

    if (netSchoolDisposable != null && !netSchoolDisposable.isDisposed()) {
      netSchoolDisposable.dispose();
    }
    if (localSchoolDisposable != null && !localSchoolDisposable.isDisposed()) {
      localSchoolDisposable.dispose();
    }
    super.onDestroy();
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fl_contact_layout:
        startActivity(new Intent(this, ContactActivity.class));
        break;
      case R.id.iv_show_create_popup:

        dismissTopicPopup();
        showCreatePopup();

        break;
      case R.id.iv_show_answer_popup:
        showLoadingDialog(true);
        addReqListenser(new ReqGetNormalSubjectName(userInfo.pupilId, getGradeId()), MainActivity.this);

        break;
      case R.id.iv_show_simple_create_popup:

        dismissTopicPopup();
        selectImageWindow.show(mCreateTopicButton);

        break;
      case R.id.title:
        showSchoolPopup();
        break;
      case R.id.message_layout:
        if (userInfo != null) {
          SessionActivity.start(this);
        }
        break;
      case R.id.btn_cancel_print:
        setPrintContainerVisible(false);
        break;
      case R.id.btn_print_topic:
        if (answerFragment instanceof AnswerListFragment) {
          ((AnswerListFragment) answerFragment).printSelectedTopics();
        }
        break;
      default:
        break;
    }
  }

  public void showCreatePopup() {
    if (moreWindow != null) {
      moreWindow.show(mCreateTopicButton);
    } else {
      toastMessage(getString(R.string.text_init_create_topic_failed));
    }
  }

  private void setPrintContainerVisible(boolean visible) {
    if (visible) {
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
      llPrintContainer.startAnimation(animation);
      llPrintContainer.setVisibility(View.VISIBLE);
    } else {
      Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
      llPrintContainer.startAnimation(animation);
      llPrintContainer.setVisibility(View.GONE);
    }
    if (answerFragment instanceof AnswerListFragment) {
      ((AnswerListFragment) answerFragment).setSelectMode(visible);
    }
  }

  private void showSchoolPopup() {
    if (currentSchool == null) {
      return;
    }
    if (schoolList == null || schoolList.size() <= 1) {
      return;
    }
    if (schoolPopup == null) {
      schoolPopup = new SchoolListPopupWindow(this);
      ArrayAdapter<String> adapter =
          new ArrayAdapter<String>(this, R.layout.school_drop_down_list_item, schoolNames);
      schoolPopup.setAdapter(adapter);
      schoolPopup.setOnItemClickListener(this);
      schoolPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override public void onDismiss() {
          setTitleArrow(false);
        }
      });
    }
    schoolNames.clear();
    int size = schoolList.size();
    for (int i = 0; i < size; i++) {
      SchoolInfo info = schoolList.get(i);
      schoolNames.add(info.getSchoolName());
      if (info.getSchoolName().equals(currentSchool.getSchoolName())) {
        schoolPopup.setSelection(i);
      }
    }
    schoolPopup.setAnchorView(mToolBar);
    schoolPopup.show();
    setTitleArrow(true);
  }

  private void dismissSchoolPopup() {
    if (schoolPopup != null && schoolPopup.isShowing()) {
      schoolPopup.dismiss();
    }
  }

  @Override public void onUpdate(int action, Request request) {
    switch (action) {
      case 302:
        if (request instanceof ReqGetNormalSubjectName) {
          List<String> availableSubjects = ((ReqGetNormalSubjectName) request).getAvailableSubjects();
          Message msg = Message.obtain();
          msg.obj = availableSubjects;
          msg.what = 302;
          mainHandler.sendMessage(msg);
        }
        break;
      case 303:
        mainHandler.sendEmptyMessage(303);
        break;
      default:
        break;
    }
  }

  private Handler mainHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      showLoadingDialog(false);
      switch (msg.what) {
        case 302:
          List<String> subjects = (List<String>) msg.obj;
          dismissTopicPopup();
          if (answerWindow != null) {
            answerWindow.show2(subjects, null);
            answerWindow.showAt(mCreateTopicButton);
          }
          break;
        case 303:
          toastMessage("获取充值的学科失败");
          break;
        default:
          break;
      }
    }
  };

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    schoolPopup.dismiss();
    SchoolInfo schoolInfo = schoolList.get(position);
    Log.debug("MainActivity----------schoolInfo=" + schoolInfo.getSchoolName());
    if (schoolInfo.getId() != currentSchool.getId()) {
      Log.debug("MainActivity----------curSchoolInfo=" + currentSchool.getSchoolName() + " " + schoolInfo.getId());
      mBasePref.setHomePageSchoolId(schoolInfo.getId());
      Log.debug("MainActivity----------getHomePageSchoolId=" + mBasePref.getHomePageSchoolId());
      Intent intent = new Intent("com.cuotiben.jingzhunketang.HOME_PAGE_SCHOOL_CHANGED");
      intent.putExtra("EXTRAL_SCHOOL_INFO", schoolInfo);
      LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
      if (answerFragment != null && answerFragment instanceof StudyPageFragment) {
        ((StudyPageFragment) answerFragment).setSchoolInfo(schoolInfo);
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
  }

  public void requestCameraPermission() {
    MainActivityPermissionsDispatcher.showCameraWithCheck(this);
  }

  @NeedsPermission({ Manifest.permission.CAMERA }) public void openCamera() {
    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    File file = new File(Event.IMG_PATH, "simple_topic.jpg");
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
    startActivityForResult(intent, REQUEST_CODE_CAPTURE);
  }

  public void pickImage() {
    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    startActivityForResult(intent, REQUEST_CODE_PICK);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(resultCode !=RESULT_OK){
      return;
    }
    Log.debug("---requestCode = " + requestCode);
    switch (requestCode) {
      case REQUEST_CODE_SCAN:
        fetchSchoolsFromNet();
        break;
      case REQUEST_CODE_RECHARGE:
        onRechargeSubjectChanged(null);
        break;
      case REQUEST_CODE_FRAGMENT_RESULT_A:
      case REQUEST_CODE_FRAGMENT_RESULT_B:
      case REQUEST_CODE_FRAGMENT_RESULT_C:
        if (userInfoFragment != null) {
          userInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
        break;
      case REQUEST_CODE_CAPTURE:
        if (new File(Event.IMG_PATH, "simple_topic.jpg").exists()) {
          Intent intent = new Intent(this, ProMosaic.class);
          intent.putExtra("original_fileName", "simple_topic.jpg");
          intent.putExtra("croped_filename", "simple_topic_crop.jpg");
          intent.putExtra("action", "capture");
          startActivityForResult(intent, REQUEST_CODE_MOSAIC_CAPTURE);
        }
        break;
      case REQUEST_CODE_PICK:
        if (data != null) {
          Uri uri = data.getData();
          if (uri == null) {
            return;
          }
          Intent intent = new Intent(this, ProMosaic.class);
          intent.putExtra("original_fileName", "simple_topic.jpg");
          intent.putExtra("croped_filename", "simple_topic_crop.jpg");
          intent.putExtra("action", "pick");
          intent.setData(uri);
          startActivityForResult(intent, REQUEST_CODE_MOSAIC_PICK);
        }
        break;
      case REQUEST_CODE_MOSAIC_CAPTURE:
      case REQUEST_CODE_MOSAIC_PICK:
        // Move the mosaic result into the temp cache under a new topic key
        File newFile = new File(Event.IMG_PATH + "simple_topic_crop_mosaic.jpg");
        String key = userInfo.pupilId + Utility.generateKeySuffix();
        String suffix = BitmapCacheUtil.toMd5(key);

        boolean success = newFile.renameTo(new File(Event.IMG_TEMP_PATH + suffix));
        if (success) {
          CreateSimpleTopicActivity.startWithTopicKey(this, key);
        }
        break;
      default:
        break;
    }
  }

  private void refreshStudyUnreadTip(boolean delay) {
    mainHandler.postDelayed(new Runnable() {
      @Override public void run() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper() {
          @Override public void onResult(int code, Object list, Throwable exception) {
            handleRecentContacts(code, (List<RecentContact>) list, exception);
          }

          public void handleRecentContacts(int code, List<RecentContact> list, Throwable exception) {
            if (code != 200 || list == null) {
              return;
            }
            for (RecentContact rc : list) {
              if (rc.getSessionType() == SessionTypeEnum.P2P && "teacher_20594".equals(
                  rc.getContactId())) {
                if (rc.getUnreadCount() > 0) {
                  setStudyUnreadTip(true);
                } else {
                  setStudyUnreadTip(false);
                }
              }
            }
          }
        });
      }
    }, delay ? 150 : 0);
  }

  private BroadcastReceiver studyModeReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (userInfoFragment == null) {
        return;
      }
      if (userInfoFragment instanceof UserInfoFragment) {
        if (ACTION_STUDY_RESUME.equals(action)) {
          ((UserInfoFragment) userInfoFragment).resumeTimer();
        } else if (ACTION_STUDY_SUBMIT_SUCCESS.equals(action)) {
          ((UserInfoFragment) userInfoFragment).endStudy();
        }
      }
    }
  };

  @Override public void onRequestPermissionsResult(int requestCode,
      @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
  }
}

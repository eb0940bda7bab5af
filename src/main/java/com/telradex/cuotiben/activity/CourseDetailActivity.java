/*
 * Shows one course's details from a CourseInfo passed as an intent extra, and lets the user either
 * open its replay list or join its live room. TitleActivity drives setup through getLayoutId,
 * createViewHolder and bindViewHolder; the last fills the views and creates the loading popup.
 * Joining is a chain of callbacks: the button sets the Config room fields, a dialog picks a class
 * mode, enterRoom fetches room info, login signs in to the interactive session, saveLoginInfo
 * writes preferences, and enterClassroom joins and opens the teacher or student screen. Any
 * failure along the chain hides the popup and shows the message as a toast.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sskt.CCInteractSession;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.ccsdk.activity.StudentActivity;
import com.telradex.cuotiben.ccsdk.activity.TeacherActivity;
import com.telradex.cuotiben.ccsdk.base.TitleActivity;
import com.telradex.cuotiben.ccsdk.base.TitleOptions;
import com.telradex.cuotiben.ccsdk.global.Config;
import com.telradex.cuotiben.ccsdk.popup.TxtLoadingPopup;
import com.telradex.cuotiben.ccsdk.util.ParseMsgUtil;
import com.telradex.cuotiben.common.CourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CourseDetailActivity extends TitleActivity {

  private String roomId;
  private String userId;
  /**
   * Role passed to login; enterClassroom opens the teacher screen when it is 0 and the student
   * screen otherwise.
   */
  private int role;
  /**
   * Starts empty, so a room that needs no password logs in with an empty string.
   */
  private String password = "";
  /**
   * Set to true when the fetched room's auth type is 2, and it decides whether a password is set
   * and saved.
   */
  private boolean noPassword;
  private String userName;
  private TxtLoadingPopup loadingPopup;
  /**
   * Started in onResume and cancelled in onStop, but only when non-null.
   */
  private CountDownTimer countDownTimer;
  private CourseInfo courseInfo;
  /**
   * Renders start times as month, day and 24-hour time, for example 3月5日 14:30.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());


  @Override
  protected int getLayoutId() {
    return R.layout.activity_course_detail;
  }

  @Override
  protected ViewHolder createViewHolder(View view) {
    return newHolder(view);
  }

  @Override
  protected void bindViewHolder(ViewHolder holder) {
    CourseDetailHolder viewHolder = (CourseDetailHolder) holder;
    bindCourseDetail(viewHolder);
  }

  /**
   * CourseInfo travels as a Serializable extra, and bindCourseDetail reads it back under the same
   * "courseInfo" key.
   */
  public static void start(Context context, CourseInfo course) {
    Intent intent = new Intent(context, CourseDetailActivity.class);
    intent.putExtra("courseInfo", course);
    context.startActivity(intent);
  }

  private void initLoadingPopup() {
    loadingPopup = new TxtLoadingPopup(this);
    loadingPopup.setMessage("正在登录");
    // Since taps outside and the back key cannot close the popup, only hideLoading dismisses it.
    loadingPopup.setOutsideCancel(false);
    loadingPopup.setKeyBackCancel(false);
  }

  final class CourseDetailHolder extends ViewHolder {
    @BindView(R.id.course_detail_look_video)
    Button courseDetailLookVideo;
    @BindView(R.id.course_detail_bottome_layout)
    View courseDetailBottomeLayout;
    @BindView(R.id.teacher_header)
    CircleImageView teacherHeader;
    @BindView(R.id.course_name)
    TextView courseName;
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.course_date)
    TextView courseDate;
    @BindView(R.id.course_detail_start)
    TextView courseDetailStart;
    @BindView(R.id.course_detail_subject)
    TextView courseDetailSubject;
    @BindView(R.id.course_detail_number)
    TextView courseDetailNumber;
    @BindView(R.id.course_desc)
    TextView courseDesc;

    public CourseDetailHolder(View view) {
      super(view);
    }

    @OnClick(R.id.course_detail_look_video)
    public void onViewClicked() {
      // Nothing happens if no course arrived in the intent. Ended courses (status 1) open the
      // replay list. Other courses need a non-empty room id before the mode dialog appears.
      if (courseInfo != null) {
        if (courseInfo.getStatus() == 1) {
          ReplayListActivity.start(CourseDetailActivity.this, courseInfo.getName(), courseInfo.getRoomid());
        } else {
          String roomid = courseInfo.getRoomid();
          if (TextUtils.isEmpty(roomid)) {
            showToast("获取房间号失败");
          } else {
            // These Config values are what enterRoom and its callbacks read, so they must be set
            // before showModeDialog.
            Config.roomId = roomid;
            Config.userId = Config.defaultUserId;
            Config.role = "talker";
            showModeDialog();
          }
        }
      }
    }
  }

  protected CourseDetailHolder newHolder(View view) {
    return new CourseDetailHolder(view);
  }

  protected void bindCourseDetail(CourseDetailHolder holder) {
    setTitleOptions(new TitleOptions.Builder().setTitleStatus(0)
        .setLeftTextStatus(2).setRightTextStatus(0).setTitle("课程")
        .setTitleClickListener(new TitleOptions.OnTitleClickListener() {

          @Override
          public void onRightClick() {
            finish();
          }

          @Override
          public void onLeftClick() {

          }
        }).build());
    // The course is read while binding, so if the extra is missing the views stay unfilled and the
    // button does nothing.
    courseInfo = (CourseInfo) getIntent().getSerializableExtra("courseInfo");

    if (courseInfo != null) {
      // The teacher picture id is appended as the file_id query parameter of the download address.
      String headerUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + courseInfo.getHeaderPicture();
      ImageLoader.getInstance().displayImage(headerUrl, holder.teacherHeader, DisplayImageOptions.createSimple());

      holder.courseName.setText(courseInfo.getName());
      holder.teacherName.setText(courseInfo.getTeacherName());
      showStatus(this, courseInfo, holder.courseDate);

      // Status 1 means ended, so the button gets the look-back label that matches the replay
      // branch in onViewClicked.
      if (courseInfo.getStatus() == 1) {
        holder.courseDetailLookVideo.setText(R.string.look_back);
      }

      // The start time is in epoch milliseconds, the unit that Date expects.
      holder.courseDetailStart.setText(dateFormat.format(new Date(courseInfo.getStartTime())));
      holder.courseDetailSubject.setText(courseInfo.getSubjectName());
      holder.courseDetailNumber.setText(String.valueOf(courseInfo.getPupilsNumber()));
      holder.courseDesc.setText(courseInfo.getSummary());
    }
    // The popup is created even when courseInfo is null, because enterRoom shows it
    // unconditionally.
    initLoadingPopup();
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (countDownTimer != null) {
      countDownTimer.start();
    }
  }

  /**
   * Picks a label in priority order: ended (status 1, greyed), live (liveStatus 1), starting
   * today, already past, or a countdown. Any start time earlier today hits the today branch before
   * the past check, so it reads as starting soon rather than expired.
   */
  public static void showStatus(Context context, CourseInfo courseInfo, TextView textView) {
    if (courseInfo.getStatus() == 1) {
      textView.setText("已结束");
      textView.setTextColor(ContextCompat.getColor(context, R.color.text_color_969696));
    } else {
      if (courseInfo.getLiveStatus() == 1) {//1直播中
        textView.setText("直播中");
      } else {
        if (DateUtils.isToday(courseInfo.getStartTime())) {
          textView.setText("直播马上开始");
        } else {
          if (courseInfo.getStartTime() <= System.currentTimeMillis()) {
            textView.setText("已过期");
          } else {
            // Only future days reach this point, so formatRemainingTime takes its day branch. For
            // example, 2 days 3 hours ahead gives 还剩02天03小时.
            StringBuilder builder = formatRemainingTime(courseInfo.getStartTime());
            SpannableString spannableString = new SpannableString(builder.toString());
            ForegroundColorSpan span2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white));
            BackgroundColorSpan span4 = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.text_clear_color_69));
            // Span ends are exclusive, so 2–4 colours the two day digits and 5–7 the two hour
            // digits, white on a tinted background.
            spannableString.setSpan(span2, 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(span4, 2, 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            ForegroundColorSpan span5 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white));
            BackgroundColorSpan span6 = new BackgroundColorSpan(ContextCompat.getColor(context, R.color.text_clear_color_69));
            spannableString.setSpan(span5, 5, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(span6, 5, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(spannableString);
          }
        }
      }
    }
  }

  @NonNull
  public static StringBuilder formatRemainingTime(long nextTime) {
    StringBuilder builder = new StringBuilder();
    builder.append("还剩");
    // The constants are milliseconds, and the int products fit (a day is 86,400,000, below the int
    // limit) before they widen to long.
    long dayTime = 24 * 60 * 60 * 1000;
    long hourTime = 60 * 60 * 1000;
    long minuteTime = 60 * 1000;
    if (DateUtils.isToday(nextTime)) {
      long nexts = (nextTime - System.currentTimeMillis());
      // Example: 5,140,000 ms ahead gives 1 hour, then 1,540,000 / 60,000 = 25 minutes, so the
      // result is 还剩01时25分.
      int hourOrMinute = (int) (nexts / hourTime);
      int minuteOrSecond = (int) ((nexts - hourTime * hourOrMinute) / minuteTime);
      Log.debug("--setDate---hoursOrMinute=" + hourOrMinute);
      Log.debug("--setDate---minuteOrSecond=" + minuteOrSecond);
      String unit1 = "时";
      String unit2 = "分";
      // Under an hour the units shift down. For example, 545,000 ms gives 9 minutes and 5 seconds,
      // so the result is 还剩09分05秒.
      if (hourOrMinute == 0) {
        hourOrMinute = (int) (nexts / minuteTime);
        minuteOrSecond = (int) ((nexts - minuteTime * hourOrMinute) / 1000);
        Log.debug("--setDate--2-minuteOrSecond=" + minuteOrSecond);
        unit1 = "分";
        unit2 = "秒";
      }
      if (hourOrMinute < 10) {
        builder.append(0);
      }
      builder.append(hourOrMinute);

      builder.append(unit1);
      if (minuteOrSecond < 10) {
        builder.append(0);
      }
      builder.append(minuteOrSecond);
      builder.append(unit2);
    } else {
      // Example: 184,800,000 ms ahead gives 2 days, then 12,000,000 / 3,600,000 = 3 hours, so the
      // result is 还剩02天03小时. showStatus calls this only for future times.
      long nextDay = (nextTime - System.currentTimeMillis());
      int dayCountDown = (int) (nextDay / dayTime);
      int hourCountDown = (int) ((nextDay - dayTime * dayCountDown) / hourTime);
      Log.debug("--setDate---days=" + dayCountDown);
      Log.debug("--setDate---hours=" + hourCountDown);
      if (dayCountDown < 10) {
        builder.append(0);
      }
      builder.append(dayCountDown);
      builder.append("天");
      if (hourCountDown < 10) {
        builder.append(0);
      }
      builder.append(hourCountDown);
      builder.append("小时");
    }
    return builder;
  }

  @Override
  protected void onStop() {
    super.onStop();
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
  }

  /**
   * The dialog lists the entries of R.array.directions. The chosen index is clamped to at most 1
   * and stored in ClientApplication.counter, so item 0 gives 0 and any later item gives 1, and
   * then enterRoom starts.
   */
  private void showModeDialog() {
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.directions,
        android.R.layout.simple_list_item_1);

    new AlertDialog.Builder(this).setTitle("课堂模式").setAdapter(adapter, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        ClientApplication.counter = Math.min(1, which);
        enterRoom();
        dialog.dismiss();
      }
    }).show();

  }

  private void enterRoom() {
    // The popup is shown before the asynchronous call, and every failure path below, plus the
    // final success in enterClassroom, dismisses it through hideLoading.
    loadingPopup.show(rootView);
    CCInteractSession.getInstance().getRoomMsg(Config.roomId, new CCInteractSession.AtlasCallBack<String>() {
      @Override
      public void onSuccess(String o) {
        String ret = o;
        try {
          Config.roomInfo = ParseMsgUtil.parseRoomInfo(ret);
          // Only the talker role goes on to login, and any other role just hides the popup;
          // onViewClicked sets talker before this dialog opens.
          switch (Config.role) {
            case "talker":
              roomId = Config.roomId;
              userId = Config.userId;
              role = 1;
              // Auth type 2 marks a room with no password, and only other rooms get a password
              // set.
              noPassword = Config.roomInfo.getAuthtype() == 2;
              Log.debug("CourseDetailActivity-mRoomId=" + roomId + ",mUserId=" + userId + ",mRole=" + role + ",isNoPwd=" + noPassword);
              if (!noPassword) {
                password = "<room-password>";
              }
              login();
              break;

            default:
              hideLoading();
              break;
          }
        } catch (Exception e) {
          hideLoading();
          showToast(e.getMessage());
        }
      }

      @Override
      public void onFailure(String message) {
        hideLoading();
        showToast(message);
      }
    });
  }

  private void login() {
    // The display name falls back from the real name to the username, and then to 火星人 when both
    // are empty or no user is logged in.
    UserInfo userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(this);
    String name = "火星人";
    if (null != userInfo) {
      if (!TextUtils.isEmpty(userInfo.pupilRealName)) {
        name = userInfo.pupilRealName;
      } else if (!TextUtils.isEmpty(userInfo.pupilUsername)) {
        name = userInfo.pupilUsername;
      }
    }
    // Signs in with the room, user, role and password that enterRoom stored in fields. Success
    // saves preferences and then joins the room; failure hides the popup and shows a toast.
    interactSession.login(this.roomId, this.userId, this.role, name,
        this.password, new CCInteractSession.OnLoginStatusListener() {

          @Override
          public void onSuccess() {
            saveLoginInfo();
            enterClassroom();
          }

          @Override
          public void onFailed(String str) {
            hideLoading();
            showToast(str);
          }
        });
  }

  /**
   * Keys combine room, user and role, so room r1, user u1 and role 1 give r1&u1&1-name and
   * r1&u1&1-password.
   */
  private void saveLoginInfo() {
    // 保存用户名
    preferences.put(this.roomId + "&" + this.userId + "&" + this.role + "-name",
        this.userName);
    // 保存密码
    if (!this.noPassword) {
      // The password is stored only for rooms that require one.
      preferences.put(this.roomId + "&" + this.userId + "&" + this.role + "-password",
          this.password);
    }
  }

  private void enterClassroom() {
    interactSession.joinRoom(new CCInteractSession.AtlasCallBack<Void>() {
      @Override
      public void onSuccess(Void ret) {
        hideLoading();
        // Role 0 opens the teacher screen, and any other value opens the student screen.
        if (role == 0) {
          go(TeacherActivity.class);
        } else {
          go(StudentActivity.class);
        }
      }

      @Override
      public void onFailure(String message) {
        hideLoading();
        showToast(message);
      }
    });
  }

  /**
   * The dismissal is posted to the UI thread so that it works on whichever thread the session
   * callbacks run.
   */
  private void hideLoading() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        loadingPopup.dismiss();
      }
    });
  }

}

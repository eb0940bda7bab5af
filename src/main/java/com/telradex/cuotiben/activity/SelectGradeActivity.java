/*
 * Lets a student pick a grade on a vertical scrolling ruler and submit it, either as a grade
 * change or as the last step of a password change that also carries the new grade. Grades come
 * from the application model's cache or, if that is empty, from a ReqGetGrade request. Request
 * results reach onUpdate as integer codes, which are forwarded to the handler so the UI work
 * happens there. After a password update, the activity signs in to the NIM service, fetching a
 * fresh token at most once on failure, and then opens MainActivity.
 */
package com.telradex.cuotiben.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.GradeInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetGrade;
import com.telradex.cuotiben.request.ReqGetTokenAboutIM;
import com.telradex.cuotiben.request.ReqUpdateGradeAndPassword;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.RulerScrollView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.vallavo.datacache.DataCacheManager;
import com.vallavo.datacache.NimUIKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 年级选择
 */
public class SelectGradeActivity extends BaseActivity {

    private TextView gradeText;
    private RulerScrollView rulerScrollView;
    private LinearLayout rulerLayout;

    /**
     * Holds the displayed grades after rotateGradeList has reordered them; the ruler units and the
     * scroll-to-index mapping both depend on this order.
     */
    private List<GradeInfo> gradeList = new ArrayList<GradeInfo>();
    private UserInfo userInfo;

    /**
     * Read from the launching intent; it is 0 when the extra is missing, which matches neither
     * type constant, so a successful update then neither returns a result nor logs in.
     */
    private int updateType;//修改类型：修改年级，修改密码
    public final static String UPDATE_TYPE_KEY = "updateType";
    public static final int TYPE_UPDATE_PASSWORD = 0x1;
    public static final int TYPE_UPDATE_GRADE = 0x2;
    private ApplicationModel applicationModel;

    /**
     * The flag marks the second attempt: with false, a failure clears the stored token and
     * requests a new one, whose reply calls back here with true; with true, a failure only shows a
     * message, so at most one token refresh happens.
     */
    private void loginIM2( final boolean flag) {
        Log.debug("--------------loginIM()");
        // A session that is already logged in skips the login call and goes straight to
        // MainActivity.
        if (NIMClient.getStatus() == StatusCode.LOGINED) {
            Log.debug("----------------loginIM has been logined");
            handler.sendEmptyMessage(SelectGradeActivity.MSG_GO_MAIN);
            return;
        }
        Log.debug("---------not Login-----loginIM()");
        // Logs in with the IM account and token cached in preferences, which onUpdate checked are
        // non-empty or which a token request has just supplied.
        NIMClient.getService(AuthService.class).login(new LoginInfo(mBasePref.getImAccount(), mBasePref.getImToken())
        ).setCallback(new RequestCallback() {

            @Override
            public void onSuccess(Object o) {
                LoginInfo info = (LoginInfo) o;
                Log.debug("-----------------onSuccess()");
                // 初始化消息提醒
                NIMClient.toggleNotification(mBasePref.getNotificationToggle());
                // 加载状态栏配置
                NIMClient.updateStatusBarNotificationConfig(BasePreference.getInstance().getStatusConfig());

                // The notification setup and the account and cache setup run before MainActivity
                // is opened, so the next screen starts with them in place.
                NimUIKit.setAccount(info.getAccount());
                DataCacheManager.buildCache();

                handler.sendEmptyMessage(SelectGradeActivity.MSG_GO_MAIN);
            }

            @Override
            public void onFailed(int code) {
                Log.debug("---------onFailed = " + code);
                if (flag) {
                    showImLoginFailed();
                    return;
                }
                // 清除本地缓存,重新获取token
                mBasePref.setImToken(null);
                // Mode 2 makes the token reply in onUpdate call loginIM2(true), which ends the
                // retry chain.
                requestImToken();
            }

            @Override
            public void onException(Throwable throwable) {
                Log.debug("-----------error = " + throwable.getMessage());
                if (flag) {
                    showImLoginFailed();
                    return;
                }

                // Same recovery as onFailed: drop the cached token and fetch a new one once.
                mBasePref.setImToken(null);
                requestImToken();
            }
        });
    }

    private void requestImToken() {
        // The last argument is the mode that onUpdate reads back through getMode() to choose
        // whether the next login is a first or a retry attempt.
        addReqListenser(new ReqGetTokenAboutIM(userInfo.pupilId, "student", 2), SelectGradeActivity.this);
    }

    private void showImLoginFailed() {
        // Posted to the handler because the login callbacks may not run where UI calls are
        // allowed; the dialog is hidden and a toast shown there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showLoadingDialog(false);
                toastMessage("登录失败");
            }
        });
    }

    public static final int MSG_GO_MAIN = 0x3;

    private void goToMain() {
        startActivity(new Intent(SelectGradeActivity.this, MainActivity.class));
        finish();
    }


    /**
     * Built in a field initializer during activity construction, so it is bound to the main
     * looper, and every message is handled on the UI thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Every message first dismisses the loading dialog, including codes that do nothing
            // else.
            showLoadingDialog(false);
            switch (msg.what) {
                case 122:
                    toastMessage(getString(R.string.no_network));
                    break;
                case 327:
                    // Only a grade update returns a result; the chosen grade goes back to the
                    // caller under the "grade" extra.
                    switch (updateType) {
                        case SelectGradeActivity.TYPE_UPDATE_GRADE:
                            Intent data = new Intent();
                            data.putExtra("grade", userInfo.grade);
                            setResult(RESULT_OK, data);

                            finish();
                            break;
                        default:
                            break;
                    }
                    break;
                case 328:
                    toastMessage("修改信息失败");
                    break;
                case 305:
                    fillRuler();
                    break;
                case 306:
                    Toast.makeText(SelectGradeActivity.this, "获取年级失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GO_MAIN:
                    goToMain();
                    break;
                case 341:
                    // Clears the stored IM token to an empty string, so the next check in onUpdate
                    // sees no token and requests one.
                    mBasePref.setImToken("");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_grade);

        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_select_subject_back://返回按钮在标题栏左侧 箭头
                finish();
                break;
            case R.id.btn_submit_subject:
                String grade = gradeText.getText().toString();

                // The text stays empty until the ruler has been scrolled once and onScrolled has
                // set a grade name, so a submit with no scroll only shows a prompt.
                if (!TextUtils.isEmpty(grade)) {
                    // The grade is written into the shared user object before the request, so
                    // ReqUpdateGradeAndPassword sends it, along with any password set in initData.
                    userInfo.grade = grade;

                    showLoadingDialog(true);
                    addReqListenser(new ReqUpdateGradeAndPassword(this, userInfo), this);
                } else {
                    Toast.makeText(SelectGradeActivity.this, getString(R.string.text_select_my_grade), Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 初始化控件
     */
    public void initView() {
        findViewById(R.id.iv_select_subject_back).setOnClickListener(this);
        findViewById(R.id.btn_submit_subject).setOnClickListener(this);
        gradeText = (TextView) findViewById(R.id.tv_selected_grade);
        rulerScrollView = (RulerScrollView) findViewById(R.id.sv_ruler);
        rulerLayout = (LinearLayout) findViewById(R.id.vruler_layout);
        // One ruler step is 8dp converted to pixels, and each grade spans 10 steps in onScrolled.
        final int unitSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F, getResources().getDisplayMetrics());
        rulerScrollView.setListener(new RulerScrollView.onScrollChangedListener() {
            @Override
            public void onScrolled(int scrollY) {
                // For example, at density 2 the unit is 16px; scrollY 800 gives step 50, and with
                // 6 grades the cap is (6-1)*10 = 50, so the index is 50/10 = 5, the last grade.
                int seleted = scrollY / unitSize;
                // Caps the step at the start of the last grade, so scrolling past the end still
                // selects the last item.
                seleted = seleted > (gradeList.size() - 1) * 10 ? (gradeList.size() - 1) * 10 : seleted;
                int index = seleted / 10;
                if (index < 0)
                    index = 0;
                if (gradeList != null && gradeList.size() > 0) {
                    if (index > gradeList.size()) {
                        index = gradeList.size() - 1;
                    }
                    String projectName = gradeList.get(index).name;
                    gradeText.setText(projectName);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Grades and the logged-in user come from the application model; the user object is
        // changed in place by initData and onClick and sent by the update request.
        applicationModel = ClientApplication.getInstance2().getApplicationModel();
        gradeList = applicationModel.getGrades(this);
        userInfo = applicationModel.getLoginUser(this);
        Intent intent = getIntent();
        if (intent != null) {
            // For a password change, the new password is carried in the intent and stored on the
            // user object, so the later update request sends the grade and the password together.
            updateType = intent.getIntExtra(UPDATE_TYPE_KEY, 0);//修改类型：修改密码，修改年级
            switch (updateType) {
                case TYPE_UPDATE_PASSWORD:
                    String password = intent.getStringExtra("password");
                    userInfo.pupilPassword = password;
                    break;
                default:
                    break;
            }
        }
        if (gradeList != null && gradeList.size() > 0) {
            rotateGradeList();
            // The delay lets the scroll view be laid out first; fillRuler sizes its spacers from
            // getHeight(), which would be 0 before layout.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fillRuler();
                }
            }, 300);
        } else {
            // When there is no cached list, the grades are fetched, and the reply code 305 reloads
            // them and fills the ruler.
            showLoadingDialog(true);
            addReqListenser(new ReqGetGrade(this), this);
        }
    }

    @Override
    public void onUpdate(int code, Request request) {
        switch (code) {
            case 122:
                handler.sendEmptyMessage(122);
                break;
            case 327:
                // After a password change, the IM login follows: with a cached token and account
                // it logs in directly; otherwise it fetches a token in mode 1, whose reply logs in
                // with retry allowed.
                if (updateType == SelectGradeActivity.TYPE_UPDATE_PASSWORD) {
                    if (!TextUtils.isEmpty(mBasePref.getImToken()) && !TextUtils.isEmpty(mBasePref.getImAccount())) {
                        loginIM2(false);
                    } else {
                        addReqListenser(new ReqGetTokenAboutIM(userInfo.pupilId, "student", 1), SelectGradeActivity.this);
                    }
                } else {
                    handler.sendEmptyMessage(327);
                }

                break;
            case 328:
                handler.sendEmptyMessage(328);
                break;

            case 305:
                // The request leaves its result in the application model, so the list is read
                // again from there and rotated before the ruler is built.
                gradeList = applicationModel.getGrades(this);
                rotateGradeList();
                handler.sendEmptyMessage(305);
                break;
            case 306:
                handler.sendEmptyMessage(306);
                break;
            case 340:// 云信的token,登录云信
                // The token reply is told apart by the mode the request was built with: 1 comes
                // from the post-update path and allows one retry, and 2 comes from a failed login
                // and allows none.
                if (request instanceof ReqGetTokenAboutIM) {
                    ReqGetTokenAboutIM token = (ReqGetTokenAboutIM) request;
                    switch (token.getMode()) {
                        case 1:

                            loginIM2(false);

                            break;
                        case 2:
                            // 注册登录
                            loginIM2(true);
                            break;
                        default:
                    }
                }
                break;
            case 341:
                handler.sendEmptyMessage(341);
                break;
        }

    }

    /**
     * Removes only the first entry named "大学" and stops at once, so iterating after the removal
     * never happens.
     */
    void removeUniversityGrade() {
        if (gradeList == null || gradeList.isEmpty()) {
            return;
        }
        for (GradeInfo g : gradeList) {
            if ("大学".equals(g.name)) {
                gradeList.remove(g);
                break;
            }
        }
    }

    /**
     * 将最后一个年级移到列表开头，并去掉“大学”
     */
    public void rotateGradeList() {
        if (gradeList != null && gradeList.size() > 0) {
            // Rotates right by one: for example [X, Y, Z] becomes [Z, X, Y], with the size
            // unchanged until removeUniversityGrade drops at most one entry.
            gradeList.add(0, gradeList.get(gradeList.size() - 1));
            gradeList.remove(gradeList.size() - 1);
            removeUniversityGrade();
        }
    }

    /**
     * 填充刻度尺到垂直滚动视滑
     */
    private void fillRuler() {
        // Needs a laid-out scroll view, since the height read here sizes both spacers; it appends
        // to rulerLayout without clearing it.
        final int preferHeight = rulerScrollView.getHeight();
        // The spacers before and after the units let the first and last grades scroll into the
        // same position as the middle ones.
        rulerLayout.addView(createSpacer(preferHeight));
        for (int i = 0; i < gradeList.size(); i++) {
            String subject = gradeList.get(i).name;
            View unit = LayoutInflater.from(SelectGradeActivity.this).inflate(R.layout.vrulerunit, null);
            TextView tv = (TextView) unit.findViewById(R.id.vrulerunit);
            tv.setText(subject);
            rulerLayout.addView(unit);
        }

        rulerLayout.addView(createSpacer(preferHeight));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, after a 400ms delay so that the ruler content from fillRuler
        // can exist before the scroll.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                rulerScrollView.smoothScrollTo(0, 1300);
            }
        }, 400);
    }

    private View createSpacer(int pix) {
        View v = new View(this);
        // The spacer is half the scroll view's height, with 20px margins above and below; for
        // example, a 600px view gives spacers of 300px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, pix / 2);
        params.topMargin = 20;
        params.bottomMargin = 20;
        v.setLayoutParams(params);
        return v;
    }

}

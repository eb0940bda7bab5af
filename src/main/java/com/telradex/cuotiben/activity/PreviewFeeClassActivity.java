/*
 * Shows the details of a fee-charging class as a list, with a header for the class, teacher, intro
 * video and enrolled students and list rows for the class's description pictures. onCreate builds
 * the header and the empty picture list, then initData reads the class and page type from the
 * launching intent, fills the header and sends up to two requests. onUpdate stores each request
 * result in a field and posts its event code to the handler, which updates the views from those
 * fields. A loaded teacher can send a further video request, and the cover bitmap is cached for
 * the share dialog.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.ImageAdapter;
import com.telradex.cuotiben.adapter.PublicClassStudendsHeadAdapter;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.StuHeaderContact;
import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.player.MediaPlayActivity;
import com.telradex.cuotiben.request.ReqGetStuListByFeeClassId;
import com.telradex.cuotiben.request.ReqGetTeacherInfo;
import com.telradex.cuotiben.request.ReqGetVideoInfoById;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.telradex.cuotiben.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The views register this activity as click listener and the requests register it as listener, so
 * clicks arrive in onClick and request results in onUpdate. The base class declares both of these
 * methods.
 */
public class PreviewFeeClassActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Every launcher puts both extras. initData accepts the class extra only when it is a
     * ChargeClass, and throws if the page type is missing.
     */
    public static final String EXTRA_FEE_CLASS_INFO = "key_fee_class_info";
    public static final String EXTRA_SHOW_TYPE = "show_type";

    private DisplayImageOptions options;
    private UserInfo userInfo;
    private ChargeClass feeClassInfo;
    private ShowType showType;
    private TeacherInfo teacherInfo;
    private String videoThumbnailUrl;
    private List<UserInfo> stuList;

    private ShareDialog shareDialog;
    private Bitmap coverBitmap;

    /**
     * Formats the registration deadline and the class date range as dot-separated year, month and
     * day. The timestamps it receives are treated as milliseconds, as java.util.Date expects.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);

    private TextView backBtn;
    private TextView titleTv;
    private TextView commonBtn;
    private ListView fee_class_listview;
    private List<String> picUrlList;
    private ImageAdapter imageAdapter;
    private View headerView;
    private ImageView headerPic;
    private TextView className;//课程相关信息
    private TextView schoolName; //学校名
    private TextView classDesc; //课程描述
    private CircleImageView userHeaderPic; //上课老师头像
    private TextView regEndDate; //报名截止时间
    private TextView classDate; //上课日期
    private TextView classTime; //上课时间
    private TextView txtTeacherName;//老师的姓名
    private TextView txtTeacherStage;//老师的学段和科目
    private TextView txtTeacherFeature;//老师的教学特色
    private TextView txtTeacherAge;//老师的教龄描述
    private TextView txtTeacherDegree;//老师的学历
    private TextView txtGraduateSchool;//老师的毕业院校
    private TextView txtCourseNumber;//微课数
    private ImageView videoThumbIv;
    private View playBtn;
    private View videoFrame;

    private TextView phoneTv;
    private TextView addressTv;

    /**
     * Built without a Looper, so it is bound to the thread that creates the activity and runs view
     * updates there. Messages carry no data: each case reads the field that onUpdate wrote before
     * it posted the code.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // teacherInfo can still be null if the response had none, so the teacher section
                // then keeps its layout defaults.
                case 290: // teacher info loaded
                    if (teacherInfo != null) {
                        fillTeacherInfo(teacherInfo);
                    }
                    break;

                case 292: // video thumbnail loaded
                    // The video frame only becomes visible here, once a non-empty thumbnail URL
                    // has arrived.
                    if (!TextUtils.isEmpty(videoThumbnailUrl)) {
                        videoFrame.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(videoThumbnailUrl, videoThumbIv);
                    }
                    break;
                case 274: // student list loaded
                    if (stuList != null && stuList.size() > 0) {
                        // The count shows the full list size even when fewer avatars are drawn
                        // below.
                        stuNumTxt.setText(getString(R.string.text_fee_class_stu_count,
                                stuList.size()));

                        // Avatars are capped at one grid row: the loop stops as soon as the
                        // adapter holds columnCount items. For example, with 6 columns and 10
                        // students, 6 avatars are shown and the text says 10. If columnCount is 0,
                        // one avatar is still added before the check.
                        for (UserInfo stu : stuList) {
                            stuHeaderAdapter.addContact(new StuHeaderContact(stu));
                            if (stuHeaderAdapter.getCount() >= columnCount) {
                                break;
                            }
                        }
                        stuHeaderAdapter.notifyDataSetChanged();
                    } else {
                        // An empty or null list and a failed request both hide the whole student
                        // section.
                        stuGridLayout.setVisibility(View.GONE);
                    }
                    break;
                case 275: // student list failed
                    stuGridLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private GridView stuGrid;
    private View stuGridLayout;
    private TextView stuNumTxt;
    private PublicClassStudendsHeadAdapter stuHeaderAdapter;
    /**
     * Set once in addListHeader from the screen width, and used both as the grid's column count
     * and as the avatar cap in the handler.
     */
    private int columnCount;
    private int availableWidth;

    /**
     * Same extras as start, but the caller gets a result callback with requestCode.
     */
    public static void startForResult(Activity activity, ChargeClass chargeClass, int requestCode, ShowType showType) {
        Intent intent = new Intent(activity, PreviewFeeClassActivity.class);
        intent.putExtra(EXTRA_FEE_CLASS_INFO, chargeClass);
        intent.putExtra(EXTRA_SHOW_TYPE, showType);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, ChargeClass chargeClass, ShowType showType) {
        Intent intent = new Intent(context, PreviewFeeClassActivity.class);
        intent.putExtra(EXTRA_FEE_CLASS_INFO, chargeClass);
        intent.putExtra(EXTRA_SHOW_TYPE, showType);
        context.startActivity(intent);
    }

    /**
     * Shortcut for start with the Detail page type.
     */
    public static void startDetail(Context context, ChargeClass chargeClass) {
        Intent intent = new Intent(context, PreviewFeeClassActivity.class);
        intent.putExtra(EXTRA_FEE_CLASS_INFO, chargeClass);
        intent.putExtra(EXTRA_SHOW_TYPE, ShowType.Detail);
        context.startActivity(intent);
    }

    /**
     * The order matters. initView adds the header before setupPicAdapter sets the list adapter,
     * and initData runs last because it writes into the header views and the picture list both of
     * them create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_preview_fee_class);

        initView();
        setupPicAdapter();
        initData();
    }

    @Override
    public void initView() {

        backBtn = (TextView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        backBtn.setVisibility(View.VISIBLE);

        titleTv = (TextView) findViewById(R.id.txt_title);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText("课程详情");

        commonBtn = (TextView) findViewById(R.id.btn_common);
        commonBtn.setOnClickListener(this);
        commonBtn.setText(getString(R.string.confirm));
        // Hidden by default. Only the Preview page type shows it, in initData.
        commonBtn.setVisibility(View.GONE);

        fee_class_listview = (ListView) findViewById(R.id.preview_fee_class_listview);
        fee_class_listview.setOnItemClickListener(this);
        addListHeader();
    }

    /**
     * The list starts empty. initData fills it from the class's picture string and then notifies
     * the adapter.
     */
    private void setupPicAdapter() {
        picUrlList = new ArrayList<>();
        imageAdapter = new ImageAdapter(this, picUrlList);
        fee_class_listview.setAdapter(imageAdapter);
    }

    private void addListHeader() {
        // Inflates and wires the header only when the list has none yet, so a second call does not
        // add a second header. The header view fields stay null until this has run.
        if (fee_class_listview.getHeaderViewsCount() == 0) {
            headerView = LayoutInflater.from(this).inflate(R.layout.include_preview_fee_class_header_no_image_layout, null);
            headerPic = (ImageView) headerView.findViewById(R.id.preview_fee_class_header_image);
            className = (TextView) headerView.findViewById(R.id.preview_fee_class_name);
            schoolName = (TextView) headerView.findViewById(R.id.preview_public_class_school_name_tv);
            schoolName.setOnClickListener(this);
            classDesc = (TextView) headerView.findViewById(R.id.preview_public_class_class_desc_tv);
            userHeaderPic = (CircleImageView) headerView.findViewById(R.id.preview_public_class_header_pic);
            regEndDate = (TextView) headerView.findViewById(R.id.preview_fee_class_reg_end_date);
            classDate = (TextView) headerView.findViewById(R.id.preview_fee_class_date);
            classTime = (TextView) headerView.findViewById(R.id.preview_fee_class_time);
            txtTeacherName = (TextView) headerView.findViewById(R.id.teacher_name);
            txtTeacherStage = (TextView) headerView.findViewById(R.id.stage_and_sub);
            txtTeacherFeature = (TextView) headerView.findViewById(R.id.teacher_feature_content);
            txtTeacherAge = (TextView) headerView.findViewById(R.id.teacher_age);
            txtTeacherDegree = (TextView) headerView.findViewById(R.id.teacher_degree);
            txtGraduateSchool = (TextView) headerView.findViewById(R.id.teacher_graduate_school);
            txtCourseNumber = (TextView) headerView.findViewById(R.id.micro_course_number);
            videoThumbIv = (ImageView) headerView.findViewById(R.id.video_thumbnail_iv);
            videoFrame = headerView.findViewById(R.id.video_thumbnail_frame_layout);
            videoFrame.setOnClickListener(this);
            playBtn = headerView.findViewById(R.id.video_thumbnail_play_iv);

            // The phone and address rows reuse one row layout with the same child ids, so each
            // lookup is scoped to its own row container to get the right title and detail views.
            View child = headerView.findViewById(R.id.preview_public_class_phonenumber_layout);
            ((TextView) child.findViewById(R.id.item_title)).setText(R.string.text_phone_title);
            phoneTv = (TextView) child.findViewById(R.id.item_detail);

            child = headerView.findViewById(R.id.preview_public_class_address_layout);
            ((TextView) child.findViewById(R.id.item_title)).setText(R.string.text_address_title);
            addressTv = (TextView) child.findViewById(R.id.item_detail);

            stuNumTxt = (TextView) headerView.findViewById(R.id.preview_public_class_stu_count);
            stuGridLayout = headerView.findViewById(R.id.preview_public_class_header_layout);
            stuGrid = (GridView) headerView.findViewById(R.id.public_class_grid);

            // Computed before the adapter is attached, so the grid and the handler's avatar cap
            // agree on the same number.
            columnCount = calcColumnCount();
            stuGrid.setNumColumns(columnCount);
            stuHeaderAdapter = new PublicClassStudendsHeadAdapter(this);
            stuGrid.setAdapter(stuHeaderAdapter);

            fee_class_listview.addHeaderView(headerView);
        }
    }

    /**
     * Divides the screen width minus left and right padding by one avatar plus its horizontal
     * spacing, using double division and then truncating. For example, a 1080 px screen with 40 px
     * padding on each side leaves 1000 px; with a 120 px avatar and 30 px spacing this gives 1000
     * / 150 = 6.67, so 6 columns.
     */
    private int calcColumnCount() {
        availableWidth = Utility.getScreenWidth(this) - getResources()
                .getDimensionPixelSize(R.dimen.preview_public_class_padding_left)
                - getResources()
                .getDimensionPixelSize(R.dimen.preview_public_class_padding_right);
        return (int) (availableWidth * 1.0 / (getResources().getDimensionPixelSize(R.dimen
                .avatar_size_in_contact) + getResources()
                .getDimensionPixelSize(R.dimen.public_class_stu_header_horizontal_spaceing)));
    }

    @Override
    public void initData() {

        // Nothing is read, shown or requested without a logged-in user. Without a network only a
        // toast appears and the header keeps its layout defaults.
        userInfo = getUserInfo();

        options = DisplayImageOptions.createSimple();

        if (userInfo != null) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                toastMessage(getString(R.string.no_network));
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    // The instanceof check leaves feeClassInfo null for a missing or wrong-typed
                    // extra, which skips all of the filling below.
                    Serializable serializableExtra = intent.getSerializableExtra(EXTRA_FEE_CLASS_INFO);
                    if (serializableExtra instanceof ChargeClass) {
                        feeClassInfo = (ChargeClass) serializableExtra;
                    }

                    // The cast throws if the extra has another type. A missing extra yields null,
                    // which the check below turns into an exception.
                    showType = (ShowType) intent.getSerializableExtra(EXTRA_SHOW_TYPE);
                }

                if (showType == null) {
                    throw new IllegalArgumentException("请指定当前页面的类型");
                }

                if (feeClassInfo != null) {
                    // Only Preview changes the title and shows the confirm button. Detail keeps
                    // the title set in initView.
                    switch (showType) {
                        case Preview:
                            titleTv.setText(R.string.text_preview);
                            commonBtn.setVisibility(View.VISIBLE);
                            commonBtn.setText(getString(R.string.confirm));
                            break;
                    }

                    if (feeClassInfo != null) {

                        // A cover id above zero is appended to the download address as file_id.
                        // The listener keeps the decoded bitmap so showShareDialog can reuse it
                        // without another load.
                        if (feeClassInfo.getCover() > 0) {
                            String uri = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id="
                                    + feeClassInfo.getCover();
                            ImageLoader.getInstance().displayImage(uri, headerPic, options, new
                                    SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap
                                                loadedImage) {
                                            super.onLoadingComplete(imageUri, view, loadedImage);
                                            coverBitmap = loadedImage;
                                        }
                                    });
                        }

                        // A school id of zero or less hides the name. onClick checks the same
                        // condition before opening the school page.
                        if (feeClassInfo.getSchoolId() <= 0) {
                            schoolName.setVisibility(View.GONE);
                        } else {
                            schoolName.setText(feeClassInfo.getSchoolName());
                        }

                        // A zero or negative deadline leaves the text view with its layout
                        // default.
                        if (feeClassInfo.getRegEndTime() > 0) {
                            String date = "报名截止日期：" +
                                    dateFormat.format(new Date(feeClassInfo.getRegEndTime()));
                            regEndDate.setText(date);
                        }

                        // The date range is shown only when both start and end are positive.
                        // Otherwise the view keeps its layout default.
                        if (feeClassInfo.getStartTime() > 0 && feeClassInfo.getEndTime() > 0) {
                            String date = "上课日期：" + dateFormat.format(new Date
                                    (feeClassInfo.getStartTime())) + " - " +
                                    dateFormat.format(new Date(feeClassInfo.getEndTime()));
                            classDate.setText(date);

                        }

                        if (!TextUtils.isEmpty(feeClassInfo.getClassTime())) {
                            classTime.setText("上课时间：" + feeClassInfo.getClassTime());
                        } else {
                            classTime.setText("上课时间：");
                        }

                        className.setText(feeClassInfo.getName());
                        classDesc.setText(feeClassInfo.getDspt());
                        phoneTv.setText(feeClassInfo.getTel());
                        addressTv.setText(feeClassInfo.getAddress());


                        Log.debug("--PreviewFeeClassActivity--initData--feeClassInfo" +
                                ".introductionUserId=" + feeClassInfo.getIntroductionUserId());
                        // The teacher request goes out only for a positive user id, and its result
                        // arrives in onUpdate under the teacher-loaded code. Without an id, the
                        // header's bottom section is hidden.
                        if (feeClassInfo.getIntroductionUserId() > 0) {
                            ReqGetTeacherInfo reqGetTeacherInfo = new ReqGetTeacherInfo
                                    (feeClassInfo.getIntroductionUserId());
                            addReqListenser(reqGetTeacherInfo, this);
                        } else {
                            if (headerView != null) {
                                headerView.findViewById(R.id.preview_public_class_bottom_layout)
                                        .setVisibility(View.GONE);
                            }
                        }

                        // Without a positive class id there is nothing to ask the server for, so
                        // the student section is hidden right away.
                        if (feeClassInfo.getId() > 0) {
                            ReqGetStuListByFeeClassId reqGetStuList = new
                                    ReqGetStuListByFeeClassId(feeClassInfo.getId());
                            addReqListenser(reqGetStuList, this);
                        } else {
                            stuGridLayout.setVisibility(View.GONE);
                        }

                        String picsDspt = feeClassInfo.getPicsDspt();
                        Log.debug("PreviewFeeClassActivity--feeClassInfo.picsDspt=" + feeClassInfo.getPicsDspt());
                        // Splits on commas into one list row per URL. For example, "a,b" gives two
                        // rows. String.split drops trailing empty parts but keeps empty parts in
                        // the middle, so "a,,b" gives three rows, one of them empty.
                        if (!TextUtils.isEmpty(picsDspt)) {
                            picUrlList.clear();
                            String[] urls = picsDspt.split(",");
                            for (int i = 0; i < urls.length; i++) {
                                picUrlList.add(urls[i]);
                            }
                            imageAdapter.notifyDataSetChanged();
                        }
                    }

                }
            }

        }
    }


    /**
     * Runs from the handler on the main thread once the teacher has loaded. It fills the teacher
     * views and, if there is an intro video, sends the request for its thumbnail.
     */
    private void fillTeacherInfo(TeacherInfo teacherInfo) {
        if (teacherInfo.headUrlId > 0) {
            String url = ProtocolAddressManager.FILE_DOWNLOAD
                    + "?file_id=" + teacherInfo.headUrlId;
            ImageLoader.getInstance().displayImage(url, userHeaderPic, options);
        }

        // Joins stage and subjects with a slash. For example, "X" and "Y" give "X/Y", stage alone
        // gives "X/", and subjects alone give "Y".
        String classtype = "";
        if (!TextUtils.isEmpty(teacherInfo.stage)) {
            classtype = teacherInfo.stage;
            classtype = classtype + "/";
        }
        if (!TextUtils.isEmpty(teacherInfo.interestSubjects)) {
            classtype = classtype + teacherInfo.interestSubjects;
        }
        txtTeacherStage.setText(classtype);

        // Falls back to the account name when the real name is empty.
        txtTeacherName.setText(TextUtils.isEmpty(teacherInfo.realName) ? teacherInfo.userName :
                teacherInfo.realName);


        // Clamps a negative course count to 0 before showing it.
        int coursenum = Math.max(0, teacherInfo.courseNum);
        txtCourseNumber.setText(String.valueOf(coursenum));
        txtTeacherFeature.setText(teacherInfo.teachingFeature);
        txtTeacherAge.setText(String.valueOf(teacherInfo.schoolAge) );//教龄的描述
        txtTeacherDegree.setText(teacherInfo.degree);


        // userInfo is the logged-in user read in initData. The teacher request is only sent when
        // it is non-null.
        if (userInfo != null) {
            txtGraduateSchool.setText(teacherInfo.graduationSchool);
        }

        Log.debug("--PreviewFeeClassActivity--fillUserInfo--feeClassUserInfo.videoDescribeId=" +
                teacherInfo.videoDescribeId);

        // A video id makes the play icon visible and requests the thumbnail. The frame itself
        // appears only when the handler receives a non-empty URL. Without an id the frame is
        // hidden, and onClick then has nothing to play.
        if (!TextUtils.isEmpty(teacherInfo.videoDescribeId)) {
            playBtn.setVisibility(View.VISIBLE);
            ReqGetVideoInfoById reqGetVideoThumb = new ReqGetVideoInfoById
                    (teacherInfo.videoDescribeId);
            addReqListenser(reqGetVideoThumb, this);
        } else {
            videoFrame.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.preview_public_class_school_name_tv:
                // Applies the same positive-id rule that decided in initData whether the school
                // name is shown.
                if (feeClassInfo != null && feeClassInfo.getSchoolId() > 0)
                    PreviewSchoolHomePageActivity.start(this, feeClassInfo.getSchoolId());
                break;
            case R.id.video_thumbnail_frame_layout:
                // The video can only be played after the teacher has loaded and has a video id.
                // Before that, a tap on the frame does nothing.
                if (teacherInfo != null) {
                    if (!TextUtils.isEmpty(teacherInfo.videoDescribeId)) {
                        String videoDesId = teacherInfo.videoDescribeId;
                        MediaPlayActivity.start(this, videoDesId);
                    }
                }
                break;

        }
    }

    /**
     * Each event code pairs with one request type, which the casts rely on. The result is stored
     * in a field before the code is posted, so the handler reads the new value when it runs.
     */
    @Override
    public void onUpdate(int event, Request req) {
        switch (event) {
            case 274: // student list loaded
                ReqGetStuListByFeeClassId reqGetStuListByFeeClassId = (ReqGetStuListByFeeClassId) req;
                stuList = reqGetStuListByFeeClassId.getStudents();
                handler.sendEmptyMessage(274);
                break;
            case 275: // student list failed
                handler.sendEmptyMessage(275);
                break;

            case 290: // teacher info loaded
                ReqGetTeacherInfo reqGet = (ReqGetTeacherInfo) req;
                teacherInfo = reqGet.getTeacherInfo();
                Log.debug("--PreviewFeeClassActivity--onClick--feeClassUserInfo=" + teacherInfo);
                handler.sendEmptyMessage(290);
                break;

            case 291: // teacher info failed
                handler.sendEmptyMessage(291);
                break;
            // The thumbnail URL may be empty. The handler then leaves the frame in whatever
            // visibility fillTeacherInfo gave it.
            case 292: // video info loaded
                ReqGetVideoInfoById reqGetVideoInfo = (ReqGetVideoInfoById) req;
                videoThumbnailUrl = reqGetVideoInfo.getThumbnailUrl();
                handler.sendEmptyMessage(292);
                break;

            case 293: // video info failed
                handler.sendEmptyMessage(293);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    /**
     * Uses the cached cover bitmap. If there is none, it starts a 50x50 load that only stores the
     * bitmap when the listener fires. If that happens after this call returns, the check below
     * still sees null and shows a toast, and a later call can then find the bitmap.
     */
    private void showShareDialog() {
        Log.debug("--PreviewFeeClassActivity--showShareDialog--coverBitmap=" + coverBitmap);
        if (null == coverBitmap) {
            String uri = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + feeClassInfo
                    .getCover();
            ImageLoader.getInstance().loadImage(uri, new ImageSize(50, 50), options, new
                    SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            coverBitmap = loadedImage;
                        }
                    });

        }

        if (null == coverBitmap) {
            toastMessage("缩略图加载失败，请重试");
        } else {
            // The dialog and its share info are built once, on the first call that has a bitmap.
            // Later calls reuse the same title, thumbnail and URLs.
            if (null == shareDialog) {
                shareDialog = new ShareDialog(this) {
                    @Override
                    protected List<AbsShareItem> getItems() {
                        List<AbsShareItem> list = new ArrayList<>();
                        list.add(ShareItem.ITEM_WX_FRIEND);
                        list.add(ShareItem.ITEM_QQ_FRIEND);
                        list.add(ShareItem.ITEM_WX_ZONE);
                        list.add(ShareItem.ITEM_QQ_ZONE);
                        return list;
                    }
                };

                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                shareInfo.title = feeClassInfo.getName();
                shareInfo.thumb = coverBitmap;
                shareInfo.targetUrl = String.format(Locale.getDefault(),
                        "https://share.example/LoginServer/resources/class_share/class_school.html?classId=",
                        feeClassInfo.getId(), getString(R.string.share_download_flag));
                // The image URL is built the same way as the cover address in initData, from the
                // download base and the cover id.
                shareInfo.imgUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + feeClassInfo.getCover();
                shareInfo.isLocalImg = false;
                shareDialog.setShareInfo(shareInfo);
            }

            shareDialog.show();
        }
    }

    /**
     * Chosen by the launcher. Preview sets the preview title and shows the confirm button, while
     * Detail keeps the defaults from initView.
     */
    public enum ShowType {
        Preview,
        Detail
    }
}

/*
 * Shows the detail page for one charge class passed in the launching Intent, fills it from the
 * class itself, then from network requests. onCreate looks up the views in initView and then runs
 * initData, which binds the class and fires requests for the student avatars, recommended classes
 * and, when there is an introducing user, teacher info. Every response arrives in onUpdate, which
 * stores any result in a field and posts the same what code to the handler, so views are only
 * touched in handleMessage. Collect, customer-service chat, sharing and paying are started from
 * onClick, and the collect state is passed back as the activity result on leaving.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.RecommendChargeClassAdapter;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.ChargeClassStuListAdapter;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.TeacherInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivity;
import com.telradex.cuotiben.request.ReqAddOrCancelCollectClass;
import com.telradex.cuotiben.request.ReqGetChargeClassByType;
import com.telradex.cuotiben.request.ReqGetChargeClassStuList;
import com.telradex.cuotiben.request.ReqGetImUserInfo;
import com.telradex.cuotiben.request.ReqGetTeacherInfo;
import com.telradex.cuotiben.request.ReqGetVideoInfoById;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.ShareDialog;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.vallavo.session.activity.P2PMessageActivity;
import com.vallavo.session.extension.ChargeClassAttachment;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the click listener for its own views and, through onRecyclerItemClick, for the
 * recommended-class grid.
 */
public class ChargeClassDetailActivity extends BaseActivity implements OnRecyclerItemClickListener {

    /**
     * Intent key both launchers use for the serialized ChargeClass that initData reads back.
     */
    public static final String EXTRA_CHARGE_CLASS = "chargeClass";

    private TextView backButton;
    private TextView titleView;
    private TextView shareButton;

    private ImageView classIconView;
    private TextView classTitleView;
    private TextView closingDateView;
    private TextView classDateView;
    private TextView classTimeView;

    private View stuContainer;
    private TextView stuNumberView;
    private RecyclerView stuListView;
    private ChargeClassStuListAdapter stuListAdapter;

    private TextView schoolInfoButton;
    private TextView schoolPhoneView;
    private TextView schoolAddressView;

    private TextView courseIntroView;
    private LinearLayout imageListContainer;

    private View teacherContainer;
    private ImageView teacherIconView;
    private TextView teacherNameView;
    private TextView gradeSubjectView;
    private TextView joinSchoolView;
    private TextView micNumberView;

    private TextView teachingAgeView;
    private TextView graduationSchoolView;
    private ImageView teacherProfilesView;

    private View teachingFeaturesContainer;
    private TextView teachingFeatureView;

    private View recommendContainer;
    private RecyclerView recommendListView;

    private TextView priceView;
    private TextView collectionView;
    private Button payButton;

    /**
     * Taken from the launching Intent and read by nearly every method; its collected flag is
     * changed only by the handler after a collect response.
     */
    private ChargeClass chargeClass;
    private TeacherInfo teacherInfo;
    /**
     * Cover image kept for the share dialog's thumbnail; it is filled only when the cover finishes
     * loading, so it can still be null when sharing starts.
     */
    private Bitmap coverBitmap;

    /**
     * Appended to on each recommended-class response and shared with the adapter built in the
     * handler.
     */
    private List<ChargeClass> recommendList = new ArrayList<>();
    private RecommendChargeClassAdapter recommendAdapter;
    private List<String> stuList;

    private ShareDialog shareDialog;

    private UserInfo userInfo;

    /**
     * Set as soon as the collect button is tapped, before any response, so leaving then reports
     * the class's current collected flag whether or not the request worked.
     */
    private boolean collectChanged;
    private String collectMessage;
    /**
     * Consult user's chat account, fetched on the first customer-service tap and reused on later
     * taps.
     */
    private String imAccount;

    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;

    /**
     * 1: the first teacher info request is pending; 2: the follow-up request for the course number was sent
     */
    private int teacherRequestStep;

    private int courseNum;

    /**
     * Built in initData and used for the cover, teacher icon and description images, so those
     * loads must not start before initData.
     */
    private DisplayImageOptions displayOptions;
    /**
     * Day-level pattern using the device locale, shared by the class-date range and the
     * registration closing date.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());

    /**
     * Plain launch; the collect result this activity sets is not returned to the caller.
     */
    public static void start(Context context, ChargeClass chargeClass) {
        Intent intent = new Intent(context, ChargeClassDetailActivity.class);
        intent.putExtra(EXTRA_CHARGE_CLASS, chargeClass);
        context.startActivity(intent);
    }

    /**
     * Launch whose caller receives "editCollectStatus" and "chargeClassId" in onActivityResult if
     * the collect state was toggled.
     */
    public static void startForResult(Activity activity, ChargeClass chargeClass, int requestCode) {
        Intent intent = new Intent(activity, ChargeClassDetailActivity.class);
        intent.putExtra(EXTRA_CHARGE_CLASS, chargeClass);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_class_detail);
        // Views must be found before initData, because initData writes into them straight away.
        initView();
        initData();
    }

    @Override
    public void initView() {
        // The back, title and share views are shared header views, shown here because the layout
        // hides them by default.
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.text_charge_class_detail);

        shareButton = (TextView) findViewById(R.id.btn_common);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setText(R.string.text_share);
        shareButton.setOnClickListener(this);

        classIconView = (ImageView) findViewById(R.id.iv_class_icon);
        classTitleView = (TextView) findViewById(R.id.tv_class_title);
        classDateView = (TextView) findViewById(R.id.tv_detail_class_date);
        closingDateView = (TextView) findViewById(R.id.tv_detail_closing_date);
        classTimeView = (TextView) findViewById(R.id.tv_detail_class_time);
        stuContainer = findViewById(R.id.ll_stu_container);
        stuNumberView = (TextView) findViewById(R.id.tv_stu_number);
        stuListView = (RecyclerView) findViewById(R.id.recycler_stu_list);
        // The student avatars scroll in one horizontal row; computeStuPageSize sizes the request
        // to fill that row.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stuListView.setLayoutManager(manager);

        schoolInfoButton = (TextView) findViewById(R.id.tv_look_school_info);
        schoolInfoButton.setOnClickListener(this);
        schoolPhoneView = (TextView) findViewById(R.id.tv_school_phone);
        schoolAddressView = (TextView) findViewById(R.id.tv_school_address);

        courseIntroView = (TextView) findViewById(R.id.tv_course_introduces);
        imageListContainer = (LinearLayout) findViewById(R.id.ll_image_list_container);

        recommendContainer = findViewById(R.id.ll_recommend_container);
        recommendListView = (RecyclerView) findViewById(R.id.recycler_recommend_charge_class);
        // Recommended classes are shown two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        recommendListView.setLayoutManager(gridLayoutManager);
        priceView = (TextView) findViewById(R.id.tv_charge_detail_price);
        findViewById(R.id.tv_customer_service).setOnClickListener(this);
        collectionView = (TextView) findViewById(R.id.tv_collection);
        collectionView.setOnClickListener(this);
        payButton = (Button) findViewById(R.id.btn_pay_order);
        payButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Must be set before bindClassInfo, which reads pupilId for both of its requests.
        userInfo = getUserInfo();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        displayOptions = builder
                .cacheInMemory(true)
                .showImageOnLoading(R.drawable.image_loading)
                .showImageOnFail(R.drawable.image_load_fail)
                .build();
        Intent intent = getIntent();
        if (intent != null) {

            chargeClass = (ChargeClass) intent.getSerializableExtra(EXTRA_CHARGE_CLASS);
            // Binds the static fields and fires the student-list and recommendation requests.
            bindClassInfo();
            if (chargeClass.isColleced()) {
                // Only the selected icon is set here; an uncollected class keeps the layout's
                // default icon.
                collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_pay_class_selected, 0, 0);
            }
            priceView.setText(buildPriceText());
            // Payment is blocked if the class itself disables registration or if canRegister finds
            // no seats left or the deadline passed.
            if (!chargeClass.isRegEnable() || !canRegister()) {
                payButton.setEnabled(false);
                payButton.setBackgroundResource(R.drawable.bg_shape_color_acacac);
            }


            Log.d("-----------getIntroductionUserId = " + chargeClass.getIntroductionUserId());

            // Teacher views are looked up and the first teacher request sent only when an
            // introducing user exists; the teacher handler branches therefore run only after
            // initTeacherViews.
            if (chargeClass.getIntroductionUserId() > 0) {
                initTeacherViews();
                // Marks the first teacher-info response as pending so onUpdate can tell it apart
                // from the course-number follow-up.
                teacherRequestStep = 1;
                ReqGetTeacherInfo req = new ReqGetTeacherInfo(chargeClass.getIntroductionUserId());
                addReqListenser(req, this);
            }

        }

        priceView.setText(buildPriceText());


        // Description pictures are a comma-separated id list; one ImageView is added per entry in
        // list order.
        if (chargeClass != null && !TextUtils.isEmpty(chargeClass.getPicsDspt())) {
            List<String> tempList = parsePicIds();
            long now = System.currentTimeMillis();
            if (tempList != null && !tempList.isEmpty()) {
                for (String id : tempList) {
                    ImageView temp = createImageItem(id);
                    imageListContainer.addView(temp);
                }
            }

            Log.d("-----------time = " + (System.currentTimeMillis() - now));

        }
    }

    /**
     * Inflated with the container as parent but not attached, so it gets LinearLayout layout
     * params, which AnimateFirstDisplayListener casts to.
     */
    private ImageView createImageItem(String id) {
        ImageView imageView = (ImageView) LayoutInflater.from(this).inflate(R.layout.item_charge_class_image_list, imageListContainer, false);

        // Only an all-digit id starts a download; an entry that is empty or not numeric still
        // gives a view, but it stays blank.
        if (!TextUtils.isEmpty(id) && id.matches("[0-9]*")) {
            String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + id;
            ImageLoader.getInstance().displayImage(url, imageView, displayOptions, firstDisplayListener);
        }

        return imageView;
    }

    /**
     * Splits on commas with no trimming: "12,,34" yields three entries with an empty middle one,
     * and trailing empty entries are dropped by split.
     */
    private List<String> parsePicIds() {
        // The list from Arrays.asList is fixed-size, so callers can read it but not add or remove.
        List<String> tempList = Arrays.asList(chargeClass.getPicsDspt().split(","));
        Log.d("--------------tempList.size()) = " + tempList.size());
        return tempList;
    }

    private void initTeacherViews() {
        teacherContainer = findViewById(R.id.ll_teacher_container);
        teacherContainer.setVisibility(View.VISIBLE);
        teacherIconView = (ImageView) findViewById(R.id.iv_teacher_icon);
        teacherNameView = (TextView) findViewById(R.id.tv_teacher_name);
        joinSchoolView = (TextView) findViewById(R.id.tv_tea_join_school_name);
        gradeSubjectView = (TextView) findViewById(R.id.tv_grade_and_subject);
        micNumberView = (TextView) findViewById(R.id.tv_mic_number);

        teachingAgeView = (TextView) findViewById(R.id.tv_teaching_age);
        graduationSchoolView = (TextView) findViewById(R.id.tv_graduation_school);
        teacherProfilesView = (ImageView) findViewById(R.id.iv_teacher_profiles);
        teacherProfilesView.setOnClickListener(this);

        teachingFeaturesContainer = findViewById(R.id.ll_teaching_features_container);
        teachingFeaturesContainer.setVisibility(View.VISIBLE);
        teachingFeatureView = (TextView) findViewById(R.id.tv_teaching_characteristic);

    }

    /**
     * Both conditions must hold: for a limit of 30 with 30 ordered it returns false even before
     * the registration end time.
     */
    private boolean canRegister() {
        return chargeClass.getOrderedNum() < chargeClass.getNumberLimit() && System.currentTimeMillis() < chargeClass.getRegEndTime();
    }

    /**
     * Run from the handler once teacherInfo is set; the icon URL is built from headUrlId without
     * checking it.
     */
    private void bindTeacherInfo() {
        String url;
        url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + teacherInfo.headUrlId;
        ImageLoader.getInstance().displayImage(url, teacherIconView, displayOptions);
        // The real name is preferred; the user name is the fallback when it is empty.
        if (!TextUtils.isEmpty(teacherInfo.realName)) {
            teacherNameView.setText(teacherInfo.realName);
        } else {
            teacherNameView.setText(teacherInfo.userName);
        }

        gradeSubjectView.setText(buildTeacherSubjectText());
        joinSchoolView.setText(teacherInfo.schoolName);

        // A teaching age of zero or less shows the fixed placeholder text instead of a number of
        // years.
        if (teacherInfo.schoolAge <= 0) {
            teachingAgeView.setText(buildLabelValueText("保密", "教龄"));
        } else {
            teachingAgeView.setText(buildLabelValueText(teacherInfo.schoolAge + "年", "教龄"));
        }

        if (TextUtils.isEmpty(teacherInfo.graduationSchool)) {
            graduationSchoolView.setText(buildLabelValueText("保密", "毕业院校"));
        } else {
            graduationSchoolView.setText(buildLabelValueText(teacherInfo.graduationSchool, "毕业院校"));
        }

        teachingFeatureView.setText(teacherInfo.teachingFeature);
    }

    /**
     * Joins stage and subjects with a slash; with a stage but no subjects the result ends in "/",
     * and with neither it is empty.
     */
    private String buildTeacherSubjectText() {
        String str = "";
        if (!TextUtils.isEmpty(teacherInfo.stage)) {
            str = teacherInfo.stage + "/";
        }
        if (!TextUtils.isEmpty(teacherInfo.interestSubjects)) {
            str += teacherInfo.interestSubjects;
        }

        return str;
    }


    private void bindClassInfo() {

        // A positive cover id is downloaded and the bitmap kept for sharing; otherwise a built-in
        // drawable is shown and coverBitmap stays null.
        if (chargeClass.getCover() > 0) {
            String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + chargeClass.getCover();
            ImageLoader.getInstance().displayImage(url, classIconView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    coverBitmap = loadedImage;
                }
            });
        } else {
            classIconView.setImageResource(R.drawable.mic_chemistry);
        }
        classTitleView.setText(chargeClass.getName());
        schoolInfoButton.setText(chargeClass.getSchoolName());
        // Each line fills a format string resource with one value from the class.
        classTimeView.setText(String.format(getString(R.string.text_class_start_end_time), chargeClass.getClassTime()));
        classDateView.setText(String.format(getString(R.string.text_class_date), formatDateRange(chargeClass.getStartTime(), chargeClass.getEndTime())));
        closingDateView.setText(String.format(getString(R.string.text_closing_date), dateFormat.format(new Date(chargeClass.getRegEndTime()))));

        // Phone, address and introduction keep the layout's text when the class leaves them empty.
        if (!TextUtils.isEmpty(chargeClass.getTel())) {
            schoolPhoneView.setText(chargeClass.getTel());
        }

        if (!TextUtils.isEmpty(chargeClass.getAddress())) {
            schoolAddressView.setText(chargeClass.getAddress());
        }

        if (!TextUtils.isEmpty(chargeClass.getDspt())) {
            courseIntroView.setText(chargeClass.getDspt());
        }

        // The page size asks for as many students as fit on one row of avatars.
        ReqGetChargeClassStuList schoolStuListReq = new ReqGetChargeClassStuList(userInfo.pupilId, chargeClass.getId(), computeStuPageSize());
        addReqListenser(schoolStuListReq, this);
        ReqGetChargeClassByType recommendReq = new ReqGetChargeClassByType(userInfo.pupilId, chargeClass.getId());
        addReqListenser(recommendReq, this);
    }

    /**
     * Each avatar slot is taken as 40dp after 30dp of horizontal margin; with a 1080px screen,
     * dp2px(30) = 90 and dp2px(40) = 120, that gives (1080 - 90) / 120 = 8 by integer division.
     */
    public int computeStuPageSize() {
        return (ClientApplication.getScreenWidth() - Utility.dp2px(30)) / Utility.dp2px(40);
    }

    /**
     * The registration price is held in hundredths and divided by 100 to two decimals, rounding
     * halves up: 12345 gives 123.45.
     */
    private float computePrice() {
        float priceValue = new BigDecimal(chargeClass.getRegPrice())
                .divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP).floatValue();

        Log.d("-----------price Value = " + priceValue);
        return priceValue;
    }

    /**
     * Both ends use dateFormat and are joined with a hyphen.
     */
    private String formatDateRange(long start, long end) {
        return dateFormat.format(new Date(start)) + "-" + dateFormat.format(new Date(end));
    }

    /**
     * Fills the price-and-seats resource with the price and the seats left, the limit minus the
     * number ordered.
     */
    private CharSequence buildPriceText() {
        String priceString = String.format(getResources().getString(R.string.text_price_and_spare_spots), computePrice(), chargeClass.getNumberLimit() - chargeClass.getOrderedNum());
        // The last occurrence of this character marks where the seats part begins, so the resource
        // text must contain it after its first character.
        int reIndex = priceString.lastIndexOf("剩");
        SpannableStringBuilder ssb = new SpannableStringBuilder(priceString);
        // The first character is drawn at 10dp, the price up to the marker at 18dp, and the seats
        // part from the marker on at 12dp in the muted color.
        ssb.setSpan(new AbsoluteSizeSpan(Utility.dp2px(10)), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(Utility.dp2px(18)), 1, reIndex, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_clear_color_96)), reIndex, priceString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(Utility.dp2px(12)), reIndex, priceString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    /**
     * Note the argument order: value first, label second; the text is laid out label, newline,
     * value.
     */
    private CharSequence buildLabelValueText(String value, String label) {
        String text = label + "\n" + value;
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Only the label gets the dark color; the value keeps the view's own color.
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black_2b)), 0, label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        return ssb;
    }

    @Override
    public void onClick(View v) {
        // A tap on the class view opens the school page; the other cases are header and bottom-bar
        // buttons plus the teacher video preview.
        switch (v.getId()) {
            case R.id.btn_back:
                Intent intent = new Intent();
                // The extras are added only when the collect button was tapped; otherwise the
                // result is RESULT_OK with an empty Intent.
                if (collectChanged) {
                    intent.putExtra("editCollectStatus", chargeClass.isColleced());
                    intent.putExtra("chargeClassId", chargeClass.getId());
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_common:
                showShareDialog();
                break;

            case R.id.tv_look_school_info:
                Intent intent2 = new Intent(this, PreviewSchoolHomePageActivity.class);
                intent2.putExtra("key_school_id", chargeClass.getSchoolId());
                intent2.putExtra("key_is_from_public_detail", true);
                startActivity(intent2);
                break;
            case R.id.iv_teacher_profiles:
                // The preview only opens a player when the teacher has a video id; teacherInfo is
                // null until the first teacher response.
                if (teacherInfo != null && !TextUtils.isEmpty(teacherInfo.videoDescribeId)) {
                    MediaPlayActivity.start(this, teacherInfo.videoDescribeId);
                }
                break;
            case R.id.tv_collection:
                showLoadingDialog(true);
                boolean isColleced = chargeClass.isColleced();
                collectChanged = true;
                // Sends operation 2 when the class is already collected and 1 when it is not; the
                // icon and flag change only when the handler gets the response.
                Request request = isColleced ? new ReqAddOrCancelCollectClass(userInfo.pupilId, chargeClass.getId(), 2) : new ReqAddOrCancelCollectClass(userInfo.pupilId, chargeClass.getId(), 1);
                addReqListenser(request, this);
                break;

            case R.id.tv_customer_service:
                // With a known account the class card is sent as a custom P2P message and the chat
                // opened at once; without one the account is requested first and the 288 response
                // finishes the same steps.
                if (!TextUtils.isEmpty(imAccount)) {
                    ChargeClassAttachment attachment = new ChargeClassAttachment(chargeClass);
                    // 创建一个自定义消息:
                    IMMessage message = MessageBuilder.createCustomMessage(imAccount, SessionTypeEnum.P2P, attachment);
                    // 消息的推送样式配置:
                    message.setPushContent("收费班级");

                    NIMClient.getService(MsgService.class).sendMessage(message, false);
                    P2PMessageActivity.start(this, imAccount, null, null);
                } else {
                    showLoadingDialog(true);
                    ReqGetImUserInfo req = new ReqGetImUserInfo(chargeClass.getConsultUserId());
                    addReqListenser(req, this);
                }

                break;
            case R.id.btn_pay_order:
                Intent intent1 = new Intent(this, PayOrderActivity.class);
                intent1.putExtra("chargeClass", chargeClass);
                intent1.putExtra("dataType", 1);
                startActivity(intent1);
                break;
        }

    }


    /**
     * Created with the no-argument constructor during instance construction, so it is bound to the
     * main thread's Looper; every view update from a response runs here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismisses the loading dialog for every code, including ones with no case below,
            // which only close the dialog.
            showLoadingDialog(false);
            switch (msg.what) {
                // A fresh adapter is created on every such message, over the same shared
                // recommendList.
                case 278:
                    recommendContainer.setVisibility(View.VISIBLE);
                    recommendAdapter = new RecommendChargeClassAdapter(ChargeClassDetailActivity.this, recommendList);
                    recommendAdapter.setItemClickListener(ChargeClassDetailActivity.this);
                    recommendListView.setAdapter(recommendAdapter);
                    break;

                case 282:
                    // Updates both the flag and the icon; the opposite case resets both.
                    chargeClass.setColleced(true);
                    collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_pay_class_selected, 0, 0);
                    break;
                case 283:
                // Both cases show the error text onUpdate copied from the collect request.
                case 285:
                    toastMessage(collectMessage);
                    break;
                case 284:
                    chargeClass.setColleced(false);
                    collectionView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.collect_pay_class_n, 0, 0);
                    break;

                case 288:
                    // Reached only after onUpdate stored the account; if the account is still
                    // empty nothing is sent and nothing opens.
                    if (!TextUtils.isEmpty(imAccount)) {
                        ChargeClassAttachment attachment = new ChargeClassAttachment(chargeClass);
                        // 创建一个自定义消息:
                        IMMessage message = MessageBuilder.createCustomMessage(imAccount, SessionTypeEnum.P2P, attachment);
                        // 消息的推送样式配置:
                        message.setPushContent("收费班级");

                        NIMClient.getService(MsgService.class).sendMessage(message, false);
                        P2PMessageActivity.start(ChargeClassDetailActivity.this, imAccount, null, null);
                    }
                    break;

                case 290:

                    // Runs after each teacher response; the course count label is only shown when
                    // the stored count is positive.
                    if (teacherInfo != null) {
                        bindTeacherInfo();
                    }
                    if (courseNum > 0) {
                        micNumberView.setText(buildLabelValueText(String.valueOf(courseNum), getString(R.string.text_mic_number)));
                    }
                    break;

                case 292:
                    // The preview image URL comes in msg.obj from the video-info response.
                    teacherProfilesView.setVisibility(View.VISIBLE);
                    String url = (String) msg.obj;
                    ImageLoader.getInstance().displayImage(url, teacherProfilesView);
                    break;

                case 300: {
                    // The section stays hidden for an empty list; the count shown is the class's
                    // ordered number, not the list size.
                    if (stuList != null && !stuList.isEmpty()) {
                        stuContainer.setVisibility(View.VISIBLE);
                        stuNumberView.setText(String.format(getString(R.string.text_count_lecture_stu_number), chargeClass.getOrderedNum()));

                        // The adapter is created only on the first non-empty list and reused after
                        // that.
                        if (stuListAdapter == null) {
                            stuListAdapter = new ChargeClassStuListAdapter(ChargeClassDetailActivity.this, stuList);
                            stuListView.setAdapter(stuListAdapter);
                        }
                    }
                    break;
                }
            }

        }
    };

    private void showShareDialog() {
        // If the cover was never loaded, a load is started, but its result comes back later, so
        // this same tap still sees a null bitmap and shows the tip; a later tap can then succeed.
        if (coverBitmap == null && chargeClass.getCover() > 0) {
            String url = String.format(Locale.getDefault(), ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID, chargeClass.getCover());
            ImageLoader.getInstance().displayImage(url, classIconView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    coverBitmap = loadedImage;
                }
            });
        }

        if (coverBitmap == null) {
            toastMessage(getString(R.string.text_share_no_bitmap_tips));
        } else {
            // The dialog and its share info are built on the first successful share and reused
            // unchanged on later taps.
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

                ShareDialog.ShareInfo share = new ShareDialog.ShareInfo();
                share.title = chargeClass.getName();
                share.summary = getString(R.string.text_share_fee_class_tips);
                share.thumb = coverBitmap;
                // The target URL carries the class id and a download-flag resource value as query
                // parameters.
                share.targetUrl = String.format(Locale.getDefault(), "https://share.example/LoginServer/resources/feeClass/index.html?feeClassId=%d&downloadFlag=%s", chargeClass.getId(), getString(R.string.share_download_flag));
                share.imgUrl = String.format(Locale.getDefault(), ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID, chargeClass.getCover());
                share.isLocalImg = false;
                shareDialog.setShareInfo(share);
            }

            shareDialog.show();
        }

    }

    @Override
    public void onUpdate(int what, Request request) {
        switch (what) {
            case 278:
                // Results are appended, so repeated responses add further entries to the shared
                // list; an empty or null list posts nothing.
                if (request instanceof ReqGetChargeClassByType) {
                    List<ChargeClass> tempList = ((ReqGetChargeClassByType) request).getClassList();
                    if (tempList != null && !tempList.isEmpty()) {
                        recommendList.addAll(tempList);
                        Log.d("---------chargeList.size() = " + recommendList.size());
                        handler.sendEmptyMessage(278);
                    }
                }
                break;
            case 282:
                handler.sendEmptyMessage(282);
                break;

            case 283:
                if (request instanceof ReqAddOrCancelCollectClass) {
                    collectMessage = ((ReqAddOrCancelCollectClass) request).getErrorMessage();
                }
                handler.sendEmptyMessage(283);
                break;

            case 284:
                handler.sendEmptyMessage(284);
                break;
            case 285:
                if (request instanceof ReqAddOrCancelCollectClass) {
                    collectMessage = ((ReqAddOrCancelCollectClass) request).getErrorMessage();
                }
                handler.sendEmptyMessage(285);
                break;

            case 288:
                if (request instanceof ReqGetImUserInfo) {
                    imAccount = ((ReqGetImUserInfo) request).getAccount();
                }

                handler.sendEmptyMessage(288);
                break;

            case 289:
                handler.sendEmptyMessage(289);
                break;

            case 290:

                // The first response stores teacherInfo, requests the video preview if there is a
                // video id, and sends a second teacher request with an extra argument of 1.
                if (teacherRequestStep == 1) {
                    teacherInfo = ((ReqGetTeacherInfo) request).getTeacherInfo();
                    if (!TextUtils.isEmpty(teacherInfo.videoDescribeId)) {
                        Log.d("------------videoDescribeId = " + teacherInfo.videoDescribeId);
                        ReqGetVideoInfoById req = new ReqGetVideoInfoById(teacherInfo.videoDescribeId);
                        addReqListenser(req, this);
                    } else {
                        Log.d("-------------videoDescribeId == null ");
                    }
                    ReqGetTeacherInfo req = new ReqGetTeacherInfo(chargeClass.getIntroductionUserId(), 1);
                    addReqListenser(req, this);
                    teacherRequestStep = 2;
                }

                // Because the step becomes 2 just above, the first response also has its course
                // count read; the follow-up response then overwrites it.
                if (teacherRequestStep == 2) {
                    courseNum = ((ReqGetTeacherInfo) request).getCourseNum();
                }

                handler.sendEmptyMessage(290);

                break;
            case 291:
                handler.sendEmptyMessage(291);
                break;

            case 292:
                // Only a video-info request is handled; the URL travels in the message object
                // instead of a field.
                if (request instanceof ReqGetVideoInfoById) {
                    Message message = Message.obtain();
                    message.what = 292;
                    message.obj = ((ReqGetVideoInfoById) request).getImageUrl();
                    handler.sendMessage(message);
                }

                break;
            case 293:
                handler.sendEmptyMessage(293);
                break;
            case 300:
                if (request instanceof ReqGetChargeClassStuList) {
                    // Replaces the list each time; the handler only builds an adapter for the
                    // first non-empty one.
                    stuList = ((ReqGetChargeClassStuList) request).getHeaderUrls();
                }
                handler.sendEmptyMessage(300);
                break;

            case 301:
                handler.sendEmptyMessage(301);
                break;
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {
        start(this, recommendList.get(position));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        if (collectChanged) {
            intent.putExtra("chargeClassId", chargeClass.getId());
            intent.putExtra("editCollectStatus", chargeClass.isColleced());
        }
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * Set as an instance field initializer, so it exists before onCreate and before
     * createImageItem uses it.
     */
    private ImageLoadingListener firstDisplayListener = new AnimateFirstDisplayListener();

    /**
     * Static, so pending image loads hold no reference to the activity.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A failed load passes no bitmap and leaves the view at its inflated size.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    // Width fills the screen less 30dp, and the height keeps the image's aspect
                    // ratio: width 990 with a 500x250 image gives 990 / 500 * 250 = 495.
                    layoutParams.width = ClientApplication.getScreenWidth() - Utility.dp2px(30);

                    // Adds a 10px top gap between stacked description images.
                    imageView.setPadding(0, 10, 0, 0);

                    layoutParams.height = (int) (layoutParams.width / (float) loadedImage.getWidth() * loadedImage.getHeight());

                    imageView.setLayoutParams(layoutParams);
                }
            }
        }
    }
}

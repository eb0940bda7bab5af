/*
 * Shows one school's home page (name, phone, address, introduction, a header picture or video, and
 * a list of school images) and lets a student join the school, share the page or leave it.
 * initData reads the school id and entry flags from the launching Intent and sends requests
 * through addReqListenser. onUpdate receives each result by command code, stores the payload in a
 * field and posts the same code to messageHandler, whose handleMessage then updates the views.
 * Leaving a school goes through ApiClient instead. Both a successful join and a successful leave
 * announce the change with a "join_or_unBind_school" broadcast and close the screen.
 */
package com.telradex.cuotiben.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.ImageAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.BottomSelectItem;
import com.telradex.cuotiben.common.IBottomSelectItem;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ResultBeanInfo;
import com.telradex.cuotiben.common.SchoolHomePageInfo;
import com.telradex.cuotiben.common.SchoolInfo;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.player.MediaPlayActivity;
import com.telradex.cuotiben.request.ReqGetSchoolHomePageInfo;
import com.telradex.cuotiben.request.ReqGetSchoolIcon;
import com.telradex.cuotiben.request.ReqGetVideoInfoById;
import com.telradex.cuotiben.request.ReqStuBindSchool;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.BottomSelectDialog;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.telradex.cuotiben.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 学校主页
 */
public class PreviewSchoolHomePageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Int extra holding the school id. initData reads it with a default of 0, and any value of 0
     * or less is treated as no school.
     */
    public static final String EXTRA_SCHOOL_ID = "key_school_id";
    /**
     * Boolean extra. When true, initData asks for the student's joined schools so the join bar can
     * appear for a school not yet joined. Neither start helper below sets it, so callers that want
     * it put it on the Intent themselves.
     */
    public static final String EXTRA_IS_FROM_PUBLIC_DETAIL = "key_is_from_public_detail";
    /**
     * Boolean extra. When true, the title bar's more button is shown, offering share and leave.
     */
    public static final String EXTRA_IS_FROM_SCHOOL_LIST = "key_is_from_school_list";

    /**
     * Opens the page with only the school id, so both entry flags stay false: no more button and
     * no joined-school lookup.
     */
    public static void start(Context context, int schoolId) {
        Intent intent = new Intent(context, PreviewSchoolHomePageActivity.class);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        context.startActivity(intent);
    }

    /**
     * Opens the page for a result and marks it as coming from the school list, which makes the
     * more button visible. After a successful leave the page returns RESULT_OK with the school id
     * under EXTRA_RESULT_SCHOOL_ID.
     */
    public static void startForResult(Activity activity, int schoolId, int requestCode) {
        Intent intent = new Intent(activity, PreviewSchoolHomePageActivity.class);
        intent.putExtra(EXTRA_SCHOOL_ID, schoolId);
        intent.putExtra(EXTRA_IS_FROM_SCHOOL_LIST, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Result extra carrying the id of the school just left; it is set only in the success branch
     * of unbindSchool.
     */
    public static final String EXTRA_RESULT_SCHOOL_ID = "RESULT_SCHOOL_ID";

    /**
     * 返回按钮
     */
    private TextView backButton;
    /**
     * 标题栏TextView
     */
    private TextView titleView;
    /**
     * 更多按钮
     */
    private TextView moreButton;
    // 学校主页头图
    private ImageView headerImage;
    // 播放视频的图标
    private View playIcon;
    // 学校名称
    private TextView schoolNameView;
    // 联系电话
    private TextView phoneTitleView;
    /**
     * Detail text of the phone row. The row's title is set once in initHeaderView, and this detail
     * is filled from homePageInfo.phoneNumber.
     */
    private TextView phoneDetailView;
    // 学校地址
    private TextView addressTitleView;
    private TextView addressDetailView;
    // 学校介绍
    private TextView instructionsView;

    /**
     * Holds the inflated school-info header plus one row per entry in imageUrls. showEmptyView
     * hides it, header included.
     */
    private ListView listView;
    // 没有数据的时候显示emptyViewLayout
    private View emptyViewLayout;
    // 底部有个“加入”的按钮
    private View bottomLayout;

    /**
     * Id of the school shown, from EXTRA_SCHOOL_ID. It is sent in the page, join and leave
     * requests and compared against the joined-school list.
     */
    private int schoolId;
    // 保存pupilId
    private UserInfo userInfo;
    // 从公开详情进入时, 查询已加入的学校来决定是否显示加入按钮
    private boolean fromPublicDetail;
    // 从学校列表进入时显示“更多”按钮, 可以分享或退出学校
    private boolean fromSchoolList;

    // 学校主页的信息
    private SchoolHomePageInfo homePageInfo;
    // 已加入的学校列表
    private List<SchoolInfo> schoolList;

    // 学校图片的adapter
    private ImageAdapter imageAdapter;
    // 学校图片的list
    private List<String> imageUrls;

    // 学校视频的封面url, 分享时也会用到
    private String videoCoverUrl;

    /**
     * Picture used as the share thumbnail. It is set by whichever header load completes last: the
     * cover image, the video cover or a local video thumbnail. share() refuses to share while it
     * is null.
     */
    private Bitmap shareBitmap;
    private ShareDialog shareDialog;
    /**
     * Error text from a failed join request. onUpdate stores it before message 359 is posted so
     * the handler can show it; when it is empty, a generic failure text is used instead.
     */
    private String bindErrorMsg;

    private String placeholderText;
    /**
     * Options for cover images: cached in memory and on disk, with topic_load_fail drawn if
     * loading fails. It is built in initData, so it exists before any cover is loaded.
     */
    private DisplayImageOptions imageOptions;

    /**
     * Runs the UI work for request results. onUpdate stores each payload in a field first and then
     * posts the same command code here, so each case reads fields that are already set. Created
     * with no Looper argument, it belongs to the thread that builds the activity.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Page loaded. The page counts as present only if homePageInfo exists and has a
                // non-empty introduction; otherwise the empty view is shown even if the name or
                // phone arrived.
                case 247:
                    showLoadingDialog(false);
                    if (null != homePageInfo && !TextUtils.isEmpty(homePageInfo.introductions)) {
                        showHomePage(homePageInfo);
                    } else {
                        showEmptyView();
                    }
                    break;
                case 248:
                    // 网络失败的话, 也显示空页面
                    showEmptyView();
                    showLoadingDialog(false);
                    toastMessage(getString(R.string.text_get_school_info_fail));
                    break;
                // Joined-school list arrived. The join bar is made visible when the list is null
                // or empty, or when no entry's id equals schoolId. For example, with joined ids 3
                // and 7 and schoolId 7, the loop stops at 7 and the bar is left as it is.
                case 321:
                    if (null != schoolList && schoolList.size() > 0) {
                        boolean joined = false;
                        for (SchoolInfo schoolInfo : schoolList) {
                            if (schoolInfo.getId() == schoolId) {
                                joined = true;
                                break;
                            }
                        }
                        if (!joined) {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        bottomLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Join succeeded. A local broadcast tells other screens the joined set changed,
                // and then the page closes.
                case 358:
                    Intent intent = new Intent("join_or_unBind_school");
                    LocalBroadcastManager.getInstance(PreviewSchoolHomePageActivity.this).sendBroadcast(intent);
                    showLoadingDialog(false);
                    toastMessage(getString(R.string.text_bind_school_success));
                    bottomLayout.setVisibility(View.GONE);
                    finish();
                    break;
                // Join failed. The server's message is preferred over the generic failure text.
                case 359:
                    showLoadingDialog(false);
                    if (!TextUtils.isEmpty(bindErrorMsg)) {
                        toastMessage(bindErrorMsg);
                    } else {
                        toastMessage(getString(R.string.text_bind_school_fail));
                    }
                    break;
                // Video info arrived with its cover URL. The cover is drawn into the header with
                // its own options (video_loading_fail on error), and its bitmap becomes the share
                // thumbnail; an empty URL shows the failure image directly.
                case 292:
                    if (!TextUtils.isEmpty(videoCoverUrl)) {
                        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                                .cacheOnDisk(true).showImageOnFail(R.drawable.video_loading_fail).build();
                        ImageLoader.getInstance().displayImage(videoCoverUrl, headerImage, options,
                                new SimpleImageLoadingListener() {

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(imageUri, view, loadedImage);
                                        shareBitmap = loadedImage;
                                    }
                                });
                    } else {
                        headerImage.setImageResource(R.drawable.video_loading_fail);
                    }
                    break;
                // The video info request failed, so the header shows the failure image and
                // shareBitmap stays as it was.
                case 293:
                    headerImage.setImageResource(R.drawable.video_loading_fail);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The image adapter's rows carry their id or URL under tag_first. Only all-digit values,
        // which are passed on as file ids, open the large preview; a value with letters or slashes
        // fails the pattern and the tap does nothing. The isEmpty check is needed because the
        // pattern also matches an empty string.
        Object tag = view.getTag(R.id.tag_first);
        if (null != tag) {
            String imgUrl = (String) tag;
            if (!TextUtils.isEmpty(imgUrl) && imgUrl.matches("[0-9]*")) {
                Intent intent = new Intent(this, LargeImagePreviewActivity.class);
                intent.putExtra("image_url", imgUrl);
                intent.putExtra("fromCuoTiBao", true);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_school_home_page);

        // initView adds the list header before initAdapter sets the adapter, because older Android
        // versions reject addHeaderView once an adapter is set. initData comes last since its
        // requests and empty view touch these views.
        initView();
        initAdapter();
        initData();
    }

    @Override
    public void initView() {
        // 返回按钮
        backButton = (TextView) findViewById(R.id.btn_back);
        // The back, more and join buttons all route to this activity's onClick, which tells them
        // apart by view id.
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("学校主页");

        // 右上角按钮
        moreButton = (TextView) findViewById(R.id.btn_common);
        // 默认不显示更多的按钮
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(this);
        moreButton.setText(getString(R.string.more));

        listView = (ListView) findViewById(R.id.preview_school_home_page_listview);
        listView.setOnItemClickListener(this);
        emptyViewLayout = findViewById(R.id.empty_view_layout);

        // 底部一些布局
        bottomLayout = findViewById(R.id.bottom_layout);

        // The join button sits inside bottomLayout. Its click starts the bind request in onClick.
        findViewById(R.id.preview_school_home_page_join).setOnClickListener(this);

        initHeaderView();
    }

    private void initHeaderView() {
        // Guards against adding the header twice if this runs again, since each call would stack
        // another copy above the images.
        if (listView.getHeaderViewsCount() == 0) {
            View view = LayoutInflater.from(this).inflate(R.layout.include_school_home_page_header,
                    null);
            headerImage = (ImageView) view.findViewById(R.id.preview_school_home_page_header_image);
            headerImage.setOnClickListener(this);
            playIcon = view.findViewById(R.id.preview_school_home_page_play_iv);
            schoolNameView = (TextView) view.findViewById(R.id.preview_school_home_page_name);

            // 联系电话
            View phoneView = view.findViewById(R.id.preview_school_home_page_phone_layout);
            // The phone and address rows share one item layout, so item_title and item_detail are
            // looked up inside each row's own container rather than in the whole header.
            phoneTitleView = (TextView) phoneView.findViewById(R.id.item_title);
            phoneTitleView.setText(R.string.text_phone_title);
            phoneDetailView = (TextView) phoneView.findViewById(R.id.item_detail);

            // 学校地址
            View addressView = view.findViewById(R.id.preview_school_home_page_address_layout);
            addressTitleView = (TextView) addressView.findViewById(R.id.item_title);
            addressTitleView.setText(R.string.text_address_title);
            addressDetailView = (TextView) addressView.findViewById(R.id.item_detail);

            // 学校介绍
            instructionsView = (TextView) view
                    .findViewById(R.id.preview_school_home_page_instructions);

            // The header now takes the first list position. onItemClick reads each row's tag
            // rather than its position, so this offset does not change which image opens.
            listView.addHeaderView(view);
        }
    }

    private void initAdapter() {
        // The adapter keeps this same list instance. showHomePage refills it in place and calls
        // notifyDataSetChanged, so the field must not be replaced by a new list.
        imageUrls = new ArrayList<String>();
        imageAdapter = new ImageAdapter(this, imageUrls);

        listView.setAdapter(imageAdapter);
    }

    @Override
    public void initData() {
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.topic_load_fail).build();

        // The logged-in user supplies the pupilId for the joined-school, join and leave requests.
        userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(this);

        Intent recvIntent = getIntent();
        // Missing extras default to 0 and false.
        schoolId = recvIntent.getIntExtra(EXTRA_SCHOOL_ID, 0);
        fromPublicDetail = recvIntent.getBooleanExtra(EXTRA_IS_FROM_PUBLIC_DETAIL, false);
        fromSchoolList = recvIntent.getBooleanExtra(EXTRA_IS_FROM_SCHOOL_LIST, false);
        Log.debug("--PreviewSchoolHomePageActivity--initData--schoolId=" + schoolId + ",mUserInfo="
                + userInfo);

        // fromPublicDetail is checked first, so if both flags are set, the joined-school lookup
        // runs and the more button stays hidden.
        if (fromPublicDetail) {
            addReqListenser(new ReqGetSchoolIcon(userInfo.pupilId), this);
        } else if (fromSchoolList) {
            // 从学校列表进入时显示“更多”按钮, 可以分享或退出学校
            moreButton.setVisibility(View.VISIBLE);
        }

        // 获取学校主页内容
        if (schoolId > 0) {
            // Without a network the page request is skipped, the empty view is shown, and nothing
            // retries it later.
            if (NetworkUtils.isNetworkAvailable(this)) {
                addReqListenser(new ReqGetSchoolHomePageInfo(String.valueOf(schoolId)),
                        PreviewSchoolHomePageActivity.this);
            } else {
                showEmptyView();
                toastMessage(getString(R.string.no_network));
            }
        } else {
            // showEmptyView first sets the default empty picture; the returned ImageView then gets
            // the no-school picture instead.
            showEmptyView().setImageResource(R.drawable.no_school_joined);
            toastMessage(getString(R.string.text_no_school_join_tips));
        }
    }

    /**
     * 显示EmptyView
     */
    private ImageView showEmptyView() {
        // Shows the empty layout with its image sized to wrap its content and its text hidden, and
        // hides the whole list. Returns the image so callers can swap the picture.
        emptyViewLayout.setVisibility(View.VISIBLE);

        ImageView image = (ImageView) emptyViewLayout.findViewById(R.id.empty_view_imageview);
        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        image.setLayoutParams(layoutParams);
        image.setImageResource(R.drawable.my_school_empty);

        emptyViewLayout.findViewById(R.id.empty_view_text).setVisibility(View.GONE);

        listView.setVisibility(View.GONE);
        return image;
    }

    private void showHomePage(SchoolHomePageInfo homePageInfo) {
        // Fills the header fields from a page that the handler has already checked is non-null.
        schoolNameView.setText(homePageInfo.name);

        phoneDetailView.setText(homePageInfo.phoneNumber);

        addressDetailView.setText(homePageInfo.address);

        instructionsView.setText(homePageInfo.introductions);

        // 学校图片处理
        String imageIdsOrUrls = homePageInfo.imageIdsOrUrls;
        // The image field is a comma-separated string of ids or URLs; for example, "12,34" becomes
        // two rows, "12" and "34". The list is cleared only when a new string is present, so an
        // empty field keeps any earlier rows.
        if (!TextUtils.isEmpty(imageIdsOrUrls)) {
            imageUrls.clear();
            String[] strArray = imageIdsOrUrls.split(",");
            for (int i = 0; i < strArray.length; i++) {
                imageUrls.add(strArray[i]);
            }
            imageAdapter.notifyDataSetChanged();
        }

        // 学校主页头图处理
        int cover = homePageInfo.cover;
        String video = homePageInfo.video;
        Log.debug("PreviewSchoolHomePageActivity--homePageInfo.cover=" + homePageInfo.cover);
        // A cover id above 0 wins over any video. For cover 15 the URL is FILE_DOWNLOAD followed
        // by ?file_id=15, and the loaded bitmap becomes the share thumbnail.
        if (cover > 0) {
            playIcon.setVisibility(View.GONE);
            String url = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + cover;
            ImageLoader.getInstance().displayImage(url, headerImage, imageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            shareBitmap = loadedImage;
                        }
                    });
        } else if (!TextUtils.isEmpty(video)) {
            Log.debug("PreviewSchoolHomePageActivity--video=" + video);
            // A video value made only of letters and digits is taken as an online video id, whose
            // cover comes back through request 292. Anything else, such as a path with slashes or
            // a dot, is tried as a local file.
            if (video.matches("[A-Za-z0-9]*")) {
                playIcon.setVisibility(View.VISIBLE);
                addReqListenser(new ReqGetVideoInfoById(video), this);
            } else if (!TextUtils.isEmpty(video) && new File(video).exists()) {
                playIcon.setVisibility(View.VISIBLE);
                // A local video's thumbnail is made right here on this thread. When it cannot be
                // made, the failure image is shown and shareBitmap is not set.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(video, 2);
                if (bitmap != null) {
                    headerImage.setImageBitmap(bitmap);
                    shareBitmap = bitmap;
                } else {
                    headerImage.setImageResource(R.drawable.video_loading_fail);
                }
            } else {
                // The value is neither an id nor an existing file, so the play icon is not made
                // visible and the failure image is shown.
                headerImage.setImageResource(R.drawable.video_loading_fail);
            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_common:
                showMoreDialog(true);
                break;
            // A header tap follows showHomePage's choice: a cover opens the large preview by its
            // id; otherwise the video plays online when it is all letters and digits, or as a
            // local path when it is not. Nothing happens before the page has loaded.
            case R.id.preview_school_home_page_header_image:
                if (null != homePageInfo) {
                    if (homePageInfo.cover > 0) {
                        Intent intent = new Intent(PreviewSchoolHomePageActivity.this,
                                LargeImagePreviewActivity.class);
                        intent.putExtra("image_url",
                                String.valueOf(homePageInfo.cover));
                        if (homePageInfo.cover > 0) {
                            intent.putExtra("fromCuoTiBao", true);
                        } else {
                            intent.putExtra("loadLocalImage", true);
                        }
                        startActivity(intent);
                    } else if (!TextUtils.isEmpty(homePageInfo.video)) {
                        if (homePageInfo.video.matches("[A-Za-z0-9]*")) {
                            playOnlineVideo(homePageInfo.video);
                        } else {
                            playLocalVideo(homePageInfo.video);
                        }

                    }
                }
                break;
            // Joining needs a network and a positive schoolId. The loading dialog stays up until
            // onUpdate reports 358 or 359.
            case R.id.preview_school_home_page_join:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    if (schoolId > 0) {
                        showLoadingDialog(true);
                        addReqListenser(new ReqStuBindSchool(String.valueOf(schoolId),
                                userInfo.pupilId), PreviewSchoolHomePageActivity.this);
                    } else {
                        toastMessage("未找到学校信息");
                    }
                } else {
                    toastMessage(getString(R.string.no_network));
                }
                break;
            default:
                break;
        }
    }

    private BottomSelectDialog moreDialog;

    /**
     * The dialog and its two items are built on first use and kept, so later calls only show or
     * dismiss it. Item position 0 shares and position 1 asks to leave.
     */
    private void showMoreDialog(boolean show) {
        if (null == moreDialog) {
            List<IBottomSelectItem> items = new ArrayList<IBottomSelectItem>();
            items.add(new BottomSelectItem("分享", 0));
            items.add(new BottomSelectItem("退出学校", 0));
            moreDialog = new BottomSelectDialog(this, items);
            moreDialog.setItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    switch (position) {
                        case 0:
                            // Sharing needs the page data for its title and link.
                            if (null == homePageInfo) {
                                toastMessage(getString(R.string.text_no_share_info));
                            } else {
                                share();
                            }
                            break;
                        case 1:
                            showQuitDialog();
                            break;
                    }
                }
            });
        }
        if (show) {
            moreDialog.show();
        } else {
            moreDialog.dismiss();
        }
    }

    /**
     * 分享
     */
    private void share() {
        // Only a cover can be fetched again here; a page without one keeps its video header.
        if (null == shareBitmap && homePageInfo.cover > 0) {
            // Reloads the cover into the header when no thumbnail is held yet. The listener sets
            // shareBitmap only when loading completes, so the check below sees it only if the
            // loader reports completion before displayImage returns; otherwise the tip toast shows
            // and a later tap can share.
            String url = String.format(ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID,
                    homePageInfo.cover);
            ImageLoader.getInstance().displayImage(url, headerImage, imageOptions,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            shareBitmap = loadedImage;
                        }
                    });
        }
        if (shareBitmap == null) {
            toastMessage(getString(R.string.text_share_no_bitmap_tips));
        } else {
            // The dialog and its ShareInfo are built once, from the page and thumbnail at that
            // moment; later shares reuse them unchanged.
            if (null == shareDialog) {
                // getItems fixes the four share targets offered, in the order they are added.
                shareDialog = new ShareDialog(PreviewSchoolHomePageActivity.this) {
                    @Override
                    protected List<AbsShareItem> getItems() {
                        List<AbsShareItem> shareItems = new ArrayList<AbsShareItem>();
                        shareItems.add(ShareItem.ITEM_WX_FRIEND);
                        shareItems.add(ShareItem.ITEM_QQ_FRIEND);
                        shareItems.add(ShareItem.ITEM_WX_ZONE);
                        shareItems.add(ShareItem.ITEM_QQ_ZONE);
                        return shareItems;
                    }
                };
                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                shareInfo.title = homePageInfo.name;
                shareInfo.summary = getString(R.string.text_share_schoo_home_page_tips);
                shareInfo.thumb = shareBitmap;
                // Link for the shared page, with the school id from the page data written as a
                // decimal. For schoolId 12 the query reads schoolId=12, followed by the app's
                // download flag string.
                shareInfo.targetUrl = String.format(Locale.getDefault(),
                        "https://share.example/LoginServer/resources/school/add.html?schoolId=%d&downloadFlag=%s",
                        homePageInfo.schoolId, getString(R.string.share_download_flag));

                Log.debug("PreviewPublicClassActivity--saveShareImg--stu--targetUrl="
                        + shareInfo.targetUrl);
                // Image URL for the share: the cover file URL when a cover exists, otherwise the
                // video cover URL from request 292. With neither, imgUrl is left unset and only
                // the thumb bitmap is passed.
                if (homePageInfo.cover > 0) {
                    // 分享图片url
                    shareInfo.imgUrl = String.format(Locale.getDefault(),
                            ProtocolAddressManager.FILE_DOWNLOAD_FILE_ID, homePageInfo.cover);
                } else if (!TextUtils.isEmpty(videoCoverUrl)) {
                    shareInfo.imgUrl = videoCoverUrl;
                }
                shareInfo.isLocalImg = false;
                shareDialog.setShareInfo(shareInfo);
            }
            shareDialog.show();
        }
    }

    private void showQuitDialog() {
        // Asks for confirmation. Only the positive button shows the loading dialog and starts the
        // leave request.
        new CustomAlertDialog.Builder(this).setTitle("警告")
                .setMessage("是否退出该学校？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showLoadingDialog(true);
                        unbindSchool();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * 退出学校的方法
     */
    private void unbindSchool() {
        // Leaves the school through ApiClient's unbindSchool observable instead of the
        // request-listener path. The first consumer handles the server reply and the second
        // handles any error.
        ApiClient.getInstance().unbindSchool(userInfo.pupilId, schoolId).subscribe(new Consumer<ResultBeanInfo<String>>() {
            @Override
            public void accept(@NonNull ResultBeanInfo<String> resultBeanInfo) throws Exception {
                showLoadingDialog(false);
                // A flag of 0 means the leave succeeded.
                if (resultBeanInfo.getFlag() == 0) {
                    toastMessage(getString(R.string.text_un_bind_school_success));
                    // 发送广播
                    Intent intent = new Intent("join_or_unBind_school");
                    // The change is sent both as a system broadcast and through
                    // LocalBroadcastManager, with isRefreshBanner set, so receivers registered
                    // either way hear it.
                    intent.putExtra("isRefreshBanner", true);
                    sendBroadcast(intent);
                    LocalBroadcastManager.getInstance(PreviewSchoolHomePageActivity.this)
                            .sendBroadcast(intent);
                    Log.debug("----------退出学校成功-------------");
                    // The school id goes back to a caller that used startForResult, before the
                    // page closes.
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra(EXTRA_RESULT_SCHOOL_ID, schoolId);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                } else {
                    // A null server message falls back to a fixed failure text.
                    String errorMsg = resultBeanInfo.getMsg() == null ? "解除绑定失败"
                            : resultBeanInfo.getMsg();
                    toastMessage(errorMsg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                // On error the loading dialog closes and the failure is only logged. The user sees
                // no toast and the page stays open.
                showLoadingDialog(false);
                Log.debug("----------error = " + throwable.getMessage());
            }
        });

    }

    /**
     * 播放本地视频
     *
     * @param videoPathOrUrl
     */
    private void playLocalVideo(String videoPathOrUrl) {
        Intent intent = new Intent(this, MediaPlayActivity.class);
        // Local playback passes the path with isLocalPlay set; an empty path shows a toast instead
        // of opening the player.
        if (!TextUtils.isEmpty(videoPathOrUrl)) {
            intent.putExtra("videoPath", videoPathOrUrl);
            intent.putExtra("isLocalPlay", true);
            startActivity(intent);
        } else {
            Toast.makeText(this, "未推荐视频资源", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 播放在线视频
     *
     * @param videoId
     */
    private void playOnlineVideo(String videoId) {
        Intent intent = new Intent(PreviewSchoolHomePageActivity.this, MediaPlayActivity.class);
        // Online playback passes only the video id to the player; an empty id shows the same
        // toast.
        if (!TextUtils.isEmpty(videoId)) {
            intent.putExtra("videoId", videoId);
            startActivity(intent);
        } else {
            Toast.makeText(this, "未推荐视频资源", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onUpdate(int command, Request request) {
        switch (command) {
            // Codes 247/248 answer the page request, 321/322 the joined-school list, 358/359 the
            // join request, and 292/293 the video info request.
            case 247:
                ReqGetSchoolHomePageInfo reqGetSchoolHomePageInfo = (ReqGetSchoolHomePageInfo) request;
                homePageInfo = reqGetSchoolHomePageInfo.getSchoolHomePageInfo();
                Log.debug("PreviewSchoolHomePageActivity--onUpdate--homePageInfo=" + homePageInfo);
                messageHandler.sendEmptyMessage(247);
                break;
            case 248:
                Log.debug("PreviewSchoolHomePageActivity--onUpdate--EVENT_GET_SCHOOL_HOME_PAGE_FAIL--");
                messageHandler.sendEmptyMessage(248);
                break;
            case 321:
                ReqGetSchoolIcon reqGetSchoolIcon = (ReqGetSchoolIcon) request;
                schoolList = reqGetSchoolIcon.getSchoolList();
                messageHandler.sendEmptyMessage(321);
                break;
            // messageHandler has no case for 322, so a failed joined-school lookup ends in its
            // default branch and the join bar stays as it was.
            case 322:
                messageHandler.sendEmptyMessage(322);
                break;
            case 358:
                messageHandler.sendEmptyMessage(358);
                break;
            case 359:
                ReqStuBindSchool reqStuBindSchool = (ReqStuBindSchool) request;
                bindErrorMsg = reqStuBindSchool.getErrorMessage();
                messageHandler.sendEmptyMessage(359);
                break;
            case 292:
                ReqGetVideoInfoById reqGetVideoInfoById = (ReqGetVideoInfoById) request;
                videoCoverUrl = reqGetVideoInfoById.getImageUrl();
                messageHandler.sendEmptyMessage(292);
                break;
            case 293:
                messageHandler.sendEmptyMessage(293);
                break;
            default:
                break;
        }
    }

}

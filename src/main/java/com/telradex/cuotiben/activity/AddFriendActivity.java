/*
 * Shows friend recommendations for the logged-in user below a fixed row of function entries:
 * search, QR code, scan, invite classmate and invite teacher. On creation it reads the login user,
 * requests the recommendation list and writes share icons to disk. Request outcomes reach
 * onUpdate, which removes recommendations with repeated pupilIds and forwards each result code to
 * the handler; the handler then fills the contacts fragment or shows a toast. Tapping the add
 * button on a recommended contact sends an add-friend request through the same listener path.
 * Function taps go through the contacts customization, which asks for camera permission before
 * scanning; the invite entries open a share dialog that uses a locally saved icon.
 */
package com.telradex.cuotiben.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.common.UserInfo2ImInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetFriendRecommendList;
import com.telradex.cuotiben.request.ReqOperateFriend;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.FileUtil;
import com.telradex.cuotiben.view.ShareDialog;
import com.telradex.cuotiben.zxing.camera.CaptureActivity;
import com.vallavo.contact.CommonContactsFragment;
import com.vallavo.contact.ContactsCustomization;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItem;
import com.vallavo.contact.core.item.QRItem;
import com.vallavo.contact.core.item.SearchItem;
import com.vallavo.contact.core.model.ContactDataAdapter;
import com.vallavo.contact.core.model.ContactDataList;
import com.vallavo.contact.core.model.ContactGroupStrategy;
import com.vallavo.contact.core.util.ContactHelper;
import com.vallavo.contact.core.viewholder.AbsContactViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements the add-friend callback so that buildContactList can register this activity on every
 * recommended item, which routes add-button taps to onAddFriendClick.
 */
public class AddFriendActivity extends BaseActivity implements ContactItem.AddFriendClickCallBack {

    private TextView titleView;
    private TextView backButton;

    private UserInfo currentUser;
    private List<UserInfo> recommendList;
    private CommonContactsFragment contactsFragment;

    /**
     * Passed with the camera request and matched again in onRequestPermissionsResult, so that a
     * scan tap can resume after the permission is granted.
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 0x66;

    /**
     * Receives the same codes that onUpdate gets and does the UI work for each: 237 fills the
     * list, 238 shows an empty list, and 342 and 343 show the result of an add request as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 237: // 列表添加数据
                    showLoadingDialog(false);
                    // Reads the recommendList field that onUpdate has already deduplicated.
                    // buildContactList never returns null, so in practice only the fragment check
                    // matters here.
                    ContactDataList contactDataList = buildContactList(recommendList);
                    if (contactDataList != null && contactsFragment != null) {
                        contactsFragment.setContactDataList(contactDataList);
                    }
                    break;
                case 238:
                    showLoadingDialog(false);
                    // 请求失败
                    // 显示列表为空
                    ContactDataList contactDataList2 = new ContactDataList(new ContactsGroupStrategy());
                    if (contactsFragment != null)
                        contactsFragment.setContactDataList(contactDataList2);
                    break;
                case 342:
                    Toast.makeText(AddFriendActivity.this, "请求已发出", Toast.LENGTH_SHORT).show();
                    break;
                case 343:
                    Toast.makeText(AddFriendActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Holds the pupilIds seen during the current deduplication pass. It is cleared at the start of
     * each non-empty response so ids from an earlier response do not filter out the new one.
     */
    private Set<Integer> addedPupilIds = new HashSet<>();

    @Override
    public void onAddFriendClick(ContactItem item) {
        // Both the tapped item's student info and the logged-in user are needed. A missing account
        // on the target shows the invalid-info toast and sends no request.
        if (item.studentInfo != null && currentUser != null) {
            if (TextUtils.isEmpty(item.studentInfo.account)) {
                toastMessage(getString(R.string.text_userinfo_invalid));
            } else {
                // Asks to add the target pupil on behalf of the current pupil. The outcome comes
                // back through onUpdate, whose codes 342 and 343 become toasts.
                ReqOperateFriend reqOperateFriend = new ReqOperateFriend(currentUser.pupilId,
                        item.studentInfo.pupilId, "student", "add friend");
                this.addReqListenser(reqOperateFriend, this);

            }
        } else {
            Toast.makeText(AddFriendActivity.this, "未找到用户信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps each UserInfo in a ContactItem in list order. A null input gives an empty list rather
     * than null.
     */
    private ContactDataList buildContactList(List<UserInfo> recommendList) {
        ContactDataList dataList = new ContactDataList(new ContactsGroupStrategy());
        if (recommendList != null) {
            for (int i = 0; i < recommendList.size(); i++) {
                UserInfo userInfo = recommendList.get(i);
                // The anonymous subclass forces every recommendation into group "#", so all of
                // them land in the single section that ContactsGroupStrategy labels as
                // recommendations, whatever their names.
                ContactItem contactItem = new ContactItem(ContactHelper.createContact(new UserInfo2ImInfo(userInfo)), 1) {
                    @Override
                    public String getGroup() {
                        return "#";
                    }
                };

                contactItem.studentInfo = userInfo;
                // Turning on the add button and setting the callback is what links each row back
                // to onAddFriendClick.
                contactItem.showAddFriend = true;
                contactItem.setAddFriendClickCallBack(this);
                dataList.add(contactItem);
            }
        }

        return dataList;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, AddFriendActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        // initView runs first because it binds contactsFragment and the customization; initData
        // then starts the request whose result fills that fragment.
        initView();
        initData();
    }

    /**
     * Returns false below API 23, where permissions are granted at install time, so the scan opens
     * without a request.
     */
    private boolean lacksPermission(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissionWithRationale(
            final String permission, final String rationale, final int requestCode) {
        // When the system advises a rationale, a dialog explains it first. Only the positive
        // button sends the request; cancel closes the dialog and the scan is not started.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(AddFriendActivity.this,
                                    new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.buttonCancle, null)
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("添加好友");
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // The fragment comes from the layout. If it is not a CommonContactsFragment,
        // contactsFragment stays null and the handler's null checks skip every list update.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.common_contract_fragment);
        if (fragment instanceof CommonContactsFragment) {
            contactsFragment = (CommonContactsFragment) fragment;
            contactsFragment.setContactsCustomization(contactsCustomization);
            contactsFragment.setAddFriendMode(true);
        }
    }


    @Override
    public void initData() {
        // Without a logged-in user nothing is requested, no loading dialog appears and no icons
        // are saved. Add taps then only toast, and the invite entries do nothing.
        currentUser = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);
        if (currentUser != null) {
            showLoadingDialog(true);
            ReqGetFriendRecommendList reqGetFriendRecommendList = new ReqGetFriendRecommendList(currentUser.pupilId, "student");
            this.addReqListenser(reqGetFriendRecommendList, this);
            saveShareImages();
        }
    }

    private static String SHARE_ICON_FILE_NAME = "ic_launcher_invite_share.png";
    private static String SHARE_ICON_CTB_FILE_NAME = "ic_launcher_invite_share_ctb.png";
    /**
     * shareIconPath is not final: saveShareImages points it at the external cache directory when
     * one is available, and handleClick reads the updated static value afterwards.
     */
    private static String shareIconPath = Event.SHARE_FILE_PATH + SHARE_ICON_FILE_NAME;
    private static String shareIconCtbPath = Event.SHARE_FILE_PATH + SHARE_ICON_CTB_FILE_NAME;

    private void saveShareImages() {
        // Both icons are written only if the share directory already exists or is created here. If
        // mkdirs fails, the method returns without writing anything.
        File shareDir = new File(Event.SHARE_FILE_PATH);
        boolean isMkSucess = false;// 对文件夹创建是否成功
        if (!shareDir.exists()) {
            isMkSucess = shareDir.mkdirs();// Creates the directory named by this abstract pathname.创建文件夹
        } else {
            isMkSucess = true;
        }

        if (isMkSucess) {
            // If the external cache directory is available, the launcher icon moves there. For
            // example, a cache path of /x/cache gives /x/cache/ic_launcher.png. Otherwise the path
            // under SHARE_FILE_PATH is kept.
            File cacheDir = this.getExternalCacheDir();
            if(null !=  cacheDir) {
                shareIconPath = cacheDir.getPath() + File.separator + "ic_launcher.png";
            }
            File shareIcon = new File(shareIconPath);
            // Each icon is written only if its file is missing, so repeated calls from handleClick
            // cost little more than an existence check. A decode or save error is printed and not
            // rethrown, which leaves the file absent.
            if (!shareIcon.exists()) {
                try {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    FileUtil.saveBitmap(shareIconPath, icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            File shareIconCtb = new File(shareIconCtbPath);
            if (!shareIconCtb.exists()) {
                try {
                    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_invite_share_ctb);
                    FileUtil.saveBitmap(shareIconCtbPath, icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * Supplies the function rows shown above the contacts, the view holder class that draws them,
     * and the click handling for them.
     */
    private ContactsCustomization contactsCustomization = new ContactsCustomization() {
        @Override
        public Class<? extends AbsContactViewHolder<? extends AbsContactItem>> getFuncViewHolderClass() {
            return FuncItem.FuncViewHolder.class;
        }

        @Override
        public List<AbsContactItem> getFuncItems() {
            return FuncItem.getItems2();
        }

        @Override
        public void onFuncItemClick(AbsContactItem user) {
            // Only the scan entry checks a permission. When the camera is not granted, the click
            // is replayed from onRequestPermissionsResult once the user grants it.
            if (user == FuncItem.scanItem && lacksPermission(Manifest.permission.CAMERA)) {
                requestPermissionWithRationale(Manifest.permission.CAMERA,
                        getString(R.string.mis_permission_rationale),
                        CAMERA_PERMISSION_REQUEST_CODE);
            } else {
                FuncItem.handleClick(AddFriendActivity.this, user);
            }
        }
    };

    /**
     * Only filters data and forwards the code, so every view change happens later in the handler.
     */
    @Override
    public void onUpdate(int what, Request request) {
        switch (what) {
            case 237:
                recommendList = ((ReqGetFriendRecommendList) request).getRecommendations();
                // Keeps the first occurrence of each pupilId and preserves order; for example, ids
                // [5, 7, 5, 9] become [5, 7, 9]. A null or empty list skips filtering, and 237 is
                // still sent, so the handler shows an empty list.
                if (recommendList != null && recommendList.size() > 0) {
                    addedPupilIds.clear();
                    List<UserInfo> tempList = new ArrayList<>();

                    for (int i = 0; i < recommendList.size(); i++) {
                        UserInfo userInfo = recommendList.get(i);
                        if (!isDuplicate(userInfo)) { // 去除重复推荐的好友
                            tempList.add(userInfo);
                        }
                    }
                    recommendList = tempList;
                }

                handler.sendEmptyMessage(237);
                break;
            case 238:
                handler.sendEmptyMessage(238);
                break;
            case 342:
                handler.sendEmptyMessage(342);
                break;
            case 343:
                handler.sendEmptyMessage(343);
                break;
        }
    }

    /**
     * Records the id as a side effect when it is new, so it must be called exactly once per user
     * in each pass. A second call for the same user would report it as a duplicate.
     */
    private boolean isDuplicate(UserInfo userInfo) {
        boolean result = false;
        if (addedPupilIds.contains(userInfo.pupilId)) {
            result = true;
        } else {
            addedPupilIds.add(userInfo.pupilId);
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST_CODE:
                // Only one permission is requested, so only the first result is checked. On grant
                // the scanner opens directly; on denial nothing happens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    FuncItem.handleClick(AddFriendActivity.this, FuncItem.scanItem);
                }
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The static instances are told apart by identity: both bindView and handleClick compare with
     * ==, so each entry must stay a single shared object.
     */
    public static final class FuncItem extends AbsContactItem {
        static final QRItem qrItem = new QRItem();
        static final SearchItem searchItem = new SearchItem("搜索用户名/手机号");
        static final FuncItem scanItem = new FuncItem();
        static final FuncItem classmateItem = new FuncItem();
        static final FuncItem teacherItem = new FuncItem();
        static final FuncItem placeholderItem = new FuncItem();
        static final FuncItem spareItem = new FuncItem();

        public FuncItem() {
        }

        public static final class FuncViewHolder extends AbsContactViewHolder<FuncItem> {
            private TextView nameView;
            private ImageView iconView;
            private TextView newMsgLabel;
            private View bottomLine;

            public FuncViewHolder() {
            }

            @Override
            public View createView(LayoutInflater inflater) {
                // Inflated without a parent; the holder keeps references to the views it fills in
                // bindView.
                View view = inflater.inflate(R.layout.func_contacts_item, null);
                this.iconView = (ImageView) view.findViewById(R.id.img_head);
                this.nameView = (TextView) view.findViewById(R.id.tv_func_name);
                this.newMsgLabel = (TextView) view.findViewById(R.id.tab_new_msg_label);
                this.bottomLine = view.findViewById(R.id.bottomLine);
                return view;
            }

            @Override
            public void bindView(ContactDataAdapter contactDataAdapter, int position, final FuncItem user) {
                // Set visible on every bind so that only the teacher row, which hides it below,
                // ends up without a bottom line.
                this.bottomLine.setVisibility(View.VISIBLE);
                if (user == FuncItem.scanItem) {
                    this.nameView.setText("扫码加好友");
                    this.iconView.setImageResource(R.drawable.message_scan);
                    this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                } else if (user == FuncItem.classmateItem) {
                    this.nameView.setText("邀请同学");
                    this.iconView.setImageResource(R.drawable.message_classmate);

                } else if (user == FuncItem.teacherItem) {
                    this.nameView.setText("邀请老师");
                    this.iconView.setImageResource(R.drawable.message_teacher);
                    this.bottomLine.setVisibility(View.GONE);
                }

                // Every row except scan hides the new-message label and uses FIT_XY scaling; the
                // scan row leaves the label as the layout defines it.
                if (user != FuncItem.scanItem) {
                    this.iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                    this.newMsgLabel.setVisibility(View.GONE);
                }

            }
        }

        /**
         * The order of this list is the order in which the function rows appear: search, QR, scan,
         * classmate, teacher.
         */
        static List<AbsContactItem> getItems2() {
            List<AbsContactItem> items = new ArrayList<>();
            items.add(searchItem);
            items.add(qrItem);
            items.add(scanItem);
            items.add(classmateItem);
            items.add(teacherItem);
            return items;
        }

        @Override
        public int getItemType() {
            return 0;
        }

        @Override
        public String getGroup() {
            return null;
        }

        /**
         * Dispatches on the identity of the tapped item; the accountListActivity parameter is the
         * running AddFriendActivity.
         */
        static void handleClick(AddFriendActivity accountListActivity, AbsContactItem item) {
            if (item == qrItem) {
                accountListActivity.startActivity(new Intent(accountListActivity, QRCodeActivity.class));
            } else if (item == scanItem) {
                accountListActivity.startActivity(new Intent(accountListActivity, CaptureActivity.class));
            } else if (item == classmateItem) { // 邀请同学
                if (accountListActivity.currentUser != null) {
                    String userId = String.valueOf(accountListActivity.currentUser.pupilId);
                    if (!TextUtils.isEmpty(userId)) {
                        // Uses the real name when it is not empty and falls back to the username
                        // otherwise; the result is appended to the invite title.
                        String realName = !TextUtils.isEmpty(accountListActivity.currentUser.pupilRealName) ? accountListActivity.currentUser.pupilRealName : accountListActivity.currentUser.pupilUsername;
                        ShareDialog shareDialog = new ShareDialog(accountListActivity) {
                            @Override
                            protected List<AbsShareItem> getItems() {
                                ArrayList<AbsShareItem> items = new ArrayList<AbsShareItem>();
                                items.add(ShareItem.ITEM_WX_FRIEND);
                                items.add(ShareItem.ITEM_QQ_FRIEND);
                                return items;
                            }
                        };
                        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                        shareInfo.title = accountListActivity.getString(R.string.invite_classmate_name) + realName;
                        shareInfo.summary = accountListActivity.getString(R.string.invite_classmate_summary);
                        String schoolId = accountListActivity.getString(R.string.login_school_id);
                        shareInfo.thumb = BitmapFactory.decodeResource(
                                accountListActivity.getResources(), R.drawable.ic_launcher);
                        // The link carries the user id, the fixed type "student", and the app type
                        // and download flag taken from string resources.
                        shareInfo.targetUrl = String.format("https://study.example/LoginServer/resources/friend/add_friend_by_phonenumber.html?userId=%s&userType=%s&appType=%s&downloadFlag=%s", userId, "student", accountListActivity.getString(R.string.cth_invite_classmate_appType), accountListActivity.getString(R.string.cth_invite_classmate_download_flag));
                        Log.debug("AddFriendActivity--saveShareImg--stu--thumb=" + shareInfo.thumb);
                        Log.debug("AddFriendActivity--saveShareImg--stu--targetUrl=" + shareInfo.targetUrl);

                        // If the launcher icon file is missing, another attempt is made to write
                        // it. The dialog opens only if the file exists after that attempt;
                        // otherwise a toast reports that the share information could not be
                        // loaded.
                        File shareIcon = new File(shareIconPath);
                        if (!shareIcon.exists()) {
                            accountListActivity.saveShareImages();
                        }
                        Log.debug("AddFriendActivity--saveShareImg--stu--exists=" + shareIcon.exists());
                        if (shareIcon.exists()) {
                            shareInfo.imgUrl = shareIconPath;
                            shareInfo.isLocalImg = true;
                            shareDialog.setShareInfo(shareInfo);
                            shareDialog.show();
                        } else {
                            accountListActivity.toastMessage("获取分享信息失败");
                        }
                    }
                }

            } else if (item == teacherItem) { // 邀请老师
                if (accountListActivity.currentUser != null) {
                    String userId = String.valueOf(accountListActivity.currentUser.pupilId);
                    if (!TextUtils.isEmpty(userId)) {
                        String realName = !TextUtils.isEmpty(accountListActivity.currentUser.pupilRealName) ? accountListActivity.currentUser.pupilRealName : accountListActivity.currentUser.pupilUsername;
                        ShareDialog shareDialog = new ShareDialog(accountListActivity) {
                            @Override
                            protected List<AbsShareItem> getItems() {
                                ArrayList<AbsShareItem> items = new ArrayList<AbsShareItem>();
                                items.add(ShareItem.ITEM_WX_FRIEND);
                                items.add(ShareItem.ITEM_QQ_FRIEND);
                                return items;
                            }
                        };
                        ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                        shareInfo.title = accountListActivity.getString(R.string.invite_classmate_name) + realName;
                        shareInfo.summary = accountListActivity.getString(R.string.invite_teacher_summary);
                        shareInfo.thumb = BitmapFactory.decodeResource(
                                accountListActivity.getResources(), R.drawable.ic_launcher_invite_share_ctb);
                        shareInfo.targetUrl = String.format("https://study.example/LoginServer/resources/friend/ctb.html?userId=%s&userType=%s&appType=ctb", userId,
                                "student");
                        Log.debug("AddFriendActivity--saveShareImg--tea-targetUrl=" + shareInfo.targetUrl);
                        // The teacher invite uses the ctb icon path, which saveShareImages never
                        // relocates. imgUrl is set to that path and the dialog opens whether or
                        // not the file was written.
                        File shareIconCtb = new File(shareIconCtbPath);
                        if (!shareIconCtb.exists()) {
                            accountListActivity.saveShareImages();
                        }
                        shareInfo.imgUrl = shareIconCtbPath;

                        shareInfo.isLocalImg = true;
                        shareDialog.setShareInfo(shareInfo);
                        shareDialog.show();

                    }
                }

            } else if (item == spareItem) {

            } else if (item == placeholderItem) {

            } else if (item == searchItem) {
                // Opens the search screen with scope ALL, so the search covers everything the
                // search screen offers.
                SearchContactActivity.SearchOption searchOption = new SearchContactActivity.SearchOption();
                searchOption.searchScope = SearchContactActivity.SearchScope.ALL;
                SearchContactActivity.start(accountListActivity, searchOption);
            }

        }
    }

    /**
     * Defines the "#" group used by buildContactList, labeled as friend recommendations, alongside
     * a "?" group with an empty label.
     */
    private static final class ContactsGroupStrategy extends ContactGroupStrategy {
        public ContactsGroupStrategy() {
            add("?", -1, "");
            add("#", 2, "好友推荐");
        }
    }
}

/*
 * Lets the user pick, add and delete tags for one topic in four groups (topic source, topic type,
 * error analysis and custom), then hands the chosen values back to the caller through a result
 * Intent. onCreate registers a tags-changed receiver, then calls initData, initView and
 * reloadTagsFromDatabase in that order, which fills the four tag lists from local data or asks the
 * server for them. renderTagGroups turns those lists into check boxes. onClick records which group
 * the user is working on in shared fields before toggleEditMode or showAddTagDialog acts on it. On
 * confirm, saveAndReturn sets the result and submitTagChanges sends add and delete requests;
 * onUpdate maps each request event to a handler message that closes the progress dialog and
 * finishes.
 */
package com.telradex.cuotiben.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.TagInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.net.NetworkUtils;
import com.telradex.cuotiben.request.ReqAddTagInfos;
import com.telradex.cuotiben.request.ReqDelTagInfo;
import com.telradex.cuotiben.request.ReqGetTagsInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.request.TopicUploadRequest;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.view.AutoLineRadioGroup;
import com.telradex.cuotiben.view.CustomAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目标签的选择、添加与编辑页面
 */
public class TagActivity extends BaseActivity {
    /**
     * Private handler codes. MSG_DISMISS_DIALOG_ONLY only closes the progress dialog.
     * MSG_RESET_AND_REFRESH clears all four tag lists and redraws the groups, which leaves them
     * empty.
     */
    private final static int MSG_DISMISS_DIALOG_ONLY = 1;
    private static final int MSG_RESET_AND_REFRESH = 2;
    /**
     * Intent extra naming the subject; initData reads it, and it selects which tags are queried
     * and is stamped on every tag the user adds.
     */
    public static final String SUBJECT_KEY = "subject";
    /**
     * The values 500 to 502 sit apart from the public codes 3 to 7 and from the literal cases 263
     * and 274 in the handler, so all handler cases stay distinct.
     */
    private final static int MSG_RELOAD_TAGS = 500;// 重新加载标签
    private final static int MSG_FINISH_ACTIVITY = 501;// 退出窗口
    private final static int MSG_SAVE_AND_FINISH = 502;// 保存并退出窗口
    /**
     * renderTagGroups, fillResultIntent and saveAndReturn use the literal strings "topicSource",
     * "topicType", "errorAnalyse" and "custom_tag" instead of these constants, so the literals and
     * the constant values must stay equal.
     */
    public final static String TOPIC_SOURCE_KEY = "topicSource";
    public static final String ERROR_ANALYSE_KEY = "errorAnalyse";
    public static final String TOPIC_TYPE_KEY = "topicType";
    public static final String IMPORTANCE_KEY = "importance";
    public static final String CUSTOM_TAG_KEY = "custom_tag";
    /**
     * Boolean result extra; it is true when any of the four removed-tag lists is non-empty at the
     * moment the result is built.
     */
    public static final String IS_NEED_UPDATE_TOPICS_KEY = "isNeedUpdateTopics";
    /**
     * 操作标签相关消息码
     */
    public final static int MSG_REFRESH_VIEWS = 3;
    /**
     * Chained from MSG_REFRESH_VIEWS = 3, so MSG_ADD_TAG_FAILED = 4, MSG_FINISH_DELAYED = 5,
     * MSG_FINISH_SIMPLE = 6 and MSG_DISMISS_DIALOG = 7.
     */
    public final static int MSG_ADD_TAG_FAILED = MSG_REFRESH_VIEWS + 1;
    public final static int MSG_FINISH_DELAYED = MSG_ADD_TAG_FAILED + 1;
    public final static int MSG_FINISH_SIMPLE = MSG_FINISH_DELAYED + 1;
    public final static int MSG_DISMISS_DIALOG = MSG_FINISH_SIMPLE + 1;
    /**
     * 用户自定义标签
     */
    public static final String TAG_TYPE_CUSTOM = "11";
    /**
     * Compared with TagInfo.tagTypeId to sort tags into groups. toggleEditMode compares with the
     * literals "9" and "10", which equal the source and type ids.
     */
    private static final String TAG_TYPE_TOPIC_SOURCE = "9";
    private static final String TAG_TYPE_TOPIC_TYPE = "10";
    private static final String TAG_TYPE_ERROR_ANALYSE = "12";
    /**
     * 最大标签数
     */
    protected static final int MAX_TAG_COUNT = 20;
    /**
     * Each edit view's text switches between "编辑" and "完成" as its group enters or leaves delete
     * mode.
     */
    private TextView backButton, confirmButton, addCustomTagView, editCustomTagView, editTopicSourceView, editTopicTypeView,
            editErrorAnalyseView;
    private AutoLineRadioGroup customTagGroup, errorAnalyseGroup, topicSourceGroup, topicTypeGroup;
    private ApplicationModel appModel;
    private UserInfo userInfo;
    /**
     * Result of the local query; reloadTagsFromDatabase checks only its first element's category
     * and categoryUsername to decide whether the data matches the current subject and user.
     */
    private ArrayList<TagInfo> allTags;
    private String subject;
    /**
     * Created in initData and seeded with the caller's extras, so renderTagGroups can pre-check
     * earlier choices. fillResultIntent or saveAndReturn rewrite it before setResult.
     */
    private Intent resultIntent;
    public boolean pendingChange = false;
    /**
     * Loading dialog shown while network requests are in flight; every handler path that closes it
     * checks for null first.
     */
    private Dialog progressDialog;
    /**
     * Tags the user deleted in edit mode that have a server id. submitTagChanges sends one delete
     * request per entry, and topicInfoCallback strips their names from stored topics. removedTags
     * is an alias that onClick points at one of the four lists.
     */
    private ArrayList<TagInfo> removedTopicSourceTags = new ArrayList<TagInfo>(), removedCustomTags = new ArrayList<TagInfo>(),
            removedErrorAnalyseTags = new ArrayList<TagInfo>(), removedTopicTypeTags = new ArrayList<TagInfo>(),
            removedTags;
    /**
     * Last box set through the single-choice listeners for the source and type groups. The result
     * builders read them and use the text only while the box is still checked.
     */
    private CheckBox selectedTopicSourceBox, selectedTopicTypeBox;
    private RatingBar ratingBar;
    /**
     * Container of the custom-tag group; renderTagGroups hides it when there are no custom tags.
     */
    private RelativeLayout topicTagLayout;
    private LinearLayout importanceLayout;
    /**
     * True while one group shows delete icons and has its boxes disabled; toggleEditMode and
     * showAddTagDialog clear it and restore previousGroup.
     */
    private boolean editMode = false;
    /**
     * onClick moves the current target into previous* before it sets the new one. On the first
     * click both are the same, so the edit and add logic can tell whether the user switched
     * groups.
     */
    private AutoLineRadioGroup currentGroup, previousGroup;
    private TextView currentEditButton, previousEditButton;
    private List<TagInfo> currentTags, previousTags;
    private String currentTagTypeId;
    /**
     * The four lists backing the groups on screen. New tags are appended here with an empty id,
     * and deleted ones are removed; submitTagChanges reads them on confirm.
     */
    private List<TagInfo> topicSourceTags = new ArrayList<TagInfo>();
    private List<TagInfo> topicTypeTags = new ArrayList<TagInfo>();
    private List<TagInfo> errorAnalyseTags = new ArrayList<TagInfo>();
    private List<TagInfo> customTags = new ArrayList<TagInfo>();
    /**
     * Scratch state shared between onQueryTopicInfoDatas and filterMatchedTags in place of
     * parameters. Each field value must be loaded into tempTagValue before the filter runs and
     * read back right after it.
     */
    private String tempTagValue = null;
    private boolean duplicateFound = false;
    /**
     * Registered in onCreate and unregistered in onDestroy; a tags-changed broadcast reloads the
     * lists and redraws the groups while the page is open.
     */
    private BroadcastReceiver tagsChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.yangment.cuotiben.tagschanged".equals(intent.getAction())) {
                // 重新加载标签数据，实时更新标签列表
                reloadTagsFromDatabase();
            }
        }
    };
    private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {

        // Runs after deletes have succeeded. For each topic of the subject it strips deleted tag
        // names from the four tag fields, and it uploads only the topics where something was
        // removed.
        @Override
        public void onQueryTopicInfoDatas(List<CreateTopicInfo> infos) {
            CreateTopicInfo topic;
            // With null infos nothing is posted here, so neither a finish message nor an upload
            // comes from this call.
            if (infos != null) {
                List<CreateTopicInfo> updatedList = new ArrayList<CreateTopicInfo>();
                for (int i = 0; i < infos.size(); ++i) {
                    topic = infos.get(i);
                    // Each field is filtered only against the removed list of its own tag type.
                    // For example, custom value "a,b,c" with "b" in removedCustomTags becomes
                    // "a,c" and sets duplicateFound.
                    tempTagValue = topic.topicSource;
                    filterMatchedTags(removedTopicSourceTags);
                    // 更新题目对应的标签值
                    topic.topicSource = tempTagValue;
                    tempTagValue = "";
                    tempTagValue = topic.mTopicType;
                    filterMatchedTags(removedTopicTypeTags);
                    topic.mTopicType = tempTagValue;
                    tempTagValue = "";
                    tempTagValue = topic.mFaultAnilysis;
                    filterMatchedTags(removedErrorAnalyseTags);
                    topic.mFaultAnilysis = tempTagValue;
                    tempTagValue = "";
                    tempTagValue = topic.topicTag;
                    filterMatchedTags(removedCustomTags);
                    topic.topicTag = tempTagValue;
                    tempTagValue = "";
                    // duplicateFound may have been set by any of the four fields of this topic. It
                    // is cleared after the topic is queued, so the next topic starts fresh.
                    if (duplicateFound) {
                        if (!updatedList.contains(topic)) {
                            updatedList.add(topic);
                        }
                        duplicateFound = false;
                        tempTagValue = "";
                    }
                }
                // No topic referenced a deleted tag, so the page finishes at once, or after 500 ms
                // when new tags were also added in this session.
                if (updatedList.size() == 0) {
                    if (!hasNewTags) {
                        handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
                    }
                }
                // 更新相应题目相应的标签信息
                for (int i = 0; i < updatedList.size(); ++i) {
                    topic = updatedList.get(i);
                    TopicUploadRequest request = new TopicUploadRequest(
                            TagActivity.this, topic, userInfo);
                    request.setRequestType(2);
                    addReqListenser(request, TagActivity.this);
                }
            }
        }

        /**
         * 从当前标签值中去掉与列表中标签相同的项
         */
        private void filterMatchedTags(ArrayList<TagInfo> tags) {
            if (tags.size() > 0) {
                if (!TextUtils.isEmpty(tempTagValue) && tempTagValue.contains(",")) {
                    String[] tagValues = tempTagValue.split(",");
                    // Used only by the rebuild loop below, which starts from the first segment.
                    int index = 0;
                    for (int i = 0; i < tags.size(); ++i) {
                        TagInfo tag = tags.get(i);
                        for (int j = 0; j < tagValues.length; ++j) {
                            if (tagValues[j].equals(tag.topicTag)) {
                                tagValues[j] = "";
                                duplicateFound = true;
                            }
                        }
                    }
                    // Joins the non-empty segments with commas. Segments that were already empty,
                    // as in "a,,b", are dropped too, so "a,,b" with nothing removed comes back as
                    // "a,b".
                    String uniqueNewValue = "";
                    for (; index < tagValues.length; ++index) {
                        if (TextUtils.isEmpty(uniqueNewValue)) {
                            if (!TextUtils.isEmpty(tagValues[index])) {
                                uniqueNewValue = tagValues[index];
                            }
                        } else {
                            if (!TextUtils.isEmpty(tagValues[index])) {
                                uniqueNewValue = uniqueNewValue + "," + tagValues[index];
                            }
                        }
                    }
                    tempTagValue = uniqueNewValue;
                } else {
                    if (!TextUtils.isEmpty(tempTagValue)) {
                        // The labeled break stops at the first removed tag that equals the whole
                        // value. One match is enough because the value is then cleared.
                        outer:
                        for (int i = 0; i < tags.size(); ++i) {
                            TagInfo tagInfo = tags.get(i);
                            if (tempTagValue.equals(tagInfo.topicTag)) {
                                duplicateFound = true;
                                tempTagValue = "";
                                break outer;
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Attached only in edit mode, to containers of tags the user may delete. A click drops the tag
     * from currentTags, records it for deletion when it has a server id, and removes its container
     * from currentGroup.
     */
    private View.OnClickListener tagItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String tagContent = "";
            // The container is the clicked view, so the tag name is read from its tag_content
            // child, which may be a CheckBox or a RadioButton.
            View tagView = view.findViewById(R.id.tag_content);
            if (tagView instanceof CheckBox) {
                tagContent = ((CheckBox) tagView).getText().toString();
            } else if (tagView instanceof RadioButton) {
                tagContent = ((RadioButton) tagView).getText().toString();
            }
            // Decrementing len and i after a removal keeps the scan on the element that moved into
            // the freed slot, so every entry with the same name is removed, not just the first.
            for (int i = 0, len = currentTags.size(); i < len; ++i) {
                TagInfo tagInfo = currentTags.get(i);
                if (tagInfo.topicTag.equals(tagContent)) {
                    // Tags whose userName is the literal string "null" stay in the list;
                    // toggleEditMode never attaches this listener to their containers.
                    if (!"null".equals(tagInfo.userName)) {
                        // A tag with an empty id was only added locally and never sent, so it is
                        // dropped without a delete request. The contains check keeps a tag from
                        // being queued twice.
                        if (!TextUtils.isEmpty(tagInfo.id) && !removedTags.contains(tagInfo)) {
                            removedTags.add(tagInfo);
                        }
                        currentTags.remove(tagInfo);
                        len = len - 1;
                        i = i - 1;
                    }
                }
            }
            currentGroup.removeView(view);
        }
    };
    /**
     * Created with the no-argument constructor while the activity is built, so messages run on the
     * thread that owns the views. onUpdate posts here instead of touching views from request
     * callbacks.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_DIALOG_ONLY:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // The dialog stays up while deletes or adds are still pending, so their completion
                // messages can close it later.
                case MSG_RESET_AND_REFRESH:
                    if (progressDialog != null) {
                        if (!hasPendingDeletes && !hasNewTags) {
                            progressDialog.dismiss();
                        }
                    }
                    topicSourceTags.clear();
                    topicTypeTags.clear();
                    errorAnalyseTags.clear();
                    customTags.clear();
                    renderTagGroups();
                    break;
                case MSG_REFRESH_VIEWS:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    renderTagGroups();
                    break;
                // Finishes only when no delete requests are pending, because a pending delete has
                // its own path to finish. The failure toast is shown either way.
                case MSG_ADD_TAG_FAILED:
                    if (!hasPendingDeletes) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        finish();
                        overridePendingTransition(0, R.anim.anim_activity_fade_out);
                    }
                    Toast.makeText(TagActivity.this, "添加标签失败", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_FINISH_DELAYED:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    overridePendingTransition(0, R.anim.anim_activity_fade_out);
                    break;
                case MSG_FINISH_SIMPLE:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    overridePendingTransition(0, R.anim.anim_activity_fade_out);
                    break;
                case MSG_DISMISS_DIALOG:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                // Literal codes that onUpdate forwards unchanged from the request events with the
                // same numbers.
                case 263:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    overridePendingTransition(0, R.anim.anim_activity_fade_out);
                    break;
                case 274:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case MSG_RELOAD_TAGS:
                    // 重新加载标签
                    reloadTagsFromDatabase();
                    break;
                case MSG_FINISH_ACTIVITY:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    finish();
                    overridePendingTransition(0, R.anim.anim_activity_fade_out);
                    break;
                // Builds the result from every checked box, including new tags, then finishes only
                // when no deletes are pending. Otherwise the delete completion path in onUpdate
                // closes the page.
                case MSG_SAVE_AND_FINISH:
                    fillResultIntent();
                    if (!hasPendingDeletes) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        finish();
                        overridePendingTransition(0, R.anim.anim_activity_fade_out);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Makes the source group single-choice. Checking B while A is checked unchecks A, and that
     * nested call leaves the reference on A; back in the outer call B is stored. Unchecking the
     * selected box itself keeps the reference, and the result builders skip it because it is
     * unchecked.
     */
    CompoundButton.OnCheckedChangeListener topicSourceCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (selectedTopicSourceBox != null) {
                if (selectedTopicSourceBox.isChecked()) {
                    selectedTopicSourceBox.setChecked(false);
                }
            }
            if (buttonView == selectedTopicSourceBox) {
                if (isChecked) {
                    buttonView.setChecked(true);
                } else {
                    buttonView.setChecked(false);
                }
            }
            selectedTopicSourceBox = (CheckBox) buttonView;
        }
    };
    /**
     * Same single-choice logic as topicSourceCheckListener, applied to the topic-type group
     * through selectedTopicTypeBox.
     */
    CompoundButton.OnCheckedChangeListener topicTypeCheckListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (selectedTopicTypeBox != null) {
                if (selectedTopicTypeBox.isChecked()) {
                    selectedTopicTypeBox.setChecked(false);
                }
            }
            if (buttonView == selectedTopicTypeBox) {
                if (isChecked) {
                    buttonView.setChecked(true);
                } else {
                    buttonView.setChecked(false);
                }
            }
            selectedTopicTypeBox = (CheckBox) buttonView;
        }
    };
    /**
     * 本次是否添加过新标签
     */
    private boolean hasNewTags = false;
    /**
     * 本次是否有删除标签的操作
     */
    private boolean hasPendingDeletes = false;
    /**
     * Ensures the server fetch is started at most once per page. If local data is still missing on
     * a later reload, only the dialog is closed, which avoids a request loop with the reply that
     * triggers MSG_RELOAD_TAGS.
     */
    private boolean hasRequestedTags;

    /**
     * Order matters: initData supplies userInfo and subject and initView binds the groups, and
     * both must come before reloadTagsFromDatabase, whose rendering fills those groups.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tag);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        IntentFilter filterC = new IntentFilter();
        filterC.addAction("com.yangment.cuotiben.tagschanged");
        registerReceiver(tagsChangedReceiver, filterC);
        initData();
        initView();
        reloadTagsFromDatabase();
    }

    /**
     * 根据情况决定是否要从服务器获取标签数据
     */
    private void reloadTagsFromDatabase() {
        Log.debug("---T-getTagInfoFromDataBase-----mUserInfo="
                + userInfo);
        // With no logged-in user nothing is loaded and no redraw is posted, so the groups stay as
        // they are.
        if (userInfo != null) {
            allTags = appModel.queryTags(this, subject, userInfo.pupilUsername);
            // 如果本地没有该科目和用户的标签，则要从服务器中获取
            topicSourceTags.clear();
            topicTypeTags.clear();
            errorAnalyseTags.clear();
            customTags.clear();

            // A fetch is needed when the query returns nothing, or when its first tag has a
            // different category or categoryUsername than the current subject and user.
            if (allTags == null
                    || allTags.size() <= 0
                    || (allTags.size() > 0 && (!subject.equals(allTags.get(0).category) || !userInfo.pupilUsername
                    .equals(allTags.get(0).categoryUsername)))) {
                if (!hasRequestedTags) {
                    hasRequestedTags = true;
                    String userName = userInfo.pupilUsername;
                    addReqListenser(new ReqGetTagsInfo(this, subject, userName),
                            this);
                    progressDialog = DialogUtils.createLoadingDialog(this);
                    progressDialog.show();
                } else {
                    handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                }
            } else {
                // Sorts tags by tagTypeId. After each append, an earlier entry with the same name
                // causes the new one to be removed, so the first occurrence wins: names A, B, A in
                // one type give A, B.
                for (int i = 0; i < allTags.size(); ++i) {
                    TagInfo tag = allTags.get(i);
                    String key = tag.tagTypeId;
                    String tagContent = tag.topicTag;
                    if (TAG_TYPE_TOPIC_SOURCE.equals(key)) {
                        topicSourceTags.add(tag);
                        for (int j = topicSourceTags.size() - 2; j >= 0; --j) {
                            TagInfo t = topicSourceTags.get(j);
                            if (t.topicTag.equals(tagContent)) {
                                topicSourceTags.remove(topicSourceTags.size() - 1);
                                break;
                            }
                        }
                    }
                    if (TAG_TYPE_TOPIC_TYPE.equals(key)) {
                        topicTypeTags.add(tag);
                        for (int j = topicTypeTags.size() - 2; j >= 0; --j) {
                            TagInfo t = topicTypeTags.get(j);
                            if (t.topicTag.equals(tagContent)) {
                                topicTypeTags.remove(topicTypeTags.size() - 1);
                                break;
                            }
                        }
                    }
                    if (TAG_TYPE_ERROR_ANALYSE.equals(key)) {
                        errorAnalyseTags.add(tag);
                        for (int j = errorAnalyseTags.size() - 2; j >= 0; --j) {
                            TagInfo t = errorAnalyseTags.get(j);
                            if (t.topicTag.equals(tagContent)) {
                                errorAnalyseTags.remove(errorAnalyseTags.size() - 1);
                                break;
                            }
                        }
                    }
                    if (TAG_TYPE_CUSTOM.equals(key)) {
                        customTags.add(tag);
                        for (int j = customTags.size() - 2; j >= 0; --j) {
                            TagInfo t = customTags.get(j);
                            if (t.topicTag.equals(tagContent)) {
                                customTags.remove(customTags.size() - 1);
                                break;
                            }
                        }
                    }
                }
                // Rendering goes through the handler, so a reload started by the broadcast
                // receiver also redraws on the handler's thread.
                handler.sendEmptyMessage(MSG_REFRESH_VIEWS);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (tagsChangedReceiver != null) {
            unregisterReceiver(tagsChangedReceiver);
        }
        super.onDestroy();
    }

    /**
     * Rebuilds every group from its list, with one check box per tag carrying its TagInfo as the
     * view tag. Boxes are pre-checked from resultIntent: source and type use single exact matches,
     * and error analysis and custom accept comma lists and check each listed name.
     */
    private void renderTagGroups() {
        TagInfo info;
        // 题目来源列表
        topicSourceGroup.removeAllViews();
        for (int i = 0; i < topicSourceTags.size(); ++i) {
            info = topicSourceTags.get(i);
            View container = getLayoutInflater().inflate(
                    R.layout.tag_edit_view, null);
            CheckBox item = (CheckBox) container
                    .findViewById(R.id.tag_content);
            item.setText(info.topicTag);
            item.setTag(info);
            item.setOnCheckedChangeListener(topicSourceCheckListener);
            // resultIntent is null only when initData found no intent; then nothing is
            // pre-checked.
            if (resultIntent != null) {
                if (resultIntent.getStringExtra("topicSource") != null) {
                    if (resultIntent.getStringExtra("topicSource").equals(
                            info.topicTag)) {
                        // The listener is attached before checking, so the check already records
                        // the box as selected; the explicit assignment sets the same reference.
                        item.setChecked(true);
                        selectedTopicSourceBox = item;
                    }
                }
            }
            topicSourceGroup.addView(container);
        }
        //选择题型列表
        topicTypeGroup.removeAllViews();
        for (int i = 0; i < topicTypeTags.size(); ++i) {
            View container = getLayoutInflater().inflate(
                    R.layout.tag_edit_view, null);
            CheckBox item = (CheckBox) container
                    .findViewById(R.id.tag_content);
            item.setText(topicTypeTags.get(i).topicTag);
            item.setTag(topicTypeTags.get(i));
            item.setOnCheckedChangeListener(topicTypeCheckListener);
            if (resultIntent != null) {
                // A comma-separated type value matches no box, so the single-choice type group
                // starts with nothing checked.
                if (resultIntent.getStringExtra("topicType") != null
                        && resultIntent.getStringExtra("topicType").contains(",")) {
                    //固定不选中，不支持多选，复选
                } else if (resultIntent.getStringExtra("topicType") != null) {
                    String ret = resultIntent.getStringExtra("topicType");
                    if (!TextUtils.isEmpty(ret)) {
                        if (ret.equals(topicTypeTags.get(i).topicTag)) {
                            item.setChecked(true);
                            selectedTopicTypeBox = item;
                        }
                    }
                }
            }
            topicTypeGroup.addView(container);
        }
        //失分题分析列表
        errorAnalyseGroup.removeAllViews();
        for (int i = 0; i < errorAnalyseTags.size(); ++i) {
            View container = getLayoutInflater().inflate(
                    R.layout.tag_edit_view, null);
            CheckBox item = (CheckBox) container
                    .findViewById(R.id.tag_content);
            item.setText(errorAnalyseTags.get(i).topicTag);
            item.setTag(errorAnalyseTags.get(i));
            // Error-analysis boxes get no change listener, so any number of them can be checked;
            // the custom group below works the same way.
            if (resultIntent != null) {
                if (resultIntent.getStringExtra("errorAnalyse") != null
                        && resultIntent.getStringExtra("errorAnalyse").contains(",")) {
                    String[] errorAnalyseArray = resultIntent.getStringExtra(
                            "errorAnalyse").split(",");
                    for (int j = 0; j < errorAnalyseArray.length; j++) {
                        if (errorAnalyseArray[j].equals(errorAnalyseTags.get(i).topicTag)) {
                            item.setChecked(true);
                            break;
                        } else {
                            continue;
                        }
                    }

                } else if (resultIntent.getStringExtra("errorAnalyse") != null) {
                    String ret = resultIntent.getStringExtra("errorAnalyse");
                    if (!TextUtils.isEmpty(ret)) {
                        if (ret.equals(errorAnalyseTags.get(i).topicTag)) {
                            item.setChecked(true);
                        }
                    }
                }
            }
            errorAnalyseGroup.addView(container);
        }
        // 加载已有的自定义标签
        customTagGroup.removeAllViews();
        // The custom-tag section is shown only when at least one custom tag exists.
        if (customTags.size() == 0) {
            topicTagLayout.setVisibility(View.GONE);
        } else {
            topicTagLayout.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < customTags.size(); ++i) {
            View container = getLayoutInflater().inflate(
                    R.layout.tag_edit_view, null);
            CheckBox item = (CheckBox) container
                    .findViewById(R.id.tag_content);
            item.setText(customTags.get(i).topicTag);
            item.setTag(customTags.get(i));
            if (resultIntent != null) {
                if (resultIntent.getStringExtra("custom_tag") != null
                        && resultIntent.getStringExtra("custom_tag").contains(",")) {
                    String[] customTagArray = resultIntent.getStringExtra(
                            "custom_tag").split(",");
                    for (int k = 0; k < customTagArray.length; k++) {
                        if (customTagArray[k].equals(customTags.get(i).topicTag)) {
                            item.setChecked(true);
                            break;
                        } else {
                            continue;
                        }
                    }

                } else if (resultIntent.getStringExtra("custom_tag") != null) {
                    String ret = resultIntent.getStringExtra("custom_tag");
                    if (!TextUtils.isEmpty(ret)) {
                        if (ret.equals(customTags.get(i).topicTag)) {
                            item.setChecked(true);
                        }
                    }

                }
            }
            customTagGroup.addView(container);
        }
    }

    /**
     * The edit and add buttons all follow one pattern: shift the current group, edit button and
     * tag list into the previous* fields, point the current* fields and removedTags at the chosen
     * type, then toggle edit mode or open the add dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves without calling setResult here.
            case R.id.btn_back:
                finish();
                overridePendingTransition(0, R.anim.anim_activity_fade_out);
                break;
            case R.id.btn_common:
                // Online, the result is set from tags that already have ids, and the dialog stays
                // up until onUpdate finishes the page after the add and delete requests. Offline,
                // the result is set and the page closes with no requests sent, so local additions
                // and deletions are not sent.
                if (NetworkUtils.isNetworkAvailable(TagActivity.this)) {
                    progressDialog = DialogUtils.createLoadingDialog(TagActivity.this);
                    progressDialog.show();
                    saveAndReturn();
                    submitTagChanges();
                } else {
                    saveAndReturn();
                    finish();
                    overridePendingTransition(0,
                            R.anim.anim_activity_fade_out);
                }
                break;
            // On the first click ever, current and previous are set to the same group, which
            // toggleEditMode and showAddTagDialog read as no switch.
            case R.id.edit_topic_source_tag:
                if (currentGroup == null) {
                    currentGroup = topicSourceGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = topicSourceGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editTopicSourceView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editTopicSourceView;
                }
                previousTags = currentTags;
                currentTags = topicSourceTags;
                removedTags = removedTopicSourceTags;
                currentTagTypeId = TAG_TYPE_TOPIC_SOURCE;
                toggleEditMode();
                break;
            case R.id.edit_toppic_type_tag:
                if (currentGroup == null) {
                    currentGroup = topicTypeGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = topicTypeGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editTopicTypeView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editTopicTypeView;
                }
                previousTags = currentTags;
                currentTags = topicTypeTags;
                removedTags = removedTopicTypeTags;
                currentTagTypeId = TAG_TYPE_TOPIC_TYPE;
                toggleEditMode();
                break;
            case R.id.edit_error_analyse_tag:
                if (currentGroup == null) {
                    currentGroup = errorAnalyseGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = errorAnalyseGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editErrorAnalyseView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editErrorAnalyseView;
                }
                previousTags = currentTags;
                currentTags = errorAnalyseTags;
                removedTags = removedErrorAnalyseTags;
                currentTagTypeId = TAG_TYPE_ERROR_ANALYSE;
                toggleEditMode();
                break;
            case R.id.edit_custom_tag:
                if (currentGroup == null) {
                    currentGroup = customTagGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = customTagGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editCustomTagView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editCustomTagView;
                }
                previousTags = currentTags;
                currentTags = customTags;
                removedTags = removedCustomTags;
                currentTagTypeId = TAG_TYPE_CUSTOM;
                toggleEditMode();
                break;
            // Add buttons do the same bookkeeping as the edit buttons, with the group's edit view
            // as currentEditButton, so showAddTagDialog can reset that button's text and leave
            // edit mode.
            case R.id.add_topic_source_tag:
                if (currentGroup == null) {
                    currentGroup = topicSourceGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = topicSourceGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editTopicSourceView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editTopicSourceView;
                }
                previousTags = currentTags;
                currentTags = topicSourceTags;
                removedTags = removedTopicSourceTags;
                currentTagTypeId = TAG_TYPE_TOPIC_SOURCE;
                showAddTagDialog();
                break;
            case R.id.add_topic_type_tag:
                if (currentGroup == null) {
                    currentGroup = topicTypeGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = topicTypeGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editTopicTypeView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editTopicTypeView;
                }
                previousTags = currentTags;
                currentTags = topicTypeTags;
                removedTags = removedTopicTypeTags;
                currentTagTypeId = TAG_TYPE_TOPIC_TYPE;
                showAddTagDialog();
                break;
            case R.id.add_error_analyse_tag:
                if (currentGroup == null) {
                    currentGroup = errorAnalyseGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = errorAnalyseGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editErrorAnalyseView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editErrorAnalyseView;
                }
                previousTags = currentTags;
                currentTags = errorAnalyseTags;
                removedTags = removedErrorAnalyseTags;
                currentTagTypeId = TAG_TYPE_ERROR_ANALYSE;
                showAddTagDialog();
                break;
            case R.id.add_custom_tag:
                if (currentGroup == null) {
                    currentGroup = customTagGroup;
                    previousGroup = currentGroup;
                } else {
                    previousGroup = currentGroup;
                    currentGroup = customTagGroup;
                }
                if (currentEditButton == null) {
                    currentEditButton = editCustomTagView;
                    previousEditButton = currentEditButton;
                } else {
                    previousEditButton = currentEditButton;
                    currentEditButton = editCustomTagView;
                }
                previousTags = currentTags;
                currentTags = customTags;
                removedTags = removedCustomTags;
                currentTagTypeId = TAG_TYPE_CUSTOM;
                showAddTagDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Gathers tags whose id is exactly "" from all four lists into one add request and sends one
     * delete request per removed tag. If neither exists it finishes at once; otherwise onUpdate
     * handles the replies and decides when to finish.
     */
    private void submitTagChanges() {
        hasNewTags = false;
        hasPendingDeletes = false;
        // 提交添加新标签或者删除标签的修改
        TagInfo tagInfo;
        List<TagInfo> newTags = new ArrayList<TagInfo>();
        for (int i = 0; i < customTags.size(); ++i) {
            tagInfo = customTags.get(i);
            // An empty-string id marks a tag that showAddTagDialog created and the server has not
            // yet stored.
            if ("".equals(tagInfo.id)) {
                hasNewTags = true;
                newTags.add(tagInfo);
            }
        }
        for (int i = 0; i < topicSourceTags.size(); ++i) {
            tagInfo = topicSourceTags.get(i);
            if ("".equals(tagInfo.id)) {
                hasNewTags = true;
                newTags.add(tagInfo);
            }
        }
        for (int i = 0; i < topicTypeTags.size(); ++i) {
            tagInfo = topicTypeTags.get(i);
            if ("".equals(tagInfo.id)) {
                hasNewTags = true;
                newTags.add(tagInfo);
            }
        }
        for (int i = 0; i < errorAnalyseTags.size(); ++i) {
            tagInfo = errorAnalyseTags.get(i);
            if ("".equals(tagInfo.id)) {
                hasNewTags = true;
                newTags.add(tagInfo);
            }
        }
        if (newTags.size() > 0) {
            hasNewTags = true;
            addReqListenser(new ReqAddTagInfos(TagActivity.this, newTags),
                    this);
        }
        for (int i = 0; i < removedTopicSourceTags.size(); ++i) {
            tagInfo = removedTopicSourceTags.get(i);
            addReqListenser(new ReqDelTagInfo(TagActivity.this, tagInfo), this);
        }
        for (int i = 0; i < removedTopicTypeTags.size(); ++i) {
            tagInfo = removedTopicTypeTags.get(i);
            addReqListenser(new ReqDelTagInfo(TagActivity.this, tagInfo), this);
        }
        for (int i = 0; i < removedErrorAnalyseTags.size(); ++i) {
            tagInfo = removedErrorAnalyseTags.get(i);
            addReqListenser(new ReqDelTagInfo(TagActivity.this, tagInfo), this);
        }
        for (int i = 0; i < removedCustomTags.size(); ++i) {
            tagInfo = removedCustomTags.get(i);
            addReqListenser(new ReqDelTagInfo(TagActivity.this, tagInfo), this);
        }
        // Set after all requests are queued; the handler reads it to avoid finishing before delete
        // replies have arrived.
        if (removedTopicSourceTags.size() > 0
                || removedTopicTypeTags.size() > 0
                || removedErrorAnalyseTags.size() > 0
                || removedCustomTags.size() > 0) {
            hasPendingDeletes = true;
        }
        if (!hasPendingDeletes) {
            if (!hasNewTags) {
                handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
            }
        }
    }

    /**
     * 开始编辑标签，或者完成编辑
     */
    private void toggleEditMode() {
        TagInfo tagInfo;
        View container;
        if (editMode) {// 处于编辑模式，完成编辑
            editMode = false;
            resetGroup(previousGroup);
            previousEditButton.setText("编辑");
            // Checked against currentTags, the newly chosen group, so the toast can refer to a
            // different group from the one just reset.
            if (!hasEditableTags()) {
                Toast.makeText(TagActivity.this, "没有需要编辑的标签", Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            if (hasEditableTags()) {
                editMode = true;
                currentEditButton.setText("完成");
                // Entering edit mode unchecks every box, so any stored single-choice selection for
                // this group is dropped.
                if ("9".equals(currentTagTypeId)) {
                    selectedTopicSourceBox = null;
                }
                if ("10".equals(currentTagTypeId)) {
                    selectedTopicTypeBox = null;
                }
                for (int i = 0; i < currentGroup.getChildCount(); ++i) {
                    container = currentGroup.getChildAt(i);
                    View tagView = container.findViewById(R.id.tag_content);
                    View addView = container.findViewById(R.id.tag_del);
                    if (tagView instanceof CheckBox) {
                        Object obj = tagView.getTag();
                        if (obj != null && obj instanceof TagInfo) {
                            tagInfo = (TagInfo) obj;
                            // Tags whose userName is not the literal "null" get a delete icon and
                            // the delete click listener. The others stay without either, but every
                            // box is unchecked and made unclickable while editing.
                            if (!"null".equals(tagInfo.userName)) {
                                addView.setVisibility(View.VISIBLE);
                                tagView.setClickable(false);
                                container.setOnClickListener(this.tagItemClickListener);
                                disableTagView(tagView);
                            } else {
                                addView.setVisibility(View.INVISIBLE);
                                container.setOnClickListener(null);
                                disableTagView(tagView);
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(TagActivity.this, "没有需要编辑的标签", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    /**
     * Reuses the add-tag layout as a message dialog by hiding the input field and showing the text
     * line with the no-editable-tags message.
     */
    private void showNoEditableTagsDialog() {
        final View view = View.inflate(this, R.layout.activity_tag_add_tags,
                null);
        View editText = view.findViewById(R.id.edit_tag_et);
        editText.setVisibility(View.GONE);
        TextView tipText = (TextView) view.findViewById(R.id.edit_tag_content_tv);
        tipText.setVisibility(View.VISIBLE);
        tipText.setText("没有需要编辑的标签");
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(this)
                .setTitle("提示")
                .setView(view)
                .setPositiveButton("朕知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Returns true as soon as one tag in currentTags has a userName other than the string "null";
     * an empty list gives false.
     */
    private boolean hasEditableTags() {
        boolean needEditMode = false;
        for (int i = 0; i < currentTags.size(); ++i) {
            if (!"null".equals(currentTags.get(i).userName)) {
                needEditMode = true;
                break;
            }
        }
        return needEditMode;
    }

    /**
     * Builds the result from every checked box regardless of id. Checked error-analysis boxes "A"
     * and "C" give "A,C", and no checked box gives "". The importance extra set in initData is
     * left unchanged.
     */
    private void fillResultIntent() {
        // topicSource, errorAnalyse, topicType, custom_tag
        if (selectedTopicSourceBox != null && selectedTopicSourceBox.isChecked()) {
            resultIntent.putExtra("topicSource", selectedTopicSourceBox.getText()
                    .toString());
        } else {
            resultIntent.putExtra("topicSource", "");
        }
        String errorAnalyses = "";
        CheckBox tagBox;
        // Every child of these groups is inflated from tag_edit_view, so the cast of tag_content
        // to CheckBox holds for each child.
        for (int i = 0; i < errorAnalyseGroup.getChildCount(); ++i) {
            tagBox = (CheckBox) errorAnalyseGroup.getChildAt(i).findViewById(
                    R.id.tag_content);
            if (tagBox.isChecked()) {
                if ("".equals(errorAnalyses)) {
                    errorAnalyses += tagBox.getText().toString();
                } else {
                    errorAnalyses += ("," + tagBox.getText().toString());
                }
            }
        }
        resultIntent.putExtra("errorAnalyse", errorAnalyses);
        if (selectedTopicTypeBox != null && selectedTopicTypeBox.isChecked()) {
            resultIntent.putExtra("topicType", selectedTopicTypeBox.getText().toString());
        } else {
            resultIntent.putExtra("topicType", "");
        }
        String customTags = "";
        for (int i = 0; i < customTagGroup.getChildCount(); ++i) {
            tagBox = (CheckBox) customTagGroup.getChildAt(i).findViewById(
                    R.id.tag_content);
            if (tagBox.isChecked()) {
                if ("".equals(customTags)) {
                    customTags += tagBox.getText().toString();
                } else {
                    customTags += ("," + tagBox.getText().toString());
                }
            }
        }
        resultIntent.putExtra("custom_tag", customTags);
        if (removedTopicSourceTags.size() > 0 || removedTopicTypeTags.size() > 0
                || removedErrorAnalyseTags.size() > 0
                || removedCustomTags.size() > 0) {
            resultIntent.putExtra(IS_NEED_UPDATE_TOPICS_KEY, true);
        } else {
            resultIntent.putExtra(IS_NEED_UPDATE_TOPICS_KEY, false);
        }
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Same result layout as fillResultIntent, except tags with an empty id are left out. A checked
     * new source tag yields "", and checked error-analysis boxes "A" (stored) and "B" (new) yield
     * "A".
     */
    public void saveAndReturn() {
        // topicSource, errorAnalyse, topicType, custom_tag；尚未创建成功的标签不返回
        if (selectedTopicSourceBox != null && selectedTopicSourceBox.isChecked()) {
            resultIntent.putExtra("topicSource", selectedTopicSourceBox.getText()
                    .toString());
            // The text is written first and then replaced by "" when the box's TagInfo has no id
            // yet.
            if (selectedTopicSourceBox.getTag() != null
                    && selectedTopicSourceBox.getTag() instanceof TagInfo) {
                TagInfo tag = (TagInfo) selectedTopicSourceBox.getTag();
                if (TextUtils.isEmpty(tag.id)) {
                    resultIntent.putExtra("topicSource", "");
                }
            }
        } else {
            resultIntent.putExtra("topicSource", "");
        }
        String errorAnalyses = "";
        CheckBox tagBox;
        for (int i = 0; i < errorAnalyseGroup.getChildCount(); ++i) {
            tagBox = (CheckBox) errorAnalyseGroup.getChildAt(i).findViewById(
                    R.id.tag_content);
            Object obj = tagBox.getTag();
            // The view tag is cast without a type check; every box built in this class carries a
            // TagInfo.
            if (obj != null) {
                TagInfo tag = (TagInfo) obj;
                if (!TextUtils.isEmpty(tag.id)) {
                    if (tagBox.isChecked()) {
                        if ("".equals(errorAnalyses)) {
                            errorAnalyses += tagBox.getText().toString();
                        } else {
                            errorAnalyses += ("," + tagBox.getText().toString());
                        }
                    }
                }
            }
        }
        resultIntent.putExtra("errorAnalyse", errorAnalyses);
        if (selectedTopicTypeBox != null && selectedTopicTypeBox.isChecked()) {
            resultIntent.putExtra("topicType", selectedTopicTypeBox.getText().toString());
            if (selectedTopicTypeBox.getTag() != null
                    && selectedTopicTypeBox.getTag() instanceof TagInfo) {
                TagInfo tag = (TagInfo) selectedTopicTypeBox.getTag();
                if (TextUtils.isEmpty(tag.id)) {
                    resultIntent.putExtra("topicType", "");
                }
            }
        } else {
            resultIntent.putExtra("topicType", "");
        }
        String customTags = "";
        for (int i = 0; i < customTagGroup.getChildCount(); ++i) {
            tagBox = (CheckBox) customTagGroup.getChildAt(i).findViewById(
                    R.id.tag_content);
            Object obj = tagBox.getTag();
            if (obj != null) {
                TagInfo tag = (TagInfo) obj;
                if (!TextUtils.isEmpty(tag.id)) {
                    if (tagBox.isChecked()) {
                        if ("".equals(customTags)) {
                            customTags += tagBox.getText().toString();
                        } else {
                            customTags += ("," + tagBox.getText().toString());
                        }
                    }
                }
            }
        }
        resultIntent.putExtra("custom_tag", customTags);
        if (removedTopicSourceTags.size() > 0 || removedTopicTypeTags.size() > 0
                || removedErrorAnalyseTags.size() > 0
                || removedCustomTags.size() > 0) {
            resultIntent.putExtra(IS_NEED_UPDATE_TOPICS_KEY, true);
        } else {
            resultIntent.putExtra(IS_NEED_UPDATE_TOPICS_KEY, false);
        }
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Resets both edit buttons to "编辑". In the same group, it leaves edit mode if needed and opens
     * the input dialog. After a switch of groups, it only leaves edit mode when that is on, so a
     * second press is needed to get the dialog.
     */
    private void showAddTagDialog() {
        currentEditButton.setText("编辑");
        previousEditButton.setText("编辑");
        if (previousGroup == currentGroup) {
            if (editMode) {
                editMode = false;
                resetGroup(previousGroup);
            }
            final View view = View.inflate(this, R.layout.activity_tag_add_tags,
                    null);
            final EditText editText = (EditText) view.findViewById(R.id.edit_tag_et);
            CustomAlertDialog dialog = new CustomAlertDialog.Builder(this)
                    .setTitle("请输入要添加的标签").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The soft keyboard is hidden before the input is checked, so it
                            // closes even when the entry is rejected.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            if (NetworkUtils.isNetworkAvailable(TagActivity.this)) {
                                String tagName = editText.getEditableText()
                                        .toString().trim();
                                if (!TextUtils.isEmpty(tagName)) {
                                    boolean isExisted = false;
                                    // Duplicates are checked only against names in the current
                                    // group, by exact string match after trimming.
                                    for (int i = 0; i < currentTags.size(); ++i) {
                                        if (tagName.equals(currentTags.get(i).topicTag)) {
                                            isExisted = true;
                                            break;
                                        }
                                    }
                                    if (isExisted) {
                                        Toast.makeText(getApplicationContext(),
                                                "标签不能相同", Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        // The empty id and tagId mark the tag as unsent:
                                        // submitTagChanges uploads it, and saveAndReturn leaves it
                                        // out of the result.
                                        TagInfo tagInfo = new TagInfo();
                                        tagInfo.subjectType = subject;
                                        tagInfo.userName = userInfo.pupilUsername;
                                        tagInfo.tagTypeId = currentTagTypeId;
                                        tagInfo.topicTag = tagName;
                                        tagInfo.tagId = "";
                                        tagInfo.id = "";
                                        tagInfo.category = subject;
                                        tagInfo.categoryUsername = userInfo.pupilUsername;
                                        currentTags.add(tagInfo);
                                        View container;
                                        CheckBox tag2Item;
                                        // The tag is appended before the limit check; with 20 tags
                                        // already present the size becomes 21, so it is removed
                                        // again and no view is added.
                                        if (currentTags.size() <= MAX_TAG_COUNT) {
                                            if (TAG_TYPE_TOPIC_SOURCE.equals(currentTagTypeId)) {
                                                container = getLayoutInflater()
                                                        .inflate(
                                                                R.layout.tag_edit_view,
                                                                null);
                                                tag2Item = (CheckBox) container
                                                        .findViewById(R.id.tag_content);
                                                tag2Item.setText(tagInfo.topicTag);
                                                tag2Item.setTag(tagInfo);
                                                // Source and type boxes get the single-choice
                                                // listeners; error-analysis and custom boxes get
                                                // none, which keeps them multi-choice.
                                                tag2Item.setChecked(false);
                                                tag2Item.setOnCheckedChangeListener(topicSourceCheckListener);
                                                currentGroup.addView(container);
                                            } else if (TAG_TYPE_TOPIC_TYPE.equals(currentTagTypeId)) {
                                                container = getLayoutInflater()
                                                        .inflate(
                                                                R.layout.tag_edit_view,
                                                                null);
                                                tag2Item = (CheckBox) container
                                                        .findViewById(R.id.tag_content);
                                                tag2Item.setText(tagInfo.topicTag);
                                                tag2Item.setTag(tagInfo);
                                                tag2Item.setChecked(false);
                                                tag2Item.setOnCheckedChangeListener(topicTypeCheckListener);
                                                currentGroup.addView(container);
                                            } else {
                                                container = getLayoutInflater()
                                                        .inflate(
                                                                R.layout.tag_edit_view,
                                                                null);
                                                tag2Item = (CheckBox) container
                                                        .findViewById(R.id.tag_content);
                                                tag2Item.setText(tagInfo.topicTag);
                                                tag2Item.setTag(tagInfo);
                                                currentGroup.addView(container);
                                            }
                                        } else {
                                            // 去除刚刚添加的标签
                                            currentTags.remove(tagInfo);
                                            Toast.makeText(getApplicationContext(),
                                                    "最多" + MAX_TAG_COUNT + "个标签",
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                        // This shows the custom-tag container whenever the group
                                        // just edited has children, whichever group that is.
                                        if (currentGroup.getChildCount() > 0) {
                                            topicTagLayout
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), "内容不能为空",
                                            Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(TagActivity.this, "添加标签需要联网哦~",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        }
                    }).setView(view).create();
            dialog.show();
        } else {// 切换过标签类别
            if (editMode) {
                editMode = false;
                resetGroup(previousGroup);
            } else {
                final View view = View.inflate(this, R.layout.activity_tag_add_tags,
                        null);
                final EditText editText = (EditText) view.findViewById(R.id.edit_tag_et);
                CustomAlertDialog dialog = new CustomAlertDialog.Builder(this)
                        .setTitle("请输入要添加的标签")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NetworkUtils.isNetworkAvailable(TagActivity.this)) {
                                    String tagName = editText.getEditableText()
                                            .toString().trim();
                                    if (!TextUtils.isEmpty(tagName)) {
                                        boolean isExisted = false;
                                        for (int i = 0; i < currentTags.size(); ++i) {
                                            if (tagName.equals(currentTags.get(i).topicTag)) {
                                                isExisted = true;
                                                break;
                                            }
                                        }
                                        if (isExisted) {
                                            Toast.makeText(getApplicationContext(),
                                                    "标签不能相同", Toast.LENGTH_SHORT)
                                                    .show();
                                        } else {
                                            TagInfo tagInfo = new TagInfo();
                                            tagInfo.subjectType = subject;
                                            tagInfo.userName = userInfo.pupilUsername;
                                            tagInfo.tagTypeId = currentTagTypeId;
                                            tagInfo.topicTag = tagName;
                                            tagInfo.tagId = "";
                                            tagInfo.id = "";
                                            tagInfo.category = subject;
                                            tagInfo.categoryUsername = userInfo.pupilUsername;
                                            currentTags.add(tagInfo);
                                            View container;
                                            CheckBox tag2Item;
                                            if (currentTags.size() <= MAX_TAG_COUNT) {
                                                if (TAG_TYPE_TOPIC_SOURCE
                                                        .equals(currentTagTypeId)) {
                                                    container = getLayoutInflater()
                                                            .inflate(
                                                                    R.layout.tag_edit_view,
                                                                    null);
                                                    tag2Item = (CheckBox) container
                                                            .findViewById(R.id.tag_content);
                                                    tag2Item.setText(tagInfo.topicTag);
                                                    tag2Item.setTag(tagInfo);
                                                    tag2Item.setChecked(false);
                                                    tag2Item.setOnCheckedChangeListener(topicSourceCheckListener);
                                                    currentGroup.addView(container);
                                                } else if (TAG_TYPE_TOPIC_TYPE
                                                        .equals(currentTagTypeId)) {
                                                    container = getLayoutInflater()
                                                            .inflate(
                                                                    R.layout.tag_edit_view,
                                                                    null);
                                                    tag2Item = (CheckBox) container
                                                            .findViewById(R.id.tag_content);
                                                    tag2Item.setText(tagInfo.topicTag);
                                                    tag2Item.setTag(tagInfo);
                                                    tag2Item.setChecked(false);
                                                    tag2Item.setOnCheckedChangeListener(topicTypeCheckListener);
                                                    currentGroup.addView(container);
                                                } else {
                                                    container = getLayoutInflater()
                                                            .inflate(
                                                                    R.layout.tag_edit_view,
                                                                    null);
                                                    tag2Item = (CheckBox) container
                                                            .findViewById(R.id.tag_content);
                                                    tag2Item.setText(tagInfo.topicTag);
                                                    tag2Item.setTag(tagInfo);
                                                    currentGroup.addView(container);
                                                }
                                            } else {
                                                // 删除刚刚添加的标签
                                                currentTags.remove(tagInfo);
                                                Toast.makeText(getApplicationContext(),
                                                        "最多" + MAX_TAG_COUNT + "个标签",
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                            if (currentGroup.getChildCount() > 0) {
                                                topicTagLayout
                                                        .setVisibility(View.VISIBLE);
                                            }
                                        }
                                    } else {
                                        Toast.makeText(getApplicationContext(),
                                                "输入的内容不能为空", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(TagActivity.this, "添加标签需要联网哦~",
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setView(view).create();
                dialog.show();
            }
        }
    }

    /**
     * Takes a group out of edit mode: hides delete icons, drops container click listeners, and
     * unchecks and re-enables every box. Source and type boxes get their single-choice listener
     * back and lose the stored selection; other groups go through resetTagView.
     */
    private void resetGroup(AutoLineRadioGroup group) {
        View container;
        for (int i = 0; i < group.getChildCount(); ++i) {
            container = group.getChildAt(i);
            View tagView = container.findViewById(R.id.tag_content);
            View addView = container.findViewById(R.id.tag_del);
            addView.setVisibility(View.INVISIBLE);
            container.setOnClickListener(null);
            if (topicSourceGroup == group) {
                selectedTopicSourceBox = null;
                ((CheckBox) tagView).setChecked(false);
                ((CheckBox) tagView).setClickable(true);
                ((CheckBox) tagView).setOnCheckedChangeListener(topicSourceCheckListener);
                ((CheckBox) tagView).setBackgroundResource(R.drawable.bg_topic_alltag_selector);
            } else if (topicTypeGroup == group) {
                selectedTopicTypeBox = null;
                ((CheckBox) tagView).setChecked(false);
                ((CheckBox) tagView).setClickable(true);
                ((CheckBox) tagView).setOnCheckedChangeListener(topicTypeCheckListener);
                ((CheckBox) tagView).setBackgroundResource(R.drawable.bg_topic_alltag_selector);
            } else {
                resetTagView(tagView);
            }
        }
    }

    /**
     * Unchecks and re-enables a tag view of either button type; views of any other type are left
     * as they are.
     */
    private void resetTagView(View tag) {
        if (tag instanceof RadioButton) {
            ((RadioButton) tag).setChecked(false);
            ((RadioButton) tag).setClickable(true);
            ((RadioButton) tag).setBackgroundResource(R.drawable.bg_topic_alltag_selector);
        } else if (tag instanceof CheckBox) {
            ((CheckBox) tag).setChecked(false);
            ((CheckBox) tag).setClickable(true);
            ((CheckBox) tag).setBackgroundResource(R.drawable.bg_topic_alltag_selector);
        }
    }

    /**
     * Only check boxes are handled, which matches the boxes built in renderTagGroups and
     * showAddTagDialog.
     */
    private void disableTagView(View tag) {
        if (tag instanceof CheckBox) {
            ((CheckBox) tag).setChecked(false);
            ((CheckBox) tag).setClickable(false);
            ((CheckBox) tag).setBackgroundResource(R.drawable.bg_topic_alltag_selector);
        }
    }

    /**
     * Closes with the same fade as the back button and sets no result here.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(0, R.anim.anim_activity_fade_out);
    }

    /**
     * Turns request events into handler messages so view work and finishing run on the handler's
     * thread. Deletes that need topic cleanup go through topicInfoCallback, and uploads update the
     * local topic before a finish 500 ms later.
     */
    @Override
    public void onUpdate(int eventCode, Request req) {
        switch (eventCode) {
            case 159:
                handler.sendEmptyMessage(MSG_FINISH_SIMPLE);
                break;
            case 160:
                // The request is typed generally, so the local topic is updated only when the
                // event comes from a topic upload.
                if (req instanceof TopicUploadRequest) {
                    CreateTopicInfo info = ((TopicUploadRequest) req)
                            .getTopicInfo();
                    appModel.updateTopicById(this, info, true);
                }
                handler.sendEmptyMessageDelayed(MSG_FINISH_DELAYED, 500);
                break;
            case 263:
                handler.sendEmptyMessage(263);
                break;
            case 264:
                handler.sendEmptyMessage(MSG_RELOAD_TAGS);
                break;
            case 265:
                handler.sendEmptyMessage(MSG_RESET_AND_REFRESH);
                break;
            case 272:
                // 有删除的标签时，需要把题目中对应的标签一并去掉
                if (removedTopicSourceTags.size() > 0
                        || removedTopicTypeTags.size() > 0
                        || removedErrorAnalyseTags.size() > 0
                        || removedCustomTags.size() > 0) {
                    // The topic query leads to topicInfoCallback, which either finishes the page
                    // or starts uploads whose replies come back here.
                    appModel.queryTopicsBySubject(this, subject, topicInfoCallback);
                } else {
                    if (hasNewTags) {
                        handler.sendEmptyMessageDelayed(MSG_FINISH_ACTIVITY, 500);
                    } else {
                        handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
                    }
                }
                break;
            case 273:
                handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
                break;
            case 274:
                handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                break;
            case 275:
                // The add reply is only logged here; MSG_SAVE_AND_FINISH then rebuilds the result
                // with fillResultIntent, which includes the newly added tags.
                if (req instanceof ReqAddTagInfos) {
                    ReqAddTagInfos addInfos = (ReqAddTagInfos) req;
                    List<TagInfo> tags = addInfos.getTagInfos();
                    Log.debug("TagActivity--onUpdate"
                            + "--------infos=" + addInfos);
                    if (tags != null) {
                        Log.debug("TagActivity--onUpdate" + "--------size="
                                + tags.size());
                    }
                }
                handler.sendEmptyMessageDelayed(MSG_SAVE_AND_FINISH, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Binds the header buttons and the add and edit views of all four groups to this activity's
     * onClick, and keeps the importance row hidden on this page.
     */
    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.btn_common);
        confirmButton.setText("确认");
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setOnClickListener(this);

        TextView titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText("标签");
        titleView.setVisibility(View.VISIBLE);

        topicSourceGroup = (AutoLineRadioGroup) this
                .findViewById(R.id.tipic_source_rg);
        errorAnalyseGroup = (AutoLineRadioGroup) this
                .findViewById(R.id.error_analyse_rg);
        topicTypeGroup = (AutoLineRadioGroup) findViewById(R.id.topic_type_rg);
        customTagGroup = (AutoLineRadioGroup) findViewById(R.id.topic_tag_rg);

        TextView addView = (TextView) this.findViewById(R.id.add_topic_source_tag);
        addView.setOnClickListener(this);
        editTopicSourceView = (TextView) this
                .findViewById(R.id.edit_topic_source_tag);
        editTopicSourceView.setOnClickListener(this);

        addView = (TextView) this.findViewById(R.id.add_topic_type_tag);
        addView.setOnClickListener(this);
        editTopicTypeView = (TextView) this.findViewById(R.id.edit_toppic_type_tag);
        editTopicTypeView.setOnClickListener(this);

        addView = (TextView) this.findViewById(R.id.add_error_analyse_tag);
        addView.setOnClickListener(this);
        editErrorAnalyseView = (TextView) this
                .findViewById(R.id.edit_error_analyse_tag);
        editErrorAnalyseView.setOnClickListener(this);

        addCustomTagView = (TextView) this.findViewById(R.id.add_custom_tag);
        addCustomTagView.setOnClickListener(this);
        editCustomTagView = (TextView) this.findViewById(R.id.edit_custom_tag);
        editCustomTagView.setOnClickListener(this);

        topicTagLayout = (RelativeLayout) findViewById(R.id.topic_tag_rl);

        importanceLayout = (LinearLayout) findViewById(R.id.importance_layout);
        importanceLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the app model and logged-in user, reads the subject, and seeds resultIntent with the
     * five incoming extras, turning missing ones into "".
     */
    @Override
    public void initData() {
        appModel = ClientApplication.getInstance2()
                .getApplicationModel();
        userInfo = appModel.getLoginUser(this);
        Log.debug("--T-initData------mUserInfo="
                + userInfo);
        Intent data = getIntent();
        if (data != null) {
            subject = data.getStringExtra(SUBJECT_KEY);
            resultIntent = new Intent();
            // Seeding keeps every key present in the result even when the user changes nothing,
            // and lets renderTagGroups restore the caller's earlier choices.
            resultIntent.putExtra(CUSTOM_TAG_KEY,
                    data.getStringExtra(CUSTOM_TAG_KEY) == null ? "" : data
                            .getStringExtra(CUSTOM_TAG_KEY));
            resultIntent.putExtra(TOPIC_SOURCE_KEY, data
                    .getStringExtra(TOPIC_SOURCE_KEY) == null ? "" : data
                    .getStringExtra(TOPIC_SOURCE_KEY));
            resultIntent.putExtra(TOPIC_TYPE_KEY, data
                    .getStringExtra(TOPIC_TYPE_KEY) == null ? "" : data
                    .getStringExtra(TOPIC_TYPE_KEY));
            resultIntent.putExtra(ERROR_ANALYSE_KEY, data
                    .getStringExtra(ERROR_ANALYSE_KEY) == null ? "" : data
                    .getStringExtra(ERROR_ANALYSE_KEY));
            resultIntent.putExtra(IMPORTANCE_KEY, data
                    .getStringExtra(IMPORTANCE_KEY) == null ? "" : data
                    .getStringExtra(IMPORTANCE_KEY));
        }
    }

}

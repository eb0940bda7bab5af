/*
 * Lets the user pick one saved wrong-answer topic to send, using a single ListView that switches
 * between two states. In the subject state the list shows subjects read from preferences. Tapping
 * one switches to the topic state and asks the application model for that subject's local topics;
 * when that returns nothing, a server request is issued instead. Both sources end by posting
 * message 113 to the handler, which hides the loading dialog and attaches the topic adapter.
 * Tapping a topic asks for confirmation and returns it to the caller as the "topicInfo" result
 * extra. Back, whether the key or the title button, returns from topics to subjects before it
 * closes the screen.
 */
package com.vallavo.session.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.BaseActivity;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.TopicInfoCallback;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.controller.ApplicationModel;
import com.telradex.cuotiben.request.ReqGetTopics;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.DialogUtils;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CustomAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/***
 * 按学科选择要发送的错题
 */
public class SelectTopicBySubjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * These two states decide which adapter is shown, how a row tap is handled, which divider
     * height is used and what back does.
     */
    private static final int STATE_SUBJECTS = 1;
    private static final int STATE_TOPICS = 2;

    private TextView backButton; // 返回

    private TextView titleView; // 标题

    private int currentState = STATE_SUBJECTS; // 当前页面状态分为科目、题目

    /**
     * Replaced as a whole in initData. Subject taps index it by list position, which works because
     * SubjectAdapter shows it in the same order.
     */
    private List<SubjectInfo> subjects = new ArrayList<>(); // 科目列表
    /**
     * Filled in one of two ways: the local query callback clears and refills it, or onUpdate
     * replaces it with the server request's list. TopicAdapter and topic taps both read the field
     * on each call, so either way is picked up.
     */
    private List<CreateTopicInfo> topics = new ArrayList<>(); // 错题列表

    private ListView listView;
    private SubjectAdapter subjectAdapter; // 科目适配
    private TopicAdapter topicAdapter; // 错题适配

    private View emptyView;

    /**
     * Remembered so the server fallback in topicInfoCallback asks for the same subject the user
     * tapped.
     */
    private String selectedSubjectType;

    private UserInfo userInfo;
    private ApplicationModel applicationModel;
    /**
     * Non-null only while a loading dialog is showing. showLoading creates at most one, and
     * hideLoading sets the field back to null.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_topic_by_subject);

        initView();
        initData();

    }

    @Override
    public void initView() {
        backButton = (TextView) findViewById(R.id.btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("学科");
        listView = (ListView) findViewById(R.id.lsv_subject_topic);
        listView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.empty_view_layout);
    }

    @Override
    public void initData() {
        applicationModel = ClientApplication.getInstance2().getApplicationModel();
        userInfo = applicationModel.getLoginUser(this);
        // Subjects come only from preferences, so this level shows without a network call or
        // loading dialog.
        subjects = BasePreference.getInstance().getSubjectsInfos();
        subjectAdapter = new SubjectAdapter(this);
        listView.setAdapter(subjectAdapter);
        // Built now but attached to the list only when message 113 arrives with topics.
        topicAdapter = new TopicAdapter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // In the topic state this button returns to the subject list instead of finishing,
                // using the same steps as onBackPressed. currentState is reset before
                // getDividerHeight is called, so the subject list gets its 1 px divider back.
                if (currentState == STATE_TOPICS) {
                    titleView.setText("学科");
                    currentState = STATE_SUBJECTS;
                    listView.setDivider(new ColorDrawable(getResources()
                            .getColor(R.color.color_split_line_cccccc)));
                    listView.setDividerHeight(getDividerHeight());
                    listView.setAdapter(subjectAdapter);

                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (currentState) {
            case STATE_SUBJECTS:
                // The state switches before loading starts, so the divider height computed when
                // topics arrive is the topic one, and a second tap during loading is treated as a
                // topic tap.
                currentState = STATE_TOPICS;
                titleView.setText("错题");
                selectedSubjectType = subjects.get(position).subjectType;
                loadTopics(selectedSubjectType);
                break;
            case STATE_TOPICS:
                // Topics are indexed by position because TopicAdapter shows them in list order.
                showSendConfirmDialog(topics.get(position));
                break;

            default:
                break;
        }
    }

    private void showSendConfirmDialog(final CreateTopicInfo topicInfo) {
        CustomAlertDialog dialog = new CustomAlertDialog.Builder(this).setTitle("提示").setMessage("是否发送错题")
                .setPositiveButton(R.string.buttonOK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        // The chosen topic goes back to the caller under "topicInfo" with
                        // RESULT_OK. Cancelling the dialog leaves the screen open with no result
                        // set.
                        intent.putExtra("topicInfo", topicInfo);
                        SelectTopicBySubjectActivity.this.setResult(RESULT_OK, intent);
                        SelectTopicBySubjectActivity.this.finish();
                    }
                }).setNegativeButton(R.string.buttonCancle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create();
        // Only the two buttons close the dialog; a touch outside it does nothing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void loadTopics(String subjectType) {
        // The dialog stays up until the handler receives message 113 or 114, since handleMessage
        // is the only caller of hideLoading.
        showLoading();
        applicationModel.queryTopicsBySubject(this, subjectType, topicInfoCallback);
    }

    private int getDividerHeight() {
        // The subject state, and any unknown state, keeps the 1 px default.
        int dividerHeight = 1;
        switch (currentState) {
            case STATE_SUBJECTS:
                break;
            case STATE_TOPICS:
                // The topic divider is 10 density-scaled pixels. For example, at density 2.0 it is
                // 2.0 × 10 = 20 px, and at density 1.5 it is 15 px after the int cast.
                dividerHeight = (int) (getResources().getDisplayMetrics().density * 10);
                break;
            default:
                break;
        }
        return dividerHeight;
    }

    @Override
    public void onBackPressed() {
        // This mirrors the back button in onClick, so the hardware key and the title button behave
        // the same way.
        if (currentState == STATE_TOPICS) {
            currentState = STATE_SUBJECTS;
            titleView.setText("学科");
            listView.setDivider(new ColorDrawable(getResources().getColor(R.color.color_split_line_cccccc)));
            listView.setDividerHeight(getDividerHeight());
            listView.setAdapter(subjectAdapter);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 科目适配
     *
     */
    private class SubjectAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public SubjectAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null subject list yields zero rows instead of failing.
            return subjects == null ? 0 : subjects.size();
        }

        @Override
        public Object getItem(int position) {
            return subjects.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final SubjectInfo info = (SubjectInfo) getItem(position);
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_subject, parent, false);
                holder.subjectText = (TextView) convertView.findViewById(R.id.subject_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.subjectText.setText(info.subjectName);
            return convertView;

        }

        class ViewHolder {
            TextView subjectText;
        }
    }

    /**
     * 错题适配
     *
     */
    private class TopicAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Creation times show as month.day hour:minute in the device locale. For example, a topic
         * created on March 5 at 9:07 shows as 03.05 09:07.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.getDefault());


        public TopicAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            // Sets the shared displayImageOptions field used for every topic image: a loading
            // placeholder, a fallback image on failure, and disk caching.
            displayImageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.topic_load_fail)
                    .showImageOnLoading(R.drawable.topic_loading).cacheOnDisk(true)
                    .build(); // 构建完成
        }

        @Override
        public int getCount() {
            return topics.isEmpty() ? 0 : topics.size();
        }

        @Override
        public Object getItem(int position) {
            return topics.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CreateTopicInfo info = (CreateTopicInfo) getItem(position);
            TopicViewHolder holder;
            if (convertView == null) {
                holder = new TopicViewHolder();
                convertView = inflater.inflate(R.layout.item_topic_layout, parent, false);
                holder.titleText = (TextView) convertView.findViewById(R.id.item_topic_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.item_topic_create_time);
                holder.image1 = (ImageView) convertView.findViewById(R.id.item_topic_image);
                holder.image2 = (ImageView) convertView.findViewById(R.id.item_topic_image1);
                holder.image3 = (ImageView) convertView.findViewById(R.id.item_topic_image2);
                convertView.setTag(holder);
            } else {
                holder = (TopicViewHolder) convertView.getTag();
            }

            if (info != null) {
                holder.titleText.setText(info.mKnowledgePoint);
                // mCreateTime is taken as epoch milliseconds, since it is passed straight to the
                // Date constructor.
                holder.timeText.setText(dateFormat.format(new Date(info.mCreateTime)));

                // mTopUrlKey holds comma-separated image keys. One key fills image1, two fill
                // image1 and image2, and three fill all three. Any other count leaves the image
                // views as they were, and no key hides all three.
                if (!TextUtils.isEmpty(info.mTopUrlKey)) {
                    if (info.mTopUrlKey.contains(",")) {
                        String[] imageUrls = info.mTopUrlKey.split(",");
                        if (imageUrls.length == 2) {
                            // Each image key is hashed with toMd5 and appended to the cover
                            // download address to form the URL passed to ImageLoader.
                            String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                    + BitmapCacheUtil.toMd5(imageUrls[0]);
                            ImageLoader.getInstance().displayImage(url, holder.image1, displayImageOptions, imageLoadingListener);
                            holder.image1.setVisibility(View.VISIBLE);
                            String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                    + BitmapCacheUtil.toMd5(imageUrls[1]);
                            ImageLoader.getInstance().displayImage(url2, holder.image2, displayImageOptions, imageLoadingListener);
                            holder.image2.setVisibility(View.VISIBLE);
                            // Hiding image3 here matters because a recycled row may still show a
                            // third image from an earlier topic.
                            holder.image3.setVisibility(View.GONE);
                        } else if (imageUrls.length == 3) {
                            String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                    + BitmapCacheUtil.toMd5(imageUrls[0]);
                            ImageLoader.getInstance().displayImage(url, holder.image1, displayImageOptions, imageLoadingListener);
                            holder.image1.setVisibility(View.VISIBLE);
                            String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                    + BitmapCacheUtil.toMd5(imageUrls[1]);
                            ImageLoader.getInstance().displayImage(url2, holder.image2, displayImageOptions, imageLoadingListener);
                            holder.image2.setVisibility(View.VISIBLE);
                            String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                    + BitmapCacheUtil.toMd5(imageUrls[2]);
                            ImageLoader.getInstance().displayImage(url3, holder.image3, displayImageOptions, imageLoadingListener);
                            holder.image3.setVisibility(View.VISIBLE);
                        }
                    } else {
                        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                                + BitmapCacheUtil.toMd5(info.mTopUrlKey);
                        ImageLoader.getInstance().displayImage(url, holder.image1, displayImageOptions, imageLoadingListener);
                        holder.image1.setVisibility(View.VISIBLE);
                        holder.image2.setVisibility(View.GONE);
                        holder.image3.setVisibility(View.GONE);
                    }
                } else {
                    holder.image1.setVisibility(View.GONE);
                    holder.image2.setVisibility(View.GONE);
                    holder.image3.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        class TopicViewHolder {
            TextView titleText;
            TextView timeText;
            ImageView image1;
            ImageView image2;
            ImageView image3;
        }
    }

    /**
     * Receives the local query result. A non-empty list replaces the topics and posts 113. An
     * empty list sends a ReqGetTopics for the selected subject, and its reply arrives in onUpdate.
     */
    private TopicInfoCallback topicInfoCallback = new TopicInfoCallback() {
        @Override
        public void onQueryTopicInfoDatas(List<CreateTopicInfo> dataLists) {
            if (!dataLists.isEmpty()) {
                if (topics.size() > 0) {
                    topics.clear();
                }
                topics.addAll(dataLists);
                // The update is posted through the handler so the list change runs on the main
                // thread. The handler was created there with the default constructor, which binds
                // it to the current thread's looper.
                handler.sendEmptyMessage(113);
            } else {
                // 本地没有数据时向服务器请求
                ReqGetTopics reqGetTopics = new ReqGetTopics(SelectTopicBySubjectActivity.this,
                        userInfo.pupilId, selectedSubjectType, 0);
                addReqListenser(reqGetTopics, SelectTopicBySubjectActivity.this);
            }
        }
    };

    /**
     * Every message hides the loading dialog before acting, which makes this the one place where
     * loading ends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideLoading();
            switch (msg.what) {
                case 113:
                    emptyView.setVisibility(View.GONE);
                    listView.setDivider(new ColorDrawable(getResources()
                            .getColor(R.color.color_f2f2f2)));
                    // getDividerHeight reads currentState, which onItemClick has already set to
                    // STATE_TOPICS, so topics get the wider divider.
                    listView.setDividerHeight(getDividerHeight());
                    listView.setAdapter(topicAdapter);
                    // An empty topic list shows the empty view. The view is hidden again at the
                    // top of each 113 message, so a later non-empty load clears it.
                    if (topics.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        listView.setEmptyView(emptyView);
                    }
                    break;
                case 114:
                    currentState = STATE_SUBJECTS;
                    titleView.setText("学科");
                    break;
                default:
                    break;
            }
        }

    };

    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
    DisplayImageOptions displayImageOptions;

    /**
     * Resizes each loaded image to the row width while keeping its aspect ratio. For example, a
     * screen 1080 px wide with Utility.density 3.0 gives a width of 1080 − 93 = 987. A 600×400
     * bitmap then gets a height of 987 / 600 × 400 = 658. A null bitmap leaves the layout
     * unchanged.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage == null)
                return;
            final ImageView imageView = (ImageView) view;
            if (imageView != null) {
                final ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                lp.width = ClientApplication.getScreenWidth() - (int) (31 * Utility.density);
                int dh = (int) ((float) lp.width / loadedImage.getWidth() * loadedImage
                        .getHeight());
                lp.height = dh;
                imageView.setLayoutParams(lp);
            }
        }
    }

    private void showLoading() {
        // The guard keeps a second dialog from stacking when loadTopics runs again before the
        // previous load finished.
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(this);
            loadingDialog.show();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onUpdate(int requestId, Request request) {
        switch (requestId) {
            case 113:
                if (request instanceof ReqGetTopics) {
                    // topics is reassigned rather than copied into. This still reaches the list
                    // because TopicAdapter reads the field on every call.
                    topics = ((ReqGetTopics) request).getTopics();
                }
                // 113 is posted even when the request is not a ReqGetTopics, so the dialog still
                // closes and the current topics are shown.
                handler.sendEmptyMessage(113);
                break;

            case 114:
                // 114 hides the loading dialog and returns to the subject state.
                handler.sendEmptyMessage(114);
                break;

            default:
                break;
        }
    }

}

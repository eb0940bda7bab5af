/*
 * Shows one topic row: a display number, a marker for one topic source, the knowledge point,
 * subject, creation time and one to three question images. Tapping the row opens
 * TopicViewActivityNew. bindData keeps the bound CreateTopicInfo in currentTopic and skips all
 * view work when the same object is bound again, so setNumber and setTopicList only show on a bind
 * with a different object. The click handler sends currentTopic, a SubjectInfo built from its
 * subject type, and the whole topicList. Image URLs are the cover address plus an MD5 of each key.
 * AnimateFirstDisplayListener sizes each image view to the screen width minus 56 dp and to the
 * loaded image's aspect ratio.
 */
package com.telradex.cuotiben.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.TopicViewActivityNew;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TodayTopicViewHolder extends BaseViewHolder {

    /**
     * The caller supplies this number through setNumber; it is not worked out from the row's
     * position.
     */
    private int number;

    public List<CreateTopicInfo> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<CreateTopicInfo> topicList) {
        this.topicList = topicList;
    }

    private List<CreateTopicInfo> topicList;

    private TextView numberView;
    private TextView knowledgeView;
    private TextView timeView;
    private TextView seckillView;
    private TextView subjectView;
    /**
     * A static class, so the listener holds no reference back to this holder.
     */
    private AnimateFirstDisplayListener imageListener = new AnimateFirstDisplayListener();
    private boolean firstDisplay = true;
    private CreateTopicInfo currentTopic;

    private ImageView image1View, image2View, image3View;
    private Context context3;

    public TodayTopicViewHolder(View itemView, Context context) {
        super(itemView, context);
        context3 = context;
        dateFormat = new SimpleDateFormat("HH:mm");
        numberView = (TextView) itemView.findViewById(R.id.item_tv_number);
        seckillView = (TextView) itemView.findViewById(R.id.item_ti_miao_sha);
        knowledgeView = (TextView) itemView.findViewById(R.id.item_tv_knowlege);
        subjectView = (TextView) itemView.findViewById(R.id.item_tv_subject);
        image1View = (ImageView) itemView.findViewById(R.id.item_iv_topic_image);
        image2View = (ImageView) itemView.findViewById(R.id.item_iv_topic_image1);
        image3View = (ImageView) itemView.findViewById(R.id.item_iv_topic_image2);
        timeView = (TextView) itemView.findViewById(R.id.item_tv_time);
        // Set once, this listener reads currentTopic at click time, so it follows later binds.
        // Before any bind, currentTopic is null and taps are ignored.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currentTopic != null) {
                    SubjectInfo subjectInfo = new SubjectInfo(
                            currentTopic.mSubjectType,
                            Utility.getSubjectName(currentTopic.mSubjectType));
                    Intent intent = new Intent(context3, TopicViewActivityNew.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topicInfo", currentTopic);
                    bundle.putSerializable("subjectInfo", subjectInfo);
                    // The cast requires the list implementation itself to be Serializable.
                    bundle.putSerializable("topics", (Serializable) topicList);
                    intent.putExtras(bundle);
                    context3.startActivity(intent);
                }
            }
        });
    }

    public void setNumber(int number) {
        this.number = number;
    }

    /**
     * Question images are cached in memory only, not on disk, with a placeholder while loading and
     * another image on failure.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).showImageOnLoading(R.drawable.topic_loading)
            .showImageOnFail(R.drawable.topic_load_fail).build();

    private SimpleDateFormat dateFormat;


    @Override
    public void bindData(Object data) {
        super.bindData(data);
        if (data != null) {
            // This is an identity check: only the very same instance is skipped. A different
            // object with equal fields is rebound in full.
            if (currentTopic != null && data == currentTopic) {
                Log.debug("--TodayTopicViewHolder--initData--mKnowledgePoint=" + currentTopic.mKnowledgePoint
                        + ",this=" + this);
            } else {
                currentTopic = (CreateTopicInfo) data;
                if (currentTopic != null) {
                    Log.debug("--TodayTopicViewHolder--initData--position="
                            + getPosition() + ",oldPosition="
                            + getOldPosition()
                            + ",mInfos=" + topicList);
                    int knowledgeNo = -1;
                    if (topicList != null && topicList.size() > 0) {
                        for (int i = 0; i < topicList.size(); i++) {
                            CreateTopicInfo info = topicList.get(i);
                            if (info == currentTopic) {
                                knowledgeNo = i + 1;
                            }
                        }
                    }
                    numberView.setText(String.valueOf(number));

                    // Visibility is set in every case because holders are recycled. A null or
                    // empty source hides the marker, as does a source without the substring.
                    if (!TextUtils.isEmpty(currentTopic.topicSource)){
                        if (currentTopic.topicSource.contains("题秒杀")){
                            seckillView.setVisibility(View.VISIBLE);
                        }else {
                            seckillView.setVisibility(View.GONE);
                        }
                    }else {
                        seckillView.setVisibility(View.GONE);
                    }
                    if (!TextUtils.isEmpty(currentTopic.mKnowledgePoint)) {// 知识点
                        knowledgeView.setText(currentTopic.mKnowledgePoint);
                    } else {
                        knowledgeView.setText("未指定知识点");
                    }
                    subjectView.setText(Utility
                            .getSubjectName(currentTopic.mSubjectType));// 科目
                    timeView.setText(dateFormat.format(new Date(
                            currentTopic.mCreateTime)));// 时间
                    // mTopUrlKey must not be null, since contains is called on it. It holds one
                    // key, or several keys separated by commas.
                    if (currentTopic.mTopUrlKey.contains(",")) {
                        String[] urls = currentTopic.mTopUrlKey.split(",");
                        // split drops trailing empty parts, so "a,b," still yields two keys, and
                        // the third image is hidden.
                        if (urls.length == 2) {
                            //二张图片
                            String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[0]);
                            ImageLoader.getInstance().displayImage(url,
                                    image1View, displayOptions, imageListener);
                            image1View.setVisibility(View.VISIBLE);

                            String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[1]);
                            ImageLoader.getInstance().displayImage(url2,
                                    image2View, displayOptions, imageListener);
                            image2View.setVisibility(View.VISIBLE);
                            image3View.setVisibility(View.GONE);
                        } else if (urls.length == 3) {
                            //三张图片
                            String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[0]);
                            ImageLoader.getInstance().displayImage(url,
                                    image1View, displayOptions, imageListener);
                            image1View.setVisibility(View.VISIBLE);

                            String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[1]);
                            ImageLoader.getInstance().displayImage(url2,
                                    image2View, displayOptions, imageListener);
                            image2View.setVisibility(View.VISIBLE);

                            String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(urls[2]);
                            ImageLoader.getInstance().displayImage(url3,
                                    image3View, displayOptions, imageListener);
                            image3View.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //一张图片
                        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(currentTopic.mTopUrlKey);
                        ImageLoader.getInstance().displayImage(url,
                                image1View, displayOptions, imageListener);
                        image1View.setVisibility(View.VISIBLE);
                        image2View.setVisibility(View.GONE);
                        image3View.setVisibility(View.GONE);
                    }
                }
                // The tag mirrors currentTopic on the item view; the click handler itself reads
                // the field directly.
                itemView.setTag(R.id.tag_first, currentTopic);
            }
        }
    }

    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ImageView imageView = (ImageView) view;
            if (imageView != null) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = ClientApplication.getScreenWidth()
                        - (int) (56 * Utility.density);
                params.height = (int) (251 * Utility.density);
                imageView.setLayoutParams(params);
                imageView.setImageResource(R.drawable.topic_loading);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap leaves the placeholder size in place.
            if (loadedImage == null)
                return;
            ImageView imageView = (ImageView) view;
            if (imageView != null) {
                ViewGroup.LayoutParams params = imageView.getLayoutParams();
                params.width = ClientApplication.getScreenWidth()
                        - (int) (56 * Utility.density);
                int loadWidth = loadedImage.getWidth();
                int loadHeight = loadedImage.getHeight();
                // The height keeps the bitmap's aspect ratio at the new width. For a width of 1024
                // px and an 800 x 600 image: 1024 / 800 * 600 = 768 px.
                params.height = (int) (params.width * 1.0f / loadWidth * loadHeight);
                imageView.setLayoutParams(params);
            }
        }
    }
}

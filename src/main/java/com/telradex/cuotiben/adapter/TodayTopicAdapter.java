/*
 * Fills a list of CreateTopicInfo rows, each showing a row number, a knowledge point, a subject or
 * creation time, and one to three question images loaded through ImageLoader. Three one-way
 * setters switch on modes before the rows are drawn. Download mode adds a button that opens
 * CreateNewTopicActivity with the topic, and share mode adds a button that runs shareTopic and
 * changes the image options. Answer mode adds a toggle whose ShowAnswerListener expands the answer
 * text and answer images. AnimateFirstDisplayListener, one instance shared by every row, resizes
 * each image view when its picture starts loading and again when it finishes.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.CreateNewTopicActivity;
import com.telradex.cuotiben.common.AbsShareItem;
import com.telradex.cuotiben.common.CreateTopicInfo;
import com.telradex.cuotiben.common.Event;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.ShareItem;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TodayTopicAdapter extends BaseAdapter {
	private Context context;
	private List<CreateTopicInfo> topics;
	private DisplayImageOptions displayOptions;
	private LayoutInflater inflater;
	private ShareDialog shareDialog;
	/**
	 * The three mode flags are set by their setters and never cleared. getView reads them on each
	 * bind, so a mode turned on after rows are shown takes effect only once the list redraws.
	 */
	private boolean downloadMode;
	private boolean shareMode;
	private boolean answerMode;
	/**
	 * One flag for the whole adapter, not one per row. Every row's ShowAnswerListener sets it on
	 * each click; the toggle itself follows the clicked row's own answer layout.
	 */
	private boolean answerShown;
	/**
	 * Created only by setDownloadMode or setShareMode, and read in getView only when one of those
	 * modes is on. If both setters run, the pattern from the later call is used.
	 */
	private SimpleDateFormat dateFormat;
	/**
	 * The login user is read once, at construction, and shareTopic takes the share title from it.
	 */
	private UserInfo user;

	/**
	 * Holds no state, so one instance serves every image request of every row.
	 */
	private AnimateFirstDisplayListener imageLoadingListener = new AnimateFirstDisplayListener();

	public TodayTopicAdapter(Context context, List<CreateTopicInfo> topics) {
		this.context = context;
		this.topics = topics;
		// Default options cache in memory only and show placeholder drawables while loading and on
		// failure. setShareMode replaces them with memory and disk caching and no placeholders.
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(false)
				.showImageOnLoading(R.drawable.topic_loading)
				.showImageOnFail(R.drawable.topic_load_fail).build();
		inflater = LayoutInflater.from(context);
		user = ClientApplication.getInstance2().getApplicationModel().getLoginUser(
				this.context);
	}

	/**
	 * Stores the new list by reference, not copied, and redraws the list.
	 */
	public void setTopics(List<CreateTopicInfo> topics) {
		this.topics = topics;
		notifyDataSetChanged();
	}

	public void setDownloadMode() {
		this.downloadMode = true;
		this.dateFormat = new SimpleDateFormat("MM.dd");
	}

	public void setShareMode() {
		this.shareMode = true;
		displayOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		this.dateFormat = new SimpleDateFormat("MM.dd HH:mm");
	}

	public void setAnswerMode() {
		this.answerMode = true;
	}

	@Override
	public int getCount() {
		int count = 0;
		// A null list and an empty list both give zero rows.
		if ((topics != null) && (topics.size() > 0)) {
			count = topics.size();
		}
		return count;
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
		final CreateTopicInfo topic = topics.get(position);
		ViewHolder holder = null;
		// A new row is inflated without attaching it to the parent. A recycled row brings back the
		// holder from its default tag, which is set at the end of this method.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_topic_topic, parent,
					false);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder = (holder == null) ? new ViewHolder() : holder;
		// Every view is looked up again on each bind, so the holder's fields always match this
		// convertView even when the holder object is reused.
		holder.numberText = (TextView) convertView
				.findViewById(R.id.item_tv_number);
		holder.seckillTag = (TextView) convertView
		        .findViewById(R.id.item_ti_miao_sha);
		holder.knowledgeText = (TextView) convertView
				.findViewById(R.id.item_tv_knowlege);
		holder.subjectText = (TextView) convertView
				.findViewById(R.id.item_tv_subject);
		holder.topicImage1 = (ImageView) convertView
				.findViewById(R.id.item_iv_topic_image);
		holder.topicImage2 = (ImageView) convertView
				.findViewById(R.id.item_iv_topic_image1);
		holder.topicImage3 = (ImageView) convertView
				.findViewById(R.id.item_iv_topic_image2);
		holder.timeText = (TextView) convertView.findViewById(R.id.item_tv_time);
		holder.shareIcon = (ImageView) convertView
				.findViewById(R.id.item_iv_share);
		holder.downloadIcon = (ImageView) convertView
				.findViewById(R.id.iv_download_topic);
		holder.lookAnswerLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_look_answer);
		holder.answerImageContainer = (LinearLayout) convertView
				.findViewById(R.id.ll_answer_image_container);
		holder.answerLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_answer_layout);
		holder.lookAnswerText = (TextView) convertView
				.findViewById(R.id.item_look_answer);
		holder.answerText = (TextView) convertView
				.findViewById(R.id.item_tv_answer);
		holder.answerImage1 = (ImageView) convertView
				.findViewById(R.id.item_iv_answer_image);
		holder.answerImage2 = (ImageView) convertView
				.findViewById(R.id.item_iv_answer_image1);
		holder.answerImage3 = (ImageView) convertView
				.findViewById(R.id.item_iv_answer_image2);

		if (shareMode) {
			holder.shareIcon.setVisibility(View.VISIBLE);
		} else {
			holder.shareIcon.setVisibility(View.GONE);
		}
		if (downloadMode) {
			holder.downloadIcon.setVisibility(View.VISIBLE);
		} else {
			holder.downloadIcon.setVisibility(View.GONE);
		}

		if (answerMode) {
			holder.lookAnswerLayout.setVisibility(View.VISIBLE);
		} else {
			holder.lookAnswerLayout.setVisibility(View.GONE);
		}
		// Each bind collapses the answer area and resets the arrow, because a recycled row may
		// still be expanded from the topic it showed before.
		holder.answerLayout.setVisibility(View.GONE);
		holder.lookAnswerText.setCompoundDrawablesWithIntrinsicBounds(0,
				0, R.drawable.arrow_bottom, 0);

		if (topic != null) {
			// Row numbers are one-based, so position 0 shows 1.
			holder.numberText.setText(String.valueOf(position + 1));
			if (!TextUtils.isEmpty(topic.topicSource)) {
			    // The tag is shown only when the source text contains that fixed substring. A null
			    // or empty source hides it.
			    if (topic.topicSource.contains("题秒杀")) {
			        holder.seckillTag.setVisibility(View.VISIBLE);
			    } else {
			        holder.seckillTag.setVisibility(View.GONE);
			    }
			} else {
			    holder.seckillTag.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(topic.mKnowledgePoint)) {
				holder.knowledgeText.setText(topic.mKnowledgePoint);
			} else {
				holder.knowledgeText.setText("未指定知识点");
			}
			holder.subjectText.setText(Utility.getSubjectName(topic.mSubjectType));
			// Shown again on each bind because collapsing an answer in ShowAnswerListener hides
			// this container.
			holder.answerImageContainer.setVisibility(View.VISIBLE);

			if (shareMode || downloadMode) {
				holder.subjectText.setVisibility(View.GONE);
				holder.timeText.setVisibility(View.VISIBLE);
				// mCreateTime is read as epoch milliseconds. dateFormat is always set here,
				// because both modes that reach this line create it in their setters.
				holder.timeText.setText(dateFormat.format(new Date(topic.mCreateTime)));
			}
			
			// Image keys are comma-separated. Each key is hashed with toMd5 and appended to the
			// cover download address. For example, "a,b" loads two images into the first two views
			// and hides the third, and a key with no comma fills only the first view.
			if (topic.mTopUrlKey.contains(",")) {
				String[] urlKeys = topic.mTopUrlKey.split(",");
				if (urlKeys.length == 2) {
					String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(urlKeys[0]);
					ImageLoader.getInstance().displayImage(url1, holder.topicImage1, displayOptions,imageLoadingListener);
					holder.topicImage1.setVisibility(View.VISIBLE);

					String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(urlKeys[1]);
					ImageLoader.getInstance().displayImage(url2, holder.topicImage2, displayOptions,imageLoadingListener);
					holder.topicImage2.setVisibility(View.VISIBLE);
					holder.topicImage3.setVisibility(View.GONE);
				} else if (urlKeys.length == 3) {
					String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(urlKeys[0]);
					ImageLoader.getInstance().displayImage(url1, holder.topicImage1, displayOptions,imageLoadingListener);
					holder.topicImage1.setVisibility(View.VISIBLE);

					String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(urlKeys[1]);
					ImageLoader.getInstance().displayImage(url2, holder.topicImage2, displayOptions,imageLoadingListener);
					holder.topicImage2.setVisibility(View.VISIBLE);

					String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
							+ BitmapCacheUtil.toMd5(urlKeys[2]);
					ImageLoader.getInstance().displayImage(url3, holder.topicImage3, displayOptions,imageLoadingListener);
					holder.topicImage3.setVisibility(View.VISIBLE);
				}
			} else {
				// one image
				String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
						+ BitmapCacheUtil.toMd5(topic.mTopUrlKey);
				ImageLoader.getInstance().displayImage(url1, holder.topicImage1, displayOptions,imageLoadingListener);
				holder.topicImage1.setVisibility(View.VISIBLE);
				holder.topicImage2.setVisibility(View.GONE);
				holder.topicImage3.setVisibility(View.GONE);
			}


			if (answerMode) {
				holder.lookAnswerLayout.setVisibility(View.VISIBLE);
				// A new listener is made on every bind and carries this row's holder and topic. It
				// replaces any listener left over from the topic the recycled row showed before.
				holder.lookAnswerText.setOnClickListener(new ShowAnswerListener(
						holder, topic));
			} else {
				holder.lookAnswerLayout.setVisibility(View.GONE);
			}
		}

		// Both click listeners capture this bind's final topic, and they are set even when topic
		// is null.
		holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CreateNewTopicActivity.class);
				// Passing the topic object to putExtra requires CreateTopicInfo to be Parcelable
				// or Serializable.
				intent.putExtra("fromDraft", true);
				intent.putExtra("addCollection", true);
				intent.putExtra("topicSubject", topic.mSubjectType);
				intent.putExtra("topicInfo", topic);
				context.startActivity(intent);
			}
		});
		holder.shareIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareTopic(topic);
			}
		});

		// The holder goes under the default tag for reuse on the next bind. The topic goes under
		// R.id.tag_first, so code holding only the row view can find its topic.
		convertView.setTag(holder);
		convertView.setTag(R.id.tag_first, topic);

		return convertView;
	}

	/**
	 * Caches a row's child views; getView refills every field it uses on each bind.
	 */
	class ViewHolder {
		private TextView numberText;
		private TextView seckillTag;
		private TextView knowledgeText;
		private TextView subjectText;
		private ImageView topicImage1;
		private ImageView topicImage2;
		private ImageView topicImage3;
		private TextView timeText;
		private ImageView shareIcon;
		private ImageView downloadIcon;
		private LinearLayout lookAnswerLayout;
		private TextView lookAnswerText;
		private LinearLayout answerImageContainer;
		private LinearLayout answerLayout;
		private TextView answerText;
		private ImageView answerImage1;
		private ImageView answerImage2;
		private ImageView answerImage3;
		private CheckBox checkBox;
	}

	/**
	 * Toggles one row's answer area, driven by the visibility of that row's answer layout.
	 */
	private class ShowAnswerListener implements View.OnClickListener {
		private ViewHolder holder;
		private CreateTopicInfo topic;

		public ShowAnswerListener(ViewHolder holder, CreateTopicInfo topic) {
			this.holder = holder;
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			// The visibility of the answer layout serves as the toggle state. Expanding turns the
			// arrow up, fills the answer text and loads the answer images. Collapsing hides both
			// the answer layout and the image container and turns the arrow down.
			if (holder.answerLayout.getVisibility() != View.VISIBLE) {
				holder.lookAnswerText.setCompoundDrawablesWithIntrinsicBounds(0,
						0, R.drawable.arrow_up, 0);
				holder.answerLayout.setVisibility(View.VISIBLE);
				// The answer text is cleared when empty. Answer images use the same comma
				// rule as the question images: 1, 2 or 3 keys fill that many views.
				if (!TextUtils.isEmpty(topic.mTextAnswer)) {
					holder.answerText.setText(topic.mTextAnswer);
				} else {
					holder.answerText.setText("");
				}
				if (!TextUtils.isEmpty(topic.mAnswerUrlKey)) {
					if (topic.mAnswerUrlKey.contains(",")) {
						String[] urlKeys = topic.mAnswerUrlKey.split(",");
						if (urlKeys.length == 2) {
							String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(urlKeys[0]);
							ImageLoader.getInstance().displayImage(url1,
							        holder.answerImage1, displayOptions,imageLoadingListener);
							holder.answerImage1.setVisibility(View.VISIBLE);

							String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(urlKeys[1]);
							ImageLoader.getInstance().displayImage(url2,
							        holder.answerImage2, displayOptions,imageLoadingListener);
							holder.answerImage2.setVisibility(View.VISIBLE);
							holder.answerImage3.setVisibility(View.GONE);
						} else if (urlKeys.length == 3) {
							String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(urlKeys[0]);
							ImageLoader.getInstance().displayImage(url1,
                                    holder.answerImage1, displayOptions,imageLoadingListener);
							holder.answerImage1.setVisibility(View.VISIBLE);

							String url2 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(urlKeys[1]);
							ImageLoader.getInstance().displayImage(url2,
							        holder.answerImage2, displayOptions,imageLoadingListener);
							holder.answerImage2.setVisibility(View.VISIBLE);

							String url3 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
									+ BitmapCacheUtil.toMd5(urlKeys[2]);
							ImageLoader.getInstance().displayImage(url3,
							        holder.answerImage3, displayOptions,imageLoadingListener);
							holder.answerImage3.setVisibility(View.VISIBLE);
						}
					} else {
						// one image
						String url1 = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
								+ BitmapCacheUtil.toMd5(topic.mAnswerUrlKey);
						ImageLoader.getInstance().displayImage(url1,
						        holder.answerImage1, displayOptions,imageLoadingListener);
						holder.answerImage1.setVisibility(View.VISIBLE);
						holder.answerImage2.setVisibility(View.GONE);
						holder.answerImage3.setVisibility(View.GONE);
					}
				}
				answerShown = true;
			} else {
				holder.answerLayout.setVisibility(View.GONE);
				// The container stays hidden until getView binds this row again and shows it.
				holder.answerImageContainer.setVisibility(View.GONE);
				holder.lookAnswerText.setCompoundDrawablesWithIntrinsicBounds(0,
						0, R.drawable.arrow_bottom, 0);
				answerShown = false;
			}
		}
	}
	
	/**
	 * Static, so it holds no reference to the adapter. Both callbacks set the width to the screen
	 * width minus 56 times Utility.density; only the height differs between them.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap leaves the view at the size onLoadingStarted gave it.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (imageView!= null) {
					ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
					layoutParams.width = ClientApplication.getScreenWidth() - (int)(56 * Utility.density);
					// The height keeps the loaded bitmap's aspect ratio. For example, a screen
					// width of 1080 and a density of 3 give a width of 1080 - 168 = 912, and a 600
					// by 800 bitmap then gives a height of 912 / 600 * 800 = 1216.
					layoutParams.height = (int)(((float)layoutParams.width / loadedImage.getWidth()) * loadedImage.getHeight());
					imageView.setLayoutParams(layoutParams);
				}
			}
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			ImageView imageView = (ImageView) view;
			if (imageView!= null) {
				ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
				layoutParams.width = ClientApplication.getScreenWidth() - (int)(56 * Utility.density);
				// While the image loads, the view gets a fixed height of 251 times Utility.density
				// and the loading drawable, so the row keeps a steady size until the real bitmap
				// arrives.
				layoutParams.height = (int)(Utility.density * 251);
				imageView.setLayoutParams(layoutParams);
				imageView.setImageResource(R.drawable.topic_loading);
			}
		}
	}

	/**
	 * Shares the topic's first question image from a local file. The path is SHARE_FILE_PATH plus
	 * the first comma-separated key plus ".jpg". If that file is absent or fails to decode, a
	 * toast is shown instead of the dialog.
	 */
	private void shareTopic(CreateTopicInfo topic) {
		Bitmap shareBitmap = null;
		String[] urlKeys = topic.mTopUrlKey.split(",");
		String imageStr = "";
		File imgFile = null;
		// split can return an empty array: a key made only of commas, such as ",", gives length 0,
		// and this guard then leaves the path empty.
		if (urlKeys.length > 0) {
			imgFile = new File(Event.SHARE_FILE_PATH + urlKeys[0] + ".jpg");
			if (imgFile.exists()) {
				imageStr = imgFile.getPath();
			} else {
				imageStr = "";
			}
		} else {
			imageStr = "";
		}
        Log.debug("TodayTopicAdapter--saveShareImg--stu--urlKeys="+Arrays.toString(urlKeys));
        Log.debug("TodayTopicAdapter--saveShareImg--stu--firstTopicPath="+imageStr);
		// decodeFile is tried only when the file exists, since imageStr stays empty otherwise.
		if (!TextUtils.isEmpty(imageStr)) {
			shareBitmap = BitmapFactory.decodeFile(imageStr);
		}
        Log.debug("TodayTopicAdapter--saveShareImg--stu--shareBitmap="+shareBitmap);
		
		if (shareBitmap != null) {
			ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
			// The title is the real name, or the username when the real name is null or empty.
			shareInfo.title = TextUtils.isEmpty(user.pupilRealName) ? user.pupilUsername
					: user.pupilRealName;
			shareInfo.summary = topic.mKnowledgePoint;
			shareInfo.thumb = shareBitmap;
			String downloadFlag = context
					.getString(R.string.cth_invite_classmate_download_flag);
			// %d needs topic.id to be an integral type, or String.format throws
			// IllegalFormatConversionException.
			shareInfo.targetUrl = String
					.format(
							Locale.getDefault(),
							"https://topics.example/LoginServer/resources/topic/index.html?topicId=%d&downloadFlag=%s",
							topic.id, downloadFlag);
	        Log.debug("TodayTopicAdapter--saveShareImg--stu--targetUrl="+shareInfo.targetUrl);

			// imgFile cannot be null here, because a bitmap is decoded only when that file exists.
			shareInfo.imgUrl = imgFile.getPath();
			Log.debug("TodayTopicAdapter--saveShareImg--stu--imgUrl="+shareInfo.imgUrl);
            shareInfo.isLocalImg = true;
			// The dialog is built once per adapter and reused, so later shares only replace its
			// ShareInfo. It offers the four items listed in getItems, in that order.
			if (shareDialog == null) {
				shareDialog = new ShareDialog(context) {

					@Override
					protected List<AbsShareItem> getItems() {
						ArrayList<AbsShareItem> items = new ArrayList<AbsShareItem>();
						items.add(ShareItem.ITEM_WX_FRIEND);
						items.add(ShareItem.ITEM_QQ_FRIEND);
						items.add(ShareItem.ITEM_WX_ZONE);
						items.add(ShareItem.ITEM_QQ_ZONE);
						return items;
					}

				};
			}
			shareDialog.setShareInfo(shareInfo);
			shareDialog.show();
			
		} else {
			Toast.makeText(context, context.getString(R.string.text_share_no_bitmap_tips), Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Shows a class's micro courses as a pull-to-refresh, load-more list, and opens the player when a
 * row is tapped. onActivityCreated builds the views, then initData either requests the first page
 * for a positive class id or, under TodayMicroCourseActivity, copies that activity's courses
 * filtered by subject. Responses reach onUpdate, which fills the shared microCourseList and
 * advances pageIndex, then posts 205 or 206 to the handler. The handler stops the swipe indicators
 * and, on success, refreshes VideoAdapter, which renders straight from microCourseList. A
 * RESULT_OK return from the player reloads from page 1.
 */
package com.telradex.cuotiben.fragment;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.activity.MyClassActivity;
import com.telradex.cuotiben.activity.TodayMicroCourseActivity;
import com.telradex.cuotiben.common.MicroCourseInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.player.MediaPlayActivityForMicroCourse;
import com.telradex.cuotiben.request.ReqGetMicroInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.SwipeRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MicroCourseFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener,
        SwipeRefreshLayout.OnRefreshListener {

    /**
     * Host activity captured in initViews; used for toasts and intents, and its type decides
     * whether the list is filled from a request or copied from TodayMicroCourseActivity.
     */
    private Activity activity4;
    private View rootView;
    private ListView listView;
    private VideoAdapter adapter;
    private View emptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    
    /**
     * Argument keys read by initData from getArguments().
     */
    public static final String SUBJECT_INFO = "subjectInfo";
    public static final String CLASS_ID = "classId";
    public static final String IS_NEW_PUBLIC_CLASS = "isNewPublicClass";

    private DisplayImageOptions imageOptions;

    /**
     * Never reassigned, only cleared and refilled, so the adapter, onUpdate and onItemClick all
     * read the same instance.
     */
    private List<MicroCourseInfo> microCourseList = new ArrayList<MicroCourseInfo>();
    /**
     * Stays -1 when the CLASS_ID argument is absent; requests are only sent while it is positive.
     */
    private int classId;

    private UserInfo userInfo;
    /**
     * Next page to request: reset to 1 by onRefresh and advanced by onUpdate only when a page
     * brought items.
     */
    private int pageIndex = 1;
    private int lastLoadCount = 0;
    /**
     * Matched in onActivityResult to reload after the player returns.
     */
    private final static int REQUEST_MICRO_COURSE_PLAY = 1001;

    // 205: micro course info loaded, 206: loading failed
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Both cases end whichever indicator is active, refresh or load-more; only 205
            // notifies the adapter, so a failed request leaves the previous rows on screen.
            switch (message.what) {
                case 205:
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (swipeRefreshLayout.isLoading()) {
                        swipeRefreshLayout.setLoading(false);
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 206:
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    if (swipeRefreshLayout.isLoading()) {
                        swipeRefreshLayout.setLoading(false);
                    }
                    Toast.makeText(activity4, "获取微课信息失败，请检查您的网络", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Used only for question-id images, so rows showing them are resized to the bitmap's aspect
     * ratio; cover images load without it.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();

    /**
     * No arguments are set, so initData finds a null bundle, classId stays -1 and no request is
     * sent.
     */
    public static MicroCourseFragment newInstance() {
        return new MicroCourseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.micro_course_fragment, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must run first because initData uses activity4, userInfo, emptyView and
        // swipeRefreshLayout, which it assigns.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initData();
    }
    
    @SuppressLint({
            "InlinedApi", "ResourceAsColor"
    })
    private void initViews() {
        // Memory-only cache honouring EXIF orientation, applied to question-id thumbnails; single
        // cover images use createSimple options instead.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        activity4 = getActivity();
        // Its pupilId is passed to every ReqGetMicroInfo this fragment sends.
        userInfo = ClientApplication.getInstance().getApplicationModel().getLoginUser(activity4);

        emptyView = rootView.findViewById(R.id.empty_view_layout);
        listView = (ListView) rootView.findViewById(R.id.video_course_list);
        // The empty view is attached only after 300 ms, so an empty list shows no placeholder
        // before then.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setEmptyView(emptyView);
            }
        }, 300);
        adapter = new VideoAdapter(activity4);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        // Now Let's make the refresh layout swipeable
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnLoadListener((SwipeRefreshLayout.OnLoadListener) this);
        swipeRefreshLayout.setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener) this);
        // BOTH enables pull-down refresh and pull-up load-more; initData switches to DISABLED when
        // the list is copied from TodayMicroCourseActivity.
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setLoadMoreEnabled(true);
    }
    
    private void initData() {
        ReqGetMicroInfo req = new ReqGetMicroInfo(userInfo.pupilId, 3, -1);

        Bundle bundle = getArguments();
        // Only a positive id sends the first request; zero, negative or a missing argument leaves
        // the list empty until other data arrives.
        classId = bundle != null ? bundle.getInt(CLASS_ID, -1) : -1;
        if (classId > 0) {
            req.setClassId(classId);
            sendRequest(req, this);
        }
        // This path runs only under TodayMicroCourseActivity: a course is kept when its
        // subjectName equals the argument's, or every course is kept when subjectType is "all".
        if (bundle != null && bundle.getSerializable(SUBJECT_INFO) != null) {
            SubjectInfo subject = (SubjectInfo) bundle.getSerializable(SUBJECT_INFO);
            if (activity4 instanceof TodayMicroCourseActivity) {
                swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.DISABLED);

                TodayMicroCourseActivity todayActivity = ((TodayMicroCourseActivity) activity4);
                if (todayActivity.microCourseInfos != null && todayActivity.microCourseInfos.size() > 0) {
                    if (microCourseList != null) {
                        microCourseList.clear();
                    }
                    for (int i = 0; i < todayActivity.microCourseInfos.size(); i++) {
                        MicroCourseInfo mci = todayActivity.microCourseInfos.get(i);
                        if (mci.subjectName.equals(subject.subjectName)) {
                            microCourseList.add(mci);
                        } else {
                            if (subject.subjectType.equals("all")) {
                                microCourseList.add(mci);
                            }
                        }
                    }
                }
                // Posted only when something was kept; the handler then redraws the copied rows
                // without any network request.
                if (microCourseList.size() > 0) {
                    handler.sendEmptyMessage(205);
                }
            }

        }

        // For a new public class the empty view drops its image, shows welcome text and is pinned
        // to the top of its RelativeLayout parent.
        if (bundle != null && bundle.getBoolean(IS_NEW_PUBLIC_CLASS, false)) {
            emptyView.findViewById(R.id.empty_view_imageview).setVisibility(View.GONE);
            ((TextView)emptyView.findViewById(R.id.empty_view_text)).setText(activity4.getString(R.string.welcome_new_student));
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            emptyView.setLayoutParams(lp);
        }
    }

    @Override
    public void onUpdate(int responseCode, Request request) {
        // On 205, page 1 replaces the list and later pages append. Example: after a refresh
        // pageIndex is 1; ten courses arrive, the old rows are cleared, ten are added and
        // pageIndex becomes 2 for the next onLoad.
        switch (responseCode) {
            case 205:
                if (pageIndex == 1 && microCourseList != null && microCourseList.size() > 0) {
                    microCourseList.clear();
                }
                lastLoadCount = 0;
                if (request instanceof ReqGetMicroInfo) {
                    List<MicroCourseInfo> list = ((ReqGetMicroInfo)request).getCourses();
                    if (list != null) {
                        lastLoadCount = list.size();
                    }
                    if (list != null && list.size() > 0) {
                        microCourseList.addAll(list);
                    }
                }
                // An empty or null page leaves pageIndex unchanged, so the next load-more asks for
                // the same page again.
                if (lastLoadCount > 0) {
                    pageIndex++;
                }
                
                handler.sendEmptyMessage(205);
                break;
            case 206:
                handler.sendEmptyMessage(206);
                break;
            default:
                ;
        }
    }

    private class VideoAdapter extends BaseAdapter {
        
        private final LayoutInflater inflater;
        /**
         * Renders createTime, read as epoch milliseconds, as month.day hour:minute.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd HH:mm", Locale.CHINA);
        
        public VideoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, so the ListView shows its empty view.
            if (microCourseList == null) {
                return 0;
            }
            return microCourseList != null
                    && microCourseList.size() > 0 ? microCourseList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null rather than throwing.
            return (microCourseList != null && microCourseList.size() > position) ? microCourseList
                    .get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is built and every subview looked up on each call, whether or not
            // convertView is reused, so no state carries over between rows.
            MicroCourseInfo mci = microCourseList.get(position);
            
            View v = null;
            if (convertView == null) {
                v = inflater.inflate(R.layout.item_micro_course_list, null);
            } else {
                v = convertView;
            }
            VideoViewHolder holder = new VideoViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.video_title);
            holder.titleView.setText(mci.title);
            holder.teacherNameView = (TextView) v.findViewById(R.id.teacher_name);
            holder.teacherNameView.setText(mci.sendUserName);
            holder.createTimeView = (TextView) v.findViewById(R.id.create_time);
            holder.createTimeView.setText(dateFormat.format(new Date(mci.createTime)));
            // For rating bar - score show
            holder.noScoreView = (TextView) v.findViewById(R.id.tv_show_no_score);
            holder.ratingLayout = (LinearLayout) v.findViewById(R.id.ll_ratingbar_layout);

            holder.subjectView = (TextView) v.findViewById(R.id.subject_name_and_knowledge);
            holder.subjectView.setText(formatSubjectLabel(mci));

            // Rating bar - score show
            holder.ratingBar = (RatingBar) v.findViewById(R.id.item_score_bar);

            // For cover image
            holder.coverImageView = (ImageView) v.findViewById(R.id.iv_video_image);
            holder.coverImageView1 = (ImageView) v.findViewById(R.id.iv_video_image1);
            holder.coverImageView2 = (ImageView) v.findViewById(R.id.iv_video_image2);

            holder.descriptionView = (TextView) v.findViewById(R.id.item_tv_describe);
            
            loadCoverImages(mci, holder);
            // for score show
            if (calculateAverageScore(mci.totalScore, mci.numberOfVotes) <= 0) {
            	holder.ratingLayout.setVisibility(View.GONE);
            	holder.noScoreView.setVisibility(View.VISIBLE);
            } else {
                holder.ratingLayout.setVisibility(View.VISIBLE);
                holder.noScoreView.setVisibility(View.GONE);
                holder.ratingBar.setRating(calculateAverageScore(mci.totalScore, mci.numberOfVotes));
            }
            
            v.setTag(R.id.tag_first, holder);
            // The plain tag holds the course itself; onItemClick reads it back from the clicked
            // row.
            v.setTag(mci);
            return v;
        }
        
		/**
		 * Precedence: a digits-only coverId (brackets stripped, so "[123]" becomes "123") shows
		 * one image and returns; otherwise question ids fill up to three slots; otherwise only the
		 * description text shows. A coverId with non-digits falls through to the question ids.
		 */
		private void loadCoverImages(MicroCourseInfo mci, VideoViewHolder holder) {
			if (!TextUtils.isEmpty(mci.coverId)) {
				String coverId = mci.coverId;
				if (coverId.startsWith("[") && coverId.endsWith("]")) {
					coverId = coverId.substring(1, coverId.length() - 1);
				}

				if (TextUtils.isDigitsOnly(coverId)) {
					String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?file_id=" + coverId;
					ImageLoader.getInstance().displayImage(imageUrl,
							holder.coverImageView,
							DisplayImageOptions.createSimple());
					holder.coverImageView.setVisibility(View.VISIBLE);
					holder.coverImageView1.setVisibility(View.GONE);
					holder.coverImageView2.setVisibility(View.GONE);
					holder.descriptionView.setVisibility(View.GONE);
					return;
				}
			}
			if (!TextUtils.isEmpty(mci.questionIds)) {

				// The first three comma-separated question ids fill the three image slots in order.
				// Any question ids hide the description.
				String[] questionsIds = mci.questionIds.split(",");
				// split drops trailing empty strings, so "11," yields one id and takes this
				// single-image branch.
				if (questionsIds.length == 1) {
					String url = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?file_id=" + questionsIds[0];
					ImageLoader.getInstance().displayImage(url, holder.coverImageView,
							imageOptions, imageLoadingListener);
					holder.coverImageView.setVisibility(View.VISIBLE);
					holder.coverImageView1.setVisibility(View.GONE);
					holder.coverImageView2.setVisibility(View.GONE);
				} else if (questionsIds.length == 2) {
					String url = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?file_id=" + questionsIds[0];
					ImageLoader.getInstance().displayImage(url, holder.coverImageView,
							imageOptions, imageLoadingListener);
					holder.coverImageView.setVisibility(View.VISIBLE);

					url = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?file_id=" + questionsIds[1];
					ImageLoader.getInstance().displayImage(url,
							holder.coverImageView1, imageOptions,
							imageLoadingListener);
					holder.coverImageView1.setVisibility(View.VISIBLE);

					holder.coverImageView2.setVisibility(View.GONE);
				} else if (questionsIds.length >= 3) {
					String url = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?file_id=" + questionsIds[0];
					ImageLoader.getInstance().displayImage(url, holder.coverImageView,
							imageOptions, imageLoadingListener);
					holder.coverImageView.setVisibility(View.VISIBLE);

					url = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?file_id=" + questionsIds[1];
					ImageLoader.getInstance().displayImage(url,
							holder.coverImageView1, imageOptions,
							imageLoadingListener);
					holder.coverImageView1.setVisibility(View.VISIBLE);

					url = ProtocolAddressManager.FILE_DOWNLOAD
							+ "?file_id=" + questionsIds[2];
					ImageLoader.getInstance().displayImage(url,
							holder.coverImageView2, imageOptions,
							imageLoadingListener);
					holder.coverImageView2.setVisibility(View.VISIBLE);
				}
				// All three question-id branches end here, hiding the description.
				holder.descriptionView.setVisibility(View.GONE);
			} else {
				holder.descriptionView.setText(mci.description);
				holder.descriptionView.setVisibility(View.VISIBLE);
				holder.coverImageView.setVisibility(View.GONE);
				holder.coverImageView1.setVisibility(View.GONE);
				holder.coverImageView2.setVisibility(View.GONE);
			}
		}
        
        /**
         * Plain holder for one row's views; stored under R.id.tag_first.
         */
        class VideoViewHolder {
            TextView titleView, teacherNameView, subjectView, createTimeView, descriptionView;
            ImageView coverImageView, coverImageView1, coverImageView2;
            RatingBar ratingBar;
            TextView noScoreView;
            LinearLayout ratingLayout;
        }
    }

    /**
     * Example: screen width 1080 at density 3 gives 1080 - 93 = 987 px wide; a 400x300 bitmap then
     * gets height 987 / 400 * 300 = 740.25, truncated to 740.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                if (imageView != null) {
                    ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                    lp.width = ClientApplication.getScreenWidth() - (int)(31.0f * Utility.density);
                    lp.height = (int) (((float) lp.width / loadedImage.getWidth()) * loadedImage
                            .getHeight());
                    imageView.setLayoutParams(lp);
                }
            }
        }
    }
    
    /**
     * Parses the score string and divides by the vote count; zero votes returns 0 instead of
     * dividing, and a non-numeric score makes Float.valueOf throw NumberFormatException.
     */
    private float calculateAverageScore(String score, int number) {
    	if (number == 0) {
    		return 0;
    	}
    	return Float.valueOf(score) * 1.0f / number;
    }
    
    /**
     * Example: subject "Math" with knowledgePoint "Fractions,Decimals" gives "Math / Fractions /
     * Decimals"; an empty knowledgePoint leaves just the subject name.
     */
    public CharSequence formatSubjectLabel(MicroCourseInfo mci) {
    	StringBuilder label = new StringBuilder();
    	label.append(mci.subjectName);
    	if (!TextUtils.isEmpty(mci.knowledgePoint)) {
    		String[] samples = mci.knowledgePoint.split(",");
    		for (String kp : samples) {    			
    			label.append(" / ").append(kp);
    		}
    	}
    	
    	return label.toString();
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The course comes from the row's tag set in getView, not from the list by position.
		MicroCourseInfo mc = (MicroCourseInfo) view.getTag();

        Intent intent = new Intent(activity4, MediaPlayActivityForMicroCourse.class);
        intent.putExtra("course_id", mc.courseId);
        intent.putExtra("headUrlId", mc.headUrlId);
        // The whole list and the tapped position are passed so the player can step through the
        // other courses; the ArrayList is Serializable, so the cast holds.
        intent.putExtra("micNumber", microCourseList.size());
        intent.putExtra("micro_infos", (Serializable)microCourseList);
        intent.putExtra("curPosition", position);
        // class_id is added only for a positive id, and is_show_status only when hosted by
        // MyClassActivity.
        if (classId > 0) {
            intent.putExtra("class_id", classId);
        }
        if (activity4 instanceof MyClassActivity) {
        	intent.putExtra("is_show_status", true);
        }
        startActivityForResult(intent, REQUEST_MICRO_COURSE_PLAY);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes onUpdate clear the list before adding, so the response
		// replaces every row.
		pageIndex = 1;
		lastLoadCount = 0;
		ReqGetMicroInfo req = new ReqGetMicroInfo(userInfo.pupilId, 3, -1);
        req.setPageNum(pageIndex);
        
        if (classId > 0) {
            req.setClassId(classId);
            sendRequest(req, this);
        }
	}

	@Override
	public void onLoad() {
        // The loading indicator is cleared by the handler once onUpdate posts 205 or 206.
        swipeRefreshLayout.setLoading(true);
        ReqGetMicroInfo req = new ReqGetMicroInfo(userInfo.pupilId, 3, -1);
        req.setPageNum(pageIndex);
        if (classId > 0) {
            req.setClassId(classId);
            sendRequest(req, this);
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK for REQUEST_MICRO_COURSE_PLAY reloads; any other result or request code
		// leaves the list unchanged.
		if (resultCode == Activity.RESULT_OK) {
		    switch (requestCode) {
		        case REQUEST_MICRO_COURSE_PLAY:
		            Log.d("MicCourseFrg--onActivityResult----requestCode=" + requestCode + ",data=" + data);
		            onRefresh();
		            break;
            default:
                break;
		    }
		}
	}
}

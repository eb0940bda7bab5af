/*
 * Shows one of two lists, chosen by the ranking_type argument: a ranking of pupils by summed time,
 * or the pupil's classes, where tapping a class loads that class's ranking into the same ListView.
 * setupAdapter picks the adapter and click listener and sends a request. onUpdate stores each
 * result in a field and posts a message whose what value equals the action id, and the handler
 * then updates the list. In class mode a successful ranking reply swaps in a RankingDataAdapter,
 * blocks class clicks and sets classAdapterPending. restoreClassAdapter swaps the class adapter
 * back, and enableItemClick reopens clicks.
 */
package com.telradex.cuotiben.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.adapter.ClassListAdapter;
import com.telradex.cuotiben.common.ClassInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.RankingInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetClassInfo;
import com.telradex.cuotiben.request.ReqGetRankingListInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.math.BigDecimal;
import java.util.List;

public class RankingDataFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Argument key read in setupAdapter; any other value, including a missing key read as 0,
     * leaves the list with no adapter and sends no request.
     */
    public static final String ARG_RANKING_TYPE = "ranking_type";
    public static final int TYPE_RANKING = 1;
    public static final int TYPE_CLASS = 2;

    private Activity activity;

    private View rootView;


    private View emptyView;

    private ListView listView;

    private RankingDataAdapter rankingAdapter;

    /**
     * Copied from the arguments in setupAdapter; the handler checks it to decide whether a ranking
     * reply refreshes the current list or replaces the class list.
     */
    private int rankingType;

    /**
     * Filled from the class-list reply in onUpdate and read by the handler and by
     * classItemClickListener, whose row positions index into it.
     */
    private List<ClassInfo> classInfos;

    /**
     * Backing list of RankingDataAdapter; it is replaced on each ranking reply, with the pupil's
     * own entry placed at index 0 when the reply carries one.
     */
    private List<RankingInfo> rankingInfos;

    private UserInfo userInfo;

    /**
     * Set from the error message of a failed ranking request and shown as a toast by the handler.
     */
    private String retryMessage;

    private ClassListAdapter classListAdapter;

    /**
     * True while a class ranking is showing in place of the class list; restoreClassAdapter swaps
     * back only while it is set.
     */
    private boolean classAdapterPending;
    /**
     * Gates classItemClickListener; it is cleared when a class ranking replaces the class list, so
     * taps on ranking rows are not read as class picks.
     */
    private boolean itemClickEnabled = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ranking_data, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views must be found first because setupAdapter attaches the listener and the adapter to
        // listView.
        initViews();

        setupAdapter();
    }

    private void setupAdapter() {
        // Without a logged-in user neither request method sends anything, so the list stays empty.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(activity);

        rankingType = getArguments().getInt(ARG_RANKING_TYPE, 0);

        switch (rankingType) {
            case TYPE_RANKING:  //排行榜
                listView.setOnItemClickListener(this);

                requestRankingList();

                // getCount returns 0 while rankingInfos is unset, so the adapter can be attached
                // before the reply arrives; notifyDataSetChanged in the handler then shows the
                // rows.
                rankingAdapter = new RankingDataAdapter(activity);
                listView.setAdapter(rankingAdapter);

                break;
            case TYPE_CLASS:  //班级
                listView.setOnItemClickListener(classItemClickListener);

                requestClassList();

                // classInfos is still unset on first creation; the rows arrive later through
                // setClasses in the handler.
                classListAdapter = new ClassListAdapter(activity, classInfos);
                listView.setAdapter(classListAdapter);
                break;
            default:
                break;
        }
    }

    private void requestClassList() {
        if (userInfo != null) {
            ReqGetClassInfo request = new ReqGetClassInfo("", "", 3);
            request.setPupilId(userInfo.pupilId);

            sendRequest(request, this);
        }
    }

    private void requestRankingList() {
        if (userInfo != null) {
            ReqGetRankingListInfo request = new ReqGetRankingListInfo(userInfo.pupilId);
            sendRequest(request, this);
        }
    }


    private void initViews() {
        emptyView = rootView.findViewById(R.id.empty_view_layout);
        listView = (ListView) rootView.findViewById(R.id.lsv_ranking_data);
        // Image loading pauses while the user drags the list but keeps running during a fling.
        PauseOnScrollListener scrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), true, false);
        listView.setOnScrollListener(scrollListener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onUpdate(int actionId, Request request) {
        // 195 and 307 read data out of the request, while 196 and 308 only lead to the empty view
        // and a toast. Each branch stores what the handler needs before posting, and the handler
        // does all the view work.
        switch (actionId) {
            case 195:  //班级列表
                if (request instanceof ReqGetClassInfo) {
                    classInfos = ((ReqGetClassInfo) request).getClassInfoList();
                }
                handler.sendEmptyMessage(195);
                break;
            case 196:  //班级列表
                handler.sendEmptyMessage(196);
                break;
            case 307: //排行榜
                if (request instanceof ReqGetRankingListInfo) {
                    RankingInfo info = ((ReqGetRankingListInfo) request).getUserRankingInfo();
                    rankingInfos = ((ReqGetRankingListInfo) request).getRankingList();

                    if(info != null) {
                        // Putting the pupil's own entry first is what lets getView style position
                        // 0 as the "我" row, with the other entries at positions 1, 2, 3 and so on.
                        rankingInfos.add(0, info);
                    }
                }

                Log.debug("----------size = " + rankingInfos.size());

                handler.sendEmptyMessage(307);
                break;
            case 308:  //排行榜
                if (request instanceof ReqGetRankingListInfo) {
                    retryMessage = ((ReqGetRankingListInfo) request).getErrorMessage();
                }
                handler.sendEmptyMessage(308);
                break;
            default:
                break;
        }
    }

    /**
     * Each case matches an onUpdate action id; a no-argument Handler delivers to the looper of the
     * thread that created this field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 196:
                    listView.setEmptyView(emptyView);
                    showToast(retryMessage);
                    break;
                case 195:
                    // An empty or missing class list falls back to the empty view and leaves the
                    // adapter as it was.
                    if (classInfos != null && classInfos.size() > 0) {
                        classListAdapter.setClasses(classInfos);
                    } else {
                        listView.setEmptyView(emptyView);
                    }
                    break;

                case 308:  //排行榜列表
                    listView.setEmptyView(emptyView);
                    // Keeps class rows tappable after a ranking request fails.
                    itemClickEnabled = true;
                    showToast(retryMessage);
                    break;
                case 307:  //排行榜列表

                    // The overall ranking and a tapped class's ranking both reply under 307, so
                    // rankingType tells them apart.
                    if (rankingType == TYPE_RANKING) {
                        rankingAdapter.notifyDataSetChanged();
                    } else if (rankingType == TYPE_CLASS) {
                        // A fresh adapter is built over the new rankingInfos, and the class
                        // adapter is kept so restoreClassAdapter can put it back.
                        classAdapterPending = true;
                        itemClickEnabled = false;
                        rankingAdapter = new RankingDataAdapter(activity);
                        listView.setAdapter(rankingAdapter);
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener classItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (itemClickEnabled) {
                // The position indexes classInfos directly, the same list handed to the class
                // adapter through setClasses.
                ClassInfo info = classInfos.get(position);
                if (info != null) {
                    requestClassRanking(info);
                }
            }
        }
    };

    protected void requestClassRanking(ClassInfo info) {
        // Uses the same request type as the overall ranking plus the class id, so its reply also
        // arrives as action 307 or 308.
        ReqGetRankingListInfo request = new ReqGetRankingListInfo(userInfo.pupilId, info.classId);
        sendRequest(request, this);
    }

    /**
     * 当点击了 发送出去的 班级数据请求的返回成功消息后，就把adapter设置为 RankingDataAdapter
     * 这时点击 再回到 班级列表界面， 需要重新恢复adapter
     */
    public boolean restoreClassAdapter() {
        // Returns true only when a class ranking was swapped in and is now undone, so a caller can
        // tell whether it used the action. itemClickEnabled stays false until enableItemClick
        // runs.
        if (rankingType == TYPE_CLASS && classAdapterPending) {
            listView.setAdapter(classListAdapter);
            classAdapterPending = false;

            return true;
        }
        return false;
    }

    /**
     * 时长除以3600，四舍五入保留两位小数
     */
    public CharSequence formatHours(long hourAndMinute) {
        BigDecimal bigSeconds = new BigDecimal(hourAndMinute);
        BigDecimal bigHours = new BigDecimal(3600);
        // Scale 2 with half-up rounding: 5418 gives 1.505, which rounds to 1.51, and 4000 gives
        // 1.111, which becomes 1.11.
        bigHours = bigSeconds.divide(bigHours, 2, BigDecimal.ROUND_HALF_UP);
        // Going through double drops trailing zeros, so 5400 shows as "1.5" and 7200 as "2.0"
        // rather than "1.50" and "2.00".
        return String.valueOf(bigHours.doubleValue());
    }


    /**
     * Renders rankingInfos with row 0 as the pupil's own entry and rows 1 to 3 marked by medal
     * drawables.
     */
    class RankingDataAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private DisplayImageOptions displayOptions;

        public RankingDataAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .cacheInMemory(true)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .build();
        }

        @Override
        public int getCount() {
            return (rankingInfos != null && rankingInfos.size() > 0) ? rankingInfos.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return rankingInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final RankingInfo curInfo = (RankingInfo) getItem(position);
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_ranking_data, parent, false);

                holder.orderText = (TextView) convertView.findViewById(R.id.tv_order);
                holder.headerIcon = (CircleImageView) convertView.findViewById(R.id.iv_header_icon);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
                holder.studyTimeText = (TextView) convertView.findViewById(R.id.tv_study_time);

                holder.dividerLine = convertView.findViewById(R.id.divider_line_view);

            } else {
                // A recycled row carries the holder stored by setTag below, along with the text,
                // colors, background and divider of the row it showed before. That is why every
                // branch further down sets all of them.
                holder = (ViewHolder) convertView.getTag();
            }

            if (curInfo != null) {
                // The avatar address is the cover download prefix followed by the MD5 hash of
                // stuHeaderUrl, not the stored URL itself.
                String iconUrl = BitmapCacheUtil.toMd5(curInfo.stuHeaderUrl);
                String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + iconUrl;

                ImageLoader.getInstance().displayImage(url, holder.headerIcon, displayOptions);

                // sumTime goes through formatHours and gets an "h" suffix, so 5400 shows as
                // "1.5h".
                String studyTime = formatHours(curInfo.sumTime).toString();
                holder.studyTimeText.setText(studyTime + "h");


                // Row 0 shows the pupil's rank as its name text in black and keeps the divider
                // visible to set it apart from the rows below.
                if (position == 0) {
                    holder.nameText.setText("第" + curInfo.rank + "名");
                    holder.nameText.setTextColor(Color.BLACK);
                    holder.studyTimeText.setTextColor(Color.BLACK);
                    holder.dividerLine.setVisibility(View.VISIBLE);  //显示分割线
                } else {
                    holder.nameText.setText(curInfo.stuName);
                    holder.nameText.setTextColor(getResources().getColor(R.color.light_black));
                    holder.studyTimeText.setTextColor(getResources().getColor(R.color.light_black));

                    holder.dividerLine.setVisibility(View.GONE);  //隐藏分割线
                }

                // The background is cleared because a recycled row may still hold a medal
                // drawable. API 16 and later use setBackground, and older versions use
                // setBackgroundDrawable.
                if (position == 0) {  //自己


                    holder.orderText.setText("我");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.orderText.setBackground(null);
                    } else {
                        holder.orderText.setBackgroundDrawable(null);
                    }
                } else if (position == 1) {  //第1名

                    holder.orderText.setText("");
                    holder.orderText.setBackgroundResource(R.drawable.list_first);
                } else if (position == 2) {    //第2名

                    holder.orderText.setText("");
                    holder.orderText.setBackgroundResource(R.drawable.list_second);
                } else if (position == 3) {    //第3名

                    holder.orderText.setText("");
                    holder.orderText.setBackgroundResource(R.drawable.list_third);
                } else {
                    // Past the medals, the order column shows the list position itself, so
                    // position 4 shows "4".
                    holder.orderText.setText(String.valueOf(position));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.orderText.setBackground(null);
                    } else {
                        holder.orderText.setBackgroundDrawable(null);
                    }
                }


            }

            // Tagging every returned view lets the next reuse skip the findViewById calls.
            convertView.setTag(holder);
            return convertView;
        }


        class ViewHolder {
            private TextView orderText;
            private CircleImageView headerIcon;
            private TextView nameText;
            private TextView studyTimeText;
            private View dividerLine;
        }
    }

    /**
     * Reopens the class-row clicks that a class ranking swap turned off; restoreClassAdapter does
     * not do this itself.
     */
    public void enableItemClick() {
        itemClickEnabled = true;
    }
}

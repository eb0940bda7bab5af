/*
 * Shows a paged, pull-to-refresh list of live replays for one room and opens the chosen replay in
 * ReplayActivity. loadReplays fetches a page through ApiClient and parses data.lives into
 * ReplayInfo objects. handleReplays then merges them into replayInfos, which the adapter displays,
 * and pageIndex and noMoreData carry the paging state between loads. onRefresh restarts at page 1,
 * and onLoad asks for the next page. A tap parses the replay URL's query for the user, room and
 * live ids, then logs in through DWLiveReplay before starting the player.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplay;
import com.bokecc.sdk.mobile.live.replay.DWLiveReplayLoginListener;
import com.galmenia.activity.ReplayActivity;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.ReplayAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.ReplayInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.view.SwipeRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplayListActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.empty_view)
    View emptyView;

    private ReplayAdapter replayAdapter;

    /**
     * Subscription of the most recent load. onDestroy disposes it, so a late reply does not touch
     * the destroyed views.
     */
    private Disposable disposable;
    private String roomId;
    /**
     * Page the next load requests. It starts at 1, rises by one after each page arrives, and
     * onRefresh resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Set when a page comes back with fewer than 10 items; onLoad then stops asking for more.
     */
    private boolean noMoreData = false;
    private List<ReplayInfo> replayInfos = new ArrayList<>();
    private UserInfo userInfo;

    /**
     * The title and room id travel as EXTRA_TITLE and EXTRA_TEXT, which initView and initData read
     * back.
     */
    public static void start(Context context, String title, String roomId) {
        Intent intent = new Intent(context, ReplayListActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_TEXT, roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_list);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
        swipeRefreshLayout.setOnLoadListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setLoadOnStart(false);

        String courseTitle = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        // An empty title falls back to a fixed default heading.
        if (TextUtils.isEmpty(courseTitle)) {
            title.setText("回放列表");
        } else {
            title.setText(courseTitle);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        replayAdapter = new ReplayAdapter(this, replayInfos);
        listview.setAdapter(replayAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        userInfo = getUserInfo();

        roomId = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        Log.debug("ReplayListActivity----roomId=" + roomId);
        // Without a room id, nothing is requested and the empty view is shown at once.
        if (TextUtils.isEmpty(roomId)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            loadReplays(roomId);
        }
    }

    /**
     * Requests page pageIndex for the room. The map step returns an empty list when the body is
     * empty, has no data object or has an empty lives array, so these cases reach onNext as an
     * empty page. Malformed JSON throws instead and goes to onError.
     */
    private void loadReplays(String roomId) {
        ApiClient.getInstance()
                .getTopicByUrl(roomId, pageIndex)
                .map(new Function<ResponseBody, List<ReplayInfo>>() {
                    @Override
                    public List<ReplayInfo> apply(@NonNull ResponseBody responseBody) throws Exception {
                        String s = responseBody.string();
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                JSONArray array = data.optJSONArray("lives");
                                if (array != null && array.length() > 0) {
                                    return JSON.parseArray(array.toString(), ReplayInfo.class);
                                }
                            }
                        }
                        return new ArrayList<>();
                    }
                })
                .subscribe(new Observer<List<ReplayInfo>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull List<ReplayInfo> value) {
                        handleReplays(value);
                    }

                    // Leaves replayInfos as it was but still stops both spinners and updates the
                    // empty view, so a failed load does not stay in a loading state.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                        toastMessage(getString(R.string.something_wrong));
                        replayAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setLoading(false);
                        emptyView.setVisibility(replayAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onComplete() {
                        replayAdapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setLoading(false);
                        emptyView.setVisibility(replayAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }
                    // Page 1 replaces the list, and later pages append to it. A page of exactly 10
                    // items keeps noMoreData false, while a page of 7 sets it. Either way
                    // pageIndex advances, for example from 2 to 3, and onComplete refreshes the
                    // adapter.
                    public void handleReplays(@NonNull List<ReplayInfo> value) {
                        Log.debug("ReplayListActivity----size=" + value.size());

                        Log.debug("ReplayListActivity----replayInfos=" + value);
                        if (pageIndex == 1) {
                            replayInfos.clear();
                        }
                        noMoreData = value.size() >= 10 ? false : true;
                        replayInfos.addAll(value);
                        pageIndex++;
                    }

                });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onUpdate(int reqType, Request request) {

    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes replayInfos directly, the same list the adapter was built on.
        ReplayInfo info = replayInfos.get(position);
        String replayUrl = info.getReplayUrl();
        if (URLUtil.isNetworkUrl(replayUrl)) {
            Map<String, String> urlParams = parseUrlParams(replayUrl);
            // The URL needs at least two query parameters. Otherwise parseUrlParams returns null
            // and the tap does nothing.
            if (urlParams == null)
                return;

            // The name shown in the replay prefers the real name, then the username, then a fixed
            // default.
            String nickName = "火星人";
            if (userInfo!=null){
                if (!TextUtils.isEmpty(userInfo.pupilRealName)){
                    nickName = userInfo.pupilRealName;
                } else if (!TextUtils.isEmpty(userInfo.pupilUsername)){
                    nickName = userInfo.pupilUsername;
                }
            }

            showLoadingDialog(true);
            // The login parameters and listener are set first, and startLogin follows. The
            // listener hides the loading dialog on either outcome and opens ReplayActivity only
            // from onLogin. The three ids come from the URL query keys userid, roomid and liveid.
            DWLiveReplay.getInstance().setLoginParams(new DWLiveReplayLoginListener() {
                @Override
                public void onException(DWLiveException e) {
                    showLoadingDialog(false);
                }

                @Override
                public void onLogin(TemplateInfo templateInfo) {
                    showLoadingDialog(false);
                    final Intent intent = new Intent(ReplayListActivity.this, ReplayActivity.class);
                    startActivity(intent);
                }
            }, false, urlParams.get("userid"), urlParams.get("roomid"), urlParams.get("liveid"), nickName, "111111");
            DWLiveReplay.getInstance().startLogin();
        } else {
            toastMessage("无效的回放地址");
        }
    }

    @Override
    public void onLoad() {
        // Once the last page has been seen, no request is made and both spinners are stopped here
        // instead.
        if (noMoreData) {
            toastMessage(getString(R.string.no_more_data));
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setLoading(false);
        } else {
            loadReplays(roomId);
        }
    }

    @Override
    public void onRefresh() {
        // Resetting pageIndex to 1 makes handleReplays clear the old list when the first page
        // returns.
        noMoreData = false;
        pageIndex = 1;
        loadReplays(roomId);
    }

    // Splits the URL query into key/value pairs; null when it has fewer than two parameters
    private Map<String, String> parseUrlParams(String v) {
        Map<String, String> params = new HashMap<String, String>();
        // Everything after the first '?' is the query. With no '?', indexOf gives -1, so the whole
        // string is split. A URL ending in ?userid=u&roomid=r&liveid=l yields three pairs.
        String temp = v.substring(v.indexOf("?") + 1, v.length());
        String[] chanels = temp.split("&");
        if (chanels.length < 2) {
            params = null;
        } else {
            for (String param : chanels) {
                String[] p = param.split("=");
                // A pair without "=", or with nothing after it, maps to an empty value.
                // "a=b=c" maps a to b, and a repeated key keeps its last value.
                params.put(p[0], p.length > 1 ? p[1] : "");
            }
        }
        return params;
    }
}

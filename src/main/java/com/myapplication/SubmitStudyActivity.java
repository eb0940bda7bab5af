/*
 * Shows the figures of a finished study session and posts them to the server together with the
 * subjects the user ticks. onCreate binds to TimerService, and once connected the service's
 * elapsed time, interruption time and interruption count fill three text views. The grid lists
 * subject names, taken from stored subject info when that list is non-empty and from built-in
 * defaults otherwise, and each tap toggles a name in selectedSubjects. Confirm builds a
 * StudyResult from the service and the logged-in user. submitStudy posts it: a status of 200
 * clears the service's preferences and counters, broadcasts success and finishes with RESULT_OK,
 * while a network failure hands the record to studyService.insert and finishes.
 */
package com.myapplication;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.BasePreference;
import com.telradex.cuotiben.common.SubjectInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.utils.Utility;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.myapplication.bean.StudyResult;
import com.myapplication.database.StudyService;
import com.myapplication.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitStudyActivity extends Activity implements OnClickListener, OnItemClickListener {

    private static final String LOG_TAG = "studylog";
    /**
     * Built-in subject list, replaced by loadSubjects when stored subject info exists; grid
     * positions index straight into this array.
     */
    private String[] subjectNames = new String[]{"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};

    /**
     * Names the user has ticked, in tap order; joined with commas into the "subject" parameter and
     * cleared after a successful post.
     */
    private List<String> selectedSubjects = new ArrayList<>();
    private GridView gridView;
    private SubjectAdapter subjectAdapter;

    private StudyService studyService;
    private TextView interruptTimesView;
    private TextView interruptTimeView;
    private TextView studyTimeView;
    /**
     * Stays null until onServiceConnected runs; onClick ignores the confirm button while it is
     * null.
     */
    private TimerService timerService;
    private UserInfo userInfo;

    /**
     * Reads the service's counters once, when the binding completes; later changes in the service
     * are not shown on this screen.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast holds because TimerService.onBind returns an MBinder and the service runs
            // in this process.
            TimerService.MBinder mBinder = (TimerService.MBinder) iBinder;
            timerService = mBinder.getService();
            if (timerService != null) {
                Log.i(LOG_TAG, "提交学习时间--绑定服务");

                int interruptTimes = timerService.getInterruptTimes();
                long intervalTime = timerService.getInterruptTotalTime();
                long time = timerService.getElapsedTime();
                Log.e(LOG_TAG, "interruptTimes : " + interruptTimes);
                Log.e(LOG_TAG, "intervalTime : " + intervalTime);
                Log.e(LOG_TAG, "time : " + time);
                // Both durations are in milliseconds, since the service adds 1000 to them for each
                // one-second tick.
                studyTimeView.setText(TimeUtils.formatTime(time));
                interruptTimeView.setText(TimeUtils.formatTime(intervalTime));
                interruptTimesView.setText("" + interruptTimes);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e(LOG_TAG, "--- onServiceDisconnected ---");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_study);

        findViewById(R.id.confirm).setOnClickListener(this);

        gridView = ((GridView) findViewById(R.id.subject_gridview));
        subjectAdapter = new SubjectAdapter();
        gridView.setAdapter(subjectAdapter);
        gridView.setOnItemClickListener(this);

        interruptTimesView = (TextView) findViewById(R.id.interrupt_times);
        interruptTimeView = (TextView) findViewById(R.id.interrupt_time);
        studyTimeView = (TextView) findViewById(R.id.study_time);

        Intent intent = new Intent(this, TimerService.class);
        // BIND_AUTO_CREATE creates the service if it does not exist yet; onDestroy releases this
        // binding.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

        studyService = new StudyService(this);
        // May be null when nobody is logged in, in which case onClick never submits.
        userInfo = ClientApplication.getInstance2().getApplicationModel().getLoginUser(this);

        // Runs after setAdapter, which works because SubjectAdapter reads the subjectNames field
        // on every call instead of keeping its own copy.
        loadSubjects();
    }

    private void loadSubjects() {
        List<SubjectInfo> subjectsInfos = BasePreference.getInstance().getSubjectsInfos();
        // A null or empty list keeps the default names.
        if (subjectsInfos != null && subjectsInfos.size() > 0) {
            int size = subjectsInfos.size();
            subjectNames = new String[size];
            for (int i = 0; i < size; i++) {
                subjectNames[i] = subjectsInfos.get(i).subjectName;
            }
        }
    }

    private void submitStudy(StudyResult studyResult) {
        final String uid = studyResult.getUid();
        final String interruptDetail = studyResult.getInterruptDetail();
        // The result holds milliseconds and the server receives seconds, e.g. 1,500,000 ms is sent
        // as 1500.
        final long time = studyResult.getTime() / 1000;
        final int postTime = studyResult.getPostTime();
        final int interruptTimes = studyResult.getInterruptTimes();
        final long totalInterruptTime = studyResult.getTotalInterruptTime();

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The request's uid comes from userInfo, while the offline record uses the uid stored in
        // studyResult; onClick sets both from the same pupilId.
        params.addBodyParameter(new BasicNameValuePair("uid", String.valueOf(userInfo.pupilId)));
        params.addBodyParameter(new BasicNameValuePair("post_time", "" + postTime));
        params.addBodyParameter(new BasicNameValuePair("time", "" + time));
        params.addBodyParameter(new BasicNameValuePair("total_interrupt_time", "" + totalInterruptTime));
        params.addBodyParameter(new BasicNameValuePair("interrupt_times", "" + interruptTimes));
        params.addBodyParameter(new BasicNameValuePair("interrupt_detail", interruptDetail));
        // Joins the selection without a trailing comma, e.g. ["数学", "英语"] becomes "数学,英语"; an
        // empty selection sends an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < selectedSubjects.size(); i++) {
            String subjectName = selectedSubjects.get(i);
            if (i == selectedSubjects.size() - 1) {
                sb.append(subjectName);
            } else {
                sb.append(subjectName + ",");
            }
        }
        params.addBodyParameter(new BasicNameValuePair("subject", sb.toString()));

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example//LoginServer/post_data.json", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String res = responseInfo.result;
                Log.i(LOG_TAG, "post data response is " + res);
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    // Only "s" equal to 200 counts as success; any other status is just logged and
                    // the screen stays open, and a missing or non-numeric "s" ends in the
                    // JSONException handler.
                    if (jsonObject.getInt("s") == 200) {
                        // Wipes the stored interruption data, the user's ticks and the service's
                        // in-memory counters so the next session starts from zero;
                        // notifyDataSetChanged rebuilds every cell in white to match the cleared
                        // selection.
                        timerService.clearPreferences();
                        selectedSubjects.clear();
                        timerService.reset();
                        subjectAdapter.notifyDataSetChanged();
                        Intent intent = new Intent("study_mode_submit_success");
                        sendBroadcast(intent);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        Log.i(LOG_TAG, "post data failure:" + jsonObject.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // Stores the request time in seconds, then keeps the same values (time already
                // converted to seconds, subjects already joined) through studyService before
                // closing.
                timerService.saveRequestTime(System.currentTimeMillis() / 1000);
                studyService.insert(new StudyResult("" + uid, postTime, time, totalInterruptTime, interruptTimes, interruptDetail, sb.toString()));
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the binding made in onCreate.
        unbindService(serviceConnection);
    }

    /**
     * The back key is swallowed, so this screen closes itself only from submitStudy's callbacks.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Does nothing until the service is bound and a user is logged in.
                if (timerService != null && userInfo != null) {
                    long time = timerService.getElapsedTime();
                    // Seconds since the epoch, narrowed to int to match StudyResult's post time.
                    int postTime = (int) (System.currentTimeMillis() / 1000);
                    int interruptTimes = timerService.getInterruptTimes();
                    // The persisted interruption count is what goes into the result's total
                    // interrupt time field.
                    int totalInterruptTimes = timerService.getInterruptTimesSum();
                    // Comes back from the service without its trailing comma, or as "" when
                    // nothing is stored.
                    String interruptDetail = timerService.getInterruptTimeSum();
                    StudyResult studyResult = new StudyResult();
                    studyResult.setUid(String.valueOf(userInfo.pupilId));
                    studyResult.setTotalInterruptTime(totalInterruptTimes);
                    studyResult.setTime(time);
                    studyResult.setPostTime(postTime);
                    studyResult.setInterruptDetail(interruptDetail);
                    studyResult.setInterruptTimes(interruptTimes);
                    submitStudy(studyResult);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the tapped name: a selected cell turns blue, and tapping again turns it white
        // and removes the name.
        String subjectName = subjectNames[position];
        if (selectedSubjects.contains(subjectName)) {
            ((TextView) view).setTextColor(Color.WHITE);
            selectedSubjects.remove(subjectName);
        } else {
            ((TextView) view).setTextColor(Color.parseColor("#3294e8"));
            selectedSubjects.add(subjectName);
        }
    }

    class SubjectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return subjectNames.length;
        }

        @Override
        public Object getItem(int position) {
            return subjectNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a fresh cell on every call, ignoring convertView; each starts white and 50 dp
            // tall, whatever the current selection.
            TextView textView = new TextView(SubmitStudyActivity.this);
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.btn1);
            textView.setTextColor(Color.WHITE);
            textView.setText(subjectNames[position]);
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utility.dpToPx(50)));
            return textView;
        }
    }
}

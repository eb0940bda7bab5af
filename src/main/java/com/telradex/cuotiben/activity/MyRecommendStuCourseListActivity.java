/*
 * Lists the courses bought by one invited student. start passes the student as "userInfo".
 * initData sets the title to the student's real name, or the username if the real name is empty,
 * and loadCourses requests courses by the signed-in user's phone number and the student's pupilId.
 * The response's "data" array becomes RecommendCourseInfo objects, which are appended to
 * courseList, a list shared with the adapter; each course is then stamped with the student's name
 * and id and has its prices converted. The adapter is refreshed in onComplete. Tapping a row opens
 * the detail screen for that course, and the send-message button opens a chat with the student.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.adapter.MyRecommendStuCourseListAdapter;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.RecommendCourseInfo;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.request.Request;
import com.vallavo.session.activity.P2PMessageActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecommendStuCourseListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.empty_view_layout)
    View     mEmptyView;
    
    private MyRecommendStuCourseListAdapter adapter;
    private List<RecommendCourseInfo> courseList = new ArrayList<>();
    /**
     * Read from the intent. While it is null, no courses load and the message button does nothing.
     */
    private UserInfo user;// 需要关联的student
    
    private CompositeDisposable disposables = new CompositeDisposable();
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommend_stu_course_list);
        ButterKnife.bind(this);
        initView();
        initData();
    }
    
    @Override
    public void initView(){
        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });
        mTitle.setText(R.string.text_my_recommend_person);
        mListview.setEmptyView(mEmptyView);
        // The adapter holds this same courseList instance, so entries that addCourses appends show
        // after notifyDataSetChanged.
        adapter = new MyRecommendStuCourseListAdapter(this,courseList);
        mListview.setAdapter(adapter);
        mListview.setOnItemClickListener(this);
    }
    
    /**
     * 启动
     */
    public static void start(Context context,UserInfo student){
        Intent intent = new Intent(context,MyRecommendStuCourseListActivity.class);
        intent.putExtra("userInfo",student);
        context.startActivity(intent);
    }
    
    @Override
    public void initData(){
        // The signed-in user, passed to loadCourses as me; its pupilPhoneNumber is the first
        // request argument.
        final UserInfo userInfo = getUserInfo();
        Intent intent = getIntent();
        if (intent != null){
            user = (UserInfo) intent.getSerializableExtra("userInfo");
        }
        if (user != null){
            if (!TextUtils.isEmpty(user.pupilRealName)){
                mTitle.setText(user.pupilRealName);
            } else {
                mTitle.setText(user.pupilUsername);
            }
            loadCourses(userInfo);
        }
    }
    
    /**
     * 加载关联的课程
     */
    public void loadCourses(UserInfo me){
        if (user != null){
            showLoadingDialog(true);
            // Parsing runs inside map, so a parse exception reaches onError, which shows a toast.
            ApiClient.getInstance().getRecommendCourses(me.pupilPhoneNumber,user.pupilId)
                    .map(new Function<ResponseBody,List<RecommendCourseInfo>>(){
                        @Override
                        public List<RecommendCourseInfo> apply(ResponseBody value) throws Exception {
                            return parseCourses(value);
                        }
                        
                        public List<RecommendCourseInfo> parseCourses(ResponseBody value) throws Exception {
                            String jsonStr = value.string();
                            JSONObject json = new JSONObject(jsonStr);
                            JSONArray dataArray = json.optJSONArray("data");
                            // With no "data" array the result is an empty list, so onNext adds
                            // nothing and the empty view shows.
                            if (dataArray != null){
                                List<RecommendCourseInfo> recommendCourseInfos =
                                        JSON.parseArray(dataArray.toString(),RecommendCourseInfo.class);
                                return recommendCourseInfos;
                            }
                            return new ArrayList<>();
                        }
                    }).subscribe(new Observer<List<RecommendCourseInfo>>(){
                @Override
                public void onSubscribe(Disposable d){
                    disposables.add(d);
                }
                
                @Override
                public void onNext(List<RecommendCourseInfo> value){
                    addCourses(value);
                }
                
                private void addCourses(List<RecommendCourseInfo> value){
                    courseList.addAll(value);
                    if (user != null){
                        // Loops over all of courseList, not only the new items, giving each course
                        // the student's display name and pupilId for the detail screen.
                        for (RecommendCourseInfo course : courseList){
                            if (!TextUtils.isEmpty(user.pupilRealName)){
                                course.setUserInfo(user.pupilRealName);
                            } else {
                                course.setUserInfo(user.pupilUsername);
                            }
                            course.setPupilId(user.pupilId);
                            // Converts stored amounts to whole-currency text by dividing by 100;
                            // for example, "1999" becomes 19.99 and is stored back as "19.99".
                            course.setTotalPrice(Double.parseDouble(course.getTotalPrice()) / 100 + "");
                            course.setCash(Double.parseDouble(course.getCash()) / 100 + "");
                        }
                    }
                }
                
                @Override
                public void onError(Throwable e){
                    // A request or parse failure shows a toast and hides the dialog; onComplete is
                    // not called, so the adapter is not refreshed.
                    toastMessage(getString(R.string.something_wrong));
                    showLoadingDialog(false);
                }
                
                @Override
                public void onComplete(){
                    // The list is refreshed once, after all items have been added.
                    adapter.notifyDataSetChanged();
                    showLoadingDialog(false);
                }
            });
        }
    }
    
    @Override
    public void onClick(View v){
    
    }
    
    @Override
    public void onUpdate(int operation,Request request){
    
    }
    
    
    @OnClick(R.id.tv_send_message)
    public void onViewClicked(){
        if (user != null){
            P2PMessageActivity
                    .start(MyRecommendStuCourseListActivity.this,"student_" + user.pupilId,null,null);
        }
    }
    
    /**
     * 查看详情
     */
    @Override
    public void onItemClick(AdapterView<?> parent,View view,int position,long id){
        // Position indexes courseList directly, since the list view has no header rows.
        MyRecommendStuCourseDetailActivity.startWithCourseInfo(this,courseList.get(position));
    }
    
    @Override
    protected void onDestroy(){
        // Cancels the course request if it is still running.
        disposables.dispose();
        super.onDestroy();
    }
}

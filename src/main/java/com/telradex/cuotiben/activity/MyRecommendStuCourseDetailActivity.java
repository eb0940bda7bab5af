/*
 * Shows one transaction's details as a two-column list, taking its data from one of two sources
 * picked by the "comefrom" extra. For COMEFROM_RECOMMEND_COURSE, the RecommendCourseInfo passed in
 * the intent is rendered at once. For COMEFROM_ORDER, an order number and an income/withdraw flag
 * are read, and the record is fetched through ApiClient. The response is parsed in onNext into
 * incomeDetail or withdrawDetail and rendered in onComplete. Each show method builds a list of
 * maps keyed "title" and "content" and sets a new SimpleAdapter on the list view, and the
 * request's subscription is disposed in onDestroy.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.IncomeDetailInfo;
import com.telradex.cuotiben.common.RecommendCourseInfo;
import com.telradex.cuotiben.common.WithdrawDetailInfo;
import com.telradex.cuotiben.request.Request;
import com.vallavo.session.activity.P2PMessageActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class MyRecommendStuCourseDetailActivity extends BaseActivity {
    
    /**
     * Values of the "comefrom" extra that initData switches on; any other value, including a
     * missing extra, renders nothing, so the empty view stays visible.
     */
    public static final int COMEFROM_RECOMMEND_COURSE = 230;
    public static final int COMEFROM_ORDER = 231;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.listview)
    ListView mListview;
    @BindView(R.id.empty_view_layout)
    View     mEmptyView;
    @BindView(R.id.send_message_layout)
    View     sendMessageLayout;
    
    /**
     * Formats millisecond timestamps as year.month.day hour:minute in 24-hour form, using the
     * device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm",
            Locale.getDefault());
    
    /**
     * Set only on the COMEFROM_RECOMMEND_COURSE path; onViewClicked does nothing while it is null,
     * so the send-message button has no effect for order records.
     */
    private RecommendCourseInfo courseInfo;
    
    private int                   comeFrom;
    /**
     * Written by parseResponse in onNext and read by onComplete; only the one matching the
     * IsIncomeRecord flag is ever filled.
     */
    private IncomeDetailInfo      incomeDetail;
    private WithdrawDetailInfo    withdrawDetail;
    /**
     * Holds the record request's subscription so onDestroy can cancel it.
     */
    private CompositeDisposable   disposables = new CompositeDisposable();
    
    /**
     * Writes the course under "recommendCourseInfo", the key that initData reads back with
     * getSerializableExtra.
     */
    public static void startWithCourseInfo(Context context,RecommendCourseInfo courseInfo){
        Intent intent = new Intent(context,MyRecommendStuCourseDetailActivity.class);
        intent.putExtra("recommendCourseInfo",courseInfo);
        intent.putExtra("comefrom",COMEFROM_RECOMMEND_COURSE);
        context.startActivity(intent);
    }
    
    /**
     * 启动activity
     *
     * @param from
     *        来源类型（COMEFROM_RECOMMEND_COURSE 或 COMEFROM_ORDER）
     */
    public static void start(Context context,Bundle bundle,int from){
        // For COMEFROM_ORDER, the bundle must carry "orderNo" and "IsIncomeRecord", which initData
        // reads.
        Intent intent = new Intent(context,MyRecommendStuCourseDetailActivity.class);
        intent.putExtra("comefrom",from);
        if (bundle != null){
            // putExtras runs after "comefrom" is set, so a "comefrom" key inside the bundle would
            // replace the from argument.
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Uses the same layout as the course list screen; the list view here holds the detail rows
        // instead.
        setContentView(R.layout.activity_my_recommend_stu_course_list);
        // Binding must come before initView, which dereferences the bound views.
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
        mTitle.setText("交易详情");
        // The empty view shows while the list has no adapter, so it covers the time until a record
        // is rendered, or for good if nothing is.
        mListview.setEmptyView(mEmptyView);
        mListview.setDividerHeight(0);
    }
    
    /**
     * 展示课程信息
     */
    private void showCourseInfo(RecommendCourseInfo courseInfo){
        // A null course leaves the list without an adapter. Otherwise six fixed rows are built:
        // name, time, course, price, cashback and a fixed "purchase succeeded" status.
        if (courseInfo != null){
            List<Map<String,String>> data = new ArrayList<>();
            Map<String,String> item = new HashMap<>();
            item.put("title","被邀请人姓名");
            item.put("content",courseInfo.getUserInfo());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","购买时间");
            // getCreateTime is treated as epoch milliseconds.
            item.put("content",dateFormat.format(new Date(courseInfo.getCreateTime())));
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","购买课程");
            item.put("content",courseInfo.getOrderTitle());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","课程金额");
            // Price and cash are appended as text. On the list-screen path they have already been
            // divided by 100 in addCourses, so a stored "1999" arrives here as "19.99".
            item.put("content","￥" + courseInfo.getTotalPrice());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","返现金额");
            item.put("content","￥" + courseInfo.getCash());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","状态");
            item.put("content","购买成功");
            data.add(item);
            
            SimpleAdapter adapter = new SimpleAdapter(this,data,R.layout.item_fee_class_order_detail,
                    new String[]{"title","content"},new int[]{R.id.text1,R.id.text2});
            mListview.setAdapter(adapter);
        }
    }
    
    /**
     * 现金记录
     */
    private void showIncomeDetail(IncomeDetailInfo incomeDetail){
        // Same six rows as showCourseInfo, but filled from the fetched income record, with the
        // status taken from its code.
        if (incomeDetail != null){
            List<Map<String,String>> data = new ArrayList<>();
            Map<String,String> item = new HashMap<>();
            item.put("title","被邀请人姓名");
            item.put("content",incomeDetail.getPupilName());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","购买时间");
            item.put("content",dateFormat.format(new Date(incomeDetail.getCreateTime())));
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","购买课程");
            item.put("content",incomeDetail.getOrderTitle());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","课程金额");
            item.put("content","￥" + incomeDetail.getTotalPrice());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","返现金额");
            item.put("content","￥" + incomeDetail.getCach());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","状态");
            // Codes 0 to 5 map to labels. For any other code the status row gets no "content"
            // value, unlike showWithdrawDetail, which shows an unknown-state label.
            switch (incomeDetail.getStatus()){
                case 0:
                    item.put("content","冻结中");
                    break;
                case 1:
                    item.put("content","可提现");
                    break;
                case 2:
                    item.put("content","提现中");
                    break;
                case 3:
                    item.put("content","已提现");
                    break;
                case 4:
                    item.put("content","已失败");
                    break;
                case 5:
                    item.put("content","提现失败");
                    break;
                default:
                    break;
            }
            data.add(item);
            
            SimpleAdapter adapter = new SimpleAdapter(this,data,R.layout.item_fee_class_order_detail,
                    new String[]{"title","content"},new int[]{R.id.text1,R.id.text2});
            mListview.setAdapter(adapter);
        }
    }
    
    /**
     * 展示提现细节
     */
    private void showWithdrawDetail(WithdrawDetailInfo withdrawDetail){
        // The status row comes first here, followed by time, amount and WeChat id.
        if (withdrawDetail != null){
            List<Map<String,String>> data = new ArrayList<>();
            Map<String,String> item = new HashMap<>();
            item.put("title","状态");
            switch (withdrawDetail.getStatus()){
                case 0:
                    item.put("content","冻结中");
                    break;
                case 1:
                    item.put("content","可提现");
                    break;
                case 2:
                    item.put("content","提现中");
                    break;
                case 3:
                    item.put("content","已提现");
                    break;
                case 4:
                    item.put("content","已失败");
                    break;
                case 5:
                    item.put("content","提现失败");
                    break;
                default:
                    item.put("content","未知状态");
                    break;
            }
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","提现时间");
            item.put("content",dateFormat.format(new Date(withdrawDetail.getCreateTime())));
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","提现金额");
            item.put("content","￥" + withdrawDetail.getChangeValue());
            data.add(item);
            
            item = new HashMap<>();
            item.put("title","微信号");
            item.put("content",withdrawDetail.getWechatId());
            data.add(item);
            
            SimpleAdapter adapter = new SimpleAdapter(this,data,R.layout.item_fee_class_order_detail,
                    new String[]{"title","content"},new int[]{R.id.text1,R.id.text2});
            mListview.setAdapter(adapter);
        }
    }
    
    @Override
    public void initData(){
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, which falls through to the no-op default
        // branch.
        comeFrom = intent.getIntExtra("comefrom",-1);
        switch (comeFrom){
            case COMEFROM_RECOMMEND_COURSE:
                courseInfo = (RecommendCourseInfo) intent
                        .getSerializableExtra("recommendCourseInfo");
                showCourseInfo(courseInfo);
                break;
            case COMEFROM_ORDER:
                String orderNo = intent.getStringExtra("orderNo");
                boolean isIncome = intent.getBooleanExtra("IsIncomeRecord",false);
                // A null or empty orderNo makes loadDetail return without showing the loading
                // dialog or rendering anything.
                loadDetail(orderNo,isIncome);
                break;
            default:
                break;
        }
    }
    
    /**
     * 加载详情
     */
    private void loadDetail(String orderNo,boolean isIncomeRecord){
        if (!TextUtils.isEmpty(orderNo)){
            showLoadingDialog(true);
            // The flag is passed to the API and also decides which model parseResponse builds and
            // which show method onComplete calls.
            ApiClient.getInstance().getRecordDetail(orderNo,isIncomeRecord).subscribe(new Observer<ResponseBody>(){
                @Override
                public void onSubscribe(Disposable d){
                    // Registered so that onDestroy can cancel a request still in flight.
                    disposables.add(d);
                }
                
                @Override
                public void onNext(ResponseBody value){
                    // Only parses here. Rendering waits for onComplete, so the field filled last
                    // is the one shown.
                    parseResponse(value);
                }
                
                private void parseResponse(ResponseBody value){
                    try {
                        // Reads and consumes the whole body as a string.
                        String jsonStr = value.string();
                        JSONObject json = new JSONObject(jsonStr);
                        JSONObject dataObj = json.optJSONObject("data");
                        // If "data" is missing or not an object, the target field keeps its
                        // earlier value, which is null on a first load, so onComplete renders
                        // nothing.
                        if (dataObj != null){
                            if (isIncomeRecord){
                                incomeDetail = JSON.parseObject(dataObj.toString(),
                                        IncomeDetailInfo.class);
                            } else {
                                withdrawDetail = JSON.parseObject(dataObj.toString(),
                                        WithdrawDetailInfo.class);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                
                @Override
                public void onError(Throwable e){
                    // On failure, the dialog is hidden and nothing is rendered, so the empty view
                    // remains.
                    showLoadingDialog(false);
                }
                
                @Override
                public void onComplete(){
                    // Hides the dialog, then renders the record chosen by the flag; a null record
                    // leaves the list empty.
                    showLoadingDialog(false);
                    if (isIncomeRecord){
                        showIncomeDetail(incomeDetail);
                    } else {
                        showWithdrawDetail(withdrawDetail);
                    }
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
    
    /**
     * Opens a chat whose account id is "student_" followed by the pupil id. On the list-screen
     * path, addCourses set that id from the student.
     */
    @OnClick(R.id.tv_send_message)
    public void onViewClicked(){
        if (courseInfo != null){
            P2PMessageActivity
                    .start(MyRecommendStuCourseDetailActivity.this,"student_" + courseInfo.getPupilId(),
                            null,null);
        }
    }
    
    @Override
    protected void onDestroy(){
        // Disposing first stops pending callbacks from reaching views of an activity that is being
        // destroyed.
        disposables.dispose();
        super.onDestroy();
    }
}

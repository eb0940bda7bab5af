/*
 * Shows the details of one class order that it fetches from the server by its id. start puts the
 * id in the intent. onCreate binds the toolbar and title, builds the rows in initView, then calls
 * initData to send the request. The response is parsed into an OrderInfo, and showOrderInfo writes
 * it into the row TextViews. A loading dialog stays up until the stream completes or fails, and an
 * activity opened without a positive id sends no request and leaves every row empty.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.api.ApiClient;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.Request;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class FeeClassOrderDetailActivity extends BaseActivity {

    public static final String EXTRA_ORDER_INFO = "extral_order_info";
    private TextView tvClassName;
    private TextView tvGrade;
    private TextView tvClassTime;
    private TextView tvStatus;
    private TextView tvUserName;
    private TextView tvPhone;
    private TextView tvPrice;
    private TextView tvOrderNo;
    private TextView tvCreateTime;
    /**
     * Formats the creation time in the device's default locale and time zone, as four-digit year,
     * month and day separated by dots, then 24-hour hours and minutes.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.title)
    TextView tvTitle;

    /**
     * The id goes in under the key "orderId", which initData reads back with a default of -1.
     */
    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, FeeClassOrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_class_order_detail);
        // Binding has to come before initView, which uses toolbar and tvTitle. initView has to run
        // before initData, because the response handler writes into the row fields that initView
        // assigns.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("订单详情");
        // Each order row is an included layout with an item_title and an item_content view. The
        // title gets its label from a string resource, and the content TextView is kept in a field
        // for showOrderInfo to fill later.
        View viewClassName = findViewById(R.id.order_detail_class_name);
        ((TextView)viewClassName.findViewById(R.id.item_title)).setText(R.string.text_order_detail_classname);
        tvClassName = viewClassName.findViewById(R.id.item_content);

        View viewGrade = findViewById(R.id.order_detail_grade);
        ((TextView)viewGrade.findViewById(R.id.item_title)).setText(R.string.text_order_detail_grade);
        tvGrade = viewGrade.findViewById(R.id.item_content);

        View viewClassTime = findViewById(R.id.order_detail_class_time);
        ((TextView)viewClassTime.findViewById(R.id.item_title)).setText(R.string.text_order_detail_class_time);
        tvClassTime = viewClassTime.findViewById(R.id.item_content);

        View viewClassStatus = findViewById(R.id.order_detail_status);
        ((TextView)viewClassStatus.findViewById(R.id.item_title)).setText(R.string.text_order_detail_class_status);
        tvStatus = viewClassStatus.findViewById(R.id.item_content);

        View viewUserName = findViewById(R.id.order_detail_user_name);
        ((TextView)viewUserName.findViewById(R.id.item_title)).setText(R.string.text_order_detail_username);
        tvUserName = viewUserName.findViewById(R.id.item_content);

        View viewPhone = findViewById(R.id.order_detail_phone_number);
        ((TextView)viewPhone.findViewById(R.id.item_title)).setText(R.string.text_order_detail_phonenumber);
        tvPhone = viewPhone.findViewById(R.id.item_content);

        View viewOrderNo = findViewById(R.id.order_detail_number);
        ((TextView)viewOrderNo.findViewById(R.id.item_title)).setText(R.string.text_order_detail_order_no);
        tvOrderNo = viewOrderNo.findViewById(R.id.item_content);

        View viewPrice = findViewById(R.id.order_detail_price);
        ((TextView)viewPrice.findViewById(R.id.item_title)).setText(R.string.text_order_detail_price);
        tvPrice = viewPrice.findViewById(R.id.item_content);

        View viewCreateTime = findViewById(R.id.order_detail_create_time);
        ((TextView)viewCreateTime.findViewById(R.id.item_title)).setText(R.string.text_order_detail_createtime);
        tvCreateTime = viewCreateTime.findViewById(R.id.item_content);
    }

    @Override
    public void initData() {
        getIntent().getSerializableExtra(EXTRA_ORDER_INFO);
        // A missing extra gives -1, and the check below treats it, like 0 or any negative id, as
        // "nothing to load".
        int orderId = getIntent().getIntExtra("orderId", -1);
        if (orderId > 0) {
            loadOrderDetail(orderId);
        }
    }

    /**
     * Shows the loading dialog and subscribes to the order-detail request. onNext parses the body,
     * and onComplete or onError hides the dialog again.
     */
    private void loadOrderDetail(int orderId) {
        showLoadingDialog(true);
        ApiClient.getInstance().getOrderDetail(orderId).subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                parseOrderDetail(responseBody);
            }

            // Reads the whole body, takes its "data" object and converts it to an OrderInfo with
            // fastjson. An empty body or a missing "data" shows nothing. Any exception during
            // parsing is only printed, so the rows stay blank without a toast.
            private void parseOrderDetail(ResponseBody responseBody) {
                try {
                    String body = responseBody.string();
                    Log.debug("devtrace---------------orderDetail:" + body);
                    if (!TextUtils.isEmpty(body)) {
                        JSONObject json = new JSONObject(body);
                        JSONObject data = json.optJSONObject("data");
                        if (data != null) {
                            OrderInfo orderInfo = JSON.parseObject(data.toString(), OrderInfo.class);
                            Log.debug("devtrace-------------orderInfo:" + orderInfo.getGrade());
                            Log.debug("devtrace-------------orderInfo:" + orderInfo.getSmallClassTime());
                            showOrderInfo(orderInfo);
                        }

                    }
                }catch (Exception exp) {
                    exp.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // On a failed request, onComplete never runs, so the dialog has to be hidden here
                // as well.
                toastMessage(getString(R.string.something_wrong));
                showLoadingDialog(false);
            }

            @Override
            public void onComplete() {
                showLoadingDialog(false);
            }
        });
    }

    /**
     * Fills every row from the order, and a null order leaves the rows unchanged. The price is
     * divided as a float, so a totalPrice of 1999 shows as "￥19.99" and 2500 shows as "￥25.0".
     */
    private void showOrderInfo(OrderInfo orderInfo) {
        if (orderInfo != null) {
            tvClassName.setText(orderInfo.getOrderTitle());
            tvGrade.setText(orderInfo.getGrade());
            tvClassTime.setText(orderInfo.getSmallClassTime());
            // The status row is always set to the same fixed text, whatever the server returned.
            tvStatus.setText("交易成功");
            tvUserName.setText(orderInfo.getUsername());
            tvPhone.setText(orderInfo.getUserPhone());
            tvOrderNo.setText(orderInfo.getOrderNo());
            // price is stored in cents
            tvPrice.setText("￥" + (orderInfo.getTotalPrice() * 1.0f/100));
            // The create time is passed to new Date, which reads it as milliseconds since the
            // epoch.
            Log.debug("devtrace------------time:" + dateFormat.format(new Date(orderInfo.getCreateTime())));
            tvCreateTime.setText(dateFormat.format(new Date(orderInfo.getCreateTime())));
        }
    }

    @Override
    public void onClick(View v) {
        // Only btn_back is handled, and it closes the screen the same way the toolbar's navigation
        // icon does.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdate(int id, Request request) {

    }
}

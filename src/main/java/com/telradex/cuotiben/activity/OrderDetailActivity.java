/*
 * Shows one order passed in through the intent: its number, price, creation time, buyer name and
 * phone, the linked fee class, and a QR code that encodes the order id. The consult button sends a
 * ReqGetImUserInfo for the class's consult user. onUpdate stores the resulting account or error
 * message and posts to a Handler, which on success sends the class as a custom NIM message to that
 * account and opens the peer chat. Tapping the class block opens ChargeClassDetailActivity.
 * initView must run before initData, which fills the views initView looked up.
 */
package com.telradex.cuotiben.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.request.ReqGetImUserInfo;
import com.telradex.cuotiben.request.Request;
import com.telradex.cuotiben.utils.Utility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.session.activity.P2PMessageActivity;
import com.vallavo.session.extension.ChargeClassAttachment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

public class OrderDetailActivity extends BaseActivity {
    //标题头
    private TextView txtTitle, btnBack, btnCommon;
    private ImageView orderImage;
    private TextView classTitle;
    private TextView classTime;
    private TextView schoolName;

    private TextView orderNumber;
    private TextView orderPrice;
    private TextView orderTime;
    private TextView stuName;
    private TextView stuClassName;
    private TextView userPhone;
    private ImageView qrCode;
    private ImageView joinSuccessImage;

    /**
     * Taken from orderInfo in initData and may stay null; fillClassInfo and the consult branch
     * check it before use.
     */
    private ChargeClass chargeClass;
    private OrderInfo orderInfo;
    /**
     * Each formatting method reassigns this with a new pattern, so it keeps no fixed format
     * between calls.
     */
    private SimpleDateFormat dateFormat;
    private DisplayImageOptions imageOptions;

    /**
     * Written in onUpdate and read in the handler; the posted message only signals which of the
     * two fields to use.
     */
    private String targetAccountId;
    private String errorMessage;

    /**
     * The order is stored under the key "orderInfo" and read back in initData with
     * getSerializableExtra, so both places must use that key.
     */
    public static void start(Context context, OrderInfo orderInfo) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        initView();
        initData();
    }

    @Override
    public void initView() {
        btnBack = (TextView) findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        // btnBack, btnCommon and the class info container all send clicks to onClick below, which
        // switches on the view id.
        btnBack.setOnClickListener(this);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText("订单详情");
        btnCommon = (TextView) findViewById(R.id.btn_common);
        btnCommon.setVisibility(View.VISIBLE);
        btnCommon.setText("咨询");
        btnCommon.setOnClickListener(this);

        findViewById(R.id.rl_class_info_container).setOnClickListener(this);

        orderImage = (ImageView) findViewById(R.id.iv_order_detail_image);
        classTitle = (TextView) findViewById(R.id.tv_order_detail_title);
        schoolName = (TextView) findViewById(R.id.tv_school_name);
        classTime = (TextView) findViewById(R.id.tv_class_time);

        orderNumber = (TextView) findViewById(R.id.tv_order_number);
        orderPrice = (TextView) findViewById(R.id.tv_order_price);
        orderTime = (TextView) findViewById(R.id.tv_order_time);

        qrCode = (ImageView) findViewById(R.id.iv_qr_code);
        stuName = (TextView) findViewById(R.id.tv_stu_name);
        stuClassName = (TextView) findViewById(R.id.tv_stu_class_name);
        userPhone = (TextView) findViewById(R.id.tv_user_phone);
        joinSuccessImage = (ImageView) findViewById(R.id.iv_join_class_success);
    }

    @Override
    public void initData() {
        // Class cover images are cached in memory and replaced by image_load_fail when loading
        // fails.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.image_load_fail)
                .build();

        //获取 chargeclass
        Intent intent = getIntent();
        // If the intent or its order is missing, no view is filled and the screen stays empty.
        if (intent != null) {
            orderInfo = (OrderInfo) intent.getSerializableExtra("orderInfo");
        }
        if (orderInfo != null) {
            if (orderInfo != null) {
                chargeClass = orderInfo.getFeeClass();
            }

            orderNumber.setText(orderInfo.getOrderNo());
            // The total is held in the smallest currency unit, so 1999 shows as 19.99 and 2000 as
            // 20.0, after the ￥ sign.
            orderPrice.setText("￥" + orderInfo.getTotalPrice() * 1.0f / 100f);
            orderTime.setText(formatOrderTime());
            stuName.setText(orderInfo.getUsername());
            userPhone.setText(orderInfo.getUserPhone());
            // The tagged flag is a string. parseBoolean returns true only for "true" in any letter
            // case, so null or any other text leaves the image hidden.
            if (Boolean.parseBoolean(orderInfo.getTagged())) {
                joinSuccessImage.setVisibility(View.VISIBLE);
            }

            fillClassInfo();
            // The QR payload is the order id inside a path; for example, id 57 gives
            // orderDetail/orderId/57.
            showQrCode("orderDetail/orderId/" + orderInfo.getId());
        }
    }

    /**
     * orderDetail/bno/${bno}/bnoId/${bnoId}/date/${date}
     */
    private String buildDetailPath() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("orderDetail")
                .append("/bno/").append(orderInfo.getBno())
                .append("/bnoId/").append(orderInfo.getBnoId())
                .append("/date/").append(dateFormat.format(new Date(orderInfo.getCreateTime())));
        Log.debug("-----------stringBuilder = " + stringBuilder.toString());
        return stringBuilder.toString();
    }

    private void fillClassInfo() {

        // Without a fee class, the cover, names and time range stay blank.
        if (chargeClass != null) {
            //设置班级封面
            String imageUrlPrefix = ProtocolAddressManager.FILE_DOWNLOAD;
            // The cover field is passed as the file_id query parameter of the download address.
            String imageUrl = imageUrlPrefix + "?file_id=" + chargeClass.getCover();
            ImageLoader.getInstance().displayImage(imageUrl, orderImage, imageOptions);

            //班级名称
            classTitle.setText(chargeClass.getName());
            //学校名称
            schoolName.setText(chargeClass.getSchoolName());
            //班级时间
            String startTimeAndEndTimet = formatClassTime();
            // The start-end text from formatClassTime is inserted into a string resource template.
            classTime.setText(String.format(getString(R.string.text_class_start_end_time), startTimeAndEndTimet));
            stuClassName.setText(chargeClass.getName());
        }
    }

    /**
     * Encodes content as a square QR code and shows it in qrCode as a black-on-white bitmap. Null
     * or empty content leaves the image unchanged, and an encoding failure is only printed.
     */
    private void showQrCode(String content) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            //先判断text是不是为NULL
            if (content == null || "".equals(content) || content.length() < 1) {
                return;
            }
            // The same pixel size, from Utility.dpToPx(120), is used for both width and height.
            int qrWidth = Utility.dpToPx(120);
            int qrHight = qrWidth;
            writer.encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHight);
            //设置编码字符
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            // The UTF-8 hint makes the encoder write the text as UTF-8 bytes.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, qrWidth, qrHight, hints);
            int[] pixels = new int[qrWidth * qrHight];
            // bitMatrix.get takes column then row, and pixels is filled row by row, so with width
            // 3 the cell at row 1, column 2 lands at index 5. Set modules become opaque black and
            // all others opaque white.
            for (int i = 0; i < qrHight; i++) {
                for (int j = 0; j < qrWidth; j++) {
                    if (bitMatrix.get(j, i)) {
                        pixels[i * qrWidth + j] = 0xff000000;
                    } else {
                        pixels[i * qrWidth + j] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrHight, Bitmap.Config.ARGB_8888);
            // An offset of 0 and a stride equal to the width match the row-major layout built
            // above.
            bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHight);
            Log.debug("----------getWidth = " + bitmap.getWidth());
            Log.debug("----------getHeight = " + bitmap.getHeight());
            qrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    private String formatClassTime() {
        // Formats both class bounds, given in epoch milliseconds, as yyyy.MM.dd in the device
        // locale and joins them with a hyphen.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        String startTime = dateFormat.format(new Date(chargeClass.getStartTime()));
        String endTime = dateFormat.format(new Date(chargeClass.getEndTime()));
        return startTime + "-" + endTime;
    }


    private String formatOrderTime() {
        // Creation time in epoch milliseconds, shown down to the second in the device locale.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(new Date(orderInfo.getCreateTime()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_common:
                //咨询
                if (chargeClass == null) {
                    break;
                }
                showLoadingDialog(true);
                // The loading dialog shown above is hidden in the handler once onUpdate reports
                // either outcome of this request.
                addReqListenser(new ReqGetImUserInfo(chargeClass.getConsultUserId()), this);
                break;
            case R.id.rl_class_info_container:
                ChargeClassDetailActivity.start(this, chargeClass);
                break;
        }
    }

    @Override
    public void onUpdate(int seq, Request request) {
        // seq 288 carries the looked-up IM account and 289 an error message. Each is stored in a
        // field and then forwarded to the handler, so the UI work runs on the main thread.
        switch (seq) {
            case 288:
                // With the instanceof check, a different request type under 288 still reaches the
                // handler, and targetAccountId keeps its previous value.
                if (request instanceof ReqGetImUserInfo) {
                    ReqGetImUserInfo req = (ReqGetImUserInfo) request;
                    targetAccountId = req.getAccount();
                }
                handler.sendEmptyMessage(288);
                break;
            case 289:
                ReqGetImUserInfo req = (ReqGetImUserInfo) request;
                errorMessage = req.getErrorMessage();
                handler.sendEmptyMessage(289);
                break;
        }
    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it is bound
     * to the main thread's looper and handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hidden first so that both outcomes close the dialog opened in onClick.
            showLoadingDialog(false);
            switch (msg.what) {
                case 288:
                    // When no account was found, nothing is sent and no chat opens.
                    if (!TextUtils.isEmpty(targetAccountId)) {
                        ChargeClassAttachment attachment = new ChargeClassAttachment(chargeClass);
                        IMMessage message = MessageBuilder.createCustomMessage(targetAccountId, SessionTypeEnum.P2P, attachment);
                        // The fixed label 收费班级 is the push text shown for this custom message.
                        message.setPushContent("收费班级");
                        NIMClient.getService(MsgService.class).sendMessage(message, false);
                        //跳转聊天界面
                        P2PMessageActivity.start(OrderDetailActivity.this, targetAccountId, null, null);
                    }
                    break;
                case 289:
                    // Shows whatever error message the request reported.
                    toastMessage(errorMessage);
                    break;
            }
        }
    };
}

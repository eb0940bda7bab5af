/*
 * Lists a user's orders in a RecyclerView, each row showing the class cover, name, school, price,
 * class date range and a payment status with pay and cancel buttons. onBindViewHolder fills a row
 * from an OrderInfo and its ChargeClass, leaves status text, colour and button visibility to
 * setStatus, and forwards clicks on the row, pay and cancel buttons to the
 * PayOrCancelOrderListener. updateLastItems and insertLastItems only send notifications, so the
 * list they describe must already have been changed.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.OrderInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的订单列表
 */
public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.OrderViewHolder> {
    /**
     * Optional; while it is null, all three click handlers do nothing.
     */
    private PayOrCancelOrderListener listener;

    public void setListener(PayOrCancelOrderListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the holder's layout position at the moment of the click.
     */
    public interface PayOrCancelOrderListener {
        void onItemClick(int position);

        void onPay(int position);

        void onCancel(int position);
    }

    public LayoutInflater inflater;
    /**
     * The list is read directly at bind time, so whoever changes it must also call one of the
     * notify methods.
     */
    public List<OrderInfo> orders;
    private DisplayImageOptions imageOptions;
    private Context context;

    SimpleDateFormat dateFormat;

    public MyOrderAdapter(Context context, List<OrderInfo> orders) {
        this.context = context;
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
        dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        // Covers are cached in memory and on disk, and image_load_fail is shown when a load fails.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.image_load_fail)//备用图片
                .build();
    }

    /**
     * For example with 25 orders and itemCount 5, positions 20 to 24 are marked changed; an empty
     * list sends nothing.
     */
    public void updateLastItems(int itemCount) {
        if (!orders.isEmpty()) {
            notifyItemRangeChanged(orders.size() - itemCount, itemCount);//只刷新最后n条
        }
    }

    public void insertLastItems(int itemCount) {
        // Call after appending; for example if the list grew from 20 to 25, insertLastItems(5)
        // reports 5 rows inserted at position 20.
        notifyItemRangeInserted(orders.size() - itemCount, itemCount);//只刷新最后n条
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the row's XML layout params apply
        // inside the RecyclerView.
        View root = inflater.inflate(R.layout.item_order_list, parent, false);
        OrderViewHolder holder = new OrderViewHolder(root);
        Log.debug("---------------onCreateViewHolder()");
        return holder;
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        OrderInfo orderInfo = orders.get(position);
        if (orderInfo != null) {
            ChargeClass chargeClass = orderInfo.getFeeClass();
            // The total is in hundredths of a yuan and is printed as a float, so 1990 shows as
            // ￥19.9 and 2000 as ￥20.0.
            holder.money.setText("￥" + orderInfo.getTotalPrice() * 1.0f / 100);
            // Cover, texts and status are only set when the order has a ChargeClass; the price is
            // set for any non-null order.
            if (chargeClass != null) {
                String imageUrl = ProtocolAddressManager.FILE_DOWNLOAD
                        + "?file_id=" + chargeClass.getCover();
                ImageLoader.getInstance().displayImage(imageUrl, holder.image, imageOptions);//加载图片
                holder.title.setText(chargeClass.getName());
                holder.schoolName.setText(chargeClass.getSchoolName());
                // The resource string is formatted with the start and end dates joined by a dash.
                holder.classTime.setText(String.format(context.getString(R.string.text_class_start_end_time),
                        formatTime(chargeClass.getStartTime(), chargeClass.getEndTime())));
                setStatus(orderInfo.getOrderStatus(), orderInfo.getCreateTime(), holder);
            }
        }
        // Listeners are made on every bind and read getLayoutPosition at click time, so they
        // report the row's current position rather than the position passed to this bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
        holder.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPay(holder.getLayoutPosition());
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Log.debug("----------position = " + holder.getLayoutPosition());
                    listener.onCancel(holder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * SUCCESS shows green success text and OVERTIME grey invalid text, both hiding the buttons;
     * NOT_PAY depends on the order's age, and any other status only hides the buttons, keeping
     * earlier text and colour.
     */
    private void setStatus(String orderStatus, long createTime, OrderViewHolder holder) {
        if ("SUCCESS".equals(orderStatus)) {//支付成功,隐藏按钮
            holder.status.setText(context.getResources().getString(R.string.text_order_pay_success));
            holder.status.setTextColor(context.getResources().getColor(R.color.green));
            holder.cancelOrPayLayout.setVisibility(View.GONE);
        }else if ("OVERTIME".equals(orderStatus)) {//订单失效,隐藏按钮
            holder.status.setText(context.getResources().getString(R.string.text_order_invalid));
            holder.status.setTextColor(context.getResources().getColor(R.color.color_acacac));
            holder.cancelOrPayLayout.setVisibility(View.GONE);
        } else if ("NOT_PAY".equals(orderStatus)) {//未支付
            // 15 * 60 * 1000 is 900000 ms: an order created at t still waits for payment at t +
            // 899999 and is shown invalid from t + 900000; this is checked only when the row is
            // bound.
            if (System.currentTimeMillis() >= createTime + 15 * 60 * 1000) {//超过15分钟,订单失败
                holder.status.setText(context.getResources().getString(R.string.text_order_invalid));
                holder.status.setTextColor(context.getResources().getColor(R.color.color_acacac));
                holder.cancelOrPayLayout.setVisibility(View.GONE);
            } else {
                holder.status.setText(context.getResources().getString(R.string.text_order_waiting_pay));
                holder.status.setTextColor(context.getResources().getColor(R.color.color_red_ccfa3c55));
                holder.cancelOrPayLayout.setVisibility(View.VISIBLE);
            }
        } else {

            holder.cancelOrPayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Both dates use yyyy.MM.dd in the default locale, joined by a dash, such as start date—end
     * date.
     */
    private String formatTime(long startTime, long endTime) {
        return dateFormat.format(new Date(startTime)) + "—" + dateFormat.format(new Date(endTime));
    }

    /**
     * Every view is found once in the constructor, so binds do no lookups.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public ImageView image;
        public TextView title;
        public TextView schoolName;
        public TextView money;
        public TextView classTime;
        public TextView status;
        public View cancelOrPayLayout;
        public Button cancelButton;
        public Button payButton;

        public OrderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_charge_class_container);
            image = (ImageView) itemView.findViewById(R.id.iv_order_image);
            title = (TextView) itemView.findViewById(R.id.tv_order_title);
            schoolName = (TextView) itemView.findViewById(R.id.tv_school_name);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            classTime = (TextView) itemView.findViewById(R.id.tv_class_time);
            status = (TextView) itemView.findViewById(R.id.tv_order_status);
            cancelOrPayLayout = itemView.findViewById(R.id.ll_cancel_or_pay_order);
            cancelButton = (Button) itemView.findViewById(R.id.btn_cancel_order);
            payButton = (Button) itemView.findViewById(R.id.btn_pay_order);
        }
    }
}

/*
 * Lists orders in a RecyclerView, each row showing a cover image loaded by Universal Image Loader,
 * the order title, the creation time and the price. onCreateViewHolder and onBindViewHolder
 * forward to the public create and bind methods. Binding stores the row position in the
 * container's tag, and one shared click listener reads it back and passes that order's id to
 * FeeClassOrderDetailActivity.start.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.FeeClassOrderDetailActivity;
import com.telradex.cuotiben.common.OrderInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 小班课订单适配器
 */
public class SmallClassOrderAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference from the constructor; getItemCount treats null as empty.
     */
    public List<OrderInfo> orders;
    public LayoutInflater inflater;
    SimpleDateFormat dateFormat;
    private Context context;
    /**
     * Memory caching on, disk caching off, and a fallback drawable when a load fails.
     */
    private DisplayImageOptions imageOptions;

    public SmallClassOrderAdapter(Context context, List<OrderInfo> data) {
        this.context = context;
        orders = data;
        inflater = LayoutInflater.from(context);
        // Year.month.day, then hour:minute on a 24-hour clock.
        dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault());
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageOnFail(R.drawable.image_load_fail)
                .build();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int arg1) {
        bindOrderHolder((SmallClassOrderViewHolder) holder, arg1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }


    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }


    public SmallClassOrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.small_class_order_item, parent, false);
        SmallClassOrderViewHolder holder = new SmallClassOrderViewHolder(view);
        return holder;
    }

    public void bindOrderHolder(SmallClassOrderViewHolder holder , int pos) {
        OrderInfo orderInfo = orders.get(pos);

        // The cover address joins a fixed base, the order's file path and its cover name,
        // separated by slashes.
        String url = "http://cover.example/SmallClassPage/" + orderInfo.getFilePath() + "/" + orderInfo.getCover();

        ImageLoader.getInstance().displayImage(url, holder.smallClassCover,imageOptions);

        holder.orderTitle.setText(orderInfo.getOrderTitle());
        holder.orderTime.setText(dateFormat.format(new Date(orderInfo.getCreateTime())));
        // The total is divided by 100 as a float, so it is treated as hundredths of the currency
        // unit, e.g. 1999 shows as ￥19.99 and 1500 as ￥15.0.
        holder.orderPrice.setText("￥" + orderInfo.getTotalPrice()*1.0f/100);
        // The tag carries this bind's position for the shared listener below; rebinding a recycled
        // row overwrites it.
        holder.orderContainer.setTag(pos);
        holder.orderContainer.setOnClickListener(itemClickListener);
    }

    /**
     * One instance serves every row, so the position comes from the clicked view's tag, not from a
     * captured variable.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object o = v.getTag();
            Integer pos = null;
            // A missing or non-Integer tag leaves pos null, and the click then does nothing.
            if(o instanceof Integer){
                pos = (Integer)o;
            }
            if(pos != null) {
                OrderInfo orderInfo = orders.get(pos);
                FeeClassOrderDetailActivity.start(v.getContext(),orderInfo.getId());
            }
        }
    };

    static class SmallClassOrderViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.rl_small_class_order_container)
        RelativeLayout orderContainer;
        @BindView(R.id.iv_order_image)
        ImageView smallClassCover;
        @BindView(R.id.tv_order_title)
        TextView orderTitle;
        @BindView(R.id.tv_class_time)
        TextView orderTime;
        @BindView(R.id.tv_order_price)
        TextView orderPrice;

        public SmallClassOrderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

}

/*
 * Feeds a vlayout linear section from a list of ChargeClass objects that it holds by reference.
 * Changes the caller makes to that list appear once the caller notifies the adapter. Each bind
 * loads the cover through ImageLoader from the file-download address, formats the price from
 * cents, and sets a click listener that opens ChargeClassDetailActivity for that row's class.
 */
package com.telradex.cuotiben.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ChargeClassDetailActivity;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.ProtocolAddressManager;

import java.util.List;

/**
 * A home-page section of charge classes over the caller's list: cover, name and price (stored in
 * cents); a tap opens the class.
 */
public class ChargeClassDelegateAdapter extends DelegateAdapter.Adapter<ChargeClassDelegateAdapter.ChargeClassHolder> {
    /**
     * May be null, in which case the section reports no rows and onBindViewHolder is never
     * reached.
     */
    private List<ChargeClass> classes;
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageOnFail(R.drawable.image_load_fail).build();

    public ChargeClassDelegateAdapter(List<ChargeClass> classes) {
        this.classes = classes;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type shared by every row of this section.
        return 51;
    }

    @Override
    public ChargeClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChargeClassHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_page_charge_class, parent, false));
    }

    @Override
    public void onBindViewHolder(ChargeClassHolder holder, int position) {
        final ChargeClass chargeClass = classes.get(position);
        // The cover field holds a file id, which is appended as the file_id query parameter of the
        // download address.
        ImageLoader.getInstance().displayImage(ProtocolAddressManager.FILE_DOWNLOAD + "?file_id="
                + chargeClass.getCover(), holder.cover, imageOptions);
        holder.name.setText(chargeClass.getName());
        // getRegPrice is in cents, so dividing by 100.0f gives yuan. For example, 2500 shows as
        // "￥25.0" and 1990 as "￥19.9".
        holder.price.setText("￥" + chargeClass.getRegPrice() / 100.0f);
        // Set on every bind so that a recycled holder drops its old listener and a tap opens the
        // class now shown in that row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChargeClassDetailActivity.start(v.getContext(), chargeClass);
            }
        });
    }

    @Override
    public int getItemCount() {
        return classes == null ? 0 : classes.size();
    }

    static class ChargeClassHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView price;

        ChargeClassHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_charge_class_cover);
            name = (TextView) itemView.findViewById(R.id.tv_charge_class_name);
            price = (TextView) itemView.findViewById(R.id.tv_charge_class_price);
        }
    }
}

/*
 * Supplies a vlayout section made of exactly one full-width image, 180dp high. The image URL is
 * chosen at bind time from two inputs the caller sets. setBannerInfo and updateBannerUrl only
 * store values, so the caller must refresh the adapter before a change shows.
 */
package com.telradex.cuotiben.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.BannerNewsInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.Utility;

/**
 * The home page's banner: the first picture of the school's banner news, else the school's cover
 * picture (updateBannerUrl), else a placeholder.
 */
public class BannerAdapter extends DelegateAdapter.Adapter<BannerAdapter.BannerHolder> {
    private BannerNewsInfo bannerInfo;
    /**
     * Null until updateBannerUrl runs. With no banner news and no URL, the bind leaves the image
     * as it is, which is the placeholder on a fresh holder.
     */
    private String bannerUrl;
    /**
     * Cached in memory and on disk. A failed load shows the same drawable that is used as the
     * placeholder.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .cacheOnDisk(true).showImageOnFail(R.drawable.image_load_fail).build();

    public BannerAdapter(BannerNewsInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public void setBannerInfo(BannerNewsInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public void updateBannerUrl(int schoolId) {
        // schoolId fills the format argument of the address pattern; school 12, for example, gives
        // the pattern with 12 in that place.
        bannerUrl = String.format(ProtocolAddressManager.SCHOOL_BANNER_BG_URL, schoolId);
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // A constant view type, because this section has only one kind of row.
        return 1;
    }

    @Override
    public BannerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // dip2px converts 180dp into pixels for the current screen density.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(180)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageResource(R.drawable.image_load_fail);
        return new BannerHolder(image);
    }

    @Override
    public void onBindViewHolder(BannerHolder holder, int position) {
        String url = bannerUrl;
        // A news list with at least one entry overrides the school URL, and only the image of its
        // first entry is used.
        if (bannerInfo != null && bannerInfo.getList() != null && !bannerInfo.getList().isEmpty()) {
            url = bannerInfo.getList().get(0).getImage();
        }
        if (url != null) {
            ImageLoader.getInstance().displayImage(url, (ImageView) holder.itemView, imageOptions);
        }
    }

    @Override
    public int getItemCount() {
        return 1;
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        BannerHolder(ImageView itemView) {
            super(itemView);
        }
    }
}

/*
 * Shows public-class records as a linear vlayout section, where each row has a rounded cover
 * image, a name and a student count. Cover images load through ImageLoader from FILE_DOWNLOAD,
 * using the record's cover as file_id and options built once in the constructor. Tapping a row
 * reads its position tag and, only if that index is still inside the list, opens
 * PreviewPublicClassActivity for the record.
 */
package com.telradex.cuotiben.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.PreviewPublicClassActivity;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class HomePagePublicClassAdapter extends DelegateAdapter.Adapter<HomePagePublicClassAdapter.HomePagerPublicClassHolder> {
    private List<PublicClassInfo> publicClasses;
    /**
     * Built once in the constructor and reused for every row's image load.
     */
    private DisplayImageOptions imageOptions;

    public HomePagePublicClassAdapter(List<PublicClassInfo> publicClasses) {
        this.publicClasses = publicClasses;
        // Caches images in memory and on disk, shows image_load_fail when a load fails, applies
        // EXIF orientation and rounds corners with radius 10.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnFail(R.drawable.image_load_fail)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the constant view type 61.
        return 61;
    }

    @Override
    public HomePagePublicClassAdapter.HomePagerPublicClassHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public HomePagePublicClassAdapter.HomePagerPublicClassHolder createHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context but a null root, so the layout's root layout_ attributes are
        // not resolved against parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_page_public_class, null);
        return new HomePagePublicClassAdapter.HomePagerPublicClassHolder(view);
    }

    @Override
    public void onBindViewHolder(HomePagePublicClassAdapter.HomePagerPublicClassHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(HomePagePublicClassAdapter.HomePagerPublicClassHolder holder, int position) {
        PublicClassInfo info = publicClasses.get(position);
        // The count is converted to a String first, because passing a bare int to setText would be
        // read as a string resource id.
        holder.tvClassStuNum.setText(String.valueOf(info.getStudentNum()));
        holder.tvPublicClassTitle.setText(info.getName());
        // cover is appended unchanged; for example, cover 88 gives FILE_DOWNLOAD?file_id=88.
        String fileId = ProtocolAddressManager.FILE_DOWNLOAD +
                "?file_id="+ info.cover;
        ImageLoader.getInstance().displayImage(fileId, holder.ivPublicClassIcon, imageOptions);

        // The position tag is refreshed on each bind so a recycled view points at its current row.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Integer position = null;
            if (v.getTag() instanceof Integer) {
                position = (Integer) v.getTag();
            }

            // The size check keeps a tag left over from an earlier bind from indexing past the end
            // of a list that has since shrunk.
            if (position != null && publicClasses != null && publicClasses.size() > position) {
                PreviewPublicClassActivity.start(v.getContext(), publicClasses.get(position));
            }
        }
    };


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return publicClasses == null ? 0 : publicClasses.size();
    }

    /**
     * ButterKnife.bind fills the three annotated view fields from itemView through the matching
     * ViewBinding class.
     */
    public class HomePagerPublicClassHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_public_class_icon)
        ImageView ivPublicClassIcon;
        @BindView(R.id.tv_public_class_title)
        TextView tvPublicClassTitle;
        @BindView(R.id.tv_class_stu_num)
        TextView tvClassStuNum;

        public HomePagerPublicClassHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}

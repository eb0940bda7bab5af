/*
 * Shows a list of UserInfo entries in a RecyclerView as numbered student rows with avatar, name
 * and a day count taken from signDays. onCreateViewHolder picks a layout and holder by view type,
 * and onBindViewHolder fills that holder from the user at the same position; both switch on the
 * TYPE_ constants. An optional click listener is shared by all rows and can read the row's
 * UserInfo from the view tag.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.utils.Utility;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SignStuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_ITEM = 0; // 具体学生
    public static final int TYPE_CATEGORY = 1; //  类型

    /**
     * Holds the caller's list itself rather than a copy, so changes to it show once the caller
     * notifies the adapter.
     */
    private List<UserInfo> users;

    /**
     * While null, onBindViewHolder sets no row tag and no click handler.
     */
    private View.OnClickListener itemClickListener;

    /**
     * Avatars are cached on disk and EXIF orientation is applied; a loading placeholder shows
     * meanwhile, and a default student image shows for an empty URL or a failed load.
     */
    public DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .cacheOnDisk(true)
            .considerExifParams(true)
            .showImageOnLoading(R.drawable.image_loading)
            .showImageOnFail(R.drawable.studentself_simple)
            .showImageForEmptyUri(R.drawable.studentself_simple).build();

    public SignStuAdapter(List<UserInfo> users) {
        this.users = users;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The base class yields 0 for every position, so every row takes the TYPE_ITEM branch in
        // both switches.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_ITEM:
                // Inflated with a null parent, so layout params declared on the XML root are not
                // applied.
                View item = inflater.inflate(R.layout.item_sign_stu_list, null, false);
                holder = new SignViewHolder(item);
                break;
            case TYPE_CATEGORY:
                View category = inflater.inflate(R.layout.item_sign_category, null, false);
                holder = new SignViewCategoryHolder(category);
                break;
            // Any unknown view type falls back to a student row.
            default:
                View defaultItem = inflater.inflate(R.layout.item_sign_stu_list, null, false);
                holder = new SignViewHolder(defaultItem);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fetched before the type switch, so the same UserInfo becomes the row tag whichever
        // holder type is bound.
        UserInfo userInfo = users.get(position);

        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                SignViewHolder signViewHolder = (SignViewHolder) holder;
                // Display numbering starts at 1: position 0 shows "1".
                signViewHolder.mIndex.setText(String.valueOf(position + 1));

                // Name fallback: the real name, else the username, else a fixed string resource
                // when both are null or empty.
                if (!TextUtils.isEmpty(userInfo.pupilRealName)) {
                    signViewHolder.mName.setText(userInfo.pupilRealName);
                } else if (!TextUtils.isEmpty(userInfo.pupilUsername)) {
                    signViewHolder.mName.setText(userInfo.pupilUsername);
                } else {
                    signViewHolder.mName.setText(R.string.alienware);
                }

                Context context = holder.itemView.getContext();
                // Formats signDays into the text_days string resource, using the row's own
                // context.
                signViewHolder.mCount.setText(context.getString(R.string.text_days, userInfo.signDays));

                // The image URL comes from Utility.getImageUrl on pupilHeaderPic, and ImageLoader
                // loads it into the avatar with displayOptions.
                String picUrl = Utility.getImageUrl(userInfo.pupilHeaderPic);
                ImageLoader.getInstance().displayImage(picUrl, signViewHolder.mHeader, displayOptions);
                break;
            case TYPE_CATEGORY:
                SignViewCategoryHolder categoryHolder = (SignViewCategoryHolder) holder;
                categoryHolder.signCategory.setText("测试数据");
                break;
            default:
                break;
        }

        // Holders are recycled, so the tag is reset on every bind and always points at the user
        // now shown; a listener can recover the clicked UserInfo with getTag.
        if (itemClickListener != null) {
            holder.itemView.setTag(userInfo);
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound.
        return users == null ? 0 : users.size();
    }

    class SignViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.index)
        TextView mIndex;
        @BindView(R.id.header)
        CircleImageView mHeader;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.count)
        TextView mCount;

        public SignViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holds the single TextView of a category row, filled the same way.
     */
    class SignViewCategoryHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sign_category)
        TextView signCategory;

        public SignViewCategoryHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}

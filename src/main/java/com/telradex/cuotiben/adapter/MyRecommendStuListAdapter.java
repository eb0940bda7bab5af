/*
 * Lists recommended users in a ListView-style widget, one row per UserInfo, showing avatar,
 * display name, successful recommendation count and phone number. Rows are inflated once and their
 * ViewHolder is kept in the view tag, so recycled rows skip the lookups. The avatar is loaded
 * through Universal Image Loader when a picture path is present, and a bundled drawable is shown
 * otherwise.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.UserInfo;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyRecommendStuListAdapter extends BaseAdapter {

    private Context context;

    private List<UserInfo> users;
    private LayoutInflater inflater;
    /**
     * Set by the instance initializer before the constructor body runs, and shared by every
     * displayImage call in getView.
     */
    private DisplayImageOptions imageOptions;
    {
        imageOptions = DisplayImageOptions.createSimple();
    }
    public MyRecommendStuListAdapter(Context context, List<UserInfo> users) {
        this.context = context;
        this.users = users;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo info = users.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_small_class_stu_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The picture path is passed through Utility.getImageUrl before loading. Recycled rows
        // still show the previous user's image, so the no-picture branch must reset the view to
        // the default drawable.
        if (!TextUtils.isEmpty(info.pupilHeaderPic)) {
            String imageUrl = Utility.getImageUrl(info.pupilHeaderPic);
            ImageLoader.getInstance().displayImage(imageUrl, holder.mHeader, imageOptions);
        } else {
            holder.mHeader.setImageResource(R.drawable.studentself_simple);
        }
        String userName = info.pupilRealName;
        // Falls back to the username when the real name is null or empty. If both are empty, the
        // row shows an empty name.
        if (TextUtils.isEmpty(userName)) {
            userName = info.pupilUsername;
        }
        holder.mUserName.setText(userName);
        // The count and the phone number are passed as arguments to the count_ and phone_number_
        // format strings, so the surrounding wording lives in resources.
        holder.mSuccessRecommendCount.setText(context.getString(R.string.count_,info.recommendCourseCount) );
        holder.mPhoneNumber.setText(context.getString(R.string.phone_number_, info.pupilPhoneNumber));
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.header)
        ImageView mHeader;
        @BindView(R.id.user_name)
        TextView mUserName;
        @BindView(R.id.success_recommend_count)
        TextView mSuccessRecommendCount;
        @BindView(R.id.phone_number)
        TextView mPhoneNumber;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}

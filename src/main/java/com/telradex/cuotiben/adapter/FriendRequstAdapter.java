/*
 * Fills a ListView with friend requests. setRequests swaps the list and refreshes the rows.
 * getView reuses recycled rows through a tag-stored ViewHolder and fills in name, status label,
 * avatar, description, and which of the add button or status label is visible. Both row and button
 * are tagged under tag_first with their request. Add-button clicks go to the listener given in
 * setClickListener, which is read at click time, so it may be set after rows exist.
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

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.FriendRequstInfo;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FriendRequstAdapter extends BaseAdapter {

    private List<FriendRequstInfo> requests;
    private LayoutInflater inflater;
    private Context context;
    private DisplayImageOptions imageOptions;

    private View.OnClickListener clickListener;

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FriendRequstAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Avatars fall back to a default drawable on failure, are cached in memory and on disk,
        // and ignore EXIF orientation.
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.avatar_def)
                .cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(false).build();
    }

    public void setRequests(List<FriendRequstInfo> requests) {
        // Stores the list by reference; notifyDataSetChanged makes the ListView re-query getCount
        // and getView.
        this.requests = requests;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return requests != null ? requests.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return requests.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FriendRequstInfo request = requests.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // A null parent means the root's XML layout params are not applied to the row.
            convertView = inflater.inflate(R.layout.item_friend_verify, null, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.head_image_view);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.addFriendButton = (TextView) convertView.findViewById(R.id.item_friend_request_add_friend);
            // The holder goes in the plain tag, and the request in the tag_first keyed tag, so the
            // two never overwrite each other.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(request.pupilUsername);
        holder.status.setText(getStatusLabel(request.status));
        String headerImgUrl = null;
        // An all-digit value such as 12345 is used as a download file_id. Anything else, including
        // empty or null, takes the branch that appends BitmapCacheUtil.toMd5 of the value to the
        // cover address.
        if (!TextUtils.isEmpty(request.headerPic) && request.headerPic.matches("[0-9]+")) {
            headerImgUrl = ProtocolAddressManager.FILE_DOWNLOAD + "?file_id=" + request.headerPic;
        } else {
            headerImgUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(request.headerPic);
        }
        ImageLoader.getInstance().displayImage(headerImgUrl, holder.avatar, imageOptions);

        // A status outside these three leaves the description and visibility as they were from the
        // row's last binding.
        if ("PASS".equals(request.status)) {
            holder.desc.setText(R.string.friend_request_add_friend_tips);
            holder.addFriendButton.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
        } else if ("PENDING".equals(request.status)) {
            holder.desc.setText(R.string.friend_request_add_friend_tips);
            holder.addFriendButton.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else if ("REJECT".equals(request.status)) {
            holder.desc.setText(R.string.friend_request_reject_tips);
            holder.addFriendButton.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
        }
        // The wrapper checks clickListener on every click, so a listener set later still receives
        // clicks from rows already built.
        holder.addFriendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });
        convertView.setTag(R.id.tag_first, request);
        // Tagging the button lets the shared listener get the request with getTag(R.id.tag_first)
        // on the clicked view.
        holder.addFriendButton.setTag(R.id.tag_first, request);
        return convertView;
    }

    /**
     * Maps a status code to its display label; empty, null, or unknown codes give an empty string.
     */
    private String getStatusLabel(String statusCode) {
        String status = "";
        if (TextUtils.isEmpty(statusCode)) {
            status = "";
        } else if ("PASS".equals(statusCode)) {
            status = "已添加";
        } else if ("PENDING".equals(statusCode)) {
            status = "未处理";
        } else if ("REJECT".equals(statusCode)) {
            status = "已拒绝";
        }
        return status;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView desc;
        TextView status;
        TextView addFriendButton;
    }
}

/*
 * Feeds a strip of student avatars for a public class from a list of StuHeaderContact entries,
 * where a null entry stands for a cell showing the count set through setCount. addContact drops a
 * trailing null before appending, so adding null moves the count cell to the end. removeContact
 * deletes by contact id and leaves the null cell alone, and getContacts returns every entry but
 * the last. getView draws a null entry as the count cell and any other entry as an avatar.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.StuHeaderContact;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallavo.contact.core.model.IContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublicClassStudendsHeadAdapter extends BaseAdapter {
    private Context context;
    private List<StuHeaderContact> contacts;
    /**
     * Only displayed as the count cell's text; it is not tied to the size of contacts.
     */
    private int count;
    private DisplayImageOptions displayOptions;

    public void setCount(int count) {
        this.count = count;
    }

    public PublicClassStudendsHeadAdapter(Context context) {
        this.context = context;
        this.contacts = new ArrayList<>();
        // Avatars are cached in memory, and avatar_def replaces any that fail to load.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.avatar_def)
                .build();
    }

    @Override
    public int getCount() {
        Log.debug("PublicClassStudendsHeadAdapter-" + "getCount-size=" + contacts.size());
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the position is the count cell.
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.debug("PublicClassStudendsHeadAdapter-" + "getView-position=" + position);
        View item = null;
        CircleImageView ivStuHead = null;
        TextView tvStuCount = null;
        if (convertView == null) {
            item = LayoutInflater.from(context).inflate(R.layout.item_public_class_stu_head, null);
            ivStuHead = (CircleImageView) item.findViewById(R.id.public_class_circle_imageview);
            tvStuCount = (TextView) item.findViewById(R.id.public_class_stu_count);
            GalleryItemViewHolder galleryItemViewHolder = new GalleryItemViewHolder();
            galleryItemViewHolder.avatar = ivStuHead;
            galleryItemViewHolder.countText = tvStuCount;
            item.setTag(galleryItemViewHolder);
        } else {
            item = convertView;
            GalleryItemViewHolder galleryItemViewHolder = (GalleryItemViewHolder) item.getTag();
            ivStuHead = galleryItemViewHolder.avatar;
            tvStuCount = galleryItemViewHolder.countText;
        }
        // Reset first because a recycled view may last have shown the count cell, where the text
        // was visible.
        ivStuHead.setVisibility(View.VISIBLE);
        tvStuCount.setVisibility(View.GONE);
        StuHeaderContact contact = contacts.get(position);
        Log.debug("PublicClassStudendsHeadAdapter--" + "item=" + contact);
        if (contact == null) {
            // a null entry is the cell that shows the student count
            tvStuCount.setVisibility(View.VISIBLE);
            ivStuHead.setBackgroundResource(R.drawable.nim_contact_select_dot_stu_count);
            tvStuCount.setText(count + "人");
            // Clearing the drawable lets the background set above show behind the count text.
            ivStuHead.setImageDrawable(null);
        } else {
            Log.debug("PublicClassStudendsHeadAdapter--" + "getHeadUrl=" + contact.getHeadUrl());
            if (!TextUtils.isEmpty(contact.getHeadUrl())) {
                // The URL is the cover download address followed by the head URL passed through
                // BitmapCacheUtil.toMd5.
                String coverUrl = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS
                        + BitmapCacheUtil.toMd5(contact.getHeadUrl());
                ImageLoader.getInstance().displayImage(coverUrl, ivStuHead, displayOptions);
            } else {
                ivStuHead.setImageResource(R.drawable.avatar_def);
            }
        }
        return item;
    }

    public void addContact(StuHeaderContact contact) {
        Log.debug("PublicClassStudendsHeadAdapter-" + "addContact-getHeadUrl=" + (contact == null ? null : contact.getHeadUrl()));
        // drop the trailing count cell before appending
        if(contacts.size()>0){
            if(contacts.get(contacts.size()-1)==null){
                contacts.remove(contacts.size()-1);
            }
        }
        this.contacts.add(contact);
        Log.debug("PublicClassStudendsHeadAdapter-" + "addContact-size=" + contacts.size());
    }

    public void removeContact(StuHeaderContact contact) {
        if (contact != null) {
            Iterator<StuHeaderContact> iterator = contacts.iterator();
            while (iterator.hasNext()) {
                StuHeaderContact co = iterator.next();
                // Null entries are skipped, so the count cell survives, and every entry with a
                // matching id is removed, not only the first.
                if (co != null && co.getContactId().equals(contact.getContactId())) {
                    iterator.remove();
                }
            }
        }
    }

    public IContact removeContactAt(int position) {
        // Removes by index, count cell included, and returns the removed entry.
        return contacts.remove(position);
    }

    public List<StuHeaderContact> getContacts() {
        // Leaves out the last entry, which is the count cell when one was added last. The result
        // is a view backed by contacts, so later changes show through it, and on an empty list
        // subList throws.
        return contacts.subList(0, contacts.size() - 1);
    }

    class GalleryItemViewHolder {
        CircleImageView avatar;
        TextView countText;
    }
}

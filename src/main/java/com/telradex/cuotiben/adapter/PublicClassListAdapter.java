/*
 * Fills a ListView with public classes, each row showing the class name, student count, school,
 * creator name and a cover loaded through ImageLoader. Rows are inflated once and reuse a
 * ViewHolder stored under the tag_first key, while tag_second carries the PublicClassInfo
 * currently bound. A status marker appears only when setShowStatus(true) has been called and the
 * class has a non-zero studentId.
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
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.common.PublicClassInfo;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class PublicClassListAdapter extends BaseAdapter {
    private List<PublicClassInfo> classList;
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;

    /**
     * Read on each getView; changing it does not refresh rows by itself, so visible rows update
     * only when they are bound again.
     */
    private boolean showStatus;

    public void setShowStatus(boolean showStatus) {
        this.showStatus = showStatus;
    }

    public PublicClassListAdapter(List<PublicClassInfo> classList, Context context) {
        this.classList = classList;
        this.context = context;
        inflater = LayoutInflater.from(context);

        // Covers are kept in the disk cache, and image_load_fail is shown when a download fails.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.image_load_fail)
                .build();
    }

    @Override
    public int getCount() {
        return classList == null ? 0 : classList.size();
    }

    @Override
    public Object getItem(int position) {
        return classList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PublicClassInfo publicClassInfo = classList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_find_class, parent, false);
            viewHolder.cover = (ImageView) convertView.findViewById(R.id.item_find_class_cover);
            viewHolder.className = (TextView) convertView.findViewById(R.id.item_find_class_class_name);
            viewHolder.pupilNum = (TextView) convertView.findViewById(R.id.item_find_class_pupil_num);
            viewHolder.schoolName = (TextView) convertView.findViewById(R.id.item_find_class_school_name);
            viewHolder.teacherName = (TextView) convertView.findViewById(R.id.item_find_class_teacher_name);
            viewHolder.status = (ImageView) convertView.findViewById(R.id.item_find_class_status);
            // Keyed tags let the row hold both the holder and the data item without one
            // overwriting the other.
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        viewHolder.className.setText(publicClassInfo.name);
        // text_pupil_num is a format string filled with studentNum.
        viewHolder.pupilNum.setText(context.getString(R.string.text_pupil_num, publicClassInfo.studentNum));
        viewHolder.schoolName.setText(publicClassInfo.schoolName);
        viewHolder.teacherName.setText(publicClassInfo.createUsername);


        // A cover above zero is a file id; zero or a negative value means no cover, so the
        // fallback drawable is set directly and nothing is downloaded.
        if (publicClassInfo.cover > 0) {
            String coverUrl = ProtocolAddressManager.FILE_DOWNLOAD
                    + "?file_id=" + publicClassInfo.cover;
            // The decode target is a third of the screen width by 33dp high; on a screen 1080
            // pixels wide that is 360 pixels across.
            ImageLoader.getInstance().displayImage(coverUrl, new ImageViewAware(viewHolder.cover), displayOptions, new ImageSize(Utility.getScreenWidth(context) / 3, Utility.dpToPx(33)), null, null);

        } else {
            viewHolder.cover.setImageResource(R.drawable.image_load_fail);
        }
        // The status shows only when showStatus is on and studentId is set. Every path sets
        // the visibility, so recycled rows never carry it over.
        if (showStatus) {
            if (publicClassInfo.studentId != 0) {
                viewHolder.status.setVisibility(View.VISIBLE);
            } else {
                viewHolder.status.setVisibility(View.GONE);
            }
        } else {
            viewHolder.status.setVisibility(View.GONE);
        }
        // Set on every bind, new or recycled, so the row always points at the class it currently
        // shows.
        convertView.setTag(R.id.tag_second, publicClassInfo);
        return convertView;
    }

    private static class ViewHolder {
        ImageView cover;
        TextView className;
        TextView pupilNum;
        TextView schoolName;
        TextView teacherName;
        ImageView status;
    }
}

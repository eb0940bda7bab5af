/*
 * Shows a homework's corrected topics as a RecyclerView list of numbered cover images. In print
 * mode, taps toggle a checkbox selection instead of opening an item. Selection is kept as adapter
 * positions in selectedPositions, and getSelectedIds turns them into topic ids. Changes to the
 * selection or the mode go out as partial updates: a Bundle payload holding KEY_POSITION and/or
 * KEY_PRINT_MODE is passed to notifyItemChanged. updateViewHolder then applies only the checkbox
 * state or visibility, and falls back to a full bindHolder when no payload arrives.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.activity.ClientApplication;
import com.telradex.cuotiben.common.HomeworkCorrectInfo;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.utils.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HomeWorkPreviewAdapter extends RecyclerView.Adapter {
    private List<HomeworkCorrectInfo> correctInfos;
    private LayoutInflater inflater;
    private DisplayImageOptions displayOptions;
    /**
     * Resizes each cover to the screen width once its bitmap has loaded.
     */
    private ImageLoadingListener imageLoadingListener = new AnimateFirstDisplayListener();
    /**
     * Positions, not ids, kept in the order they were selected; getSelectedIds keeps that order.
     */
    private List<Integer> selectedPositions;
    private boolean printMode;
    private OnRecyclerItemClickListener itemClickListener;
    private static final String KEY_POSITION = "position";
    private static final String KEY_PRINT_MODE = "printMode";

    public void setPrintMode(boolean isPrintMode) {
        // With no items the call returns before printMode is stored, so the mode stays as it was.
        if (correctInfos == null || correctInfos.isEmpty()) {
            return;
        }
        printMode = isPrintMode;
        int selectedCount = selectedPositions == null ? 0 : selectedPositions.size();
        int count = correctInfos.size();
        for (int i = 0; i < count; i++) {
            Bundle bundle = new Bundle();
            //如果退出了打印模式且至少选中了一个，要刷新选中项的勾选状态
            if (isPrintMode == false && selectedCount > 0) {
                if (selectedPositions.contains(i)) {
                    bundle.putInt(KEY_POSITION, i);
                }
            }
            bundle.putBoolean(KEY_PRINT_MODE, isPrintMode);
            notifyItemChanged(i, bundle);
        }

        // The rebinds queued above run on a later layout pass, after this clear. Each formerly
        // selected item's checkbox therefore reads an empty list and unchecks.
        if (!isPrintMode) selectedPositions.clear();
    }

    public void setItemClickListener(OnRecyclerItemClickListener listener) {
        itemClickListener = listener;
    }

    public HomeWorkPreviewAdapter(Context context, List<HomeworkCorrectInfo> homeworkCorrectInfos) {
        inflater = LayoutInflater.from(context);
        this.correctInfos = homeworkCorrectInfos;
        selectedPositions = new ArrayList<>();
        // Loading and failure drawables fill the image while covers download; each cover is cached
        // both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.topic_loading)
                .showImageOnFail(R.drawable.topic_load_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return correctInfos == null ? 0 : correctInfos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    /**
     * Overriding this overload routes every bind through updateViewHolder, which falls back to
     * bindHolder when payloads is empty.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        updateViewHolder((ViewHolder) holder, position, payloads);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_position)
        TextView tvPosition;
        @BindView(R.id.iv_image)
        ImageView ivImage;
        @BindView(R.id.item_hw_preview_container)
        View previewContainer;
        @BindView(R.id.cb_select)
        CheckBox cbSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_hw_preview_layout, parent, false);
        return new ViewHolder(view);
    }

    public void bindHolder(final ViewHolder holder, final int position) {
        // Labels are 1-based: position 0 shows 第1题.
        holder.tvPosition.setText("第" + (position + 1) + "题");
        loadCover(position, holder);
        // A new listener per bind reads getLayoutPosition at click time, so it acts on the item's
        // current place, not the position captured when bound. Nothing happens unless
        // itemClickListener is set, even in print mode.
        holder.previewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    if (printMode) {
                        toggleSelection(holder.getLayoutPosition());
                    } else {
                        itemClickListener.onRecyclerItemClick(holder.getLayoutPosition());
                    }
                }
            }
        });

        // Outside print mode the checkbox is hidden, but its checked state is left as it was.
        if (printMode) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            if (selectedPositions.contains(position)) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }
        } else {
            holder.cbSelect.setVisibility(View.GONE);
        }
    }

    public void updateViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads == null || payloads.isEmpty()) {
            bindHolder(holder, position);
        } else {
            // Only the first payload is read, and it is cast to Bundle.
            Bundle payload = (Bundle) payloads.get(0);
            if (payload == null) {
                Log.debug("-----------payload == null");
            } else {
                Set<String> keys = payload.keySet();
                for (String key : keys) {
                    switch (key) {
                        // The checkbox follows whether the payload's position is currently in
                        // selectedPositions. A toggle that adds position 4 checks it, and a second
                        // toggle unchecks it.
                        case KEY_POSITION:
                            int pos = payload.getInt(KEY_POSITION);
                            holder.cbSelect.setChecked(selectedPositions.contains(pos));
                            break;
                        case KEY_PRINT_MODE:
                            boolean isPrintMode = payload.getBoolean(KEY_PRINT_MODE);
                            holder.cbSelect.setVisibility(isPrintMode ? View.VISIBLE : View.GONE);
                            break;
                    }
                }
            }
        }
    }

    private void loadCover(int position, ViewHolder holder) {
        HomeworkCorrectInfo correctInfo = correctInfos.get(position);
        // Only the first comma-separated topic URL is used; its MD5 is appended to the cover
        // download address.
        String key = correctInfo.getTopicInfo().getTopicUrl().split(",")[0];
        String url = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(key);
        ImageLoader.getInstance().displayImage(url, holder.ivImage, displayOptions, imageLoadingListener);
    }

    public void toggleSelection(int position) {
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
        } else {
            // Boxing the int makes List.remove(Object) drop the value; remove(int) would remove by
            // index instead, e.g. the third element for position 2.
            selectedPositions.remove(Integer.valueOf(position));
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_POSITION, position);
        // Only this item is redrawn, through the KEY_POSITION payload.
        notifyItemChanged(position, bundle);
    }

    public String getSelectedIds() {
        StringBuilder ids = new StringBuilder();
        for (int position : selectedPositions) {
            // Example: selecting positions 3 then 0 gives "id3,id0" once the trailing comma is
            // cut; no selection gives an empty string.
            ids.append(correctInfos.get(position).getTopicInfo().getId()).append(",");
        }

        String result = ids.toString();
        if (result.endsWith(",")) result = result.substring(0, result.length() - 1);
        Log.debug("--------ids = " + result);
        return result;
    }

    /**
     * With needUpdateCb false, the selection is emptied without a redraw, so checkboxes stay as
     * they were. With true, every item gets both keys, so checkboxes uncheck and keep the current
     * mode's visibility. An already empty selection returns at once.
     */
    public void clearSelection(boolean needUpdateCb) {
        if (selectedPositions.isEmpty()) {
            return;
        }
        selectedPositions.clear();
        if (needUpdateCb) {
            int count = correctInfos.size();
            for (int i = 0; i < count; i++) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_POSITION, i);
                bundle.putBoolean(KEY_PRINT_MODE, printMode);
                notifyItemChanged(i, bundle);
            }
        }
    }

    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (null != loadedImage) {
                ImageView imageView = (ImageView) view;
                if (null != imageView) {
                    ViewGroup.LayoutParams param = imageView.getLayoutParams();
                    // Example: on a 1080 px screen at density 3, the width is 1080 minus 120, or
                    // 960. A 480 x 640 bitmap then gets a factor of 2.0 and a height of 1280.
                    param.width = ClientApplication.getScreenWidth() - (int) (40 * Utility.density);
                    // keep the bitmap's aspect ratio at the new width
                    float factor = (float) param.width / loadedImage.getWidth();
                    int h = (int) (loadedImage.getHeight() * factor);
                    param.height = h;
                    imageView.setLayoutParams(param);
                }
            }
        }
    }
}

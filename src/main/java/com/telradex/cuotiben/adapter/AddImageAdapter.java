/*
 * Backs a RecyclerView of picked images that ends in an add cell: the list holds the ImageItems
 * plus one shared placeholder item of type TYPE_ADD. addItem and the default delete listener keep
 * that placeholder last, and keep it only while the real items number fewer than maxCount. Binding
 * resolves each item's uri, a bare file name, against the external cache dir, or else its toMd5
 * form, and hands the resulting file URI to ImageLoader. getItems gives callers the list without
 * the placeholder.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ADD = 1;
    public static final int TYPE_NORMAL = 0;

    private String addText;
    /**
     * One instance serves as the add cell for the adapter's whole life. Removing and re-adding it
     * relies on identity, since ImageItem does not override equals.
     */
    private ImageItem addPlaceholder = new ImageItem(null, null, TYPE_ADD);
    /**
     * Once this many real items are held, addItem no longer appends the add cell.
     */
    private int maxCount = 3;

    @NonNull
    private List<ImageItem> items = new ArrayList<>();

    /**
     * Default delete handler: removes the item stored on the button's tag, then calls addItem with
     * the placeholder. That adds nothing but re-appends the add cell when room has opened up.
     * Replacing it through setDeleteClickListener drops this behaviour.
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof ImageItem) {
                removeItem((ImageItem) tag);
            }
            addItem(addPlaceholder);
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener addClickListener;

    private Context context;

    /**
     * Default row click handler only logs the list size, placeholder included.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.print("AddImageAdapter---------imageItems size=" + items.size());
        }
    };

    private final LayoutInflater inflater;

    private DisplayImageOptions displayOptions;

    public void setAddText(String addText) {
        this.addText = addText;
    }

    public void setDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    /**
     * Rejects values below 1. The new limit takes effect at the next addItem call; the current
     * list is neither trimmed nor extended.
     */
    public void setMaxCount(int maxCount) {
        if (maxCount < 1) {
            throw new IllegalArgumentException("Are you kiding me? maxCount=" + maxCount);
        } else {
            this.maxCount = maxCount;
        }
    }

    /**
     * The list starts with just the placeholder, so getItemCount is 1 and the add cell shows
     * before any image is added.
     */
    public AddImageAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.displayOptions = DisplayImageOptions.createSimple();
        items.add(addPlaceholder);
    }

    public AddImageAdapter(@NonNull Context context, @NonNull String addText) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.displayOptions = DisplayImageOptions.createSimple();
        // addText is kept as the placeholder item's tag.
        addPlaceholder.setTag(addText);
        items.add(addPlaceholder);
    }

    /**
     * Returns a read-only snapshot without the placeholder. Later adds or removes don't change it,
     * but its ImageItem objects are the same instances the adapter holds.
     */
    public List<ImageItem> getItems() {
        List<ImageItem> items = new ArrayList<>();
        items.addAll(this.items);
        items.remove(addPlaceholder);
        return Collections.unmodifiableList(items);
    }

    /**
     * uri 必须是文件名，或者文件名 md5
     */
    public boolean addItem(@NonNull ImageItem item) {
        // A null uri, as on the placeholder, skips the check. http, https and file URLs are
        // rejected before the list is touched.
        String uri = item.getUri();
        if (uri != null
            && (URLUtil.isNetworkUrl(uri) || URLUtil.isFileUrl(uri))) {
            throw new IllegalArgumentException("必须是 文件名，或者文件名 md5");
        }
        // 去掉 AddPlaceholder 保持每次只有一项
        items.remove(addPlaceholder);
        // Passing the placeholder itself only re-checks whether the add cell belongs at the end,
        // and returns false. Example with maxCount 3: [A, +] plus B becomes [A, B, +]; adding C
        // then gives [A, B, C] with no add cell, since size 3 is not below 3.
        boolean isAdd = item != addPlaceholder;
        if (isAdd) {
            items.add(item);
        }

        //补上 个位置提示，正常情况下 added < maxCount , 还可以添加
        if (items.size() < maxCount) {
            items.add(addPlaceholder);
        }
        notifyDataSetChanged();
        return isAdd;
    }

    /**
     * Removes by identity and does not notify; the caller must follow with notifyDataSetChanged or
     * addItem, as the default delete listener does.
     */
    public void removeItem(ImageItem item) {
        items.remove(item);
    }

    /**
     * Counts the placeholder too when it is present.
     */
    public int getSize() {
        return items.size();
    }

    /**
     * One list entry: uri is a bare file name or its toMd5 form, never a URL, and itemType picks
     * the row layout, TYPE_NORMAL unless one is given.
     */
    public static class ImageItem {
        private String uri;
        private String tag;

        public String label;
        private @ItemViewType
        int itemType = TYPE_NORMAL;

        public ImageItem() {
        }

        public ImageItem(String uri) {
            this.uri = uri;
        }

        public ImageItem(String uri, @ItemViewType int itemType) {
            this.uri = uri;
            this.itemType = itemType;
        }

        public ImageItem(String uri, String tag) {
            this.uri = uri;
            this.tag = tag;
        }

        public ImageItem(String uri, String tag, @ItemViewType int itemType) {
            this.uri = uri;
            this.tag = tag;
            this.itemType = itemType;
        }

        public String getUri() {
            return uri;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(@ItemViewType int itemType) {
            this.itemType = itemType;
        }

        @Override
        public String toString() {
            return "ImageItem{" +
                   "uri='" + uri + '\'' +
                   ", tag='" + tag + '\'' +
                   ", itemType=" + itemType +
                   '}';
        }
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).itemType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, @ItemViewType int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // An unknown view type matches no case and returns null.
        switch (viewType) {
            case TYPE_NORMAL:
                View nv = inflater.inflate(R.layout.item_image_normal, null);
               viewHolder = new NormalImageHolder(nv);
                break;
            case TYPE_ADD:
                View av = inflater.inflate(R.layout.item_image_add, null);
                AddImageHolder addImageHolder = new AddImageHolder(av);
                viewHolder = addImageHolder;
                // The label is set once, when the holder is created, so a later setAddText only
                // shows on holders created afterwards.
                if (!TextUtils.isEmpty(addText)) {
                    addImageHolder.topicText.setText(addText);
                }
                break;

        }
        return viewHolder;
    }

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_NORMAL, TYPE_ADD})
    public @interface ItemViewType {

    }

    static class NormalImageHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_image_normal_content)
        ImageView itemImageNormalContent;
        @BindView(R.id.item_image_normal_del)
        ImageButton itemImageNormalDel;
        @BindView(R.id.item_image_normal_root)
        LinearLayout itemImageNormalRoot;

        public NormalImageHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    static class AddImageHolder extends RecyclerView.ViewHolder {
        TextView topicText;

        public AddImageHolder(View itemView) {
            super(itemView);
            topicText = (TextView) itemView.findViewById(R.id.tv_camper_topic);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        ImageItem item = items.get(position);
        // Every row carries its ImageItem as the view tag, so click listeners can tell which item
        // was tapped.
        holder.itemView.setTag(item);
        String uri = item.getUri();
        switch (viewType) {
            case TYPE_NORMAL:
                NormalImageHolder childHolder = (NormalImageHolder) holder;
                //保存 position
                childHolder.itemView.setTag(R.id.tag_positon, position);

                if (itemClickListener != null) {
                    holder.itemView.setOnClickListener(itemClickListener);
                }

                if (deleteClickListener != null) {
                    // The delete button gets the item as its tag, which the default delete
                    // listener reads to know what to remove. Listeners are attached only when
                    // non-null.
                    childHolder.itemImageNormalDel.setTag(item);
                    childHolder.itemImageNormalDel.setOnClickListener(deleteClickListener);
                }

                String finalUri;
                // Resolving uri: null goes through to ImageLoader as is, a URL throws, and a bare
                // name is looked up in the external cache dir.
                if (uri == null) {
                    finalUri = null;
                } else if (URLUtil.isNetworkUrl(uri) || URLUtil.isFileUrl(uri)) {
                 throw  new IllegalArgumentException("必须是 文件名，或者文件名 md5");
                } else {

                    File originFile = new File(context.getExternalCacheDir(), uri);
                    // Example: uri "a.jpg" becomes the file URI of <cache>/a.jpg when that file
                    // exists. Otherwise it points to the <cache> file named toMd5("a.jpg"), or
                    // back to <cache>/a.jpg when toMd5 returns an empty string.
                    if (originFile.exists()) {
                        finalUri = Uri.fromFile(originFile).toString();
                    } else {
                        String md5 = BitmapCacheUtil.toMd5(uri);
                        if (TextUtils.isEmpty(md5)) {
                            finalUri = Uri.fromFile(new File(context.getExternalCacheDir(), uri)).toString();
                        } else {
                            finalUri = Uri.fromFile
                                    (new File(context.getExternalCacheDir(), md5)).toString();
                        }
                    }
                }


                ImageLoader.getInstance().displayImage(finalUri, childHolder.itemImageNormalContent, displayOptions);

                break;
            case TYPE_ADD:
                // The whole add cell is the click target for adding images.
                if (addClickListener != null) {
                    holder.itemView.setOnClickListener(addClickListener);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

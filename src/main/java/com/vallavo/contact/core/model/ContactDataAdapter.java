/*
 * Feeds contact rows to a ListView. load and query build a ContactDataList, seed it with the extra
 * rows on a full load, and run a ContactDataTask over the provider, text and filter; the task's
 * result becomes the shown list. setDataList shows a list built elsewhere instead. Row views come
 * from the holder class added for each item type, created once per row and rebound on reuse.
 */
package com.vallavo.contact.core.model;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telradex.cuotiben.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.vallavo.contact.core.item.AbsContactItem;
import com.vallavo.contact.core.item.ContactItemFilter;
import com.vallavo.contact.core.query.IContactDataProvider;
import com.vallavo.contact.core.query.TextQuery;
import com.vallavo.contact.core.viewholder.AbsContactViewHolder;

import java.util.List;

/**
 * List adapter of a contact list: loads the rows from its provider, groups them and binds each
 * with the view holder added for its item type.
 */
public class ContactDataAdapter extends BaseAdapter {

    /**
     * Avatar options: the default avatar stands in while loading, for empty uris and on failure,
     * and images are cached in memory and on disk.
     */
    public final DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.avatar_def)
            .showImageForEmptyUri(R.drawable.avatar_def)
            .showImageOnFail(R.drawable.avatar_def)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private final Context context;
    private final ContactGroupStrategy groupStrategy;
    private final IContactDataProvider dataProvider;
    /**
     * Holds one holder class per item type; SparseArray keeps its keys sorted, and that order
     * fixes the view type numbers.
     */
    private final SparseArray<Class<? extends AbsContactViewHolder<? extends AbsContactItem>>> viewHolderMap = new SparseArray<>();
    private ContactItemFilter filter;
    private AbsContactDataList datas;

    public ContactDataAdapter(Context context, ContactGroupStrategy groupStrategy, IContactDataProvider dataProvider) {
        this.context = context;
        this.groupStrategy = groupStrategy;
        this.dataProvider = dataProvider;
    }

    public void addViewHolder(int itemType, Class<? extends AbsContactViewHolder<? extends AbsContactItem>> viewHolder) {
        viewHolderMap.put(itemType, viewHolder);
    }

    public void setFilter(ContactItemFilter filter) {
        this.filter = filter;
    }

    /** Loads all rows again; the extra rows of createExtraItems come first. */
    public boolean load(boolean reload) {
        // With reload false, an already loaded list is kept and false is returned; true means a
        // load was started.
        if (!reload && datas != null) {
            return false;
        }
        onPreLoad();
        query(null);
        return true;
    }

    /** Shows the rows whose name contains the text. */
    public void query(String text) {
        ContactDataList list = new ContactDataList(groupStrategy);
        List<AbsContactItem> extra = createExtraItems();
        // Extra rows are added only when text is null, so searches show matching contacts alone.
        if (extra != null && text == null) {
            for (AbsContactItem item : extra) {
                list.add(item);
            }
        }
        ContactDataTask task = new ContactDataTask(new TextQuery(text), dataProvider, filter);
        task.setHost(new ContactDataTask.Host() {
            @Override
            public void onData(ContactDataTask task, AbsContactDataList datas, boolean more, int errorPosition) {
                updateData(datas, null, true, datas.getCount());
            }

            @Override
            public boolean isCancelled(ContactDataTask task) {
                // The task is never cancelled from here.
                return false;
            }
        });
        task.run(list);
    }

    /** Shows a list built elsewhere. */
    public void setDataList(AbsContactDataList datas) {
        updateData(datas, null, true, datas.getCount());
    }

    protected List<AbsContactItem> createExtraItems() {
        return null;
    }

    protected void onPreLoad() {
    }

    protected void updateData(AbsContactDataList data, String searchString, boolean grouped, int itemCount) {
        datas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.getCount();
    }

    @Override
    public Object getItem(int position) {
        return datas.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Returns at least one type, since ListView rejects a count below one.
        return Math.max(1, viewHolderMap.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the index of the type among the sorted keys. E.g. with keys -1, 0 and 1, type 1
        // gives 2; adding key 0 shifts it from 1, which is why adding a holder later needs
        // setAdapter again. A type with no holder gives -1, raised to 0.
        return Math.max(0, viewHolderMap.indexOfKey(datas.getItem(position).getItemType()));
    }

    @Override
    public boolean isEnabled(int position) {
        // Type -1 is LABEL, so group titles can't be tapped.
        return datas.getItem(position).getItemType() != -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsContactItem item = datas.getItem(position);
        AbsContactViewHolder<AbsContactItem> holder;
        if (convertView == null) {
            try {
                // If no holder is stored for the type, get returns null, and the resulting
                // exception is reported with the type.
                holder = (AbsContactViewHolder<AbsContactItem>) viewHolderMap.get(item.getItemType()).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no view holder for item type " + item.getItemType(), e);
            }
            holder.attach(context);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            // A reused view keeps the holder made for it; bindView then fills it with this item.
            holder = (AbsContactViewHolder<AbsContactItem>) convertView.getTag();
        }
        holder.bindView(this, position, item);
        return convertView;
    }
}

/*
 * Fills a grid of share targets, one cell per model, with an icon and a title. getType() on each
 * model is used as the icon's drawable resource id. Cells are recycled through a holder stored in
 * the view tag, but both child views are looked up again on every call.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.model.ShareItemModel;

import java.util.List;

public class ShareGvAdapter extends BaseAdapter {

    private Context context;
    private List<ShareItemModel> items;

    public ShareGvAdapter(Context context, List<ShareItemModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The items list must not be null, or this throws.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout_ attributes are not
            // applied; the grid gives the cell its own params.
            convertView = View.inflate(context, R.layout.grid_item_share, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder's constructor does not fill its fields, so the lookups run here on every
        // call, for new and recycled cells alike.
        holder.icon = (ImageView) convertView.findViewById(R.id.iv_share_icon);
        holder.title = (TextView) convertView.findViewById(R.id.tv_share_text);

        ShareItemModel model = items.get(position);
        // getType() must return a drawable resource id, because it is passed straight to
        // setImageResource.
        holder.icon.setImageResource(model.getType());
        holder.title.setText(model.getTitle());

        return convertView;
    }

    static class ViewHolder{
        ImageView icon;
        TextView title;

        ViewHolder(View view) {
        }
    }
}

/*
 * Lists recommended paid classes in a RecyclerView, one row per ChargeClass with a cover, name and
 * price. onCreateViewHolder and onBindViewHolder forward to the typed helpers inflateViewHolder
 * and bindViewHolder. A click on a row's container passes the row position to the
 * OnRecyclerItemClickListener set through setItemClickListener.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.ChargeClass;
import com.telradex.cuotiben.common.OnRecyclerItemClickListener;
import com.telradex.cuotiben.common.ProtocolAddressManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendChargeClassAdapter extends RecyclerView.Adapter {

	private List<ChargeClass> classes;
	private LayoutInflater inflater;

    private DisplayImageOptions displayOptions;

    private OnRecyclerItemClickListener itemClickListener;

    public void setItemClickListener(OnRecyclerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

	public RecommendChargeClassAdapter(Context context, List<ChargeClass> classes) {
		this.inflater = LayoutInflater.from(context);
		this.classes = classes;

        // Covers are cached in memory only, never on disk, and image_load_fail is shown when a
        // load fails.
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .showImageOnFail(R.drawable.image_load_fail)
                .build();
	}

	@Override
	public int getItemCount() {
		return classes == null ? 0 : classes.size();
	}

	public RecommendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_recommend_charge_class,
				parent, false);
		return new RecommendViewHolder(view);
	}

	public void bindViewHolder(RecommendViewHolder holder, final int position) {
		// Null entries are skipped, so no cover, title, price or click handler is set for them.
		ChargeClass chargeClass = classes.get(position);

        if (chargeClass != null) {
            // The cover URL is the file download address with the cover as its file_id query
            // value.
            String coverUrl = ProtocolAddressManager.FILE_DOWNLOAD
                    + "?file_id=" + chargeClass.getCover();
            ImageLoader.getInstance().displayImage(coverUrl, holder.icon,displayOptions);
            holder.title.setText(chargeClass.getName());
            // price is stored in cents
            holder.price.setText("￥" + chargeClass.getRegPrice() * 1.0f / 100.0f);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Sends the position captured when the row was bound; the listener is
                        // looked up at click time and may be null.
                        itemClickListener.onRecyclerItemClick(position);
                    }
                }
            });
        }
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only creates RecommendViewHolder.
		bindViewHolder((RecommendViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	class RecommendViewHolder extends RecyclerView.ViewHolder {

		private View container;
		private ImageView icon;
		private TextView title;
		private TextView price;

		public RecommendViewHolder(View itemView) {
			super(itemView);
			container = itemView.findViewById(R.id.ll_recommend_class_container);
			icon = (ImageView) itemView.findViewById(R.id.item_class_icon);
			title = (TextView) itemView.findViewById(R.id.item_class_title);
			price = (TextView) itemView.findViewById(R.id.item_class_price);
		}
	}
}

/*
 * Shows personal-page functions in a RecyclerView, one row per FunctionType with its icon and
 * name. onCreateViewHolder and onBindViewHolder forward to the typed helpers inflateViewHolder and
 * bindViewHolder. A click on a row's container reports that entry's typeId to the listener set
 * through setItemClickListener.
 */
package com.telradex.cuotiben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.common.FunctionType;
import com.telradex.cuotiben.log.Log;

import java.util.List;

public class PersonPageAdapter extends RecyclerView.Adapter {

	private List<FunctionType> dataList;
	private LayoutInflater inflater;

	/**
	 * May stay null, and clicks are then ignored; it is read at click time, so it can be set after
	 * rows are bound.
	 */
	private RecyclerOnItemClickListener itemClickListener;

	public void setItemClickListener(RecyclerOnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}


	public PersonPageAdapter(Context context, List<FunctionType> dataList) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		// The list must be non-null here, since size() is called on it.
		Log.debug("---------mDataList = " + dataList.size());

	}

	@Override
	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public PersonPageViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		Log.debug("---------getItemCount = " + getItemCount());
		View view = inflater.inflate(R.layout.item_personal_page_type,
				parent, false);
		return new PersonPageViewHolder(view);
	}

	public void bindViewHolder(PersonPageViewHolder holder, int position) {
		// Final so the click listener below can capture it; a click sends the type's typeId, not
		// the row position.
		final FunctionType type = dataList.get(position);
		holder.icon.setImageResource(type.iconId);
		holder.name.setText(type.typeName);
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(type.typeId);
				}
			}
		});

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because onCreateViewHolder only ever returns PersonPageViewHolder.
		bindViewHolder((PersonPageViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	class PersonPageViewHolder extends RecyclerView.ViewHolder {


		private RelativeLayout container;

		ImageView icon;
		TextView name;

		public PersonPageViewHolder(View itemView) {
			super(itemView);
			// The container is the clickable area of the row, and the layout must declare it as a
			// RelativeLayout or this cast fails.
			container = (RelativeLayout) itemView.findViewById(R.id.rl_manager_container);
			icon = (ImageView) itemView.findViewById(R.id.iv_icon);
			name = (TextView) itemView.findViewById(R.id.tv_name);
		}
	}

	public interface RecyclerOnItemClickListener {
		void onItemClick(int id);
	}
}

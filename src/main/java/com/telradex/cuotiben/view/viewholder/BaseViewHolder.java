/*
 * Common base for these list holders: keeps the item view and the context, and offers bindData as
 * an empty hook that subclasses override to fill their views.
 */
package com.telradex.cuotiben.view.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {
	protected Context context;
	
	public View getRootView() {
		return rootView;
	}

	private View rootView;
	public BaseViewHolder(View itemView, Context context) {
		super(itemView);
		this.rootView = itemView;
		this.context = context;
	}
	
	public void bindData(Object data) {
		
	}
}

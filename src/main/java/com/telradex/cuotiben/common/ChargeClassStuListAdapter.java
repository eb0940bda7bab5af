/*
 * Feeds a RecyclerView with one round avatar for each entry of a list of head image strings. Each
 * row is inflated from item_charge_class_stu_list. Binding turns the entry into a download URL and
 * loads it through the shared ImageLoader, using the default avatar for empty entries and failed
 * loads.
 */
package com.telradex.cuotiben.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.utils.BitmapCacheUtil;
import com.telradex.cuotiben.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ChargeClassStuListAdapter  extends RecyclerView.Adapter<ChargeClassStuListAdapter.StuViewHolder>{

	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	/**
	 * Held by reference, not copied, so changes the caller makes show up only after a notify call
	 * on the adapter.
	 */
	private List<String> headUrlList;
	
	public ChargeClassStuListAdapter(Context context,List<String> headUrlList) {
		mInflater = LayoutInflater.from(context);
		this.headUrlList = headUrlList;
		 options = new DisplayImageOptions.Builder()
         .cacheInMemory(true).showImageOnFail(R.drawable.avatar_def).build();
	}
	
	@Override
	public int getItemCount() {
		// A null list shows as zero rows instead of failing.
		return (null==headUrlList?0:headUrlList.size());
	}
	
	@Override
	public StuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = mInflater.inflate(R.layout.item_charge_class_stu_list, parent,
				false);
		StuViewHolder holder = new StuViewHolder(v);
		return holder;
	}

	@Override
	public void onBindViewHolder(StuViewHolder holder, int position) {
		String headUrl = headUrlList.get(position);
		// With an empty key nothing is loaded, so the view shows the default avatar.
		if(!TextUtils.isEmpty(headUrl)){
			// The load URL is ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS followed by
			// BitmapCacheUtil.toMd5 of the list entry.
			String headImg = ProtocolAddressManager.COVER_DOWNLOAD_ADDRESS + BitmapCacheUtil.toMd5(headUrl);
			ImageLoader.getInstance().displayImage(headImg, holder.ivCircleView, options);
		} else {
			// Cancelling first stops a load still running for this recycled view from replacing
			// the default avatar afterward.
			ImageLoader.getInstance().cancelDisplayTask(holder.ivCircleView);
			holder.ivCircleView.setImageResource(R.drawable.avatar_def);
		}
	}
	
	class StuViewHolder extends RecyclerView.ViewHolder {
		
		private CircleImageView ivCircleView;

		public StuViewHolder(View itemView) {
			super(itemView);
			ivCircleView = (CircleImageView)itemView.findViewById(R.id.iv_stu_header_icon);
			ivCircleView.setBorderOverlay(true);
		}
		
	}
}

/*
 * Fills rows of a list with news entries from the list given to the constructor, by overriding
 * GenericAdapter's getItemView. Each row is inflated once, tagged with a ViewHolder and then
 * reused. On every call the holder's views are looked up again and filled from the entry at the
 * position: the cover image through the shared ImageLoader, then the title, like icon, like count
 * and date.
 */
package com.telradex.cuotiben.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telradex.cuotiben.R;
import com.telradex.cuotiben.log.Log;
import com.telradex.cuotiben.model.response.news.RsNewsListModel;
import com.telradex.cuotiben.view.bottomloadmore.GenericAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新闻列表适配器
 */
public class NewsListAdapter extends GenericAdapter<RsNewsListModel.ListEntity> {
	private Context context;
	private List<RsNewsListModel.ListEntity> newsList;

	public NewsListAdapter(Context context, List<RsNewsListModel.ListEntity> arrayList) {
		// The context is cast to Activity for the superclass, so passing any other kind of Context
		// throws ClassCastException.
		super((Activity)context, arrayList);
		this.context = context;
		this.newsList = arrayList;
	}

	@Override
	public View getItemView(int position, View convertView, ViewGroup parent) {
		Log.debug("-----NewsListAdapter------position="+position+",mItemList="+newsList);
		if (newsList != null) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.list_item_news, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// These lookups run for new and recycled rows alike, since the ViewHolder constructor
			// stores nothing.
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_new_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_news_title);
			holder.likeIcon = (ImageView) convertView.findViewById(R.id.iv_news_like);
			holder.likeCount = (TextView) convertView.findViewById(R.id.tv_news_like_num);
			holder.time = (TextView) convertView.findViewById(R.id.tv_news_time);

			RsNewsListModel.ListEntity model = newsList.get(position);
			Log.debug("-----NewsListAdapter------model.getTitle()="+model.getTitle());
			ImageLoader.getInstance().displayImage(model.getImage(), holder.icon);
			holder.title.setText(model.getTitle());

			// Both branches set the icon, so a recycled row never keeps the previous entry's like
			// state.
			if (model.getIs_like()) {
				holder.likeIcon.setImageResource(R.drawable.icon_like_selected);
			} else {
				holder.likeIcon.setImageResource(R.drawable.icon_like_no_selected);
			}
			holder.likeCount.setText(String.valueOf(model.getLikes()));
			holder.time.setText(model.getDate());
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView title;
		ImageView likeIcon;
		TextView likeCount;
		TextView time;

		ViewHolder(View view) {
		}
	}

}

/*
 * Base list adapter that appends one footer row after the data items, so the count is items + 1
 * and any position at or past items.size() is the footer. The footer is a centered text view
 * showing the completion hint once setEndReached(true) is called, a blank text view for an empty
 * list, or otherwise the inflated load-more layout. Subclasses only supply getItemView for real
 * rows.
 */
package com.telradex.cuotiben.view.bottomloadmore;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telradex.cuotiben.R;

import java.util.List;

public abstract class GenericAdapter<T> extends BaseAdapter {
	public static final int TYPE_FOOTER = 0;
	public static final int TYPE_ITEM = 1;
	protected List<T> items;
	protected Activity activity;
	protected boolean endReached = false;
	private boolean footerShown = false;
	private String completeHint;

	public GenericAdapter(Activity activity, List<T> items) {
		this.activity = activity;
		this.items = items;
		completeHint = "数据读取完毕";
	}

	public void setEndReached(boolean endReached) {
		this.endReached = endReached;
	}

	@Override
	public boolean isEnabled(int position) {
		// The footer row is not clickable or selectable.
		return getItemViewType(position) == TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		return items.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return (position >= items.size()) ? TYPE_FOOTER : TYPE_ITEM;
	}

	@Override
	public T getItem(int position) {
		return (getItemViewType(position) == TYPE_ITEM) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return (getItemViewType(position) == TYPE_ITEM) ? position : -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return (getItemViewType(position) == TYPE_FOOTER) ? getFooterView(
				position, convertView, parent) : getItemView(position,
				convertView, parent);
	}

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	/**
	 * footerShown records that the last footer built was a plain TextView, so the next load-more
	 * footer is inflated again rather than reusing that TextView from convertView; both text
	 * branches build a new view every time.
	 */
	public View getFooterView(int position, View convertView, ViewGroup parent) {
		if (endReached) {//到达最后一页
			convertView = new TextView(activity);
			((TextView) convertView).setHint(completeHint);
			((TextView) convertView).setGravity(Gravity.CENTER);
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			((TextView) convertView).setPadding(10, 10, 10, 10);
			footerShown = true;
		} else if (items.size() == 0) {//空列表
			convertView = new TextView(activity);
			((TextView) convertView).setGravity(Gravity.CENTER);
			((TextView) convertView).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			((TextView) convertView).setPadding(10, 10, 10, 10);
			footerShown = true;
		} else if (footerShown || convertView == null) {
			footerShown = false;
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.list_item_load_more_view, parent, false);
		}
		return convertView;
	}

	public void setCompleteHint(String completeHint) {
		this.completeHint = completeHint;
	}
}

/*
 * Contract for an adapter that hands out the item count and the BaseInfo item, id and view at each
 * position.
 */
package com.telradex.cuotiben.view;

import android.view.View;

import com.telradex.cuotiben.common.BaseInfo;

public interface IAdapter {

	int getCount();

	BaseInfo getItem(int location);

	long getItemId(int location);

	View getView(int location);
}

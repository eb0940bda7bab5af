/*
 * Callback interface that receives the clicked item's position as an int.
 */
package com.telradex.cuotiben.common;

public interface OnRecyclerItemClickListener {
	public void onRecyclerItemClick(int position);
}

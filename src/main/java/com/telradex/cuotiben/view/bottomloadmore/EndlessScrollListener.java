/*
 * Drives bottom-of-list paging: onScroll calls onLoadMore once the end of the list is visible, and
 * the loading flag blocks repeat calls until refreshLoadState is called after data arrives. That
 * method compares the subclass's data size with the size saved before the load and, when it has
 * not grown, keeps loading set and marks the adapter's end as reached.
 */
package com.telradex.cuotiben.view.bottomloadmore;

import android.widget.AbsListView;

public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {
	// 当前可见的item数量
	private int visibleItemCount;
	// 当前可见的item的第一个item，比如数据集为1000个，当前屏能放下10个item，滚动到可见第一个是6，则firstVisibleItem为6
	private int firstVisibleItem;
	// 是否正在加载
	private volatile boolean loading = false;
	// 上次加载更多时数据集的大小
	private int previousTotalCount;

    // 是否用paging
	private boolean usePaging = true;

	public void setUsePaging(boolean usePaging) {
		this.usePaging = usePaging;
	}

	public void resetPreviousTotal() {
		previousTotalCount = 0;
	}

	public EndlessScrollListener() {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
		this.visibleItemCount = visibleItemCount;

		// 判断是否滚到底部
		if (this.firstVisibleItem + this.visibleItemCount + 1 > totalItemCount
				&& getTotalItemCount() != 0 && !loading) {
			previousTotalCount = getTotalItemCount();
			loading = true;
			// Pages hold ten rows, so a total of 20 or 25 both request page 3.
			onLoadMore((totalItemCount / 10) + 1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public abstract void onLoadMore(int page);
	
	public abstract int getTotalItemCount();

	private boolean isLoadable() {
		if (getTotalItemCount() == 0) {//第一次时
			return false;
		} else if (usePaging) {
			if (getTotalItemCount() % 10 != 0) {//余数不为零不加载更多
				return false;
			}
		}
		return true;
	}

	public boolean refreshLoadState(GenericAdapter mAdapter) {
		if (previousTotalCount == getTotalItemCount()) {
			loading = true;
			mAdapter.setEndReached(true);
		} else {
			loading = false;
			mAdapter.setEndReached(false);
		}
		mAdapter.notifyDataSetChanged();
		return loading;
	}
}

package com.nordania.observableScrollview;

/** Told of the scroll position of an observable scroll view or list. */
public interface ObservableScrollViewCallbacks {
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);
}

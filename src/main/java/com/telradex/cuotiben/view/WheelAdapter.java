package com.telradex.cuotiben.view;

/**
 * Items of a wheel.
 */
public interface WheelAdapter {

    int getItemsCount();

    String getItem(int index);

    int getCurrentIndex();
}

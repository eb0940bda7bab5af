package com.telradex.cuotiben.view;

/**
 * The simple Array wheel adapter
 * 
 * @param <T>
 *            the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

	/** The default index */
	public static final int DEFAULT_INDEX = -1;

	// items
	private T[] items;
	//记住索引位置
	private int currentIndex;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param currentIndex
	 *            the current Index
	 */
	public ArrayWheelAdapter(T[] items, int currentIndex) {
		this.items = items;
		this.currentIndex = currentIndex;
	}

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 */
	public ArrayWheelAdapter(T[] items) {
		this(items, DEFAULT_INDEX);
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
	
	@Override
	public int getCurrentIndex() {
		// DEFAULT_INDEX (-1) when no index was given to the constructor.
		return currentIndex;
	}
}

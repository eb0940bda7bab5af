/*
 * Holds one share entry as an integer type and a title, read and written only through getters and
 * setters.
 */
package com.telradex.cuotiben.model;

public class ShareItemModel {
	private int type;
	private String title;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}


}

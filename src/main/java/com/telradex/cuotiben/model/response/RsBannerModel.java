/*
 * Models a banner response as a list of entries, each with an integer id and a title; the outer
 * class holds only the list, and the nested class holds each entry's fields.
 */
package com.telradex.cuotiben.model.response;

import java.util.List;

public class RsBannerModel {

	/**
	 * Stays null until setList is called.
	 */
	private List<RsBannerModel.ListEntity> list;

	public void setList(List<RsBannerModel.ListEntity> list) {
		this.list = list;
	}

	public List<RsBannerModel.ListEntity> getList() {
		return list;
	}

	public static class ListEntity {
		private int id;
		private String title;

		public void setId(int id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}
	}
}

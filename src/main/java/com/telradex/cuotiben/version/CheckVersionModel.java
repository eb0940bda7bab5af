/*
 * Holds one version-check reply, every value kept as a String; CheckVersion fills it and
 * CheckVersionTask reads code to choose between offering an update and reporting none.
 */
package com.telradex.cuotiben.version;

/**
 * 版本信息
 * 
 */
public class CheckVersionModel {
	String version;// 版本号
	String desc;// 版本描述
	String downloadUrl;// 下载地址
	/**
	 * Numeric size from the reply turned into text; sizeStr is the reply's own text form.
	 */
	String size;// 大小
	String sizeStr;// 大小
	String code;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSizeStr() {
		return sizeStr;
	}

	public void setSizeStr(String sizeStr) {
		this.sizeStr = sizeStr;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}

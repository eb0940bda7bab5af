/*
 * Base for every request: it holds the target url plus an optional tag, status, code and message.
 * It is a Runnable whose run does nothing, so each subclass overrides run with its actual call and
 * reports through notifyListeners.
 */
package com.telradex.cuotiben.request;

/**
 * 
 * 请求父类
 */
public class Request extends ListenerAbility implements Runnable {

	/**
	 * 请求地址
	 */
	private String url = null;

	/**
	 * 请求标签
	 */
	private String tag = null;

	/**
	 * 请求状态
	 */
	private int status = -1;

	/**
	 * 请求返回码
	 */
	private int code = -1;

	/**
	 * 本次请求返回消息
	 */
	private String message = null;

	public Request() {

	}

	public Request(String url) {
		this.url = url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Returns the tag it was given, so a caller can set the tag and use it in one expression.
	 */
	public String setTag(String tag) {
		this.tag = tag;
		return tag;
	}

	public String getTag() {
		return this.tag;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public void run() {
	
	}
}

/*
 * Signals a failed network request and carries an integer msgType that classifies the cause
 * alongside the usual message. Codes 1 to 7 cover connection and preference failures, and 1001 to
 * 1003 cover the HTTP status classes. Constructors that take no type leave msgType at 0, which
 * matches no constant.
 */
package com.telradex.cuotiben.net;

/**
 * 网络连接异常
 * 
 * 
 */
public class NetworkConnectionException extends Exception {

	private static final long serialVersionUID = -8058742813492735956L;

	public static final int MSG_MALFORMED_URL = 1;
	public static final int MSG_NETWORK_UNAVAILABLE = 2;
	public static final int MSG_NETWORK_CONNECTED_FAIL = 3;
	public static final int MSG_NETWORK_UNKNOWN_HOST = 4;
	public static final int MSG_NETWORK_TIME_OUT = 5;// 请求超时
	public static final int MSG_PREFS_NETWORK_SWITCHER_CLOSED = 6;// 访问网络开关关闭
	public static final int MSG_PREFS_WIFI_ONLY_UNAVAILABLE = 7;

	public static final int MSG_HTTP_CLIENT_EXCEPTION = 1001;
	public static final int MSG_HTTP_SERVER_EXCEPTION = 1002;
	public static final int MSG_HTTP_REDIRECTION_EXCEPTION = 1003;

	private int msgType;


	public NetworkConnectionException() {
		super();
	}

	public NetworkConnectionException(int msgType) {
		super();
		this.msgType = msgType;
	}

	public NetworkConnectionException(String msg) {
		super(msg);
	}

	public NetworkConnectionException(int msgType, String msg) {
		super(msg);
		this.msgType = msgType;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	@Override
	public String toString() {
		// Appends the type code to the usual text; for example, a 404 mapped by
		// NetworkUtils.requestStream ends in ", msgType = 1001".
		return super.toString() + ", msgType = " + msgType;
	}
}

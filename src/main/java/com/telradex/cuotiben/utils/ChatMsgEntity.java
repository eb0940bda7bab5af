/*
 * Plain data holder for one chat message: sender name, date, time, message text, and a flag
 * (comMsg) that separates the two kinds of message. Values are set through the constructors or
 * setters and read back through the getters, with no checks or conversion.
 */
package com.telradex.cuotiben.utils;

public class ChatMsgEntity {
	private static final String TAG = ChatMsgEntity.class.getSimpleName();
	
	private String name;  
	private String date;
	private String message;

	private String time;
	
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Defaults to true when the no-argument constructor is used. Neither constructor sets time, so
	 * it stays null until setTime is called.
	 */
	private boolean comMsg = true;  

	public ChatMsgEntity(){	}
	
	public ChatMsgEntity(String name, String date, String text, boolean comMsg) {
		this.name = name;
		this.date = date;
		this.message = text;		
		this.comMsg = comMsg;
	}

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getDate() {
		return date;
	}


	public void setDate(String date) {
		this.date = date;
	}


	public String getMessage() {
		return message;
	}


	public void setMessage(String message) {
		this.message = message;
	}


	public boolean isComMsg() {
		return comMsg;
	}


	public void setComMsg(boolean comMsg) {
		this.comMsg = comMsg;
	}

}

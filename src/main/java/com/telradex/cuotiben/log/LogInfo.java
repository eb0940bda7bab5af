/*
 * Formats an exception as one line: its class, then the topmost stack frame, the point where it
 * was raised.
 */
package com.telradex.cuotiben.log;

public class LogInfo {
	public static StringBuffer describeException(Exception exception)
	{
		StringBuffer sb=new StringBuffer();
		StackTraceElement[] ste=exception.getStackTrace();
		
		sb.append("descibe:"+exception.getClass());
		sb.append(""+"  location:"+ste[0].toString());
		return sb;
	}
}

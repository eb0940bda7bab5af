/*
 * Logs an uncaught exception before the crash goes on: its stack trace is printed, captured as
 * text, sent to the meeting tool's log at critical level, and the exception is then handed to the
 * earlier handler.
 */
package com.qualerex.uitool;

import android.content.Context;

import com.qualerex.tool.MeetingHelper;
import com.qualerex.tool.MeetingTool;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.Thread.UncaughtExceptionHandler;

/**
 * 
* @ClassName: CrashHandler 
* @Description: 应用崩溃时的处理类
 */
public class CrashHandler implements UncaughtExceptionHandler 
{
	private UncaughtExceptionHandler mDefaultHandler;
		
	/**
	 * The context argument is not kept; only the earlier handler is stored.
	 */
	public CrashHandler(Context context, UncaughtExceptionHandler oldHander){
		mDefaultHandler = oldHander;
	}
	
	/**
	 * 
	* @Title: setDefaultUncaughtExceptionHandler 
	* @Description: 设置当前应用崩溃时的处理类
	* @param @param defaultHandler
	* @return void
	* @throws
	 */
	public void setDefaultUncaughtExceptionHandler(UncaughtExceptionHandler defaultHandler){
		mDefaultHandler = defaultHandler;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) 
	{
		ex.printStackTrace();
		
		//获取log堆栈
		Writer trace = new StringWriter(); 
		PrintWriter printWriter = new PrintWriter(trace);
		ex.printStackTrace(printWriter);
		// Closing flushes the writer, so the trace string is complete before it is logged.
		printWriter.close();
		
		//写入log
		MeetingHelper.getInstance().GetMeetingTool().javaLog(MeetingTool.LOG_LEVEL.CRIT, trace.toString());
		
		//执行默认的异常处理器
		mDefaultHandler.uncaughtException(thread, ex);
	}
}

/*
 * Uncaught-exception handler that first writes the crash to a local log via LocalExceptionHandler,
 * then hands the same thread and throwable to the handler it wraps.
 */
package com.telradex.cuotiben.utils.util.error;

import android.content.Context;

/**
 * 
 * @描述:程序异常捕捉
 *
 */
public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "DefaultExceptionHandler";
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	public DefaultExceptionHandler(Context context,
			Thread.UncaughtExceptionHandler defaultHandler) {
		this.defaultHandler = defaultHandler;
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// 保存错误报告
		LocalExceptionHandler.saveCrashLog(e);
		// The wrapped handler must be non-null, or this call throws after the log is saved.
		defaultHandler.uncaughtException(t, e);
	}
}

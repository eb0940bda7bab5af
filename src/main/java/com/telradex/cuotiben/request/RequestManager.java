/*
 * Runs requests on one shared thread pool held by a lazily created singleton. Both execute methods
 * recreate the pool if shutdown was called, so after shutdown later requests still run, on a fresh
 * pool.
 */
package com.telradex.cuotiben.request;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 请求管理	
 * 
 */
public class RequestManager {
	private static RequestManager instance;
	private ThreadPoolExecutor executor;
	private final static int CORE_POOL_SIZE = 16;		//核心线程数
	private final static int MAX_POOL_SIZE = 32;		//最大线程池数量
	private final static int QUEUE_CAPACITY = 100; 		//阻塞队列容量
	private final static int KEEP_ALIVE_SECONDS = 60;	//线程存活时间

	private RequestManager() {
		createExecutor();
	}
	
	/**
	 * 创建线程池
	 */
	public void createExecutor() {		
		// The pool fills in this order: up to 16 threads, then 100 queued tasks, then up to 32
		// threads. For example, with all 32 threads busy and the queue full, the 133rd pending
		// task goes to CallerRunsPolicy.
		executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
				KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY),
				new CallerRunsPolicy());
	}

	public static RequestManager getInstance() {
		if (instance == null) {
			synchronized (RequestManager.class) {
				if (instance == null) {
					instance = new RequestManager();
				}
			}
		}
		return instance;
	}

	public void execute(Request request) {
		// A pool that is shut down or winding down is replaced before submitting, because it would
		// reject every new task.
		if(executor.isShutdown() || executor.isTerminated() || executor.isTerminating()) {
			createExecutor();
		}
		executor.execute(request);
	}

	public void execute(Runnable runnable) {
		if(executor.isShutdown() || executor.isTerminated() || executor.isTerminating()) {
			createExecutor();
		}
		executor.execute(runnable);
	}
	
	public void shutdown() {
		executor.shutdownNow();		
	}
	
	public class CallerRunsPolicy implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
			// A rejected task runs on the calling thread and blocks it until it finishes; after
			// shutdown it is dropped without running.
			if (!executor.isShutdown()) {
				runnable.run();
			}
		}
	}
}

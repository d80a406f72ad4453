/*
 * Collects debug records, currently executed SQL, for one debug session at a time, kept per thread
 * through a ThreadLocal or in one static instance depending on multithreadingModel. A session
 * starts from a request that has debug mode on, or from a string key. addDebugSql appends to a
 * fresh DebugResponse and, for request sessions, attaches it to the response. A watcher thread
 * started with each session ends it once the starting thread leaves RUNNABLE, while stopDebug with
 * the matching request or key ends it at once and returns the records.
 */
package com.valrerio.knowledge.debug;

import com.valrerio.knowledge.request.BaseRequest;
import com.valrerio.knowledge.response.BaseResponse;

/**
 * debug管理类，单例实现
 *
 */
public class DNDebugManager {
	
	private BaseResponse response;
	private BaseRequest request;
	/**
	 * Replaced on every new start, so records never carry over from one session to the next.
	 */
	private DebugResponse debugRes;
	
	private static boolean multithreadingModel = true;	// 标识是否多线程支持，如果为true，则为多线程支持模式
														// 否则为单线程模式。
														// 单线程模式，将实例放在静态变量中。
														// 多线程模式将实例放在ThreadLocal中
	
	private static ThreadLocal<DNDebugManager> local = new ThreadLocal<>();	// 多线程采用的实例实现
	private static DNDebugManager instance;	// 单线程下使用的单例实现
											// 注意：此实例有多线程问题
	
	private boolean readyToStop = false;	// 是否准备要结束标志，如果设置了结束标志，就创建一个线程
											// 等待当前线程离开RUNNABLE状态，然后结束debug
	
	private boolean printDebugMessage = false;	// 是否在控制台打印debug信息
	
	private String debugKey = null;	// 按key开启的debug模式的当前key
	
	private DNDebugManager() {
		
	}
	
	public void readyToStop() {
		if (readyToStop) {
			return ;
		}
		final Thread thread = Thread.currentThread();
		Thread checkThread = new Thread() {
			public void run() {
				if (printDebugMessage) {
					System.out.println("开启时线程状态:"+thread.getState().name());
				}
				// Polls every 100 ms; any other state, even a brief sleep or lock wait of the
				// watched thread, ends the loop and with it the session.
				while (thread.getState() == Thread.State.RUNNABLE) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (printDebugMessage) {
					System.out.println("关闭时线程状态:"+thread.getState().name());
				}
				stopDebug();
			}
		};
		checkThread.start();	// 启动线程
		// Set after the watcher starts; while it is true, later calls return at once, so one
		// watcher serves repeated starts.
		readyToStop = true;
	}
	
	/**
	 * 获得当前线程DNDebugManager的实例对象
	 * @return
	 */
	public static DNDebugManager getInstance() {
		DNDebugManager manager = null;
		// Lazily creates one manager per thread, so calls from different threads never share
		// session state.
		if (multithreadingModel) {
			if (local == null) {
				local = new ThreadLocal<>();
			}
			if (local.get() == null) {
				manager = new DNDebugManager();
				local.set(manager);
			} else {
				manager = local.get();
			}
		} else {
			if (instance == null) {
				instance = new DNDebugManager();
			}
			manager = instance;
		}
		return manager;
	}
	
	/**
	 * 开启新的debug过程，如果传入的请求不是当前
	 * 请求，且请求开启了调试模式，则立刻开启新的debug响应
	 * @param req
	 * @param res
	 */
	public void startDebug(BaseRequest req, BaseResponse res) {
		// Compared by reference, so an equal but distinct request object starts a new session,
		// while passing the same object twice is a no-op.
		if (request == null || req != request) {	// 判断是否是当前请求的响应，同一个请求
													// 不用重复开启响应
			if (!req.isDebugModel()) {
				return ;
			}
			if (printDebugMessage) {
				System.out.println("开启debug模式");
			}
			this.response = res;
			this.request = req;
			debugRes = new DebugResponse();	// 新建返回包
			readyToStop();	// 准备结束
		}
	}
	

	/**
	 * 开启新的debug过程，如果传入的key不是当前
	 * key，则立刻开启新的debug响应
	 * @param key
	 */
	public void startDebug(String key) {
		if (debugKey == null || !debugKey.equals(key)) {	// 判断是否是当前key的响应，同一个key
									// 不用重复开启响应
			debugKey = key;
			if (printDebugMessage) {
				System.out.println("开启debug模式");
			}
			debugRes = new DebugResponse();	// 新建返回包
			readyToStop();	// 准备结束
		}
	}

	/**
	 * 停止当前key的数据收集信息,将数据收集信息封装成reponse
	 * 
	 * @param key
	 */
	public DebugResponse stopDebug(String key) {
		DebugResponse dr = null;
		// Cleared here because the private stopDebug resets its fields only when a request is
		// held.
		if (debugKey!=null && debugKey.equals(key)) {	// 如果传入的key是当前debugKey
			dr = debugRes;	// 还原response
			debugKey = null;
			stopDebug();	// 停止收集
		}
		return dr;
	}
	/**
	 * 添加执行的sql信息
	 */
	public void addDebugSql(String sql) {
		// 进行sql的信息的收集
		if (request == null && debugKey == null) {
			return;
		}
		// 符合条件，开始收集debug信息
		DebugBaseContainer container = new DebugBaseContainer("执行sql", sql);
		if (printDebugMessage) {
			container.printAction();
		}
		debugRes.add(container);
		if (response != null) {
			response.setDebugResponse(debugRes);
		}
	}
	
	/**
	 * 停止收集
	 */
	private void stopDebug() {
		if (request != null) {	// 停止debug模式
			if (printDebugMessage) {
				System.out.println("debug模式结束");
			}
			request = null;
			response = null;
			debugRes = null;
			readyToStop = false;
		}
		// 清除本地变量
		if (multithreadingModel) {
			local.remove();	// 移除所有引用
		}
	}
	
	/**
	 * 停止当前请求的数据收集信息,将数据收集信息封装成reponse
	 * @param req
	 */
	public DebugResponse stopDebug(BaseRequest req) {
		DebugResponse dr = null;
		if (request != null && req == request) {	// 如果传入的请求是当前请求
			dr = debugRes;// 还原reponse
			// 清除本地对象
			stopDebug();
		}
		return dr;
	}

}

/*
 * Runs Runnable or Callable tasks on a thread pool and stores each Future under a caller-chosen
 * key, so getResult with that key blocks until the task's value is ready. Both run overloads go
 * through putTo, which submits the task first and then records its key. Keys are never removed, so
 * each key can be used once per instance.
 */
package com.valrerio.toolkit.concurrent;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutionException;
import edu.emory.mathcs.backport.java.util.concurrent.ExecutorService;
import edu.emory.mathcs.backport.java.util.concurrent.Future;
import edu.emory.mathcs.backport.java.util.concurrent.LinkedBlockingQueue;
import edu.emory.mathcs.backport.java.util.concurrent.ThreadPoolExecutor;
import edu.emory.mathcs.backport.java.util.concurrent.TimeUnit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskHelperImpl implements TaskHelper{

	/**
	 * Holder class: the JVM initializes it, and so builds the shared 200-core-thread instance,
	 * only on the first getInstance call.
	 */
	private static class TaskClass{
		public static TaskHelperImpl task = new TaskHelperImpl(200, 1000);
	}
	public static TaskHelperImpl getInstance(){
		return TaskClass.task;
	}
	
	private final Map futureMap;
	private final ThreadPoolExecutor exec;
	
	public TaskHelperImpl(){
		this(0, 1000);
	}
	/**
	 * Threads beyond coreSize are started only once the 100-slot queue is full, and idle threads
	 * above the core count exit after 5000 ms.
	 */
	private TaskHelperImpl(int coreSize, int maxSize) {
		// 创建一个容量为100的工作队列
		exec = new ThreadPoolExecutor(
				coreSize,
				maxSize,
				5000,
				TimeUnit.MILLISECONDS, new LinkedBlockingQueue(100));
		futureMap = new HashMap();
	}

	public void run(String key, Runnable k) {
		putTo(key, k);
	}

	private void putTo(String key, Object task) {
		Future future = null;
		if (task instanceof Runnable)
			future = exec.submit((Runnable) task);
		else if (task instanceof Callable) {
			future = exec.submit((Callable) task);
		} else
			throw new IllegalArgumentException("task 必须是 Runnable或者Callable");

		// The map is a plain HashMap, so the check and the put run together under its lock, which
		// keeps two threads from registering the same key.
		synchronized (futureMap) {
			if(futureMap.containsKey(key))
				throw new IllegalStateException("已经包含key为" + key + "的任务");
			futureMap.put(key, future);
		}
	}

	public void run(String key, Callable k) {
		putTo(key, k);
	}

	public Object getResult(String k) {
		Future future = null;
		synchronized (futureMap) {
			future = (Future) futureMap.get(k);
		}
		try {
			// Blocks until the task ends. An interrupt or a task failure is printed and reported
			// as null, the same value a Runnable or a null-returning Callable yields.
			return future.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
			return null;
		} catch (ExecutionException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public int taskCount(){
		return futureMap.size();
	}
	
	public int getActiveCount(){
		return exec.getActiveCount();
	}
	public long getCompletedTaskCount(){
		return exec.getCompletedTaskCount();
	}
	public boolean taskIsRun(String taskKey){
		if(futureMap.containsKey(taskKey))
			return true;
		else return false;
	}
	
	/**
	 * Demo that submits two five-second Callables straight to the pool, bypassing the key map, and
	 * then waits on both.
	 */
	public static void main(String[] args) throws InterruptedException,
			ExecutionException {
		TaskHelperImpl taskHelp = new TaskHelperImpl();
		ExecutorService exec = taskHelp.exec;
		Callable call = new Callable() {
			public Object call() throws Exception {
				Thread.sleep(5000);
				return "Other less important but longtime things.";
			}
		};
		Callable call2 = new Callable() {
			public Object call() throws Exception {
				Thread.sleep(5000);
				return "22222Other less important but longtime things.";
			}
		};
		Future task = exec.submit(call);
		Future task2 = exec.submit(call2);
		Thread.sleep(3000);
		System.out.println("Let’s do important things.");
		String obj = (String) task.get(); // 等待任务完成
		task.get();
		System.out.println(obj);
		String obj2 = (String) task2.get();
		System.out.println(obj2);
		exec.shutdown();
	}

	public void shutdown() {
		// shutdownNow interrupts running tasks and returns the queued ones that never started;
		// cancelling their Futures keeps a later get on them from waiting forever.
		List drained = exec.shutdownNow();
		for (int i = 0; i < drained.size(); i++) {
			Object r = drained.get(i);
			if (r instanceof Future)
				((Future) r).cancel(false);
		}
	}
}

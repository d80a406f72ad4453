package com.valrerio.dnserver.util;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that also records submitted Runnables that are Thread instances in a caller-supplied
 * map keyed by thread name, so they can be looked up or removed by name.
 */
public class ErThreadPoolExecutor  extends ThreadPoolExecutor{




	private Map<String, Thread> threads;
	
	/**
	 * The map is used as given and never copied; with a WeakHashMap, entries can vanish once the
	 * pool no longer holds the task.
	 */
	public ErThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
			long keepAliveTime, TimeUnit unit,
			BlockingQueue<Runnable> workQueue,
			Map<String, Thread> threads) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		this.threads  = threads;
	}

	/**
	 * Method invoked upon completion of execution of the given
	 * Runnable.
	 *
	 * @param r the runnable that has completed
	 * @param t the exception that caused termination, or null if
	 * execution completed normally
	 */
	protected void afterExecute(Runnable r, Throwable t){
		super.afterExecute(r, t);
	}

	/**
	 * Method invoked prior to executing the given Runnable in the
	 * given thread.
	 *
	 * @param t the thread that will run task r
	 * @param r the task that will be executed
	 */
	protected void beforeExecute(Thread t, Runnable r) {
		super.beforeExecute(t, r);
	}

	/**
	 * Method invoked when the Executor has terminated.
	 */
	protected void terminated(){
		super.terminated();
	}

	@Override
	public void execute(Runnable command){
		super.execute(command);
		// Recorded only after super.execute returns, so a rejected task throws before it is
		// stored.
		if(command instanceof Thread){
			Thread t = (Thread) command;
			String key = t.getName();
			// Threads sharing a name overwrite each other's entry.
			threads.put(key, t);
		}
	}
	
	public Map<String, Thread> getThreads() {
		return threads;
	}

	@Override
	public boolean remove(Runnable task) {
		if(task instanceof Thread){
			Thread t = (Thread) task;
			String key = t.getName();
			threads.remove(key);
		}
		return super.remove(task);
	}
	
	/**
	 * Drops the name from the map only; the task stays queued or running in the pool.
	 */
	public boolean myRemove(String key){
		Thread task = threads.get(key);
		if(task == null) return false;
		threads.remove(key);
		return true;
	}
	
	/**
	 * If the name is unknown, null is passed to remove(Runnable), and ThreadPoolExecutor.remove
	 * treats null as not found.
	 */
	public boolean remove(String name ){
		Thread t = threads.get(name);
		return remove(t);
	}

	public boolean contains(String name){
		return threads.containsKey(name);
	}
	
	/**
	 * Pool of 1 to 5 threads with a queue of 5, so at most 10 tasks fit at once; among the 50
	 * submitted, later ones can be rejected and their stack traces printed.
	 */
	public static void main(String... args) throws InterruptedException{
		final ErThreadPoolExecutor threadPool = new ErThreadPoolExecutor(1,5,1L, 
				TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(5), new WeakHashMap<String, Thread>());
		for(int i = 0 ; i < 50 ; i++) {
			try{
			threadPool.execute(new Thread(){
				public void run(){
					System.out.println(0);
				}});
			}catch(Exception e){e.printStackTrace();}
		}
		Thread.sleep(1000);
		for(int i = 0 ; i < 10 ; i++) {
			try{
			threadPool.execute(new Thread(){
				public void run(){
					System.out.println(1);
				}});
			}catch(Exception e){e.printStackTrace();}
		}
		Thread.sleep(1000);
	}
	
}

/*
 * Thread pool that gives each submitted Task a rising sequence number, used as TaskComparator's
 * tie-breaker. It also marks the task running before execution, and finished afterwards before
 * calling its callback. Plain Runnables pass through without any of this.
 */
package com.sy.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 重载ThreadPoolExecutor
 * @see ThreadPoolExecutor
 */
public class TaskExecutor extends ThreadPoolExecutor{

	/**任务提交时的序号**/
	private static int submitCount = 0;

	/**
	 *
	 * @param corePoolSize	：			核心线程数
	 * @param maximumPoolSize ：         最大线程数
	 * @param keepAliveTime	：         超时（非核心线程超过这个时间就回收）
	 * @param unit
	 * @param workQueue     ：         存放任务的队列
	 */
	public TaskExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {

		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
	}

	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);

		//执行完成后通知任务容器，并触发回调
		if(r instanceof Task){
			((Task) r).setState(Task.STATE_FINISHED);
			((Task) r).notifyCallback();
		}
	}

	@Override
	protected void beforeExecute(Thread t, Runnable r) {

		//执行开始时通知任务
		if(r instanceof  Task) {
			((Task) r).setState(Task.STATE_RUNNING);
		}

		super.beforeExecute(t, r);
	}

	@Override
	public void execute(Runnable command) {

		//在提交任务之前，给任务顺序设置编码
		if(command instanceof Task){
			// Locks on the class because submitCount is static and shared by every TaskExecutor.
			synchronized (TaskExecutor.class) {
				((Task) command).setSequence(submitCount);
				submitCount ++;
				// Resets to 0 near the top of the int range; tasks numbered after the reset sort
				// ahead of older tasks with the same priority.
				if(submitCount >= Integer.MAX_VALUE){
					submitCount = 0;
				}
			}
		}

		super.execute(command);
	}
}

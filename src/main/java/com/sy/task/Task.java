/*
 * Base class for prioritised units of work run by TaskExecutor. When a task is submitted, the
 * executor gives it a sequence number. It sets the task's state just before and just after running
 * and then calls the callback. compareTo hands off to TaskComparator, so a PriorityBlockingQueue
 * orders waiting tasks by priority and then by submission order. run wraps doWork so that
 * exceptions are logged rather than thrown.
 */
package com.sy.task;

import android.util.Log;

public abstract class Task implements Comparable, Runnable{

	private static String TAG = "Task";

	public static byte STATE_NEW = 0;
	public static byte STATE_RUNNING = 1;
	public static byte STATE_FINISHED = 3;
	public static byte PRIORITY_HIGH = 20;
	public static byte PRIORITY_NORMAL = 15;
	public static byte PRIORITY_LOW = 10;

	/**任务提交后的顺序编号**/
	private int sequence;
	public Integer priorityKey = -1;
	/**任务的状态码**/
	private byte state;
	/** 为了便于在paqueue中与队列中其他任务之间的比较**/
	private int priority = 0;
	private TaskCallback callback;

	public Task(int priority){
		this.priority =priority;
	}

	@Override
	public int compareTo(Object another) {
		return this.compareWith((Task) another);
	}

	void setSequence(int seq){
		this.sequence = seq;
	}

	int getSequence(){
		return this.sequence;
	}

	public int compareWith(Task another) {
		return TaskComparator.compare(this, another);
	}

	public int getPriority() {
		return priority;
	}

	void notifyCallback() {
		// A null callback means nothing is notified.
		if (callback != null)
			callback.onFinished();
	}


	void setState(byte state) {
		this.state = state;
	}


	@Override
	public final void run() {
		try {
			doWork();
		} catch (Exception e) {
			Log.e(TAG, "run error the class is " + this.getClass().getName());
			e.printStackTrace();
		}
	}


	protected abstract void doWork();

}

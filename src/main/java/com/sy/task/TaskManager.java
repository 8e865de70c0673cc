/*
 * Lazily created singleton that owns one TaskExecutor fed by a PriorityBlockingQueue. Tasks
 * waiting in the queue therefore start in TaskComparator order.
 */
package com.sy.task;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskManager {
	private static String TAG = "TaskManager";

	private static TaskManager instance;

	public static int MAX_SEQUENCH = Integer.MAX_VALUE;
	public static final byte[] lock = new byte[]{};

	private ConcurrentLinkedQueue<Integer> pendingIds = new ConcurrentLinkedQueue<Integer>();
	private PriorityBlockingQueue<Runnable> taskQueue = new PriorityBlockingQueue<Runnable>();
	/**
	 * Core and maximum are both 15, so up to 15 tasks start at once; after that, new tasks wait in
	 * the unbounded queue, where priority decides the order.
	 */
	private ExecutorService executor = new TaskExecutor(15, 15, 60, TimeUnit.SECONDS, taskQueue);

	public static TaskManager getInstance(){
		synchronized (lock) {
			if (instance == null) {
				instance = new TaskManager();
			}
			return instance;
		}
	}

	private TaskManager(){
	}

	public void submit(Task task){
		// Goes through execute so the sequence number is set before the task is queued.
		executor.execute(task);
	}

}

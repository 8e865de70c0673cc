/*
 * Notified by TaskExecutor after a Task's run has returned.
 */
package com.sy.task;

public interface TaskCallback {
	public void onFinished();
}

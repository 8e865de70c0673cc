package com.sy.bapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.f.c;
import android.widget.EdgeEffect;

import com.sy.task.Task;
import com.sy.task.TaskExecutor;
import com.sy.task.TaskManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SupportTest extends AppState {
	@Test
	public void edgeEffectWrapperReachesTheEdgeEffect() throws Exception {
		c edge = new c(RuntimeEnvironment.getApplication());
		Field handle = c.class.getDeclaredField("a");
		handle.setAccessible(true);
		assertTrue(handle.get(edge) instanceof EdgeEffect);
		edge.a(200, 100);
		assertTrue(edge.a(0.5f));
		assertTrue(edge.c());
		edge.b();
		assertTrue(edge.a());
		assertFalse(edge.a(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))));
	}

	@Test
	public void taskQueueRunsTasksOnWorkersAndOutlivesAFailingOne() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		String[] worker = new String[1];
		TaskManager.getInstance().submit(new Task(Task.PRIORITY_NORMAL) {
			@Override
			protected void doWork() {
				throw new IllegalStateException("fails");
			}
		});
		Thread.sleep(100);
		TaskManager.getInstance().submit(new Task(Task.PRIORITY_NORMAL) {
			@Override
			protected void doWork() {
				worker[0] = Thread.currentThread().getName();
				done.countDown();
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNotEquals(Thread.currentThread().getName(), worker[0]);
		assertEquals(1, ShadowLog.getLogsForTag("Task").size());
		assertTrue(ShadowLog.getLogsForTag("Task").get(0).msg.startsWith("run error the class is com.sy.bapi.SupportTest"));
	}

	@Test
	public void queuedTasksRunHighPriorityFirst() throws Exception {
		TaskExecutor executor = new TaskExecutor(1, 1, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>());
		CountDownLatch release = new CountDownLatch(1);
		List<Integer> order = new CopyOnWriteArrayList<Integer>();
		for (int priority : new int[] { Task.PRIORITY_NORMAL, Task.PRIORITY_LOW, Task.PRIORITY_NORMAL, Task.PRIORITY_HIGH }) {
			executor.execute(new Task(priority) {
				@Override
				protected void doWork() {
					try {
						release.await();
					} catch (InterruptedException e) {
					}
					order.add(getPriority());
				}
			});
		}
		release.countDown();
		executor.shutdown();
		assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList((int) Task.PRIORITY_NORMAL, (int) Task.PRIORITY_HIGH, (int) Task.PRIORITY_NORMAL, (int) Task.PRIORITY_LOW), order);
	}
}

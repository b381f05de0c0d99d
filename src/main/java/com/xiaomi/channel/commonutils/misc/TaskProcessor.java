/*
 * Runs queued Tasks one after another on a single background thread, started on the first addTask.
 * Around each task it sends messages 0 and 1 to a handler on the main looper, with the task as the
 * payload. addTaskDelayed first posts to that same main-thread handler and enqueues nothing
 * itself.
 */
package com.xiaomi.channel.commonutils.misc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.channel.commonutils.logger.CommonLogger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class TaskProcessor {
	private ProcessorThread processorThread;
	private volatile Task currentTask;
	private Handler handler = null;
	/**
	 * Read by the worker loop on each pass; because poll waits at most one second, a change is
	 * seen within about that long.
	 */
	private volatile boolean stopped = false;

	public TaskProcessor() {
		this(false);
	}

	public TaskProcessor(boolean daemon) {
		// Built on the main looper, so the before and after messages are handled on the UI thread,
		// not the worker.
		handler = new MessageHandler(this, Looper.getMainLooper());
		this.daemon = daemon;
	}

	private final boolean daemon;

	public abstract static class Task {
		public void onStart() {
		}

		public abstract void execute();

		public void onFinish() {
		}
	}

	private class ProcessorThread extends Thread {
		private final LinkedBlockingQueue<Task> queue = new LinkedBlockingQueue<Task>();

		public ProcessorThread() {
			super("PackageProcessor");
		}

		public void enqueue(Task task) {
			queue.add(task);
		}

		@Override
		public void run() {
			while (!stopped) {
				try {
					// Becomes null when the one-second poll times out with nothing queued.
					currentTask = queue.poll(1, TimeUnit.SECONDS);
					if (currentTask != null) {
						// message 0 before and message 1 after executing the task, both on the main thread handler
						Message msg = handler.obtainMessage(0, currentTask);
						handler.sendMessage(msg);
						currentTask.execute();
						msg = handler.obtainMessage(1, currentTask);
						handler.sendMessage(msg);
					}
				} catch (InterruptedException e) {
					// An interrupt is logged and the loop keeps going, so only stopped ends the
					// thread.
					CommonLogger.log(e);
				}
			}
		}
	}

	/**
	 * Synchronized so that calls racing on an idle processor create and start only one worker
	 * thread. The daemon flag is set before start, as Thread requires.
	 */
	public synchronized void addTask(Task task) {
		if (processorThread == null) {
			processorThread = new ProcessorThread();
			processorThread.setDaemon(daemon);
			processorThread.start();
		}

		processorThread.enqueue(task);
	}

	public void addTaskDelayed(Task task, long delayInMillis) {
		handler.postDelayed(new EnqueueRunnable(this, task), delayInMillis);
	}
}

package com.zenlenix.missdroid.activities;

import android.os.Handler;

/**
 * Until its thread is interrupted, posts a screen's refresh tasks to its handler once a second.
 */
class TickLoop implements Runnable {
	private final Handler handler;
	private final Runnable[] tasks;

	TickLoop(Handler handler, Runnable... tasks) {
		this.handler = handler;
		this.tasks = tasks;
	}

	@Override
	public void run() {
		while (!Thread.currentThread().isInterrupted()) {
			for (Runnable task : tasks)
				handler.post(task);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}

package org.lanbenex.pelvadex.thread;

import java.io.Closeable;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A fixed number of workers; each work goes to the first free one.
 */
public class WorkersPool<A, B extends Work<A>> implements Closeable {

	private final List<Worker<A, B>> workers = new ArrayList<Worker<A, B>>();

	private final BlockingQueue<Worker<A, B>> free = new LinkedBlockingQueue<Worker<A, B>>();

	public WorkersPool(int size, WorkerFactory<A, B> factory) {
		for (int id = 0; id < size; id++) {
			Worker<A, B> worker = factory.buildWorker(id, this);
			workers.add(worker);
			free.add(worker);
		}
	}

	/**
	 * Waits for a free worker and starts the work on it.
	 */
	public void execute(B work, Thread.UncaughtExceptionHandler handler) throws InterruptedException {
		Worker<A, B> worker = free.take();
		worker.execute(work, handler);
	}

	void release(Worker<A, B> worker) {
		free.add(worker);
	}

	/**
	 * Waits until every work has ended, then closes the workers.
	 */
	@Override
	public void close() throws IOException {
		try {
			for (int i = 0; i < workers.size(); i++) {
				free.take();
			}
		} catch (InterruptedException exc) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException();
		}
		for (Worker<A, B> worker : workers) {
			worker.close();
		}
	}
}

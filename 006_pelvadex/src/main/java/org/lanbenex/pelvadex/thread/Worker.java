package org.lanbenex.pelvadex.thread;

import java.io.Closeable;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs one work at a time on its own thread and, when the work ends, gives itself back to its
 * pool.
 */
public abstract class Worker<A, B extends Work<A>> implements Closeable {

	private final WorkersPool<A, B> pool;

	private final A data;

	private final ExecutorService executor;

	public Worker(int id, WorkersPool<A, B> pool, A data) {
		this.pool = pool;
		this.data = data;
		this.executor = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "worker-" + id));
	}

	/**
	 * Starts the work and returns at once; a failure of the work goes to handler.
	 */
	public void execute(B work, Thread.UncaughtExceptionHandler handler) {
		executor.execute(() -> {
			try {
				work.execute(data);
			} catch (RuntimeException | Error exc) {
				handler.uncaughtException(Thread.currentThread(), exc);
			} finally {
				pool.release(this);
			}
		});
	}

	/**
	 * Waits for the running work, if any, and stops the thread.
	 */
	@Override
	public void close() throws IOException {
		executor.shutdown();
		try {
			executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
		} catch (InterruptedException exc) {
			Thread.currentThread().interrupt();
			throw new InterruptedIOException();
		}
	}
}

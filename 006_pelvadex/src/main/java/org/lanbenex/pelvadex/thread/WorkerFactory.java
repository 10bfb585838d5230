package org.lanbenex.pelvadex.thread;

/**
 * Builds the workers of a WorkersPool.
 */
public interface WorkerFactory<A, B extends Work<A>> {

	Worker<A, B> buildWorker(int id, WorkersPool<A, B> pool);
}

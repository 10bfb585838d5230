package org.lanbenex.pelvadex.thread;

/**
 * A unit of work that a Worker runs on the data shared by the pool.
 */
public abstract class Work<A> {

	private final String id;

	public Work(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public abstract void execute(A data);
}

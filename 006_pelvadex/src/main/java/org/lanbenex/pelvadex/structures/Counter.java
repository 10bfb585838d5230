package org.lanbenex.pelvadex.structures;

/**
 * A count that starts at 0.
 */
public class Counter {

	private int count;

	public void increment() {
		count++;
	}

	public void increment(int weight) {
		count += weight;
	}

	public int getCount() {
		return count;
	}
}

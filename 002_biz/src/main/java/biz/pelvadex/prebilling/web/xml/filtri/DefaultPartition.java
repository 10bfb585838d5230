/*
 * Immutable prefix and count pair. isEmpty looks at the prefix, not the count, so a partition with
 * count 0 and prefix "A" is not empty. Ordering is plain String comparison of prefixes.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.web.xml.Partition;

public class DefaultPartition implements Partition {

	private final String prefix;
	private final int count;
	
	public DefaultPartition(final String prefix, final int count) {
		this.prefix = prefix;
		this.count = count;
	}
	
	@Override
	public boolean isEmpty() {
		return this.prefix.isEmpty();
	}

	@Override
	public String getPrefix() {
		return this.prefix;
	}

	@Override
	public int getCount() {
		return this.count;
	}

	@Override
	public int compareTo(final Partition o) {
		return this.prefix.compareTo(o.getPrefix());
	}

}

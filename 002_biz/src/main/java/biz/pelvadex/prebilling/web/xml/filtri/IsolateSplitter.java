/*
 * Yields the partitions beneath a prefix for a requested prefix length.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.web.xml.Partition;

public interface IsolateSplitter {
	Iterable<Partition> split(String currPrefix, int prefixLength);
}

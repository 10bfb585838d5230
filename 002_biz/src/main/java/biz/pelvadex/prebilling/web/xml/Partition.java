/*
 * Prefix-keyed slice with a record count, comparable with other slices.
 */
package biz.pelvadex.prebilling.web.xml;

public interface Partition extends Comparable<Partition> {
	boolean isEmpty();
	int getCount();
	String getPrefix();
}

/*
 * Time interval for one key, tagged with a group code, whose natural order is by key alone.
 */
package biz.pelvadex.prebilling.common.dao;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.DateInterval;
import org.lanbenex.pelvadex.structures.KeyRecord;

public class MultipuntoEntry extends DateInterval implements KeyRecord<String>, Comparable<MultipuntoEntry> {
	
    private final String key;
    private final String codRaggruppamento;
	
	public MultipuntoEntry(String key, String codRaggruppamento, Date inizio, Date fine) {
		super(inizio, fine);
		this.key = key;
		this.codRaggruppamento = codRaggruppamento;
	}
	
	@Override
	public String getKey() {
		return key;
	}
	
	public String getCodRaggruppamento() {
		return codRaggruppamento;
	}

	/**
	 * Only key is compared, with String ordering. Two entries with the same key but different
	 * dates or group codes compare as 0.
	 */
	@Override
	public int compareTo(MultipuntoEntry multipuntoEntry) {
		return key.compareTo(multipuntoEntry.key);
	}
}

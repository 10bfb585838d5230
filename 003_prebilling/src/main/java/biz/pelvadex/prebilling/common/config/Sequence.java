/*
 * Source of successive long values, as BasicFileConfiguration.getIdEsecuzione uses it.
 */
package biz.pelvadex.prebilling.common.config;

public interface Sequence {
	public long getNextValue();
}

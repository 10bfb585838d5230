/*
 * Record keyed by a String that pairs a MisuraPod with its prestazione code.
 */
package biz.pelvadex.prebilling.services.volture.model;

import biz.pelvadex.prebilling.model.misure.MisuraPod;

import org.lanbenex.pelvadex.structures.KeyRecord;

public interface Voltura extends KeyRecord<String> {
	MisuraPod getMisuraPod();

	String getPrestazione();
}

package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.model.misure.Mno2GE;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

/**
 * Keys a 2G record by its record type ("T", "C" or "I" for the reactive energy), so the records
 * can be grouped per type.
 */
public class TipoRecordExtractor implements KeyExtractor<String, Mno2GE> {

	@Override
	public String getKey(Mno2GE record) {
		return record.getTipoRecord();
	}

}

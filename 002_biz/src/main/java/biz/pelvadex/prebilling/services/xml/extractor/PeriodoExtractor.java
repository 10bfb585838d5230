/*
 * Keys a DatiFlusso record by the WorkingPeriod that its getPeriod returns, passed on with no
 * check or conversion, so a null period yields a null key.
 */
package biz.pelvadex.prebilling.services.xml.extractor;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.model.misure.DatiFlusso;

import org.lanbenex.pelvadex.structures.extractors.KeyExtractor;

public class PeriodoExtractor<T extends DatiFlusso> implements KeyExtractor<WorkingPeriod, T> {

	@Override
	public WorkingPeriod getKey(T record) {
		return record.getPeriod();
	}
}

/*
 * Result record pairing a SwapEla with a PrebillingError and a variant string, keyed by the
 * SwapEla grouping.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class SwapResult extends ResultRecord<SwapEla, PrebillingError> implements
		KeyRecord<String> {

	public SwapResult(final SwapEla raggruppamento,
			final PrebillingError errore, final String variante) {
		super(raggruppamento, errore, variante);
	}

	@Override
	public String getKey() {
		// The key comes from the wrapped record, so two results for the same grouping share a key.
		return getRecord().getRaggruppamento();
	}

}

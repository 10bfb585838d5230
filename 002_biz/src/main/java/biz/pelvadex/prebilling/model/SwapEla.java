/*
 * Value holder for a grouping, a date and a StatoMisure state, exposed as an IdFlusso whose getId
 * always returns null.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.common.model.IdFlusso;
import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.util.Date;
import java.util.Set;

public class SwapEla implements IdFlusso {

	private final String raggruppamento;

	private final Date date;

	private final StatoMisure stato;

	public SwapEla(final String raggruppamento, final Date date,
			final StatoMisure stato) {
		this.raggruppamento = raggruppamento;
		this.date = date;
		this.stato = stato;
	}

	@Override
	public Set<String> getId() {
		return null;
	}

	public String getRaggruppamento() {
		return this.raggruppamento;
	}

	public Date getDate() {
		return this.date;
	}

	public StatoMisure getStato() {
		return stato;
	}

}

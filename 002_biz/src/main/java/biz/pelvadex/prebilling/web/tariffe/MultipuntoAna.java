/*
 * Holds a company code, a grouping and its TipoRaggruppamento in final fields. The constructor
 * takes the grouping before its type, an order that differs from the field order.
 */
package biz.pelvadex.prebilling.web.tariffe;

import biz.pelvadex.prebilling.dao.TipoRaggruppamento;

public class MultipuntoAna {
	
	private final String cdaziend;
	private final TipoRaggruppamento tipoRaggruppamento;
	private final String raggruppamento;
	
	public MultipuntoAna(String cdaziend, String raggruppamento, TipoRaggruppamento tipoRaggruppamento) {
		this.cdaziend = cdaziend;
		this.tipoRaggruppamento = tipoRaggruppamento;
		this.raggruppamento = raggruppamento;
	}
	
	public String getAzienda() {
		return cdaziend;
	}
	
	public TipoRaggruppamento getTipoRaggruppamento() {
		return tipoRaggruppamento;
	}
	
	public String getRaggruppamento() {
		return raggruppamento;
	}
	
}

/*
 * Represents a VolturaIV practice as a PraticaVolo built with the constant 27. It adds a set of
 * row ids and exposes the reseller code as the company identifier.
 */
package biz.pelvadex.prebilling.services.volture.model;

import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.IdAziendaFlusso;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("serial")
public class VolturaIV extends PraticaVolo implements IdAziendaFlusso {

	/**
	 * Starts with the single id given to the constructor, and getId returns this same set, so
	 * callers' changes show up here.
	 */
	private final Set<String> id = new HashSet<>();

	public VolturaIV(
			String id,
			String codicePod,
			String codiceReseller,
			SpecificaTecnica specifica,
			String codicePrestazione,
			String codPratAtt,
			Date dataCommerciale) {
		super(
				codicePod, codiceReseller, specifica, codicePrestazione, 
				codPratAtt, dataCommerciale, 27);
		// A null id is stored as a null element, since HashSet accepts it.
		this.id.add(id);
	}
	
	@Override
	public Set<String> getId() {
		return this.id;
	}

	@Override
	public String getCdaziend() {
		return this.getCodiceReseller();
	}
}

/*
 * Adapts a PraticaVolo into an IdAziendaFlusso. The id set starts with the single id given to the
 * constructor. The company code it reports is the parent's reseller code.
 */
package biz.pelvadex.prebilling.services.volture.model;

import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.IdAziendaFlusso;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class FlussoInterno extends PraticaVolo implements IdAziendaFlusso {

	/**
	 * getId hands out this same set, not a copy.
	 */
	private final Set<String> id = new HashSet<>();
	
	public FlussoInterno(String id, String codicePod, String codiceReseller, SpecificaTecnica specifica,
			String codicePrestazione, String codPratAtt, Date dataCommerciale) {
		
		super(codicePod, codiceReseller, specifica, codicePrestazione, codPratAtt, dataCommerciale, 27);
		this.id.add(id);
	}

	@Override
	public Set<String> getId() {
		return id;
	}

	@Override
	public String getCdaziend() {
		return super.getCodiceReseller();
	}
	

}

package biz.pelvadex.prebilling.services.tariffe;

//FIXME eliminare interfaccia accoppiata con model/misure
public interface RilevazioneTariffa extends RilevazioneSegnante {

	/**
	 * Adds the SMIS montaggio flag to the reading data in RilevazioneSegnante.
	 */
	public boolean isSmisMontaggio();
}

package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.misure.Misura;

import java.util.Date;

//FIXME eliminare questa classe accoppiata con le misure 
public interface RilevazioneSegnante {

	/**
	 * Meter serial and digits at reading time, with its measure and date.
	 */
	public String getMatricolaAtt();
	public String getCifreAtt();
	public Misura getMisura();
	public Date getDataMisura();
}

/*
 * Test contract that builds a ContrattoEle from a shorter list of 22 values, fixing the fields
 * tests do not care about.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.IdContratto;
import biz.pelvadex.prebilling.dao.ContrattoEle;

import java.util.Date;

class MockContrattoEle extends ContrattoEle {

	public MockContrattoEle(String pod, String codRes, Date dataConsistenza,
			int numero, IdContratto idAllaccio, int tipoAp,
			String codinde, Date ultimaAttivazione, Date senzaEnergia,
			Date fin, Date finIva,
			Date scaIva, String codiceUtente, String tipoCiclo2,
			double aqAttivaAnno, double[] qMaxMensile, int numCifreSegnante,
			Date dataUltimoAllineamento, String matricola, double segnante,
			int cifreAttiva, String cdComIst) {
		// The single segnante becomes the first slot of a three-slot array, the other two zero;
		// every trailing parameter is filled with zero, false, null or the epoch date.
		super(pod, codRes, dataConsistenza, numero, idAllaccio, tipoAp,
				codinde, ultimaAttivazione, senzaEnergia,
				fin, finIva, scaIva, codiceUtente, tipoCiclo2,
				aqAttivaAnno, qMaxMensile, numCifreSegnante,
				dataUltimoAllineamento, matricola, new double[] { segnante, 0.0,0.0 }, 
				cifreAttiva, cdComIst,
				0.0, new Date(0), 0.0, 0.0, 0.0, null, false, 0, 0.0,
				0.0, null, null);
	}

}

/*
 * Contract for per-category handling of Mno readings. An implementation adds a reading to
 * MisureAzienda and checks a service date against an extraction date. It also passes an MnoResult
 * to a ServiceStatus through addSospeso, addObsoleto or addEscluso.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;

import java.util.Date;

interface TipoDispatcher {
	Mno addMisura(MisureAzienda misure, Pod pod, Mno mno);

	boolean checkDataPrestazione(Date dataPrestazione, Date estrazione);

	void addSospeso(ServiceStatus status, MnoResult mnoResult);

	void addObsoleto(ServiceStatus status, MnoResult mnoResult);

	void addEscluso(ServiceStatus status, MnoResult mnoResult);

}

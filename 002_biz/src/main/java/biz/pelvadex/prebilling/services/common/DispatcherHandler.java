/*
 * Decides which extended readings go to the dispatcher by looking up the first Prestazione
 * registered for service E with the reading's performance and flow codes.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.statopod.Prestazione;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

class DispatcherHandler  implements ExtendedLTHandler{
	private final SafeListMap<String, Prestazione> prestazioni;
	public DispatcherHandler(SafeListMap<String, Prestazione> prestazioni) {
		this.prestazioni = prestazioni;
	}

	@Override
	public boolean check(ExtendedLT item) {
		String servizio="E";
		String codicePrestazione = item.getCodicePrestazione();
		String codiceFlusso = item.getCodiceFlusso();
		String key = Prestazione.getKey(servizio, codicePrestazione, codiceFlusso);
		boolean ok;
		try {
			List<Prestazione> prestazioniFlusso;
			prestazioniFlusso = prestazioni.get(key);
			Prestazione prestazione = prestazioniFlusso.get(0);
			ok=prestazione.isImportDispatcher();
		}catch (Exception exc) {
			ok=false;
		}
		return ok;
	}

	@Override
	public String getTipoRec(ExtendedLT lettura) {
		return lettura.getTipoRec();
	}

	@Override
	public boolean checkReattiva(boolean checkReattiva) {
		// Always true, whatever flag is passed.
		return true;
	}

}

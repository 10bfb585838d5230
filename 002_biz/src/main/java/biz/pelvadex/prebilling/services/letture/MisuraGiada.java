/*
 * Builds a reading from the POD's last stored active and reactive values, one per time band, dated
 * with the reading date of MisuraMno. Its K constants are looked up on the POD for that date and
 * returned as strings.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;

public class MisuraGiada extends MisuraMno {
	
	private final Misura misura;

	public MisuraGiada(Pod pod, Mno mno) {
		super(pod, mno);
		Date date = getDataMisura();
		String codiceFlusso = mno.getCodiceFlusso();
		this.misura = new Misura(date, false, 3, codiceFlusso);
		double[] lastAttiva = pod.getLastAttiva();
		double[] lastReattiva = pod.getLastReattiva();
		// Both arrays are indexed by band ordinal, so each needs at least as many entries as
		// FasciaOraria has values.
		for(FasciaOraria fascia:FasciaOraria.values()) {			
			double value = lastAttiva[fascia.ordinal()];
			misura.setAttiva(fascia, value, 0.0);
			value = lastReattiva[fascia.ordinal()];
			misura.setReattiva(fascia, value, 0.0);
		}
	}

	@Override
	public String getKaSegnale() {
		Date dataMisura = getDataMisura();
		return String.valueOf(pod.getKa(dataMisura));
	}

	@Override
	public String getKrSegnale() {
		Date dataMisura = getDataMisura();
		return String.valueOf(pod.getKr(dataMisura));
	}

	@Override
	public String getKpSegnale() {
		Date dataMisura = getDataMisura();
		return String.valueOf(pod.getKp(dataMisura));
	}

	@Override
	public Misura getMisura() {
		return misura;
	}
}

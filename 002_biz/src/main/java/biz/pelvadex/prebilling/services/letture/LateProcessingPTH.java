/*
 * Late-practice handler that takes the late-processing variants of the PNO and PDO2GR lookups from
 * the measures DAO. It can also build a placeholder measure record from a POD's last known
 * readings. Each lookup method passes its arguments unchanged to the matching MisureDao method, so
 * any DataNotFoundException comes straight from the DAO.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.PraticaTardivaHandler;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class LateProcessingPTH implements PraticaTardivaHandler {

	@Override
	public Mno getPnoPraticaTardiva(final String codicePod,
			final Date dataPratica, final int scostamento,
			final Iterable<String> tipiDato, final MisureDao misureDao)
					throws DataNotFoundException {
		return misureDao.getPnoLateProcessing(codicePod, dataPratica,
				scostamento, tipiDato);
	}

	@Override
	public Mno getPnoCP1Tardiva(final String codicePod, final Date dataPratica,
			final Iterable<String> tipiDato, final MisureDao misureDao)
					throws DataNotFoundException {
		return misureDao.getPnoCP1LateProcessing(codicePod, dataPratica,
				tipiDato);
	}

	@Override
	public Mno getPdo2GRPraticaTardiva(final String codicePod,
			final Date dataPratica,
			final int scostamento, final Iterable<String> tipiDato,
			final MisureDao misureDao) throws DataNotFoundException {
		return misureDao.getPdo2GRLateProcessing(codicePod, dataPratica,
				scostamento, tipiDato);
	}

	@Override
	public Mno getPdo2GRCP1Tardiva(final String codicePod,
			final Date dataPratica, final Iterable<String> tipiDato,
			final MisureDao misureDao) throws DataNotFoundException {
		return misureDao.getPdo2GRCP1LateProcessing(codicePod, dataPratica,
				tipiDato);
	}

	/**
	 * Builds a VALIDATO Mno with id 0 and flow GIADA whose Misura has no date. For every time
	 * band, the last active and reactive values are read by band ordinal, so both arrays need at
	 * least one entry per FasciaOraria value. Each value is set on the Misura and also written,
	 * US-formatted, into the Misura map. A band named X yields keys EaX, ErX and PotX, with power
	 * always 0.
	 */
	@Override
	public Mno buildMnoFromPod(final Pod pod, final Date dataPratica) {
		String azienda = pod.getAzienda();
		String codicePod = pod.getCodice();
		Map<String, Map<String, String>> datiPod = new HashMap<>();
		Map<String, String> datiPdp = new HashMap<>();
		datiPdp.put("Tensione", String.valueOf(pod.getTensione()));
		datiPod.put("DatiPdp", datiPdp);
		Map<String, String> misuraPod = new HashMap<>();
		misuraPod.put("TipoDato", "E");
		datiPod.put("Misura", misuraPod);

		Misura misura = new Misura(null, false, 3, "GIADA");
		double[] attiva = pod.getLastAttiva();
		double[] reattiva = pod.getLastReattiva();
		DecimalFormat format = StrategyHelper.getUsEnergyFormat();
		for (FasciaOraria fascia : FasciaOraria.values()) {
			String fasciaName = fascia.name();
			final int fasciaOrdinal = fascia.ordinal();
			final double attivaFascia = attiva[fasciaOrdinal];
			misura.setAttiva(fascia, attivaFascia, 0.0d);
			misuraPod.put(new StringBuilder("Ea").append(fasciaName).toString(),
					format.format(attivaFascia));
			final double reattivaFascia = reattiva[fasciaOrdinal];
			misura.setReattiva(fascia, reattivaFascia, 0.0d);
			misuraPod.put(new StringBuilder("Er").append(fasciaName).toString(),
					format.format(reattivaFascia));
			misura.setPotenza(fascia, 0.0, 0.0);
			misuraPod.put(new StringBuilder("Pot").append(fasciaName).toString(), "0");
		}
		// The distributor and dispatcher pIva values are taken as of dataPratica, while the
		// contract code comes from getDispatcher with no date.
		String pIvaDistributore = pod.getPivaDistributore(dataPratica);
		String pIvaUtente = pod.getPivaDispatcher(dataPratica);
		String codContrDisp = pod.getDispatcher();

		return new Mno("0", "GIADA", codicePod, misura, pIvaUtente,
				pIvaDistributore, codContrDisp, null, azienda, null, null,
				datiPod, null, null, null, null, null, null, null, null, null,
				null, null, StatoMisure.VALIDATO, null, false, null, false, false, null, null);
	}

}

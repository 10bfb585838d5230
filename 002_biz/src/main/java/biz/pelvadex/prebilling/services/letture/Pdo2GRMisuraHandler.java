/*
 * MisuraHandler for Pdo2GR readings that sends every outcome to the Pdo2GR lists of the
 * transaction. Suspended and obsolete results pass through unchanged. A processed reading is first
 * checked against the meter model: the POD's CdConMag key at the reading date selects a
 * configuration, whose generation must accept the reading's flow code.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.CdConMag;
import biz.pelvadex.prebilling.config.Generazione;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Date;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class Pdo2GRMisuraHandler implements MisuraHandler {

	private final PrebillingConfiguration configuration;
	
	private final TalkManager talkManager;

	public Pdo2GRMisuraHandler(PrebillingConfiguration configuration, TalkManager talkManager) {
		this.configuration = configuration;
		this.talkManager = talkManager;
	}
	
	@Override
	public void addElaborato(Pod pod, Mno mno, StatusTransaction status) {
		MnoResult result = buildResult(pod, mno);
		status.addPdo2GRElaborato(result);
	}

	@Override
	public void addObsoleto(MnoResult result, StatusTransaction status) {
		status.addPdo2GRObsoleto(result);
	}

	/**
	 * Coherent readings get OK with an empty description; others get INCOHERENT_MODEL with a
	 * description built by StrategyHelper for the POD.
	 */
	private MnoResult buildResult(Pod pod, Mno mno) {
		ErroriElaborazione errore;
		String descrizione;
		if (checkModello(mno, pod)) {
			errore = ErroriElaborazione.OK;
			descrizione = "";
		} else {
			errore = ErroriElaborazione.INCOHERENT_MODEL;
			descrizione = StrategyHelper.handleErrore(pod, errore, talkManager);
		}
		return new MnoResult(mno, errore, descrizione);
	}
	
	/**
	 * The check uses the configuration in force on the reading date, so the same flow code can
	 * pass for one date and fail for another.
	 */
	private boolean checkModello(Mno mno, Pod pod) {
		String codiceFlusso = mno.getCodiceFlusso();
		Date dataMisura = mno.getDataMisura();
		String cdConMagKey = pod.getCdConMag(dataMisura);
		CdConMag cdConMag = configuration.getCdConMag(cdConMagKey);
		Generazione generazione = cdConMag.getGenerazione();
		return generazione.checkCodiceFlusso(codiceFlusso);
	}

	@Override
	public void addSospeso(MnoResult result, StatusTransaction status) {
		status.addPdo2GRSospeso(result);
	}
}

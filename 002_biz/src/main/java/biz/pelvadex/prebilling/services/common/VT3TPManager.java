/*
 * Handles late VT3 practices using the VT3 pod-state handler and the "VT3" specification entry.
 * For Mno measures it runs the switch-out step and then the D65 step. For Pdo measures it loads no
 * switch-out reading: it builds one dated on the practice date and runs only the switch-out step.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class VT3TPManager extends AbstractVTTPManager {
	@Override
	public boolean checkTardivo(Date dataPratica, Date timeout,
			boolean azzeramento) {
		// A practice is late only when no reset is requested and the parent's timeout check
		// returns true.
		if(!azzeramento && super.checkTardivo(dataPratica, timeout, azzeramento)) {
			return true;
		}
		return false;
	}
	

	@Override
	public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(
			SwitchoutStatoPodBuilder<T> builder) {
		return builder.buildVT3();
	}

	@Override
	public biz.pelvadex.prebilling.web.letture.SpecificaPrestazione getSpecificaPrestazione(
			TipoPrestazione tipo, Map<String, SpecificaPrestazione> map) {
		return map.get("VT3");
	}

	@Override
	public void handlePrestazioneTardiva(Funzionalita funzionalita,
			TipoPrestazione tipo, String destinazione, Pod pod,
			Pratica pratica, Mno misura, StatusTransaction transaction,
			MisureDao misureDao, PrebillingConfiguration configuration,
			TalkManager progressManager) throws DataNotFoundException {
		// Switch-out runs first; if it throws DataNotFoundException, handleD65 is never reached.
		handleSwitchout(tipo, pod, pratica, misura, transaction, misureDao, configuration);
		handleD65(funzionalita, tipo, destinazione, pod, pratica, misura, transaction, configuration, progressManager);
	}

	@Override
	public void handlePrestazioneTardiva(TipoPrestazione tipo, boolean crm,
			Pod pod, Pratica pratica, Pdo misura,
			StatusTransaction transaction, MisureDao misureDao,
			PrebillingConfiguration configuration, TalkManager progress) throws DataNotFoundException
	{
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPratica = specificaTecnica.getData();
		// The switch-out measure is built in memory on the practice date with flow code "VNO", so
		// this path makes no DAO read for it.
		Misura misuraSwitchOut = new Misura(dataPratica, true, 3, "VNO");
		// The built measure gets id "0" because it is not loaded from storage.
		misuraSwitchOut.addId("0");
		// Wraps the pod, the incoming Pdo and the built measure into the single MisuraPdo that
		// handleSwitchout expects.
		MisuraPdo m = new MisuraPdo(pod, misura, misuraSwitchOut);
		handleSwitchout(tipo, pratica, m, transaction, misureDao, configuration);
	}

}

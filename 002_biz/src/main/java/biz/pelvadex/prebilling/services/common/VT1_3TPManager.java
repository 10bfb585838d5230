/*
 * Reuses the VT1 pod-state handler but reads the "VT3" service specification, and passes the
 * switch-out straight to the transaction. For a late practice, handlePrestazioneTardiva tags the
 * measure with flow code "VT1" before calling handleD65, so the D65 step sees that code. It then
 * increments the "vt1_3" counter on the transaction.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class VT1_3TPManager extends AbstractVTTPManager {

	@Override
	public boolean checkTardivo(Date dataPratica, Date timeout,
			boolean azzeramento) {
		// A reset request (azzeramento) is never late: the parent's timeout check only runs when
		// no reset is requested.
		if(!azzeramento && super.checkTardivo(dataPratica, timeout, azzeramento)) {
			return true;
		}
		return false;
	}

	@Override
	public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(
			SwitchoutStatoPodBuilder<T> builder) {
		return builder.buildVT1();
	}

	@Override
	public SpecificaPrestazione getSpecificaPrestazione(TipoPrestazione tipo,
			Map<String, SpecificaPrestazione> map) {
		return map.get("VT3");
	}

	@Override
	public void addSwitchOut(String destinazione, String codicePrestazione,
			MisuraPod misura, StatusTransaction transaction) {
		transaction.addSwitchOut(destinazione, codicePrestazione, misura);
	}

	@Override
	public void handlePrestazioneTardiva(Funzionalita funzionalita,
			TipoPrestazione tipo, String destinazione, Pod pod,
			Pratica pratica, Mno misura, StatusTransaction transaction,
			MisureDao misureDao, PrebillingConfiguration configuration, TalkManager progress) 
	{
		misura.setCodiceFlusso("VT1");
		handleD65(funzionalita, tipo, destinazione, pod, pratica, misura, transaction, 
				configuration, progress);
		// The counter is incremented only after handleD65 returns, so it is skipped if that call
		// throws.
		transaction.count("vt1_3");
	}

}

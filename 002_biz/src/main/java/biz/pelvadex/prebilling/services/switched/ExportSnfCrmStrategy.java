/*
 * Exports SNF records bound for CRM, one pod at a time. For each pod it sets the logging context
 * and drops records whose measurement group is marked "NO" or whose Forfait is "SI". The rest go
 * to the CRM D65 service. Excluded records are stored on the status and reported to the talk
 * manager, but they do not by themselves make the run fail.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.common.D65CrmService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.exceptions.InvalidValueException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportSnfCrmStrategy implements ServiceStrategy {
	private TalkManager talkManager;
	private final D65CrmService d65CrmService;
	
	public ExportSnfCrmStrategy(
			final Funzionalita funzionalita,
			final PrebillingConfiguration configuration,
			final TalkManager talkManager
	) {
		this.talkManager = talkManager;
		this.d65CrmService = new D65CrmService(funzionalita, configuration, talkManager);
	}

	@Override
	public boolean execute(final ServiceStatus status)  {
		final ListMapKeyDate<SnfD65> snfCrm = status.getSnfsCrm();
		boolean ok = true;
		for (final Map.Entry<String, List<SnfD65>> entry : snfCrm.entrySet()) {
			final String codicePod = entry.getKey();
			PrebillingContext.setContext(this.getClass().getSimpleName(), "pod: " + codicePod);
			final List<SnfD65> snfs = entry.getValue();
			final List<SnfD65> toExport = findToExport(snfs, status);
			// The &= keeps every pod processing after a failed export and makes the result false
			// if any export failed. An empty toExport list is still passed on.
			ok &= this.d65CrmService.export(toExport, "snf-pod", codicePod, "SE1", true, status);
		}
		return ok;
	}
	
	private List<SnfD65> findToExport(final List<SnfD65> snfs,final ServiceStatus status) {
		final List<SnfD65> toExport = new ArrayList<>();
		for (final SnfD65 snf : snfs) {
			try {
				checkCottimi(snf, status);
				toExport.add(snf);
			} catch (final InvalidValueException e) {
				final String message = e.getMessage();
				final Message sentence = new Message("export.snf.strategy", message);
				sentence.addParam(snf.getCodicePod());
				sentence.setCss("alert-danger");
				this.talkManager.addSentence(sentence);
			}
		}
		return toExport;
	}

	/**
	 * Reads the record's DatiPdp detail map. A GruppoMis of "NO" is checked before a Forfait of
	 * "SI", so a record matching both is excluded once, as NO_GRUPPO_MISURA. Null values pass both
	 * checks. Each exclusion is added to the status before throwing.
	 */
	private static void checkCottimi(final SnfD65 snf, final ServiceStatus status) throws InvalidValueException {
		final Map<String, String> mappaDettagli = (Map<String, String>) snf.getDatiPod().get("DatiPdp");
		// controllo gruppo misura
		final String gruppoMis = mappaDettagli.get("GruppoMis");
		if ((gruppoMis != null) && gruppoMis.equals("NO")) {			
			status.addSnfEscluso(new SnfResult(snf, ErroriElaborazione.NO_GRUPPO_MISURA, "gruppo misura mancante"));
			throw new InvalidValueException("gruppomisura");
		}
		// controllo forfait
		final String forfait = mappaDettagli.get("Forfait");
		if ((forfait != null) && forfait.equals("SI")) {
			status.addSnfEscluso(new SnfResult(snf, ErroriElaborazione.FORFAIT, "misura a forfait"));
			throw new InvalidValueException("forfait");
		}
	}
	


}

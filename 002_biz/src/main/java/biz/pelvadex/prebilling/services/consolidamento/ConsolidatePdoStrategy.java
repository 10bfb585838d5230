/*
 * Consolidates the PDO measures of each pod into the PDO 2G result lists, treating regime NR as
 * always elaborated. Before each pod is classified, the first PNO measure for that pod is put in
 * front of its list when it is not dated before the first PDO measure.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ConsolidatePdoStrategy extends ConsolidateAbstractStrategy {

	private ListMap<String, Mno> pnoConsolidamento;

	public ConsolidatePdoStrategy(PelvadexCalendar month, TalkManager talkManager) {
		super(month, talkManager);
	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<String, Mno> pdoConsolidamento = status.getPdoConsolidamento();
		// Read before the base pass, since extra needs it for each pod; null turns the merge off.
		pnoConsolidamento = status.getMnoConsolidamento();
		execute(pdoConsolidamento, status);
		return true;
	}

	@Override
	protected void addObsoleto(ServiceStatus status, MnoResult result) {
		status.addPdo2gObsoleto(result);
	}

	@Override
	protected void addSospeso(ServiceStatus status, MnoResult result) {
		status.addPdo2gSospeso(result);
	}

	@Override
	protected void addElaborato(ServiceStatus status, MnoResult result) {
		status.addPdo2gElaborato(result);
	}

	@Override
	protected void addEscluso(ServiceStatus status, MnoResult result) {
		status.addPdo2gEscluso(result);
	}

	@Override
	protected boolean checkConsolidate(Mno mno) {
		String regime = mno.getRegime();
		regime = regime == null ? "" : regime.trim();
		return regime.equalsIgnoreCase("NR");
	}

	@Override
	protected void extra(String codicePod, List<Mno> misure) {
		if (!misure.isEmpty() && pnoConsolidamento != null) {
			List<Mno> misureExtra = pnoConsolidamento.get(codicePod);
			if (misureExtra != null && !misureExtra.isEmpty()) {
				Date dataUltimaMisura = misure.get(0).getDataMisura();
				Mno ultimaExtra = misureExtra.get(0);
				Date dataUltimaExtra = ultimaExtra.getDataMisura();
				// Only the first element of each list is compared. Example: both dated the 31st,
				// so the PNO one goes in front and the PDO one of that date is then obsolete,
				// unless either has regime NR.
				if (dataUltimaExtra.before(dataUltimaMisura)) {	
					// la data della misura da pnoConsolidamento non modifica l'elenco return
				} else {
					// la data della misura da pnoConsolidamento modifica l'elenco return
					misure.add(0, ultimaExtra);
				}
			}
		}
	}
	
}

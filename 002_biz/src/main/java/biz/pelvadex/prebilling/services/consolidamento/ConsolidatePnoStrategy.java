/*
 * Consolidates the PNO measures of each pod into the PNO result lists. Each pod's list is first
 * sorted newest date first, and within a date by flow order, so the base pass keeps the
 * highest-ranked flow for each date.
 */
package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ConsolidatePnoStrategy extends ConsolidateAbstractStrategy {

	/**
	 * Rank used only for same-date ties; a later constant sorts earlier in the list.
	 */
	private enum OrdineFlusso {
		PNO2G, DS2G, RNO2G, VNO2G, DSR2G, AV2G, AVR2G, VP2G, VPR2G
	}

	private static final List<String> FLUSSI = Arrays.asList(new String[]{"VNO2G", "AV2G", "AVR2G"});

	public ConsolidatePnoStrategy(PelvadexCalendar month, TalkManager talkManager) {
		super(month, talkManager);
	}

	@Override
	public boolean execute(ServiceStatus status) {
		ListMap<String, Mno> pnoConsolidamento = status.getMnoConsolidamento();
		execute(pnoConsolidamento, status);
		return true;
	}

	@Override
	protected void addObsoleto(ServiceStatus status, MnoResult result) {
		status.addPnoObsoleto(result);
	}

	@Override
	protected void addSospeso(ServiceStatus status, MnoResult result) {
		status.addPnoSospeso(result);
	}

	@Override
	protected void addElaborato(ServiceStatus status, MnoResult result) {
		status.addPnoElaborato(result);
	}

	@Override
	protected void addEscluso(ServiceStatus status, MnoResult result) {
		status.addPnoEscluso(result);
	}

	@Override
	protected boolean checkConsolidate(Mno mno) {
		String codiceFlusso = mno.getCodiceFlusso().toUpperCase();
		String raccolta = mno.getRaccoltaEstesa().toUpperCase();
		// Passed straight through for flows VNO2G, AV2G or AVR2G, or for raccolta V with any flow
		// but PNO2G; && binds tighter than ||.
		return FLUSSI.contains(codiceFlusso) || raccolta.equals("V") && !codiceFlusso.equals("PNO2G");
	}

	@Override
	protected void extra(String codicePod, List<Mno> misure) {
		// data misura decrescente, a parità di data ordine flusso decrescente
		Collections.sort(misure, (mno1, mno2) -> {
				int value = mno2.getDataMisura().compareTo(mno1.getDataMisura());
				if (value == 0) {
					// valueOf throws IllegalArgumentException for a flow not named exactly as a
					// constant, and this is reached only on a date tie. Example: PNO2G and RNO2G
					// on one date put RNO2G first, leaving PNO2G obsolete unless passed through.
					OrdineFlusso of1 = OrdineFlusso.valueOf(mno1.getCodiceFlusso());
					OrdineFlusso of2 = OrdineFlusso.valueOf(mno2.getCodiceFlusso());
					value = of2.compareTo(of1); 
				}
				return value;
			}
		);
	}
	
}

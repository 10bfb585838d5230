/*
 * Turns raw request strings into filter values. Each null string becomes a neutral default, and a
 * non-numeric stato is rejected with InvalidParameterValue, so the string getters and getFlussi
 * never return null.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import biz.pelvadex.prebilling.web.PrebillingControllerHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;

public class FiltriXmlDefault implements FiltriXml {
	private final Set<String> flussi;
	private final String raccolta;
	private final int stato;
	private final String statoEsportazione;
	private final String pod;
	private final Date dataInizio;
	private final Date dataFine;

	public FiltriXmlDefault(
			final String[] flussi
			, final String raccolta
			, final String stato
			, final String statoEsportazione
			, final String dataInizio
			, final String dataFine
			, final String pod
			) throws InvalidParameterValue {
		// Copies the array into a HashSet, so duplicates collapse: {"A","A","B"} yields two
		// entries, and a null array gives an empty set.
		this.flussi = (flussi == null? new HashSet<String>() : new HashSet<>(Arrays.asList(flussi)));
		this.raccolta = (raccolta == null? "" : raccolta); 
		this.stato = checkStato(stato);
		this.statoEsportazione = (statoEsportazione == null? "" : statoEsportazione);
		// Each date goes through PrebillingControllerHelper.checkData with a default argument: new
		// Date(0L) for the start and CalendarTools.getEndOfTime() for the end.
		this.dataInizio = PrebillingControllerHelper.checkData("data inizio", dataInizio, new Date(0L));
		this.dataFine = PrebillingControllerHelper.checkData("data fine", dataFine, CalendarTools.getEndOfTime());
		this.pod = ( pod == null? "" : pod);
	}
	
	private static int checkStato(final String stato) throws InvalidParameterValue {
		try {
			// Null or empty means 0. Integer.parseInt does not trim, so " 3" fails as well as
			// "abc", and either one is reported with the original text under the name "stato".
			return (stato == null || stato.isEmpty()? 0 : Integer.parseInt(stato));
		} catch( final NumberFormatException e) {
			throw new InvalidParameterValue("stato", stato);
		}
	}

	@Override public Set<String> getFlussi() { return this.flussi; }
	
	@Override public String getRaccolta() { return this.raccolta; }
	
	@Override public int getStato() { return this.stato; }
	
	@Override public String getStatoEsportazione() { return this.statoEsportazione; }

	@Override public Date getDataInizio() { return this.dataInizio; }
	
	@Override public Date getDataFine() { return this.dataFine; }

	@Override public String getPod() { return this.pod; }
}

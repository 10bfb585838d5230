/*
 * Functional data record of the SOF flow for one codicePod starting on dataInizio, built on
 * DefaultDatiFunzionali and exposed as D65, DateContainer and AziendaContainer. It adds a
 * StatoMisure fixed at construction. It also has a commercial flag and an offer code, which start
 * as false and null and change only through their setters.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.model.AziendaContainer;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

public class Sof extends DefaultDatiFunzionali implements D65,DateContainer,AziendaContainer {

	private final Date dataInizio;
	private final StatoMisure stato;
	private String codiceOfferta;
	private boolean commerciale;

	public Sof(String id, String codicePod, String pivaUtente, String pivaDistributore,
			String codContrDisp, String codPratAtt, String cdazienda, Date dataInizio,
			String nomeFile,Map<String, Map<String, String>> datiPod) {
		// Shorthand that sets the delibera to 65 and leaves stato null.
		this(id, codicePod, pivaUtente, pivaDistributore, codContrDisp, codPratAtt, cdazienda, dataInizio, nomeFile, datiPod, "65", null);
	}

	public Sof(String id, String codicePod, String pivaUtente, String pivaDistributore,
			String codContrDisp, String codPratAtt, String cdazienda, Date dataInizio,
			String nomeFile, Map<String, Map<String, String>> datiPod, String delibera, StatoMisure stato) {
		// The flow name is always SOF, and the last superclass argument is the empty string.
		super(id, "SOF", codPratAtt, codicePod, pivaUtente, pivaDistributore, codContrDisp, cdazienda, nomeFile, dataInizio, datiPod, delibera, "");
		this.dataInizio = dataInizio;
		this.commerciale = false;
		this.codiceOfferta = null;
		this.stato = stato;
	}

	/* (non-Javadoc)
	 * @see biz.pelvadex.prebilling.model.misure.D65#getDataMisura()
	 */
	@Override
	public Date getDataMisura(){
		// Builds a new calendar on each call and adds minus one day, so a dataInizio on the 10th
		// gives the 9th.
		PelvadexCalendar cal = new PelvadexCalendar(dataInizio);
		cal.addGiorni(-1);
		return cal.getDate();
	}
	/* (non-Javadoc)
	 * @see biz.pelvadex.prebilling.model.misure.D65#getDate()
	 */
	@Override
	public Date getDate() {
		return dataInizio;
	}
	/* (non-Javadoc)
	 * @see biz.pelvadex.prebilling.model.misure.D65#getDataMovimento()
	 */
	@Override
	public Date getDataMovimento(){
		return getDataMisura();
	}

	public boolean isCommerciale() {
		return commerciale;
	}

	public void setCommerciale(boolean commerciale) {
		this.commerciale = commerciale;
	}

	public String getCodiceOfferta() {
		return codiceOfferta;
	}

	public void setCodiceOfferta(String codiceOfferta) {
		this.codiceOfferta = codiceOfferta;
	}

	public StatoMisure getStato() {
		return stato;
	}

	
}

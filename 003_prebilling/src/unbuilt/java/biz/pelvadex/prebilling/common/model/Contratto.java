/*
 * Full contract record built by one long positional constructor. It passes code, azienda and dates
 * to BasicContratto with a null cdconmag, and keeps the pricing, consumption and index fields
 * itself. Several getters feed the TipoFlatManager strategies: getEmspread,
 * getCodIndiceEnergetico, getQtconsum and getPrezzoMedio, the last three used in
 * FixingSwapManager. The only logic is isRegime, which compares the measurement date with the
 * start of the billing month.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class Contratto extends BasicContratto {

	/**
	 * This field keeps its own copy of the dataValidita also passed to DateContrattuali, and
	 * isRegime reads this copy.
	 */
	private Date dataValidita;
	private int numFasce;
	private IdContratto idContratto;
	private int tipoApplicazione;
	private String cdindene;
	private Date dataScadenza;
	private Date dataRevoca;
	private String cdUteRif;
	private String codiceOfferta;
	private final double aqconsum;
	private final int livello;
	private final double qtconfla;
	private final Date dtmisora;
	private final double emtaruni;
	private final double emspread;
	private final double emspreneg;
	private final String cdindneg;
	private final boolean fixing;
	private final int tipoAppPenale;
	private final double qtconsum;
	private final double qtindene;
	private final Date dtindice;

	public Contratto(String codice, String azienda, Date dataValidita, int numFasce, IdContratto idContratto, int tipoApplicazione, String cdindene,
			Date dataSospensione, Date dataRevoca, Date dataInizio, Date dataFine, Date dataScadenza, String cdUteRif, String codiceOfferta, double aqconsum,
			int livello, double qtconfla, Date dtmisora, double emtaruni, double emspread, double emspreneg, String cdindneg, boolean fixing, int tipoAppPenale,
			double qtconsum, double qtindene, Date dtindice) {
		// Passes null for cdconmag, so getCdconmag on any Contratto returns null.
		super(codice, azienda, dataInizio, dataFine, dataValidita, dataSospensione, null);
		this.dataValidita = dataValidita;
		this.numFasce = numFasce;
		this.idContratto = idContratto;
		this.tipoApplicazione = tipoApplicazione;
		// Null index codes become empty strings, so getCodIndiceEnergetico and getCdindneg never
		// return null to the strategies.
		this.cdindene = cdindene == null ? "" : cdindene;
		this.dataRevoca = dataRevoca;
		this.dataScadenza = dataScadenza;
		this.cdUteRif = cdUteRif;
		this.codiceOfferta = codiceOfferta;
		this.aqconsum = aqconsum;
		this.livello = livello;
		this.qtconfla = qtconfla;
		this.dtmisora = dtmisora;
		this.emtaruni = emtaruni;
		this.emspread = emspread;
		this.emspreneg = emspreneg;
		this.cdindneg = cdindneg == null ? "" : cdindneg;
		this.fixing = fixing;
		this.tipoAppPenale = tipoAppPenale;
		this.qtconsum = qtconsum;
		this.qtindene = qtindene;
		this.dtindice = dtindice;
	}

	public int getNumFasce() {
		return this.numFasce;
	}

	public int getTipoApplicazione() {
		return this.tipoApplicazione;
	}

	/**
	 * These delegating getters throw NullPointerException when the contract was built with a null
	 * idContratto.
	 */
	public Integer getCodAzienda() {
		return this.idContratto.getCodAzienda();
	}

	public Integer getCodZona() {
		return this.idContratto.getCodZona();
	}

	public Integer getCodUtente() {
		return this.idContratto.getCodUtente();
	}

	public String getCodIndiceEnergetico() {
		return this.cdindene;
	}

	public Date getDataRevoca() {
		return this.dataRevoca;
	}

	public Date getDataScadenza() {
		return this.dataScadenza;
	}

	public String getCdUteRif() {
		return this.cdUteRif;
	}

	public String getCodiceOfferta() {
		return this.codiceOfferta;
	}

	public double getAqconsum() {
		return this.aqconsum;
	}

	public int getLivello() {
		return this.livello;
	}

	public double getQtConFla() {
		return this.qtconfla;
	}

	public Date getDtMisOra() {
		return this.dtmisora;
	}

	public double getEmtaruni() {
		return this.emtaruni;
	}

	public double getEmspread() {
		return this.emspread;
	}

	/**
	 * Returns true when dtmisora is on or before the later of the month start and dataValidita. It
	 * returns false when dtmisora is null or later. For example, with the month starting on day 1,
	 * validity on day 15 and dtmisora on day 10, it returns true, since day 10 is not after day
	 * 15.
	 */
	public boolean isRegime(Date inizioMese) {
		Date data = CalendarTools.max(inizioMese, this.dataValidita);

		if (this.dtmisora == null) {
			return false;
		}

		if (!this.dtmisora.after(data)) {
			return true;
		}

		return false;
	}

	public double getEmspreneg() {
		return this.emspreneg;
	}

	public String getCdindneg() {
		return this.cdindneg;
	}

	public boolean isFixing() {
		return this.fixing;
	}

	public int getTipoAppPenale() {
		return this.tipoAppPenale;
	}

	public double getQtconsum() {
		return this.qtconsum;
	}

	/**
	 * The average price that FixingSwapManager uses comes from qtindene.
	 */
	public double getPrezzoMedio() {
		return this.qtindene;
	}

	public Date getDtindice() {
		return this.dtindice;
	}

}

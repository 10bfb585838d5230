/*
 * Holds one row of supply-point data, in the form GiadaDao.getRighePod returns it for SmartPodMap.
 * Every field is final and is set once by the full constructor. The shorter constructor forwards
 * to it and fills in defaults for the six trailing values. The offer code and the technical date
 * are not stored as separate fields; they are combined into a SpecificaTecnica. Accessors return
 * stored values directly, except isAttesaSnm, which reduces a date to whether it is present.
 */
package biz.pelvadex.prebilling.model.giada;

import java.util.Date;

public class RigaPod {
	
	private final String codice;
	private final String azienda;
	private final Date inizio;
	private final Date fine;
	private final boolean orario;
	private final int tensione;
	private final boolean attiva;
	private final boolean reattiva;
	private final boolean potenza;
	/**
	 * Not passed in directly: the constructor builds it from the codiceOfferta and dataTecnica
	 * arguments, which are kept nowhere else.
	 */
	private final SpecificaTecnica specifica;
	private final Date dataMax;
	private final String statoUtenza;
	private final boolean allineato;
	private final Date switchout;
	/**
	 * Read only through isAttesaSnm, which exposes whether it was set but never the date itself.
	 */
	private final Date attesaSnm;
	private final String dispatcher;
	private final String tarDis;
	
	private final double potImp;
	private final double potDisponibile;
	
	private final boolean nuovaFornitura;

	private final double attF1;
	private final double attF2;
	private final double attF3;
	private final double reaF1;
	private final double reaF2;
	private final double reaF3;
	private final double kA;
	private final double kR;
	private final double kP;
	
	private final boolean commerciale;
	private final boolean azzcon;
	private final Date dataInst;
	private final String numatric;
	private final String cdconmag;
	
	/**
	 * For every row built with the shorter constructor, podNuovo and rettificaVoltura are false
	 * and pivaDispatcher, pivaDistributore, cdcomist and ccLettur are null.
	 */
	private final boolean podNuovo;
	private final String pivaDispatcher;
	private final String pivaDistributore;
	private final String cdcomist;
	private final String ccLettur;
	private final boolean rettificaVoltura;
	
	/**
	 * Shorter form for callers that lack the last six values; SmartPodMap builds its sentinel row
	 * with it.
	 */
	public RigaPod(String codice, String azienda, boolean orario, int tensione, Date inizio, Date dataTecnica, Date dataMax,
			Date fine, boolean attiva, boolean reattiva, boolean potenza, String statoUtenza, boolean allineato, Date switchout,
			Date attesaSnm, String dispatcher, String tarDis, double potImp, double potDisponibile, boolean nuovaFornitura,
			double attF1, double attF2, double attF3, double reaF1, double reaF2, double reaF3, String codiceOfferta,
			double kA, double kR, double kP, boolean commerciale, boolean azzcon, 
			Date dataInst, String numatric, String cdconmag) {
		// Forwards every argument in the same order, then appends false, four nulls and false for
		// podNuovo, pivaDistributore, pivaDispatcher, cdcomist, ccLettur and rettificaVoltura.
		this(codice,azienda,orario,tensione,inizio,dataTecnica,dataMax,fine,attiva,reattiva,potenza,statoUtenza,allineato,
				switchout,attesaSnm,dispatcher,tarDis,potImp,potDisponibile,nuovaFornitura,attF1,attF2,attF3,
				reaF1,reaF2,reaF3,codiceOfferta,kA,kR,kP,commerciale,azzcon,dataInst,numatric,cdconmag,
				false,null,null,null,null,false);
	}
	
	/**
	 * Argument order differs from field order: orario and tensione come before inizio, dataTecnica
	 * sits between inizio and dataMax, and codiceOfferta follows reaF3. Positional calls must
	 * follow this signature, not the field list.
	 */
	public RigaPod(String codice, String azienda, boolean orario, int tensione, Date inizio, Date dataTecnica, Date dataMax,
			Date fine, boolean attiva, boolean reattiva, boolean potenza, String statoUtenza, boolean allineato, Date switchout,
			Date attesaSnm, String dispatcher, String tarDis, double potImp, double potDisponibile, boolean nuovaFornitura,
			double attF1, double attF2, double attF3, double reaF1, double reaF2, double reaF3, String codiceOfferta,
			double kA, double kR, double kP, boolean commerciale,
			boolean azzcon, Date dataInst, String numatric, String cdconmag,
			boolean podNuovo, String pivaDistributore, String pivaDispatcher, String cdcomist,
			String ccLettur, boolean rettificaVoltura) {
		super();
		this.codice = codice;
		this.azienda = azienda;
		this.inizio = inizio;
		this.dataInst = dataInst;
		this.cdconmag = cdconmag;
		this.podNuovo = podNuovo;
		// A new SpecificaTecnica is created for each row even when codiceOfferta and dataTecnica
		// are null, so getSpecificaTecnica never returns null.
		this.specifica = new SpecificaTecnica(codiceOfferta,dataTecnica);
		this.dataMax = dataMax;
		this.fine = fine;
		this.orario = orario;
		this.tensione = tensione;
		this.attiva = attiva;
		this.reattiva = reattiva;
		this.potenza = potenza;
		this.statoUtenza = statoUtenza;
		this.allineato = allineato;
		this.switchout = switchout;
		this.attesaSnm = attesaSnm;
		this.dispatcher = dispatcher;
		this.tarDis = tarDis;
		this.potImp = potImp;
		this.potDisponibile = potDisponibile;
		this.nuovaFornitura = nuovaFornitura;
		this.attF1 = attF1;
		this.attF2 = attF2;
		this.attF3 = attF3;
		this.reaF1 = reaF1;
		this.reaF2 = reaF2;
		this.reaF3 = reaF3;
		this.kA = kA;
		this.kR = kR;
		this.kP = kP;
		this.commerciale = commerciale;
		this.azzcon = azzcon;
		this.numatric = numatric;
		
		// The signature takes pivaDistributore before pivaDispatcher, the reverse of the field
		// declarations, so swapping the two strings at a call site still compiles.
		this.pivaDistributore = pivaDistributore;
		this.pivaDispatcher = pivaDispatcher;
		this.cdcomist = cdcomist;
		this.ccLettur = ccLettur;
		this.rettificaVoltura = rettificaVoltura;
	}
	
	public String getCodice() {
		return codice;
	} 
	
	public String getStatoUtenza() {
		return statoUtenza;
	}
	
	/**
	 * Date getters return the stored Date object itself rather than a copy, so a caller that
	 * mutates it changes this row despite the final field.
	 */
	public Date getInizio() {
		return inizio;
	}
	
	public Date getFine() {
		return fine;
	}
	
	public boolean isOrario() {
		return orario;
	}
	
	public int getTensione() {
		return tensione;
	}
	
	public String getAzienda() {
		return azienda;
	}
	
	/**
	 * Returns the attiva flag; getMisuraReattiva and getMisuraPotenza follow the same pattern for
	 * reattiva and potenza.
	 */
	public boolean getMisuraAttiva() {
		return attiva;
	}
	
	public boolean getMisuraReattiva() {
		return reattiva;
	}
	
	public boolean getMisuraPotenza() {
		return potenza;
	}
	
	public SpecificaTecnica getSpecificaTecnica() {
		return specifica;
	}
	
	public Date getDataMax() {
		return dataMax;
	}
	
	public boolean isAllineato() {
		return allineato;
	}
	
	public Date getSwitchout() {
		return switchout;
	}
	
	/**
	 * True exactly when the constructor received a non-null attesaSnm; the date's value plays no
	 * part.
	 */
	public boolean isAttesaSnm() {
		if (attesaSnm != null) {
			return true;
		}
		return false;
	}
	
	public String getDispatcher() {
		return dispatcher;
	}
	
	public String getTarDis() {
		return tarDis;
	}
	
	public double getPotImp() {
		return potImp;
	}
	
	public double getPotDisponibile() {
		return potDisponibile;
	}
	
	public boolean isNuovaFornitura() {
		return nuovaFornitura;
	}
	
	public double getAttF1() {
		return attF1;
	}
	
	public double getAttF2() {
		return attF2;
	}
	
	public double getAttF3() {
		return attF3;
	}
	
	public double getReaF1() {
		return reaF1;
	}
	
	public double getReaF2() {
		return reaF2;
	}
	
	public double getReaF3() {
		return reaF3;
	}
	
	public double getkA() {
		return kA;
	}
	
	public double getkR() {
		return kR;
	}
	
	public double getkP() {
		return kP;
	}
	
	public boolean isCommerciale() {
		return commerciale;
	}
	
	public boolean isAzzcon() {
		return azzcon;
	}
	
	public Date getDataInst() {
		return dataInst;
	}
	
	public String getNumatric() {
		return numatric;
	}
	
	public String getCdconmag() {
		return cdconmag;
	}

	public boolean isPodNuovo() {
		return podNuovo;
	}

	public String getPivaDispatcher() {
		return pivaDispatcher;
	}

	public String getPivaDistributore() {
		return pivaDistributore;
	}

	public String getCdcomist() {
		return cdcomist;
	}

	public String getCcLettur() {
		return ccLettur;
	}

	public boolean isRettificaVoltura() {
		return rettificaVoltura;
	}
	
}

/*
 * Extends the base contract with meter values (the attiva array, matricola, last reading date,
 * nuCifre and cdComIst), default prices and a dispatcher company code. Every value is set once in
 * the constructor and only read afterwards. The five overridden getters fulfil MisuraContrattuale;
 * getPrezziDefault and getAzDispatcher are extra accessors on this type.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.IdContratto;
import biz.pelvadex.prebilling.services.tariffe.MisuraContrattuale;

import java.util.Date;

public class ContrattoEle extends Contratto implements MisuraContrattuale {

	private final double[] attiva;
	private final String matricola;
	private final Date dataUltimaLettura;
	private final int nuCifre;
	private final String cdComIst;

	private final double[] prezziDefault;
	private final String azDispatcher;

	/**
	 * Of the 34 arguments, 27 go to the Contratto constructor in the same relative order. The
	 * other seven (prezziDefault, dataUltimaLettura, matricola, attiva, nuCifre, cdComIst,
	 * azDispatcher) are kept here, so a new base field must be added to both argument lists.
	 */
	public ContrattoEle(String codice, String reseller, Date dataValidita, int nnFascia, IdContratto idContratto,
			int tipoApplicazione, String codIndiceEnergetico, Date dataSospensione, Date dataRevoca, Date dataInizio,
			Date dataFine, Date dataScadenza, String cdUteRif, String codiceOfferta, double aqconsum,
			double[] prezziDefault, int livello, Date dataUltimaLettura, String matricola, double[] attiva, int nuCifre,
			String cdComIst, double qtconfla, Date dtmisora, double emtaruni, double emspread, double emspreneg,
			String cdindneg, boolean fixing, int tipoAppPenale, double qtconsum, double qtindene, Date dtindice,
			String azDispatcher) {
		super(codice, reseller, dataValidita, nnFascia, idContratto, tipoApplicazione, codIndiceEnergetico,
				dataSospensione, dataRevoca, dataInizio, dataFine, dataScadenza, cdUteRif, codiceOfferta, aqconsum,
				livello, qtconfla, dtmisora, emtaruni, emspread, emspreneg, cdindneg, fixing, tipoAppPenale, qtconsum,
				qtindene, dtindice);
		// Both arrays are stored as references, so a caller that later changes prezziDefault or
		// attiva also changes what the getters return.
		this.prezziDefault = prezziDefault;
		this.dataUltimaLettura = dataUltimaLettura;
		this.matricola = matricola;
		this.attiva = attiva;
		this.nuCifre = nuCifre;
		this.cdComIst = cdComIst;
		this.azDispatcher = azDispatcher;
	}

	/**
	 * Returns the stored array itself, so a caller writing into it changes this contract's data.
	 */
	@Override
	public double[] getAttiva() {
		return attiva;
	}

	@Override
	public String getMatricola() {
		return matricola;
	}

	@Override
	public Date getDataUltimaLettura() {
		return dataUltimaLettura;
	}

	@Override
	public int getNuCifre() {
		return nuCifre;
	}

	@Override
	public String getCdComIst() {
		return cdComIst;
	}

	public double[] getPrezziDefault() {
		return prezziDefault;
	}

	public String getAzDispatcher() {
		return azDispatcher;
	}

}

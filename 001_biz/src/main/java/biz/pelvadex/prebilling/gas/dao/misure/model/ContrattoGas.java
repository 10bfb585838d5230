/*
 * Gas contract that adds meter data to Contratto: a serial number, digit counts for meter and
 * converter, the last meter and converter readings with their date, a correction coefficient, a
 * direct flag, a REMI code and an inpcsAcquisto value. Its one piece of logic, getMisuraGas, turns
 * the stored last reading into a MisuraGas and uses the serial number to decide whether that
 * reading belongs to a meter or a converter.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.IdContratto;

import java.util.Date;

public class ContrattoGas extends Contratto {

	private String cdProPre;

	private final int numCifreMis;
	private final int numCifreCor;
	private final String matricola;

	private final double segnanteLett;
	private final double segnanteCorr;

	private final Date dataLetPre;
	private final double coeffCorr;
	private final boolean diretto;
	private final String codiceRemi;
	private final double inpcsAcquisto;

	public ContrattoGas( 
			String codice,
			String azienda,
			Date dataValidita,
			int nnFascia,
			IdContratto idContratto,
			int tipoApplicazione,
			String cdindene,
			Date dataSospensione,
			Date dataRevoca,
			Date dataInizio,
			Date dataFine,
			Date dataScadenza,
			String cdUteRif,
			String cdProPre,
			String codiceOfferta,
			double aqconsum,
			int numCifreMis,
			int numCifreCor,
			String matricola,
			double segnanteLett,
			double segnanteCorr,
			Date dataLetPre,
			double coeffCorr,
			boolean diretto,
			String codiceRemi,
			double inpcsAcquisto,
			
			double qtconfla, Date dtmisora,
			double emtaruni,
			double emspread, double emspreneg, String cdindneg, boolean fixing,
			int tipoAppPenale, double qtconsum, double qtindene, Date dtindice) {
		super(codice, azienda, dataValidita, nnFascia, idContratto, tipoApplicazione, cdindene,
				dataSospensione, dataRevoca, dataInizio, dataFine, dataScadenza,
				cdUteRif, codiceOfferta, aqconsum, 0, qtconfla, dtmisora,
				emtaruni, emspread, emspreneg, cdindneg, fixing, tipoAppPenale,
				qtconsum, qtindene, dtindice);
		this.cdProPre = cdProPre;
		this.numCifreMis = numCifreMis;
		this.numCifreCor = numCifreCor;
		this.matricola = matricola;
		this.segnanteLett = segnanteLett;
		this.segnanteCorr = segnanteCorr;
		this.dataLetPre = dataLetPre;
		this.coeffCorr = coeffCorr;
		this.diretto = diretto;
		this.codiceRemi = codiceRemi;
		this.inpcsAcquisto = inpcsAcquisto;
	}

	public String getCdProPre() {
		return cdProPre;
	}

	public int getNumCifreMis() {
		return numCifreMis;
	}

	public int getNumCifreCor() {
		return numCifreCor;
	}

	/**
	 * Builds an EFFETTIVA reading for this PDR dated dataLetPre, with id "", flusso and flussoGfi
	 * "giada", and null states, VAT numbers and azienda. Both segnanti and coeffCorr are passed
	 * through unchanged. matricola must not be null, while a null matrConvRif simply selects the
	 * meter branch.
	 */
	public MisuraGas getMisuraGas(String matrConvRif) {
		final String codicePdr = getCodice();
		double segnanteMisuratore = segnanteLett;
		double segnanteConvertitore = segnanteCorr;
		final String matrLett;
		final String matrConv;
		// A serial equal to matrConvRif is recorded as the converter. MisuraGas.hasConvertitore is
		// then true, and getSegnante returns segnanteCorr with coefficient 1. Otherwise the serial
		// belongs to the meter and getSegnante returns segnanteLett.
		if (matricola.equals(matrConvRif)) {
			matrLett = null;
			matrConv = matrConvRif;
		} else {
			matrLett = matricola;
			matrConv = null;
		}
		return new MisuraGas("", "giada", codicePdr, dataLetPre, TipoLettura.EFFETTIVA, matrLett, matrConv, segnanteMisuratore, segnanteConvertitore,
				coeffCorr, null, null, null, null, "giada", null, null, null);
	}

	public boolean isDiretto() {
		return diretto;
	}

	public String getCodiceRemi() {
		return codiceRemi;
	}

	public Date getDataLetPre() {
		return dataLetPre;
	}

	public double getInpcsAcquisto() {
		return inpcsAcquisto;
	}

}

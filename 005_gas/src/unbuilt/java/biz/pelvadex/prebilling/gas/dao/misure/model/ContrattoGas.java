/*
 * Gas contract that extends Contratto with meter details: digit count, matricola, two readings,
 * the previous reading date, a correction coefficient, a diretto flag, a codiceRemi and
 * inpcsAcquisto. Most constructor arguments pass straight to Contratto. getMisuraGas turns the
 * stored readings into an effective MisuraGas with flusso "giada", placing matricola in the meter
 * slot or the converter slot depending on the serial it is given.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.IdContratto;

import java.util.Date;

public class ContrattoGas extends Contratto {

	private String cdProPre;
	private final int numCifre;
	private final String matricola;
	private final double segnanteLett;
	private final double segnanteCorr;
	private final Date dataLetPre;
	private final double coeffCorr;
	private final boolean diretto;
	private final String codiceRemi;
	private final double inpcsAcquisto;

	public ContrattoGas(String codice, String azienda, Date dataValidita,
			int numFasce, IdContratto idContratto, int cdapplic,
			String cdindene, Date sosp, Date revoca, Date dtiniapp,
			Date dtfinapp, Date dtscade, String cdutern, String cdProPre,
			String tipoTariffa, double aqconsum, int numCifre, String matricola,
			double segnanteLett, double segnanteCorr, Date dataLetPre,
			double coeffCorr, boolean diretto, String codiceRemi,
			double inpcsAcquisto, double qtconfla, Date dtmisora,
			double emtaruni, double emspread, double emspreneg, String cdindneg,
			boolean fixing, int moltPen2, double qtconsum, double qtindene,
			Date dtindice) {
		// A literal 0 fills the Contratto argument after aqconsum, so no caller value reaches that
		// slot.
		super(codice, azienda, dataValidita, numFasce, idContratto, cdapplic,
				cdindene, sosp, revoca, dtiniapp, dtfinapp, dtscade, cdutern,
				tipoTariffa, aqconsum, 0, qtconfla, dtmisora, emtaruni,
				emspread, emspreneg, cdindneg, fixing, moltPen2, qtconsum,
				qtindene, dtindice);
		this.cdProPre = cdProPre;
		this.numCifre = numCifre;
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

	public int getNumCifre() {
		return numCifre;
	}

	/**
	 * matricola must be non-null or the equals call throws NullPointerException; a null
	 * matrConvRif simply takes the meter branch.
	 */
	public MisuraGas getMisuraGas(String matrConvRif) {
		final String codicePdr = this.getCodice();
		final double segnanteMisuratore = this.segnanteLett;
		final double segnanteConvertitore = this.segnanteCorr;
		final String mMis;
		final String mConv;
		// Example: matricola "X1" and matrConvRif "X1" give mMis null and mConv "X1", so the
		// result reports a converter and getSegnante returns segnanteCorr; any other matrConvRif
		// puts "X1" in mMis, leaves mConv null and yields segnanteLett.
		if (matricola.equals(matrConvRif)) {
			mMis = null;
			mConv = matrConvRif;
		} else {
			mMis = matricola;
			mConv = null;
		}
		// Empty id, flusso "giada", type EFFETTIVA, ingresso true and null stato; both readings
		// are passed whichever branch was taken.
		return new MisuraGas("", "giada", codicePdr, dataLetPre,
				TipoLettura.EFFETTIVA, mMis, mConv, segnanteMisuratore,
				segnanteConvertitore, this.coeffCorr, true, null);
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

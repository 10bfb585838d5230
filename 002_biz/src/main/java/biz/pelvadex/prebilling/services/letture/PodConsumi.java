/*
 * Holds the consumption of one pod over a contractual period and exposes it as a
 * MisuraContrattuale. It stores the three active band values, the offer, the commune and reseller
 * codes, and the date returned as the last reading. No field changes after construction.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.model.DateContrattuali;
import biz.pelvadex.prebilling.services.tariffe.MisuraContrattuale;

import java.util.Date;

public class PodConsumi extends DateContrattuali implements MisuraContrattuale {
	
	private final String codicePod;
	private final String cdazirif;
	private final String cdcomist;
	private final String codiceOfferta;
	private final Date dtinifor;
	private final double attF1;
	private final double attF2;
	private final double attF3;

	public PodConsumi(String codicePod, String cdazirif, Date dataInizio, Date dataFine, String cdcomist, String codiceOfferta, Date dtinifor, double attF1, double attF2, double attF3) {
		// The same start and end dates fill both date pairs of DateContrattuali.
		super(dataInizio, dataFine, dataInizio, dataFine);
		this.codicePod = codicePod;
		this.cdazirif = cdazirif;
		this.cdcomist = cdcomist;
		this.codiceOfferta = codiceOfferta;
		this.dtinifor = dtinifor;
		this.attF1 = attF1;
		this.attF2 = attF2;
		this.attF3 = attF3;
	}

	@Override
	public String getCodiceOfferta() {
		return codiceOfferta;
	}

	@Override
	public double[] getAttiva() {
		// Builds a new array on each call with F1, F2 and F3 at indexes 0, 1 and 2, so changing it
		// never changes this object.
		return new double[]{attF1, attF2, attF3};
	}

	@Override
	public String getMatricola() {
		// No meter serial is kept for this record, and the digit count below is always zero.
		return null;
	}

	@Override
	public Date getDataUltimaLettura() {
		// The dtinifor value passed in is the one reported as the last reading date.
		return dtinifor;
	}

	@Override
	public int getNuCifre() {
		return 0;
	}

	@Override
	public String getCodice() {
		return codicePod;
	}

	@Override
	public String getCdComIst() {
		return cdcomist;
	}

	public String getReseller() {
		return cdazirif;
	}

}

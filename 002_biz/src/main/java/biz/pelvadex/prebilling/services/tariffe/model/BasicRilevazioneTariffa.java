/*
 * Wraps a reading given as one value per time band into a Misura so that it can be served both as
 * a RilevazioneTariffa and as a LetturaSegnanti. The constructor copies each band's value into the
 * Misura's active energy, and the band getters read back its netto values. The smis-montaggio and
 * stimata flags are fixed to false.
 */
package biz.pelvadex.prebilling.services.tariffe.model;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.services.tariffe.LetturaSegnanti;
import biz.pelvadex.prebilling.services.tariffe.RilevazioneTariffa;

import java.util.Date;

public class BasicRilevazioneTariffa implements RilevazioneTariffa,
		LetturaSegnanti {

	private final Misura misura;
	private final String matricola;
	private final String cifreAtt;
	private final Number ka;
	private final String pivaDistributore;

	public BasicRilevazioneTariffa(double[] segnante, Date dataRilevazione,
			String matricola, int cifreAtt, Number ka, String pivaDistributore) {
		super();
		this.matricola = matricola;
		this.pivaDistributore = pivaDistributore;
		// create a misura dummy
		this.misura = new Misura(dataRilevazione, false, 3, null);
		// segnante is indexed by each band's ordinal, so it needs at least as many entries as
		// FasciaOraria has values, or this throws ArrayIndexOutOfBoundsException.
		for (FasciaOraria fascia : FasciaOraria.values()) {
			int ordinal = fascia.ordinal();
			this.misura.setAttiva(fascia, segnante[ordinal], 0.0);
		}
		// The digit count is kept as its decimal text, so 6 becomes "6".
		this.cifreAtt = String.valueOf(cifreAtt);
		this.ka = ka;
	}

	@Override
	public Misura getMisura() {
		return this.misura;
	}

	@Override
	public Date getDataMisura() {
		return this.misura.getDate();
	}

	@Override
	public String getMatricolaAtt() {
		return this.matricola;
	}

	@Override
	public String getCifreAtt() {
		return this.cifreAtt;
	}

	@Override
	public boolean isSmisMontaggio() {
		return false;
	}

	@Override
	public String getPivaDistributore() {
		return this.pivaDistributore;
	}

	@Override
	public double getAttiva(FasciaOraria fascia) {
		// Reads back the netto of the band's active value stored by the constructor.
		return this.misura.getAttiva(fascia).getNetto();
	}

	@Override
	public double[] getAttiva() {
		return MisureHelper.getNetti(this.misura.getAttiva());
	}

	@Override
	public Number getKa() {
		return this.ka;
	}

	@Override
	public String getCodiceFlusso() {
		return this.misura.getCodiceFlusso();
	}

	@Override
	public boolean isStimata() {
		return false;
	}

}

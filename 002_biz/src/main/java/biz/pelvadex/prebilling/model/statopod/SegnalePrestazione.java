package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * The signals of the prestazioni table (column segnale); every method delegates to the constant's
 * manager.
 */
public enum SegnalePrestazione {

	UNO(1, new UnoManager()),
	TRE(3, new TreManager());

	private final int codice;
	private final SegnaleManager manager;

	private SegnalePrestazione(int codice, SegnaleManager manager) {
		this.codice = codice;
		this.manager = manager;
	}

	/**
	 * @return the signal with this code, or null if no signal handles it
	 */
	public static SegnalePrestazione fromCodice(int codice) {
		for (SegnalePrestazione segnale : values()) {
			if (segnale.codice == codice) {
				return segnale;
			}
		}
		return null;
	}

	public StatoPod getStatoPod(String servizio, String prestazione, String codicePratica, D65StatoPod d65,
			Date dataMovimento, MisureDao misureDao, StatoPod tecStatoPod) throws DataNotFoundException {
		return manager.getStatoPod(servizio, prestazione, codicePratica, d65, dataMovimento, misureDao, tecStatoPod);
	}

	public String getCpGestore(String codicePratica, StatoPod riferimento) {
		return manager.getCpGestore(codicePratica, riferimento);
	}
}

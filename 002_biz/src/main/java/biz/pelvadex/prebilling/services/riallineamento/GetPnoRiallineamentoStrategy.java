/*
 * Loads the realignment pnos for the configured year and month from the measures DAO and stores
 * them in the service status, where the check and export strategies read them. Always returns
 * true.
 */
package biz.pelvadex.prebilling.services.riallineamento;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

/**
 * Legge i pnos del riallineamento
 * 
 * 
 */
public class GetPnoRiallineamentoStrategy implements ServiceStrategy {
	private int anno;
	private Month mese;
	private MisureDao misureDao;

	/**
	 * @param anno
	 * @param mese
	 * @param misureDao
	 */
	public GetPnoRiallineamentoStrategy(final int anno, final Month mese,
			final MisureDao misureDao) {
		super();
		this.anno = anno;
		this.mese = mese;
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(final ServiceStatus status) {
		// The export strategy looks entries up by pod code, so this map must be keyed by pod code.
		final SafeMap<String, Mno> pnos = this.misureDao.getPnosRiallineamento(this.anno, this.mese);
		status.setRiallineamentoPnos(pnos);
		return true;
	}

}

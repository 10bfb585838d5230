/*
 * Answers both queries for a PDR and month by delegating to MisureGasDao with the stored
 * TalkManager. The delegation is the same as in GasBothManager: adjustments come from
 * getMisureRettificaPeriodiche and periodic readings from getMisurePeriodiche.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class GasRegimeManager implements GasTrattamentoManager {

	private final MisureGasDao misureDao;
	private final TalkManager talkManager;

	public GasRegimeManager(MisureGasDao misureDao, TalkManager talkManager) {
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	/**
	 * Arguments pass to the DAO unchanged, so any null or range checks on the PDR code, year or
	 * month are left to MisureGasDao.
	 */
	@Override
	public List<MisuraGas> getMisureRettifica(String codicePdr, int anno, Month mese) {
		return misureDao.getMisureRettificaPeriodiche(codicePdr, anno, mese, talkManager);
	}


	@Override
	public List<MisuraGas> getMisurePeriodiche(String codicePdr, int anno, Month mese) {
		return misureDao.getMisurePeriodiche(codicePdr, anno, mese, talkManager);
	}

}

/*
 * Chooses a profile builder from the profile type. Annual profiles use AnnualProfileBuilder backed
 * by the Giada DAO, and daily profiles use DailyProfileBuilder. Hourly and monthly profiles throw
 * RuntimeException. Read getBuilder only after accept, because it returns null before any visit.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.TipoProfiloVisitor;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.utils.AnnualProfileBuilder;
import biz.pelvadex.prebilling.gas.utils.DailyProfileBuilder;
import biz.pelvadex.prebilling.gas.utils.GasProfileBuilder;

class GasTipoProfiloVisitor implements TipoProfiloVisitor {

	private final GiadaGasDao giadaDao;
	private GasProfileBuilder builder;

	public GasTipoProfiloVisitor(GiadaGasDao giadaDao) {
		this.giadaDao = giadaDao;
	}

	public GasProfileBuilder getBuilder() {
		return this.builder;
	}
	
	@Override
	public void visitAnnuale() {
		this.builder = new AnnualProfileBuilder(this.giadaDao);
	}

	@Override
	public void visitGiornaliero() {
		this.builder = new DailyProfileBuilder();
	}

	/**
	 * Throwing here makes an unsupported profile type fail as soon as the visitor is applied.
	 */
	@Override
	public void visitOrario() {
		throw new RuntimeException("profilo orario non implementato per il gas");
	}

	@Override
	public void visitMensile() {
		throw new RuntimeException("profilo mensile non implementato per il gas");
	}

}

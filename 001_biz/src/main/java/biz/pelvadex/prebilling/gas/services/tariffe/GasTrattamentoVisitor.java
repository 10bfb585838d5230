/*
 * Chooses a gas measurement manager depending on which visit method is called through the
 * TrattamentoVisitor interface, then hands rectification and periodic measurement lookups to that
 * manager. The manager field starts null, so one visit method must run before either lookup.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.TrattamentoVisitor;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class GasTrattamentoVisitor implements TrattamentoVisitor {

	private final MisureGasDao misureDao;
	private final TalkManager talkManager;
	/**
	 * Each visit call replaces this, so the last visit decides which manager answers the lookups.
	 */
	private GasTrattamentoManager manager;

	public GasTrattamentoVisitor(MisureGasDao misureDao, TalkManager talkManager) {
		super();
		this.misureDao = misureDao;
		this.talkManager = talkManager;
	}

	public List<MisuraGas> getMisureRettifica(String codicePdr, int anno, Month mese) {
		return manager.getMisureRettifica(codicePdr, anno, mese);
	}

	public List<MisuraGas> getMisurePeriodiche(String codicePdr, int anno, Month mese) {
		return manager.getMisurePeriodiche(codicePdr, anno, mese);
	}

	@Override
	public void visitBoth() {
		this.manager = new GasBothManager(misureDao, talkManager);

	}

	@Override
	public void visitNonregime() {
		// Unlike the other two managers, this one is built without the DAO or TalkManager.
		this.manager = new GasNonregimeManager();
	}

	@Override
	public void visitRegime() {
		this.manager = new GasRegimeManager(misureDao, talkManager);
	}

}

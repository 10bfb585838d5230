/*
 * Chooses an EleTrattamentoManager according to the visit method that is called, then forwards
 * getPdo and getMnoList to it.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.TrattamentoVisitor;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.ListMap;

class EleTrattamentoVisitor implements TrattamentoVisitor {
	/**
	 * Null until a visit method runs, so either lookup before that throws NullPointerException; a
	 * later visit replaces the earlier choice.
	 */
	private EleTrattamentoManager manager;

	@Override
	public void visitBoth() {
		manager = new EleBothManager();
	}

	@Override
	public void visitNonregime() {
		manager = new EleNonregimeManager();
	}

	@Override
	public void visitRegime() {
		manager = new EleRegimeManager();
	}

	public Pdo getPdo(String codicePod, ListMap<String, Pdo> pdoMap) {
		return manager.getPdo(codicePod, pdoMap);
	}

	public List<Mno> getMnoList(String codicePod, ListMap<String, Mno> mnoMap) {
		return manager.getMnoList(codicePod, mnoMap);
	}

}

package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.ArrayList;
import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * Misure dao of GetPnoStrategyTest: the periodic and technical pnos are the ones inserted, whatever
 * the period, pods and states asked for; suspicious pnos and 2-group pdos are always empty.
 */
class MockGetPnoStrategyMisureDao extends NullMockMisureDao {

	private final List<Mno> pnosPeriodo = new ArrayList<>();

	private final List<Mno> pnosTecniche = new ArrayList<>();

	void insertPnosPeriodo(List<Mno> pnos) {
		this.pnosPeriodo.addAll(pnos);
	}

	void insertPnosTecniche(List<Mno> pnos) {
		this.pnosTecniche.addAll(pnos);
	}

	/**
	 * A copy, since the strategy removes the excluded estimates from the list it gets.
	 */
	@Override
	public List<Mno> getPnoPeriodo(int anno, Month mese, List<String> pods, Iterable<StatoMisure> stati) {
		return new ArrayList<>(this.pnosPeriodo);
	}

	@Override
	public List<Mno> getPnoTecniche(int anno, Month mese, List<String> pods, Iterable<StatoMisure> stati) {
		return new ArrayList<>(this.pnosTecniche);
	}

	@Override
	public List<Mno> getPnoSospette(int anno, Month mese, List<String> pods) {
		return new ArrayList<>();
	}

	@Override
	public List<Mno> getPdo2GRFinoMese(int anno, Month mese, List<String> pods, Iterable<StatoMisure> stati) {
		return new ArrayList<>();
	}

}

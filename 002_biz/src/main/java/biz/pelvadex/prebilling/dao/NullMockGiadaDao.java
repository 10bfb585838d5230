/*
 * A GiadaDao that does no work: every query method returns null, and close and setLogger do
 * nothing. It lets code that needs a GiadaDao be built and run without a data source. Any caller
 * that iterates over or dereferences a result will get a NullPointerException, so it suits only
 * paths that never use the returned values.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.common.model.RegimeContratto;
import biz.pelvadex.prebilling.model.PodMatricola;
import biz.pelvadex.prebilling.model.giada.Fittizia;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.Rcu;
import biz.pelvadex.prebilling.model.giada.RigaPod;
import biz.pelvadex.prebilling.services.letture.PodConsumi;
import biz.pelvadex.prebilling.services.reseller.ResellerPodMap;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.setmap.SetMap;

public class NullMockGiadaDao implements GiadaDao {

	@Override
	public List<RigaPod> getRighePod(int anno, Month mese, String dispatcher,
			TalkManager talkManager, Set<String> pods) {
		return null;
	}

	@Override
	public ListMap<String, PraticaVolo> getPiv(Iterable<String> cdunipre,
			Date dataFine, String azienda, List<String> tabellePiv) {
		return null;
	}

	@Override
	public List<ContrattoEle> getContrattiReseller(int anno, Month mese,
			Set<String> podset, String dispatcher) {
		return null;
	}

	@Override
	public List<ContrattoEle> getContrattiDispatcher(int anno, Month mese,
			Set<String> podset, String azDispatcher) {
		return null;
	}

	/**
	 * Nothing is held open, so close has nothing to release and can be called any number of times.
	 */
	@Override
	public void close() {

	}

	/**
	 * Both getRighePod overloads, with a single dispatcher or a list, return null.
	 */
	@Override
	public List<RigaPod> getRighePod(int anno, Month mese, List<String> dispatcher,
			TalkManager talkManager, Set<String> pods) {
		return null;
	}

	/**
	 * The method declares DataNotFoundException but never throws it, so callers get null instead
	 * of the exception for a missing record.
	 */
	@Override
	public Rcu getRcu(String codicePod, Date dataMisura)
			throws DataNotFoundException {
		return null;
	}

	@Override
	public List<PodMatricola> getPodMatricolaFittizia(String reseller) {
		return null;
	}

	@Override
	public ResellerPodMap getResellerPod(int anno, Month mese) {
		return null;
	}

	@Override
	public List<PraticaVolo> getPivVoltureIV(List<String> pods, Date dataFine) {
		return null;
	}

	@Override
	public List<Fittizia> getFittizie(List<String> pods) {
		return null;
	}

	@Override
	public Map<String, DataContratto> getContrattiDispatcher(Date startDate) {
		return null;
	}

	@Override
	public Map<String, DataContratto> getContrattiReseller(Date startDate) {
		return null;
	}

	@Override
	public List<RegimeContratto> getContrattiNonRegime(Date date) {
		return null;
	}

	/**
	 * The overloads without a dispatcher argument behave exactly like the ones with one.
	 */
	@Override
	public List<ContrattoEle> getContrattiDispatcher(int anno, Month mese,
			Set<String> podset) {
		return null;
	}

	@Override
	public List<ContrattoEle> getContrattiReseller(int anno, Month mese,
			Set<String> podset) {
		return null;
	}

	@Override
	public SetMap<Date, DatiMisura> getMesiRettificheDispatcher(int anno,
			Month mese, String onlyPod) {
		return null;
	}

	/**
	 * The logger is discarded, so nothing logged through this DAO is recorded.
	 */
	@Override
	public void setLogger(Logger logger) {
	}


	@Override
	public List<PodConsumi> getPodConsumi(String codicePod, int anno, Month mese)
	{
		return null;
	}

}

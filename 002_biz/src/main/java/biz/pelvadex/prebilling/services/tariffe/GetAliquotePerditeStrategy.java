/*
 * Loads all loss rates from MisureDao and puts them on the status as a map from Livello ordinal to
 * a date-sorted map of coefficients. Each rate row adds one coefficient per Livello, taken through
 * that level's manager.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.safe.BasicSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;

public class GetAliquotePerditeStrategy implements ServiceStrategy {
	
	private final MisureDao misureDao;

	public GetAliquotePerditeStrategy(MisureDao misureDao) {
		this.misureDao = misureDao;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		// A missing key makes get throw DataNotFoundException, which getCoeffPerdite catches to
		// create the level on first use; the error wrapper carries LIVELLO_NOTFOUD.
		SafeMapError error = new ErrorWrapper(ErroriElaborazione.LIVELLO_NOTFOUD);
		SafeMap<Integer, Map<Date,Double>> coeffPerdite = new BasicSafeMap<Integer, Map<Date,Double>>(error);
		List<AliquotaPerdite> aliquote = misureDao.getAliquotePerdite();
		for (AliquotaPerdite aliquota : aliquote) {
			Date data = aliquota.getData();
			// per ogni coppia <data,livello> esiste una percentuale di perdite
			for (Livello livello : Livello.values()) {
				Map<Date, Double> coeffPerditeLivello = getCoeffPerdite(coeffPerdite, livello);
				double coeff = livello.getCoeffPerdite(aliquota);
				// A second rate with the same date replaces the earlier coefficient for each
				// level.
				coeffPerditeLivello.put(data, coeff);
			}
		}
		// With an empty rate list the status still receives an empty map and the step succeeds.
		status.setCoeffPerdite(coeffPerdite);
		return true;
	}

	private static Map<Date, Double> getCoeffPerdite(
			SafeMap<Integer, Map<Date, Double>> coeffPerdite, Livello livello) {
		Integer key = livello.ordinal();
		Map<Date, Double> coeffPerditeLivello = null;
		try {
			coeffPerditeLivello = coeffPerdite.get(key);
		} catch (DataNotFoundException exc) {
			coeffPerditeLivello = new TreeMap<Date, Double>();
			coeffPerdite.add(key, coeffPerditeLivello);
		}
		return coeffPerditeLivello;
	}

	
}

/*
 * Holds one PDR's monthly inputs, all fixed at construction: consumption entries, gas
 * measurements, Igmg records and their results, the matrConv and matrLett strings, a correction
 * coefficient, two flags, result entries and a quantity. Most getters hand back the stored objects
 * as they are. Consumption entries are the exception: they are reached only through getConsumi,
 * which copies into a new list the entries whose measurement date falls inside a given tariff
 * period.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.dao.misure.model.Igmg;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.services.common.IgmgResult;
import biz.pelvadex.prebilling.gas.services.common.MisuraGasResult;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;
import biz.pelvadex.prebilling.gas.services.tariffe.model.FlussoMisura;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConsumiMesePdr {

	private final List<? extends Consumo> consumi;
	private final List<MisuraGas> misure;
	private final List<Igmg> igmg;
	private final List<IgmgResult> igmgResults;
	private final double coeffCorr;
	private final String matrConv;
	private final String matrLett;
	private final boolean trattate;
	private final boolean scivolo;
	private final List<MisuraGasResult> results;
	private final double qtconsum;

	public ConsumiMesePdr(List<? extends Consumo> consumi,
			List<MisuraGas> misure,
			List<Igmg> igmg,
			List<IgmgResult> igmgResults,
			String matrConv,
			String matrLett,
			double coeffCorr,
			boolean trattate,
			boolean scivolo,
			List<MisuraGasResult> results,
			double qtconsum) {
		this.consumi = consumi;
		this.misure = misure;
		this.igmg = igmg;
		this.igmgResults = igmgResults;
		this.coeffCorr = coeffCorr;
		this.matrConv = matrConv;
		this.matrLett = matrLett;
		this.trattate = trattate;
		this.scivolo = scivolo;
		this.results = results;
		this.qtconsum = qtconsum;
	}

	public List<MisuraGas> getMisure() {
		return misure;
	}

	public List<Igmg> getIgmg() {
		return igmg;
	}

	public List<IgmgResult> getIgmgResults() {
		return igmgResults;
	}

	public boolean isTrattate() {
		return trattate;
	}
	
	/**
	 * Both bounds are inclusive, as getItems shows. The result is a new list, so callers can
	 * change it without altering the stored consumi.
	 */
	public List<Consumo> getConsumi(Date dataInizioTariffa, Date dataFineTariffa) {
		return getItems(consumi, dataInizioTariffa, dataFineTariffa);
	}

	/**
	 * The FlussoMisura bound lets any date-bearing type be filtered. The wildcard lets a list of a
	 * Consumo subtype come back as List<Consumo>.
	 */
	private static <T extends FlussoMisura> List<T> getItems(List<? extends T> values,
			Date inizio,
			Date fine) {
		List<T> items = new ArrayList<>();
		for (T item : values) {
			Date date = item.getDataMisura();
			// Keeps an item when inizio <= date <= fine. With inizio on the 1st and fine on the
			// 15th, entries dated exactly the 1st or the 15th pass and the 16th is dropped. Time
			// of day counts, so an entry later on the same day than fine is excluded. A null date
			// throws NullPointerException.
			if (!date.before(inizio) && !date.after(fine)) {
				items.add(item);
			}
		}
		return items;
	}
	
	public String getMatrLett() {
		return matrLett;
	}

	public String getMatrConv() {
		return matrConv;
	}

	public double getCoeffCorr() {
		return coeffCorr;
	}

	public boolean isScivolo() {
		return scivolo;
	}

	public List<MisuraGasResult> getResults() {
		return results;
	}

	public double getQtconsum() {
		return qtconsum;
	}
}

/*
 * Holds one PDR's monthly data as fixed fields: consumptions, measures, change-of-holder measures,
 * Igmg records and results, meter serials, the correction factor, flags and the total quantity.
 * Only getConsumi computes anything: it selects consumptions by date within an inclusive range.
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
	private final List<MisuraGas> misureVoltura;
	/**
	 * The argument order differs from the field order: misureVoltura comes third, and coeffCorr
	 * comes after the two serials.
	 */
	public ConsumiMesePdr(List<? extends Consumo> consumi, List<MisuraGas> misure, List<MisuraGas> misureVoltura, List<Igmg> igmg, List<IgmgResult> igmgResults
			, String matrConv, String matrLett, double coeffCorr
			, boolean trattate, boolean scivolo, List<MisuraGasResult> results, double qtconsum) {
		this.consumi = consumi;
		this.misure = misure;
		this.misureVoltura = misureVoltura;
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
		return this.misure;
	}
	public List<Igmg> getIgmg() {
		return this.igmg;
	}
	public List<IgmgResult> getIgmgResults() {
		return this.igmgResults;
	}
	public boolean isTrattate() {
		return this.trattate;
	}
	public List<Consumo> getConsumi(Date dataInizioTariffa, Date dataFineTariffa) {
		return getItems(this.consumi, dataInizioTariffa, dataFineTariffa);
	}
	/**
	 * Both ends are inclusive. Example: a range from the 1st to the 31st keeps items dated on the
	 * 1st and on the 31st. A new list is built on each call, so changing it leaves the stored list
	 * untouched.
	 */
	private static <T extends FlussoMisura> List<T> getItems(List<? extends T> values, Date inizio, Date fine) {
		List<T> items = new ArrayList<T>();
		for (T item : values) {
			Date date = item.getDataMisura();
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
		return this.coeffCorr;
	}
	public boolean isScivolo() {
		return this.scivolo;
	}
	public List<MisuraGasResult> getResults() {
		return results;
	}
	public double getQtconsum() {
		return this.qtconsum;
	}
	public List<MisuraGas> getMisureVoltura() {
		return misureVoltura;
	}

}

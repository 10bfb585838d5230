/*
 * Holds, for a group of PDRs, each PDR's monthly consumption together with the interval in which
 * that PDR counts as part of a multi-point group. When a tariff period overlaps a PDR's group
 * interval, getConsumiComplessivi returns the whole group's consumption, merged by date. Otherwise
 * it returns only that PDR's consumption within the tariff period. The ok flag and group code are
 * set at construction and only passed through.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DateInterval;
import org.javatuples.Pair;

public class ConsumiGruppo {
	/**
	 * Per PDR: its consumption, which may be null, and its group interval.
	 */
	private final Map<String, Pair<ConsumiMesePdr, DateInterval>> mappaConsumiPdr;
	private final String codRaggruppamento;
	private final boolean ok;
	public ConsumiGruppo(String codRaggruppamento, boolean ok) {
		this.codRaggruppamento = codRaggruppamento;
		this.mappaConsumiPdr = new HashMap<String, Pair<ConsumiMesePdr, DateInterval>>();
		this.ok = ok;
	}

	public ConsumiMesePdr getConsumiPdr(String codicePdr) {
    	Pair<ConsumiMesePdr, DateInterval> pairConsumiPdr = this.mappaConsumiPdr.get(codicePdr);
    	return pairConsumiPdr == null ? null : pairConsumiPdr.getValue0();
	}
	
	public boolean isEmpty() {
		return this.mappaConsumiPdr.isEmpty();
	}

	/**
	 * A second call for the same PDR replaces the earlier entry.
	 */
	public void addConsumi(String codicePdr, ConsumiMesePdr consumiDataPdr, DateInterval multipuntoInterval) {
		put(codicePdr, consumiDataPdr, multipuntoInterval);
	}

	private void put(String codicePdr, ConsumiMesePdr consumiPdr, DateInterval multipuntoInterval) {
		Pair<ConsumiMesePdr, DateInterval> result = new Pair<ConsumiMesePdr, DateInterval>(consumiPdr, multipuntoInterval);
		this.mappaConsumiPdr.put(codicePdr, result);
	}

	/**
	 * An entry whose consumption is null still counts as present.
	 */
	public boolean isMissing(String codicePdr) {
		if (this.mappaConsumiPdr.get(codicePdr) == null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each PDR is filtered by its own group interval, not by a tariff period, and same-date values
	 * from different PDRs are summed into one entry.
	 */
	public List<Consumo> getConsumiComplessiviGruppo() {
		List<Consumo> consumiComplessivi = new ArrayList<Consumo>();
		Set<Map.Entry<String, Pair<ConsumiMesePdr, DateInterval>>> entrySet = this.mappaConsumiPdr.entrySet();
		for (Map.Entry<String, Pair<ConsumiMesePdr, DateInterval>> entry : entrySet) {
			Pair<ConsumiMesePdr, DateInterval> pairConsumiPdr = entry.getValue();
			ConsumiMesePdr consumiPdr = pairConsumiPdr.getValue0();
			DateInterval multipuntoInterval = pairConsumiPdr.getValue1();
			Date inizio = multipuntoInterval.getInizio();
			Date fine = multipuntoInterval.getFine();
			if (consumiPdr != null) {
				for (Consumo consumoPdr : consumiPdr.getConsumi(inizio, fine)) {
					addConsumo(consumiComplessivi, consumoPdr);
				}
			}
		}
		return consumiComplessivi;
	}

	/**
	 * The PDR must already have an entry. A null group start means it is never multi-point;
	 * otherwise the result is whether the group interval overlaps the tariff period.
	 */
	public boolean isMultipunto(String codicePdr, Date dataInizioTariffa, Date dataFineTariffa) {
		DateInterval groupInterval = getGroupInterval(codicePdr);
		Date inizioGruppo = groupInterval.getInizio();
		Date fineGruppo = groupInterval.getFine();
		if (inizioGruppo != null && CalendarTools.overlaps(inizioGruppo, fineGruppo, dataInizioTariffa, dataFineTariffa)) {
			return true;
		} else {
			return false;
		}
	}

	// Inserts the consumption into the date-ordered list, summing values that share the same date
	private static void addConsumo(List<Consumo> consumiComplessivi,
			Consumo consumoPdr) {
		Date dataMisura = consumoPdr.getDataMisura();
		double valore = consumoPdr.getValore();
		String flusso = consumoPdr.getFlusso();
		int index = 0;
		while (index < consumiComplessivi.size()) {
			Consumo current = consumiComplessivi.get(index);
			Date currentData = current.getDataMisura();
			if (currentData.before(dataMisura)) {
				index++;
				continue;
			}
			if (currentData.equals(dataMisura)) {
				current.addConsumo(valore);
			} else {
				Consumo complessivo = new Consumo(dataMisura, valore, flusso);
				consumiComplessivi.add(index, complessivo);
			}
			break;
		}
		// Reached when every existing date is earlier, or the list is empty, so the new date goes
		// at the end.
		if (index == consumiComplessivi.size()) {
			Consumo complessivo = new Consumo(dataMisura, valore, flusso);
			consumiComplessivi.add(complessivo);
		}
	}

	public DateInterval getGroupInterval(String codicePdr) {
		return this.mappaConsumiPdr.get(codicePdr).getValue1();
	}

	public List<Consumo> getConsumiComplessivi(String codicePdr, Date dataInizioTariffa, Date dataFineTariffa) {
		List<Consumo> consumi;
	    if (isMultipunto(codicePdr, dataInizioTariffa, dataFineTariffa)) {
	    	consumi = getConsumiComplessiviGruppo();
	    } else {
	    	ConsumiMesePdr consumiPdr = getConsumiPdr(codicePdr);
	    	// Null when the PDR has no entry or its consumption is null.
	    	consumi = consumiPdr == null ? null : consumiPdr.getConsumi(dataInizioTariffa, dataFineTariffa);
	    }
	    return consumi;
	}

	public Set<String> getPdrSet() {
		return this.mappaConsumiPdr.keySet();
	}
	
	/**
	 * True for an empty group. Otherwise false at the first PDR with null or untreated
	 * consumption.
	 */
	public boolean isTrattate() {
		boolean trattate = true;
    	for (Pair<ConsumiMesePdr, DateInterval> pairConsumiPdr : this.mappaConsumiPdr.values()) {
			ConsumiMesePdr consumiPdr = pairConsumiPdr.getValue0();
			if (consumiPdr == null || !consumiPdr.isTrattate()) {
				trattate = false;
				break;
			}
		}
		return trattate;
	}

	public String getCodRaggruppamento() {
		return codRaggruppamento;
	}

	/**
	 * Sums qtconsum over every PDR; each entry needs non-null consumption here.
	 */
	public double getConsumoTotaleFixingSwap() {
		double consumoTotaleFixingSwap = 0;
		for(Pair<ConsumiMesePdr, DateInterval> consumi : mappaConsumiPdr.values()) {
			double consumoFixingSwap = consumi.getValue0().getQtconsum();
			consumoTotaleFixingSwap = consumoTotaleFixingSwap + consumoFixingSwap;
		}
		return consumoTotaleFixingSwap;
	}

	public boolean isOk() {
		return ok;
	}
	
}

package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.StrategyHelper;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class MisurePeriodiche {

	private final Set<Mno> misurePno = new LinkedHashSet<Mno>();
	private final Set<Mno> misurePdo2gr = new LinkedHashSet<Mno>();

	public Collection<Mno> getMisurePno() {
		return misurePno;
	}

	public Collection<Mno> getMisurePdo2GR() {
		return misurePdo2gr;
	}

	/**
	 * Returns the discarded measure, or null when mno was stored with no clash; clashes follow
	 * Mno.equals. An incoming RNO, DSR or morosità flow replaces the stored one, unless the stored
	 * one is RNO and the incoming one is not. Any other incoming flow is discarded.
	 */
	public Mno addMisuraPno(Mno mno) {
		Mno obsoleto = null;
		if (!misurePno.add(mno)) {
			// c'è già una misura uguale: si sceglie quale scartare

			String codiceFlusso = mno.getCodiceFlusso();
			if (codiceFlusso.startsWith("RNO") || codiceFlusso.startsWith("DSR")
					|| StrategyHelper.MOROSITA.contains(codiceFlusso.toUpperCase())) {
				obsoleto = find(misurePno, mno);
				String codiceFlussoObsoleto = obsoleto.getCodiceFlusso();
				if (codiceFlussoObsoleto.startsWith("RNO") && !codiceFlusso.startsWith("RNO")) {
					// si tiene la RNO già presente e si scarta quella in ingresso
					obsoleto = mno;
				} else {
					// cancello l'obsoleto ed inserisco la misura in ingresso
					misurePno.remove(obsoleto);
					// The remove above is required because Set.add never replaces an equal
					// element; the new item goes to the end of insertion order.
					misurePno.add(mno);
				}

			} else { // la misura in ingresso non è né RNO né DSR né di morosita
				obsoleto = mno; // qualunque sia la motivazione scartiamo l'mno appena entrato
			}
		}

		return obsoleto;
	}

	/**
	 * Returns true when a Pno with the same data misura exists and mno is dropped. Pno measures
	 * must be added first, since a later Pno does not evict a stored 2GR.
	 */
	public boolean addMisuraPdo2GR(Mno mno) {
		boolean obsoleto = false;
		Date dataMisura = mno.getDataMisura();
		for (Mno pno : misurePno) {
			// se 2gr ha la stessa data_misura di pno
			if (pno.getDataMisura().equals(dataMisura)) {
				obsoleto = true; // butto il 2gr
				break;
			}
		}
		if (!obsoleto) {
			misurePdo2gr.add(mno);
		}
		return obsoleto;
	}

	/**
	 * Returns the stored instance equal to mno, which may be a different object from mno; a Set
	 * offers no lookup by equality.
	 */
	private static Mno find(Set<Mno> misure, Mno mno) {
		Mno found = null;
		Iterator<Mno> iterator = misure.iterator();
		while (found == null && iterator.hasNext()) {
			Mno current = iterator.next();
			if (current.equals(mno)) {
				found = current;
			}
		}
		return found;
	}
}

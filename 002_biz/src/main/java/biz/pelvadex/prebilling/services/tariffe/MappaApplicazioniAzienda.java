/*
 * Maps dispatcher application ids to reseller application ids. add fills the map from
 * ApplicazioneReseller entries and get looks a key up.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.model.tariffe.ApplicazioneReseller;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.safe.BasicSafeMap;
import org.lanbenex.pelvadex.structures.safe.LabelMapError;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;

public class MappaApplicazioniAzienda {
	private final SafeMap<Integer, Integer> map;

	public MappaApplicazioniAzienda() {
		// The map is built around an error object labelled "tipoapplicazione".
		SafeMapError error = new LabelMapError("tipoapplicazione");
		this.map = new BasicSafeMap<Integer, Integer>(error);
	}

	/**
	 * Boxes the key for the Integer-keyed map and unboxes the result. DataNotFoundException is
	 * declared so that a failed lookup can reach the caller.
	 */
	public int get(int tipoApplicazione) throws DataNotFoundException {
		Integer key = tipoApplicazione;
		return this.map.get(key);
	}

	public void add(ApplicazioneReseller entry) {
		Integer key = entry.getIdAppDispatcher();
		Integer value = entry.getIdAppReseller();
		this.map.add(key, value);
	}

}

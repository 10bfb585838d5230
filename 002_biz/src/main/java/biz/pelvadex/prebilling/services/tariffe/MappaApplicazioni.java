/*
 * SafeMap from String to per-company application maps.
 */
package biz.pelvadex.prebilling.services.tariffe;

import org.lanbenex.pelvadex.structures.safe.BasicSafeMap;
import org.lanbenex.pelvadex.structures.safe.LabelMapError;

public class MappaApplicazioni extends BasicSafeMap<String, MappaApplicazioniAzienda> {

	public MappaApplicazioni() {
		// Missing-key errors are labelled with the applicazione.reseller key.
		super(new LabelMapError("applicazione.reseller"));
	}

}

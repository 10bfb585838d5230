/*
 * ResultRecord for a Pdo that also carries a set of ids, returned by getId in place of the
 * inherited version.
 */
package biz.pelvadex.prebilling.model.statomisure;

import biz.pelvadex.prebilling.common.PrebillingError;
import biz.pelvadex.prebilling.common.model.ResultRecord;
import biz.pelvadex.prebilling.model.misure.Pdo;

import java.util.Set;

public class PdoResult extends ResultRecord<Pdo,PrebillingError>{
	private final Set<String> id;

	/**
	 * Takes the ids from pdo.getId(), so pdo must not be null; the other constructor lets a caller
	 * pass a different set.
	 */
	public PdoResult(Pdo pdo, PrebillingError errore, String messaggio) {
		this(pdo, errore, messaggio, pdo.getId());
	}

	public PdoResult(Pdo pdo, PrebillingError errore, String messaggio, Set<String> id) {
		super(pdo, errore, messaggio);
		// The set is stored as given, not copied.
		this.id = id;
	}

	@Override
	public Set<String> getId(){
		return id;
	}

}

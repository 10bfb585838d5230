/*
 * Adds an abstract hook for recording an item as obsolete to the switch stato-pod handler, so
 * cancelled practices can be stored apart from suspended items. Both constructors only forward to
 * the parent.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.D65;
import biz.pelvadex.prebilling.model.misure.DateContainer;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.StatusTransaction;

import org.lanbenex.pelvadex.structures.KeyRecord;

public abstract class AbstractFunctionalStatoPodHandler<S extends D65 & DateContainer & KeyRecord<String>>
		extends AbstractSwitchStatoPodHandler<S> {

	/**
	 * Called once for each record of a group, each time with the same error code and resolved
	 * message text.
	 */
	protected abstract void addObsoleto(final StatusTransaction transaction, final S item, final ErroriElaborazione errore, final String messaggio);

	public AbstractFunctionalStatoPodHandler(final MisureDao misureDao) {

		super(misureDao);
	}

	public AbstractFunctionalStatoPodHandler(final MisureDao misureDao, final String codicePrestazione) {

		super(misureDao, codicePrestazione);
	}

}

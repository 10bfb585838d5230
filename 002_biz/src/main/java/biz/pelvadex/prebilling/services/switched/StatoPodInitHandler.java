package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

/**
 * Supplies the values for setting up a pod state from an Snf and the current StatoPod.
 */
public interface StatoPodInitHandler {
	/**
	 * @return il valore da assegnare alla prestazione in uscita. 
	 */
	String getCodicePrestazione();
	String getPivaDistributore(Snf snf,StatoPod current);
	String getPivaDispatcher(Snf snf,StatoPod current);
	String getCodContrDisp(Snf snf,StatoPod current);
}

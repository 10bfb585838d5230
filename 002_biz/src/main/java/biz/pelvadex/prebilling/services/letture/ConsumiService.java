/*
 * Contract for a source of consumption readings of one POD: getMisure builds the readings, and
 * getCodicePod names the POD they belong to.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;

import java.util.List;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface ConsumiService {

	List<Misura> getMisure() throws CalendarNotFoundException, DataNotFoundException;
	
	String getCodicePod();

}

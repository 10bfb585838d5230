/*
 * Filter values that the splitters pass to the DAO queries along with the prefix.
 */
package biz.pelvadex.prebilling.web.xml.filtri;

import java.util.Date;
import java.util.Set;

public interface FiltriXml {
	Set<String> getFlussi();
	String getRaccolta();
	int getStato();
	String getStatoEsportazione();
	Date getDataInizio();
	Date getDataFine();
	String getPod();
}

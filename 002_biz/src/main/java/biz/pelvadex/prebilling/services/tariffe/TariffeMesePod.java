/*
 * Groups a POD's tariffs by start date in a list map and records whether they are hourly; values
 * exposes the live map, not a copy.
 */
package biz.pelvadex.prebilling.services.tariffe;

import java.util.Date;

import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class TariffeMesePod {

	private final ListMap<Date, Tariffa> tariffeMesePod;
	private final boolean orario;

	public TariffeMesePod(boolean orario) {
		this.orario = orario;
		tariffeMesePod = new BasicListMap<Date, Tariffa>();
	}

	public void add(Tariffa tariffa){
		Date dataInizioTariffa = tariffa.getStartDate();
		tariffeMesePod.add(dataInizioTariffa,tariffa);
	}

	public ListMap<Date, Tariffa> values(){
		return tariffeMesePod;
	}
	
	public boolean isOrario() {
		return orario;
	}
	
}

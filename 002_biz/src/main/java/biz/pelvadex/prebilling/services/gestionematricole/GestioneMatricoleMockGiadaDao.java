/*
 * Giada DAO test double for the dummy-meter workflow. It returns seven pods split between
 * resellers a1 and a2 and holds RCU records for six of them. Both sets are built on each
 * construction or call, from fixed dates. getRcu is the only lookup that can fail: pod5 is
 * missing, so asking for it throws DataNotFoundException.
 */
package biz.pelvadex.prebilling.services.gestionematricole;

import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.PodMatricola;
import biz.pelvadex.prebilling.model.giada.Rcu;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

class GestioneMatricoleMockGiadaDao extends NullMockGiadaDao {

	/**
	 * Filled once in the constructor. getRcu scans this list.
	 */
	private List<Rcu> rcus;

	/**
	 * Builds RCUs for pod1 to pod4, pod6 and pod7, all dated 1 January 2020. No entry is made for
	 * pod5.
	 */
	public GestioneMatricoleMockGiadaDao() {
		final PelvadexCalendar calendar = new PelvadexCalendar(2020, Month.JANUARY, 1);
		final Rcu rcu1 = new Rcu("pod1", "matricola11234561", calendar.getDate());
		final Rcu rcu2 = new Rcu("pod2", "matricola11234562", calendar.getDate());
		final Rcu rcu3 = new Rcu("pod3", "matricola11234563", calendar.getDate());
		final Rcu rcu4 = new Rcu("pod4", "matricolapod41234", calendar.getDate());
		final Rcu rcu5 = new Rcu("pod6", "matricolapod66666", calendar.getDate());
		final Rcu rcu6 = new Rcu("pod7", "matricolapod77777", calendar.getDate());
		rcus = new ArrayList<>();
		rcus.add(rcu1);
		rcus.add(rcu2);
		rcus.add(rcu3);
		rcus.add(rcu4);
		rcus.add(rcu5);
		rcus.add(rcu6);
	}
	
	/**
	 * Ignores the reseller argument. pod1 to pod5 belong to a1 and pod6 to pod7 to a2, all dated
	 * 20 July 2020. Their meter values ("mat1" and so on) differ from the RCU meter codes.
	 */
	@Override
	public List<PodMatricola> getPodMatricolaFittizia(String reseller) {		
		final PelvadexCalendar calendar = new PelvadexCalendar(2020, Month.JULY, 20);
		final Date date = calendar.getDate();
		final PodMatricola podDate1 = new PodMatricola("pod1", "a1", date, "mat1");
		final PodMatricola podDate2 = new PodMatricola("pod2", "a1", date, "mat2");
		final PodMatricola podDate3 = new PodMatricola("pod3", "a1", date, "mat3");
		final PodMatricola podDate4 = new PodMatricola("pod4", "a1", date, "mat4");
		final PodMatricola podDate5 = new PodMatricola("pod5", "a1", date, "mat5");
		final PodMatricola podDate6 = new PodMatricola("pod6", "a2", date, "mat6");
		final PodMatricola podDate7 = new PodMatricola("pod7", "a2", date, "mat7");
		List<PodMatricola> list = new ArrayList<PodMatricola>();
		list.add(podDate1);
		list.add(podDate2);
		list.add(podDate3);
		list.add(podDate4);
		list.add(podDate5);
		list.add(podDate6);
		list.add(podDate7);
		return list;
	}

	/**
	 * Linear scan by pod code that ignores the date. If several entries matched, the last one
	 * would win. For "pod5" nothing matches, so the method throws instead of returning null.
	 */
	@Override
	public Rcu getRcu(String codicePod, Date data) throws DataNotFoundException {
		Rcu rcuTrovato = null;
		for (Rcu rcu: rcus) {
			if (Objects.equals(rcu.getCodice(), codicePod)) {
				rcuTrovato = rcu;
			}
		}
		if (rcuTrovato == null) throw new DataNotFoundException(""); 
		return rcuTrovato;
	}


	
}

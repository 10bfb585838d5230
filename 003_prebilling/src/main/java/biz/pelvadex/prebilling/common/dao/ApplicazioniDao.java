package biz.pelvadex.prebilling.common.dao;

import biz.pelvadex.prebilling.common.model.Applicazione;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

public interface ApplicazioniDao {
	
	/**
	 *  ritorna le subapplicazioni (le subentry) di una application (entry master)
	 */
	public List<Integer> getSubapplicazioni(Applicazione applicazione, int anno, Month mese);
	
}

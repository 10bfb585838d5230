package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.dao.ApplicazioniDao;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Helpers shared by tariff processing for sub-applications and treatment checks.
 */
public class TariffeCommonHelper {

	/**
	 * Sub-applications are cached in status per application, year and month; only a null from
	 * status triggers a dao lookup, and the list built then is stored back, empty or not.
	 */
	public static List<Applicazione> getSubapplicazioni(Applicazione applicazione, int anno, Month mese, BasicServiceStatus status, ApplicazioniDao dao) {
	
		//recupero da applicazione l'elenco delle subapplicazioni
		List<Applicazione> subapplicazioni = status.getSubapplicazioni(applicazione, anno, mese);
		
		//se mi ritorna nullo creo la lista di applicazioni
		if ( subapplicazioni == null ) {
			subapplicazioni = new ArrayList<Applicazione>();
			//prendo dal dao la lista di integer che mi individuano le subapplicazioni di quella applicazione 
			List<Integer> tipiSubapp = dao.getSubapplicazioni(applicazione, anno, mese);
			//recupero il cdazienda (reseller) dell'applicazione
			String reseller = applicazione.getReseller(); 
			// scorro la mia lista di tipi ( subapplicazioni ) e per ciascuna costruisco la stessa come di tipo Applicazione, tramite lo status
			for(Integer tipoSubapp : tipiSubapp) {
				// Each type code is resolved against the parent's reseller, so sub-applications
				// always share the parent's reseller.
				Applicazione subapplicazione = status.getApplicazione(reseller, tipoSubapp );
				//... e la aggiungo a questa mia lista appena costruita
				subapplicazioni.add(subapplicazione);
			}
			//aggiungo la mia lista di subapplicazioni costruita , a questa applicazione
			status.setSubapplicazioni(applicazione, anno, mese, subapplicazioni);
		}
		return subapplicazioni;
	}
	
	/**
	 * The regime is evaluated on the first day of the given month.
	 */
	static public boolean checkTrattamento(Contratto contratto, int anno, Month mese, Applicazione applicazione, TipoTrattamento tipoTrattamento) {
		Date inizioMese = CalendarTools.getDate(anno, mese, 1);
		return checkTrattamento(contratto, inizioMese, applicazione, tipoTrattamento);
	}
	
	/**
	 * True only when both the contract's treatment type and the application's accept the same
	 * regime flag.
	 */
	static public boolean checkTrattamento(Contratto contratto, Date inizioMese, Applicazione applicazione, TipoTrattamento tipoTrattamento) {
		boolean regime = contratto.isRegime(inizioMese);
		if ( checkTrattamentoContratto(tipoTrattamento, regime) && checkTrattamentoApplicazione(applicazione, regime))
			return true;
		return false;
	}
	
	private static boolean checkTrattamentoContratto(TipoTrattamento tipoTrattamento, boolean regime) {
		return tipoTrattamento.checkRegime(regime);
	}
	
	private static boolean checkTrattamentoApplicazione(Applicazione applicazione, boolean regime) {
		TipoTrattamento tipoTrattamento = applicazione.getTipoTrattamento();
		return tipoTrattamento.checkRegime(regime);
	}
	
}

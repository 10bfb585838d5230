package biz.pelvadex.prebilling.services.consolidamento;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

/**
 * Interfaccia del gestore del consolidamento suddiviso (split).
 * 
 *
 */
interface SplitHandler {

	/**
	 * Preleva i mesi da considerare per il consolidamento.
	 * 
	 * @param pods
	 *            Lista dei pod per cui prelevare i mesi.
	 * @param anno
	 *            Anno di riferimento.
	 * @param mese
	 *            Mese di riferimento.
	 * @return La lista dei mesi su cui effettuare il consolidamento.
	 */
	List<PelvadexCalendar> getMonths(List<String> pods, int anno, Month mese);

	/**
	 * Calcola le partizioni dei punti per prefisso.
	 * @param pods Lista dei punti.
	 * @param month Mese di riferimento.
	 * @param prefix Prefisso su cui procedere al calcolo delle partizioni.
	 * @param prefixLength Lunghezza del prefisso.
	 * @return La lista delle partizioni.
	 */
	List<Partition> getPartitions(List<String> pods, PelvadexCalendar month, String prefix, int prefixLength);

	/**
	 * Esegue il consolidamento dei punti con il prefisso dato.
	 * @param pods Lista dei punti.
	 * @param month Mese di riferimento.
	 * @param prefix Prefisso dei punti da elaborare.
	 * @param status Stato attuale dell'esecuzione del processo.
	 */
	void execute(List<String> pods, PelvadexCalendar month, String prefix, ServiceStatus status);

}

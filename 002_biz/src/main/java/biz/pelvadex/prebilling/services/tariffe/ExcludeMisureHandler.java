package biz.pelvadex.prebilling.services.tariffe;

import java.util.List;

import org.lanbenex.pelvadex.calendar.Month;

/**
 * classe che gestisce le misure di tipo <code>M</code> orarie o non orarie da escludere dalla gestione delle tariffe.
 * 
 * 
 */
public interface ExcludeMisureHandler<M> {
	/**
	 * restituisce la lista delle misure <code>M</code> escluse dall'elaborazione delle tariffe.
	 */
	List<MisuraExclude<M>> getTestateTariffe(int ultimoAnno, Month ultimoMese, int maxRowsFetch);

	/**
	 * aggiunge la misura <code>M</code> con lo stato <code>ESCLUSO</code> alla lista dei risultati.
	 */
	void addResult(MisuraExclude<M> misuraExclude, String message);

	/**
	 * una <code>MisuraExclude</code> per ogni misura, nell'ordine dato.
	 */
	List<MisuraExclude<M>> buildMisureExclude(List<M> misure, MisuraExcludeFactory<M> factory);
}

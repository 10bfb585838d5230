package biz.pelvadex.prebilling.common;

import java.util.Map;

import org.lanbenex.pelvadex.structures.Counter;
import org.lanbenex.pelvadex.structures.extractors.EntryExtractor;

/**
 * Estrattore usato da
 * {@link org.lanbenex.pelvadex.structures.StructuresHelper} per convertire
 * entry con chiave stringa e valore contatore in coppie formate dalla chiave
 * in minuscolo e dal conteggio del contatore.
 * 
 */
class ResultsExtractor implements
		EntryExtractor<String, Number, Map.Entry<String, Counter>> {

	/**
	 * Estrae dal dato la chiave, convertita in minuscolo.
	 * 
	 * @param item
	 *            entry di ingresso.
	 * @return chiave in minuscolo.
	 */
	@Override
	public String getKey(Map.Entry<String, Counter> item) {
		String tipo = item.getKey();
		// Uses the default locale, so flow names differing only in case end up with the same key.
		return tipo.toLowerCase();
	}

	/**
	 * Estrae dal dato il conteggio del contatore.
	 * 
	 * @param item
	 *            entry di ingresso.
	 * @return conteggio del contatore.
	 */
	@Override
	public Number getValue(Map.Entry<String, Counter> item) {
		Counter value = item.getValue();
		return value.getCount();
	}
}

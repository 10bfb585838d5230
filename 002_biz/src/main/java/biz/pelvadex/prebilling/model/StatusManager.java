package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.statomisure.SnfResult;

/**
 * Collects execution status: error counters by category and label, plus processed SNF results.
 */
public interface StatusManager {

	/**
	 * @return id utilizzato per identificare in modo univoco l'esecuzione
	 */
	String getIdEsecuzione();

	/**
	 * imposta una voce di conteggio errori
	 */
	void count(final String category, final String label);

	/**
	 * aggiunge un risultato SNF elaborato
	 */
	void addSnfElaborato(final SnfResult result);
}

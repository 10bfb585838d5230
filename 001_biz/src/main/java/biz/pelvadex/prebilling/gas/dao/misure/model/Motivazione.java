package biz.pelvadex.prebilling.gas.dao.misure.model;

/**
 * Motivazioni delle misure gas
 * 
 * usati come indici di array
 * 
 */
public enum Motivazione {
	/**
	 * no motivo
	 */
	NONE,
	/**
	 * Errata Lettura del misuratore di prelievo per matricola diversa
	 */
	UNO,
	/**
	 * Errata Lettura del misuratore di prelievo per matricola uguale ma con
	 * lettura del totalizzatore diverso
	 */
	DUE,
	/**
	 * Errata Lettura del misuratore di prelievo per matricola uguale ma con
	 * lettura stimata
	 */
	TRE,
	/**
	 * Variazione del misuratore di prelievo per causale diversa dalla 10
	 */
	QUATTRO,
	/**
	 * Errata Lettura del misuratore di prelievo per matricola uguale ma con
	 * lettura diversa (misure sbagliate)
	 */
	CINQUE;

	/**
	 * index of e viceversa
	 * 
	 * @param value intero della motivazione (da 1 a 5), 0 se neppure una delle motivazioni  
	 * @return enumeratore corrispondente 
	 */
	public static Motivazione valueOf(int value) {
		// Constant order must match the codes: NONE is 0, UNO 1 and so on up to CINQUE 5, so
		// values()[value] maps a code to its constant. Reordering or inserting constants breaks
		// the mapping. Codes outside 1 to 5, including negatives, give NONE.
		return value >= 1 && value <= 5 ? values()[value] : NONE;
	}

	/**
	 * variante 3 (lettura stimata)
	 * 
	 * @return vero (o falso)
	 */
	public boolean isTre() {
		return equals(TRE);
	}

}

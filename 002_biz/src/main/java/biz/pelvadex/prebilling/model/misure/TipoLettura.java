/*
 * Reading types looked up by one-letter codes. Each type has a weight that ranks it independently
 * of declaration order.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.HashMap;
import java.util.Map;

public enum TipoLettura {
	EFFETTIVA(3), CALCOLATA(2),STIMATA(1),RETTIFICA(8),MONTAGGIO(6),SMONTAGGIO(7),ATTIVAZIONE(5),VOLTURA(4);
	private int peso;
	private static final Map<String,TipoLettura> MAP;
	static {
		MAP = new HashMap<String, TipoLettura>(); 
		MAP.put("E", EFFETTIVA);	
		MAP.put("C", CALCOLATA);	
		MAP.put("S", STIMATA);	
		MAP.put("R", RETTIFICA);
		MAP.put("M", MONTAGGIO);
		MAP.put("G", SMONTAGGIO);
		MAP.put("A", ATTIVAZIONE);
		MAP.put("V", VOLTURA);
	}

	TipoLettura(int peso) {
		this.peso = peso;
	}

	/**
	 * Returns null for any code not in the map, including lowercase letters and null.
	 */
	public static TipoLettura get(String id) {
		return MAP.get(id);
	}

	/**
	 * Returns the difference of the weights; EFFETTIVA against STIMATA gives 3 - 1 = 2, and a
	 * positive result means this type weighs more.
	 */
	public int compare(TipoLettura other) {
		return peso - other.peso;
	}
}

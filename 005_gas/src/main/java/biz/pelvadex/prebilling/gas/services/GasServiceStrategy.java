package biz.pelvadex.prebilling.gas.services;

/**
 * Interfaccia per template plugins di strategies
 * 
 * 
 */
public interface GasServiceStrategy {

	/**
	 * esegue la strategy
	 * 
	 * @param status
	 *            riferimento interno per valorizzare alcuni campi che variano
	 *            durante l'esecuzione
	 * @return true se la strategy viene eseguita correttamente
	 */
	boolean execute(GasServiceStatus status);
	
}

package biz.pelvadex.prebilling.web.letture;

/**
 * Immutable holder pairing a prestazione code with its ritardo and scostamento integers.
 */
public class SpecificaPrestazione {
	
	private final String prestazione;
	private final int ritardo;
	private final int scostamento;
	
	/**
	 * Performs no validation, so any int, including negative values, and a null prestazione are
	 * accepted as given.
	 */
	public SpecificaPrestazione(String prestazione, int ritardo, int scostamento) {
		this.prestazione = prestazione;
		this.ritardo = ritardo;
		this.scostamento = scostamento;
	}
	
	public String getPrestazione() {
		return prestazione;
	}
	
	public int getRitardo() {
		return ritardo;
	}
	
	public int getScostamento() {
		return scostamento;
	}

}

/*
 * Meter-level measure contract that adds a record type, the previous Misura and a settable serial.
 */
package biz.pelvadex.prebilling.model.misure;

public interface MisuraContatorePod extends MisuraPod {

	String getTipoRec();

	Misura getMisAnte();

	void setMatricola(String matricola);

}

/*
 * Adds pod data, the activation practice, the treatment, and the Ka, Kr and Kp constants to the
 * basic pod state.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.Map;

public interface D65 extends D65StatoPod {

	Map<String, Map<String, String>> getDatiPod();

	String getCodPratAtt();

	Trattamento getTrattamento();

	Number getKa();

	Number getKr();

	Number getKp();

}

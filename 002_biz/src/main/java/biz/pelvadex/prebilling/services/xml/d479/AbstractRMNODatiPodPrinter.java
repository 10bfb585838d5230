/*
 * Prints the measurement details of an Mno from its "Misura" map for readings tied to a RilGiorno,
 * passing null as the superclass's third argument. printDatiMisura skips four more keys, then
 * hands the map and the ka, kr and kp coefficients to StrategyHelper.printValueMap.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AbstractRMNODatiPodPrinter extends AbstractMNODatiPodPrinter {

	public AbstractRMNODatiPodPrinter(PrebillingConfiguration configuration, Map<String, String> misuraType,
			RilGiorno rilGiorno) {
		super(configuration, misuraType, null, rilGiorno);
	}

	@Override
	public void printDatiMisura(Mno mno, PrintWriter writer, Set<String> banned) {
		Map<String, String> dettagli = (Map<String, String>) mno.getDatiPod().get("Misura");
		// The copy leaves the caller's set unchanged, so the four keys added below do not leak
		// back to it.
		Set<String> localBanned = new HashSet<>(banned);
		localBanned.add("tipodato");
		localBanned.add("raccolta");
		localBanned.add("validato");
		localBanned.add("potmax");

		double ka = mno.getKa().doubleValue();
		double kr = mno.getKr().doubleValue();
		double kp = mno.getKp().doubleValue();
		StrategyHelper.printValueMap(dettagli, null, localBanned, false, itEnergyFormat, configuration, writer,
				longDataFormat, dataFormat, ka, kr, kp);
	}

}

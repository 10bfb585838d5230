/*
 * Prints the measurement section of an Mno record: raccolta, tipo dato, any estimate reason, the
 * validation flag, then the record's Misura details with the three K coefficients.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.Map;
import java.util.Set;

public class PNODatiPodPrinter extends AbstractMNODatiPodPrinter {

	public PNODatiPodPrinter(PrebillingConfiguration configuration,
			Map<String, String> misuraType) {
		// No treatment and no daily readings are supplied, so the parent receives null for both.
		super(configuration, misuraType, null, null);
	}

	@Override
	public void printDatiMisura(Mno pno, PrintWriter writer, Set<String> banned) {
		String raccolta = pno.getRaccolta();
		ExportXmlHelper.printTag("Raccolta", raccolta, writer);
		String tipoDato = pno.getTipoDato();
		ExportXmlHelper.printTag("TipoDato", tipoDato, writer);		
		// The constant-first equals tolerates a null tipoDato. For S, the estimate reason is
		// written as CausaOstativa before printCausaOstativa runs.
		if("S".equals(tipoDato)) {
			String motivazioneStima = pno.getMotivazioneStima();
			ExportXmlHelper.printTag("CausaOstativa", motivazioneStima, writer);
		}
		ExportXmlHelper.printCausaOstativa(pno, writer);
		ExportXmlHelper.printTag("Validato", pno.getValidato(), writer);
		
		Map<String, String> dettagli = pno.getDatiPod().get("Misura");
		// These keys, already written as tags above, are added to the caller's set before the
		// details map is printed.
		banned.add("tipodato");
		banned.add("raccolta");
		banned.add("validato");
		// The coefficients are read through StrategyHelper.getK rather than unboxed directly.
		double ka = StrategyHelper.getK(pno.getKa());
		double kr = StrategyHelper.getK(pno.getKr());
		double kp = StrategyHelper.getK(pno.getKp());
		StrategyHelper.printValueMap(dettagli, null, banned, false, itEnergyFormat, configuration, writer, longDataFormat, dataFormat, ka, kr, kp);
		
	}

}

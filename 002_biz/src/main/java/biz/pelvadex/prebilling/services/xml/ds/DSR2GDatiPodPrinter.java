/*
 * Replaces the monthly measurement block of the inherited RTR2GR printer. It opens a Misura
 * element typed by the record's measurement type and writes the causa ostativa. It then writes
 * each entry of the record's Misura detail map except the excluded keys, passing along the
 * record's ka, kr and kp constants.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.RTR2GRDatiPodPrinter;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DSR2GDatiPodPrinter extends RTR2GRDatiPodPrinter{

	public DSR2GDatiPodPrinter(RilGiorno rilgiorno, PrebillingConfiguration configuration,
			Map<String, String> misuraType) {
		super(rilgiorno, configuration, misuraType);
	}
	
	@Override
	protected void printMisuraMese(Mno item, String potMax, PrintWriter writer) {
		String idTipoMisura = item.getIdTipoMisura();
		writer.println(new StringBuilder().append("<Misura xsi:type=\"")
				.append(getTipoMisura(idTipoMisura)).append("\">").toString());

		ExportXmlHelper.printCausaOstativa(item,writer);
		
		// The unchecked cast assumes that the Misura entry of getDatiPod() holds a
		// string-to-string map.
		Map<String, String> dettagli = (Map<String, String>) item
				.getDatiPod().get("Misura");
		// These keys are left out of the detail output.
		Set<String> banned = new HashSet<String>();
		banned.add("tipodato");
		banned.add("raccolta");
		banned.add("validato");
		banned.add("potmax");
 
		// Each of the three constants is turned into a double through StrategyHelper.getK before
		// it is handed to printValueMap with the inherited formats.
		double ka = StrategyHelper.getK(item.getKa());
		double kr = StrategyHelper.getK(item.getKr());
		double kp = StrategyHelper.getK(item.getKp());
		StrategyHelper.printValueMap(dettagli, null, banned, false,
				itEnergyFormat, configuration, writer, longDataFormat,
				dataFormat, ka, kr, kp);

		writer.println("</Misura>");

	}
}

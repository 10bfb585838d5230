/*
 * Prints the measurement section of an Mno record for daily 2G data. After the header tags, each
 * energy group (active/reactive, capacitive, inductive) prints its daily readings from the
 * constructor's RilGiorno, followed by its detail values. The detail map is the one injected at
 * construction or, if that is null, the record's own Misura entry.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class Misure2GRDatiPodPrinter extends AbstractMNODatiPodPrinter {

	/**
	 * This is an optional replacement for the detail values. When it is null, each record's Misura
	 * map is used instead.
	 */
	private final Map<String, String> datiMisura;

	public Misure2GRDatiPodPrinter(RilGiorno rilGiorno,
			Map<String, String> datiMisura, PrebillingConfiguration configuration,
			Map<String, String> misuraType, Trattamento trattamento) {
		super(configuration, misuraType, trattamento, rilGiorno);
		this.datiMisura = datiMisura;
	}

	@Override
	public void printDatiMisura(Mno mno, PrintWriter writer, Set<String> banned) {
		String raccolta = mno.getRaccolta();
		ExportXmlHelper.printTag("Raccolta", raccolta, writer);
		String tipoDato = mno.getTipoDato();
		ExportXmlHelper.printTag("TipoDato", tipoDato, writer);
		Map<String, Map<String, String>> datiPod = mno.getDatiPod();
		// If datiMisura is null and the record has no Misura key, dettagli is null and is passed
		// on as null to newPrintValueMap.
		Map<String, String> dettagli = datiMisura == null ? datiPod.get("Misura") : datiMisura;
		ExportXmlHelper.printCausaOstativa(mno, writer);
		ExportXmlHelper.printTag("Validato", mno.getValidato(), writer);
		String potMax = StrategyHelper.getPotMaxXml(mno, itEnergyFormat);		
		ExportXmlHelper.printTag("PotMax", potMax, writer);	
		
		// Each set is a fresh copy built on every call, so nothing newPrintValueMap does to it
		// changes the shared ExportXmlHelper constants. LinkedHashSet keeps their iteration order.
		Set<String> toPrintAttivaReattiva = new LinkedHashSet<>();
		toPrintAttivaReattiva.addAll(ExportXmlHelper.TO_PRINT_ATTIVA_REATTIVA);
		
		Set<String> toPrintCapacitiva = new LinkedHashSet<>();
		toPrintCapacitiva.addAll(ExportXmlHelper.TO_PRINT_REATTIVA_CAPACITIVA);
		
		Set<String> toPrintInduttiva = new LinkedHashSet<>();
		toPrintInduttiva.addAll(ExportXmlHelper.TO_PRINT_REATTIVA_INDUTTIVA);
		
		// Ea and Er days are printed together, followed by the active/reactive details. Erc and
		// Eri then each repeat this day-block-then-details order.
		ExportXmlHelper.printGiorno("Ea", rilGiorno, ExportXmlHelper.ATTIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
		ExportXmlHelper.printGiorno("Er", rilGiorno, ExportXmlHelper.REATTIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
		// The record must carry all three coefficients, because each one is read through
		// doubleValue.
		double ka = mno.getKa().doubleValue();
		double kr = mno.getKr().doubleValue();
		double kp = mno.getKp().doubleValue();
		
		StrategyHelper.newPrintValueMap( dettagli, null, toPrintAttivaReattiva, false, itEnergyFormat, configuration, writer, longDataFormat, dataFormat, ka, kr, kp);
		
		ExportXmlHelper.printGiorno("Erc", rilGiorno, ExportXmlHelper.REATTIVA_CAPACITIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
		
		StrategyHelper.newPrintValueMap( dettagli, null, toPrintCapacitiva, false, itEnergyFormat, configuration, writer, longDataFormat, dataFormat, ka, kr, kp);
		
		ExportXmlHelper.printGiorno("Eri", rilGiorno, ExportXmlHelper.REATTIVA_INDUTTIVA_EXTRACTOR, writer, giornoFormat, itEnergyFormat);
		
		StrategyHelper.newPrintValueMap( dettagli, null, toPrintInduttiva, false, itEnergyFormat, configuration, writer, longDataFormat, dataFormat, ka, kr, kp);
	}

}

/*
 * Writes one XML measurement flow per POD through the shared MapWriter, keyed by the POD code.
 * write looks up the POD's last values, and printMisura writes the XML header, the FlussoMisure
 * root and the process code. exportDatiPod then writes each section of the POD data in map order.
 * Curva, and Misura when consumi are used, are held back and become a single trailing Misura block
 * built from the Misura value, with netto energies for F1 to F3. The date and number formats are
 * created once in the constructor and reused by every call.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;
import biz.pelvadex.prebilling.util.MapWriter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * servizio di scrittura per gli switchout XML.
 *
 */
public class WriteXmlSwitchoutService extends AbstractWriteSwitchoutService {

	/**
	 * Each print call is keyed by the POD code, so every line of one document is collected under
	 * that POD's key.
	 */
	private final MapWriter writer;
	private final PrebillingConfiguration configuration;
	private final DateFormat longDateFormat;
	private final DateFormat dateFormat;
	private final DecimalFormat energyFormat;
	/**
	 * Written verbatim into the CodProcesso element of every document this instance produces.
	 */
	private final String codicePrestazione;
	
	public WriteXmlSwitchoutService(String codicePrestazione, MapWriter writer, PrebillingConfiguration configuration) {
		this.writer = writer;
		this.configuration = configuration;
		this.longDateFormat = CommonHelper.getFullDateFormat();
		this.dateFormat = CommonHelper.getDataFormat();
		this.energyFormat = StrategyHelper.getUsEnergyFormat();
		this.codicePrestazione = codicePrestazione;
	}

	@Override
	public void write(MisuraPod misuraPod) {
		Pod pod = misuraPod.getPod();
		// This map becomes valueMap and is handed to printValueMap for every section that is
		// written immediately.
		Map<String, Double> lastMap = ExportXmlHelper.getLastMap(pod);
		printMisura(misuraPod, lastMap);
	}
	
	private void printMisura(MisuraPod misuraPod, Map<String, Double> valueMap) {
		String codicePod = misuraPod.getCodicePod();
		// The context is set to this class and the current POD before anything is printed for it.
		PrebillingContext.setContext(getClass().getSimpleName(), "pod: "+codicePod);
		writer.print(codicePod, "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>", "\n");
		writer.print(codicePod, "<FlussoMisure xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\">", "\n");
		writer.print(codicePod, "<CodProcesso>"+codicePrestazione+"</CodProcesso>", "\n");
		exportDatiPod(misuraPod, valueMap);
		writer.print(codicePod, "</FlussoMisure>", "\n");
	}

	
	private void exportDatiPod(MisuraPod misuraPod, Map<String, Double> valueMap) {
		Map<String, Map<String, String>> datiPod = misuraPod.getDatiPod();
		Map<String, String> misuraOrig = datiPod.get("Misura");
		Misura misuraValue = misuraPod.getMisura();
		// Runs before any section is printed, so the Misura section map and the Misura value are
		// already adjusted when they are written below.
		StrategyHelper.fixPotenza(misuraOrig, misuraValue);	
		String codicePod = misuraPod.getCodicePod();
		writer.print(codicePod, "<DatiPod>", "\n");
		writer.print(codicePod, "<Pod>" + codicePod + "</Pod>", "\n");
		Date date = misuraPod.getDataMisura();
		String formattedDate = dateFormat.format(date);
		writer.print(codicePod, "<DataMisura>" + formattedDate + "</DataMisura>", "\n");
		// These collect the deferred sections. tipoDato keeps the TipoDato of the last deferred
		// section visited, so if both Curva and Misura are deferred, the one reached later in key
		// order wins.
		boolean printMisura = false;
		String tipoDato = null;
		// With an empty datiPod the loop ends at once and DatiPod holds only Pod and DataMisura.
		Iterator iterator = datiPod.keySet().iterator();
        while (true) {
        	if (!iterator.hasNext()) {
        		break;
        	}
            final String nomeDati = (String) iterator.next();
            final Map<String, String> mappaDettagli = datiPod.get(nomeDati);
            // curva e misura a consumi vengono scritte in coda, nel blocco <Misura>
            if (nomeDati.equals("Curva") || (nomeDati.equals("Misura") && misuraPod.useConsumi())) {
            	tipoDato = mappaDettagli.get("TipoDato");
            	printMisura = true;
            } else {
            	// The coefficients are unboxed again for each section written, so a null
            	// coefficient fails here on the first section that is not deferred.
            	double ka = misuraPod.getKa().doubleValue();
            	double kr = misuraPod.getKr().doubleValue();
            	double kp = misuraPod.getKp().doubleValue();
                writer.print(codicePod, "<"+nomeDati+">", "\n");
            	Set<String> banned = StrategyHelper.buildBanned(misuraPod);
                boolean truncate = configuration.isTrunking();
                StrategyHelper.printValueMap(codicePod, mappaDettagli, valueMap, banned, truncate, energyFormat, configuration, writer, longDateFormat, dateFormat, ka, kr, kp);
                // For forfait PODs, sections other than Misura also get the POD's active meter
                // number, while the Misura section gets TipoDato E instead.
                if (!nomeDati.equals("Misura") && misuraPod.isForfait()) {
                	Pod pod = misuraPod.getPod();
                	writer.print(codicePod,  "<MatrAtt>" + pod.getMatricolaAttiva() + "</MatrAtt>", "\n");
                }
                if (nomeDati.equals("Misura") && misuraPod.isForfait()) {
                	writer.print(codicePod,  "<TipoDato>E</TipoDato>", "\n");
                }
                writer.print(codicePod, "</"+nomeDati+">", "\n");
            }
        }
        // Written at most once, even when both Curva and Misura were deferred. Its values come
        // from the Misura object, not from the section maps.
        if (printMisura) {
            writer.print(codicePod,  "<Misura>", "\n");
            Misura datiMisura = misuraPod.getMisura();
    		writer.print(codicePod, "<EaF1>" + formatAttiva(datiMisura, FasciaOraria.F1) + "</EaF1>", "\n");
    		writer.print(codicePod, "<EaF2>" + formatAttiva(datiMisura, FasciaOraria.F2) + "</EaF2>", "\n");
    		writer.print(codicePod, "<EaF3>" + formatAttiva(datiMisura, FasciaOraria.F3) + "</EaF3>", "\n");
    		writer.print(codicePod, "<ErF1>" + formatReattiva(datiMisura, FasciaOraria.F1) + "</ErF1>", "\n");
    		writer.print(codicePod, "<ErF2>" + formatReattiva(datiMisura, FasciaOraria.F2) + "</ErF2>", "\n");
    		writer.print(codicePod, "<ErF3>" + formatReattiva(datiMisura, FasciaOraria.F3) + "</ErF3>", "\n");
    		writer.print(codicePod, "<PotF1>" + formatPotenza(datiMisura, FasciaOraria.F1) + "</PotF1>", "\n");
    		writer.print(codicePod, "<PotF2>" + formatPotenza(datiMisura, FasciaOraria.F2) + "</PotF2>", "\n");
    		writer.print(codicePod, "<PotF3>" + formatPotenza(datiMisura, FasciaOraria.F3) + "</PotF3>", "\n");
    		// The TipoDato element is left out when no deferred section had one.
    		if (tipoDato != null) {
    			writer.print(codicePod, "<TipoDato>" + tipoDato + "</TipoDato>", "\n");
    		}
            writer.print(codicePod,  "</Misura>", "\n");
        }
        writer.print(codicePod, "</DatiPod>", "\n");
	}

	/**
	 * Formats the netto value of the given band with the energy format built in the constructor.
	 * The reactive and power helpers below work the same way.
	 */
	private String formatAttiva(Misura datiMisura, FasciaOraria fascia) {
		return energyFormat.format(datiMisura.getAttiva(fascia).getNetto());
	}

	private String formatReattiva(Misura datiMisura, FasciaOraria fascia) {
		return energyFormat.format(datiMisura.getReattiva(fascia).getNetto());
	}

	private String formatPotenza(Misura datiMisura, FasciaOraria fascia) {
		return energyFormat.format(datiMisura.getPotenza(fascia).getNetto());
	}

    
}

/*
 * Writes D65 measure flows as XML files into the middleware temporary folder for the current
 * execution. Each SnfD65 from the iterator becomes one DatiPod block. Each item is then counted on
 * the StatusManager and recorded there as an OK result. Field names in the banned set, BANNED_D65
 * by default, are passed to StrategyHelper.printValueMap with every detail map. Formats are
 * created once per service instance and reused for every item.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.StatusManager;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

public class D65CrmService {
	/**
	 * Default field-name set used by the three-argument constructor.
	 */
	public static final Set<String> BANNED_D65= new HashSet<>(
			Arrays.asList(new String[]{
					"matratt","matrrea","matrpot","configurazionemisuratore",
					"disalimentabilita","residenza","datamessaregime",
					"tipomisuratore","datainstmisatt","datainstmisrea","datainstmispot"
			}));
	private final PrebillingConfiguration configuration;
	private final TalkManager talkManager;
	private final Funzionalita funzionalita;
	private final DateFormat timestampFormat;
	private final DateFormat dataFormat;
	private final DecimalFormat usEnergyFormat;
	private final Set<String> banned;
	private DateFormat longDataFormat;
	
	public D65CrmService(Funzionalita funzionalita, PrebillingConfiguration configuration,TalkManager talkManager) {
		this(funzionalita, configuration, talkManager,BANNED_D65);
	}
	public D65CrmService(Funzionalita funzionalita, PrebillingConfiguration configuration,TalkManager talkManager,Set<String> banned) {
		this.funzionalita=funzionalita;
		this.configuration=configuration;
		this.talkManager = talkManager;
		this.timestampFormat=CommonHelper.getTimestampFormat();
		this.dataFormat=CommonHelper.getDataFormat();
		this.usEnergyFormat=StrategyHelper.getUsEnergyFormat();
		this.banned=banned;
	}
	
	/**
	 * Convenience overload that simply exports the iterable's iterator.
	 */
	public boolean export(Iterable<? extends  SnfD65> toExport,String prefix,String codiceUtente, String codiceProcesso, boolean flusso, StatusManager statusManager) {
		Iterator<? extends SnfD65> iterator = toExport.iterator();
		return export(iterator, prefix, codiceUtente, codiceProcesso, flusso, statusManager);
	}
	public boolean export(Iterator<? extends  SnfD65> toExport,String prefix,String codiceUtente, String codiceProcesso, boolean flusso, StatusManager statusManager) {
		String idEsecuzione = statusManager.getIdEsecuzione();
		File folder=ConfigurationHelper.getMiddlewareTmpFolder(configuration, idEsecuzione, funzionalita);
		String dateStr = timestampFormat.format(new Date());
		// Example: prefix "P" and user "U" give "P-U-<timestamp>.xml"; the timestamp comes from
		// the system clock at export time.
		String fileName=new StringBuilder(String.valueOf(prefix)).append("-").append(codiceUtente ).append("-").append(dateStr).append(".xml").toString();
		File file=new File(folder,fileName);
		// try-with-resources closes the file on both paths. If the file cannot be created, a
		// danger warning with its absolute path is posted, false is returned, and nothing is
		// counted.
		try(PrintWriter writer=new PrintWriter(file)){
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			writer.println("<FlussoMisure xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\">");
			writer.println(new StringBuilder("<CodProcesso>").append(codiceProcesso).append("</CodProcesso>").toString());
			while (toExport.hasNext()) {
				SnfD65 snf=toExport.next();
				String codiceFlusso = snf.getCodiceFlusso();
				// With flusso set, items are counted under their own flow code; otherwise all are
				// counted under the process code.
				String codice=flusso?codiceFlusso:codiceProcesso;
				exportDatiPod(snf, writer);
				statusManager.count("middleware", codice);
				SnfResult result=new SnfResult(snf, ErroriElaborazione.OK, "");
				// Each item is recorded as OK as soon as it is written; this loop has no per-item
				// failure path.
				statusManager.addSnfElaborato(result);
			}
			writer.print("</FlussoMisure>");
		} catch (FileNotFoundException exc) {
			Warning sentence = new Warning("export.snf.strategy", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			return false;
		}
		return true;
	}

	/**
	 * Writes one pod block. An identification block is written only when a distributor VAT number
	 * is present. The three K factors come from StrategyHelper.getK and are handed on to the value
	 * printer.
	 */
	private void exportDatiPod(SnfD65 snf, PrintWriter writer) {
		String pivaDistributore=snf.getPivaDistributore();
		if (pivaDistributore!=null) {
			writer.println("<IdentificativiFlusso>");				
			writer.print("<PivaDistributore>");
			writer.print(pivaDistributore);
			writer.println("</PivaDistributore>");
			writer.println("</IdentificativiFlusso>");
		}
		boolean truncate=configuration.isTrunking();
		Map<String, Map<String, String>> datiPod = snf.getDatiPod();
		writer.println("<DatiPod>");
		String codicePod=snf.getCodicePod();
		double ka=StrategyHelper.getK(snf.getKa());
		double kr=StrategyHelper.getK(snf.getKr());
		double kp=StrategyHelper.getK(snf.getKp());
		writer.println(new StringBuilder("<Pod>").append(codicePod).append("</Pod>").toString());
		Date date=snf.getDate();
		writer.println(new StringBuilder("<DataMisura>").append(dataFormat.format(date)).append("</DataMisura>").toString());
		// Each key of the pod data map becomes an element of that name that wraps its detail
		// values, in the map's iteration order.
		for (String nomeDati : datiPod.keySet()) {
			Map<String, String> mappaDettagli = datiPod.get(nomeDati);
			writer.println(new StringBuilder("<").append(nomeDati).append(">").toString());
			StrategyHelper.printValueMap(mappaDettagli, null, banned, truncate, usEnergyFormat, configuration, writer, longDataFormat, dataFormat, ka, kr, kp);
			writer.println(new StringBuilder("</").append(nomeDati).append(">").toString());
		}
		// without a measure block, write zero values for the pod's treatment
		if (datiPod.get("Misura")==null) {
			writer.println("<Misura>");
			// Mono treatments get single EaM and PotM zeros; all others get zero energy and power
			// for the three bands F1 to F3.
			if (snf.getTrattamento().isMono()) {
				writer.println("<EaM>0</EaM>");
				writer.println("<PotM>0</PotM>");
			} else {
				writer.println("<EaF1>0</EaF1>");
				writer.println("<EaF2>0</EaF2>");
				writer.println("<EaF3>0</EaF3>");
				writer.println("<PotF1>0</PotF1>");
				writer.println("<PotF2>0</PotF2>");
				writer.println("<PotF3>0</PotF3>");
			}
			writer.println("</Misura>");
		}
		writer.println("</DatiPod>");
	}
}

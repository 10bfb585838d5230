/*
 * Base class for printers that write one DatiPod XML block per measure. print sets the logging
 * context, writes the Pod element and calls the subclass's printDatiPod; subclasses then call one
 * of the printMisura variants, which open a Misura element typed through the misuraType map and
 * call back into printDatiMisura. All formatters are fetched once in the constructor from
 * StrategyHelper and CommonHelper and are shared by every call on the same instance.
 */
package biz.pelvadex.prebilling.services.xml.d479;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.DatiFlussoMisura;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHelper;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** 
 * questa classe ha un comportamento di base che va bene per molti casi. */
public abstract class AbstractDatiPodPrinter<T extends DatiFlussoMisura> implements DatiPodPrinter<T> {
	
	protected final PrebillingConfiguration configuration;
	/**
	 * Maps a measure type id to the value written into xsi:type; an id missing from the map gives
	 * null, which StringBuilder appends as the text "null".
	 */
	private final Map<String,String> misuraType;
	
	protected final DecimalFormat itEnergyFormat;
	protected final DateFormat giornoFormat;
	protected final DecimalFormat meseFormat;
	protected final DateFormat longDataFormat;
	protected final DateFormat dataFormat;
	protected final DateFormat meseAnnoFormat;
	
	/**
	 * stampa i dati specifici propri di ogni misura.
	 * @param mno la misura di cui stampare i dati specifici
	 * @param out where to print
	 */
	public abstract void printDatiPod(T mno, PrintWriter out);
	/**
	 * stampa i dati della misura.
	 * @param mno la misura di cui stampare i dati
	 * @param out where to print
	 * @param banned il set di dati da non stampare
	 */
	public abstract void printDatiMisura(T mno, PrintWriter out, Set<String> banned);	
	
	public AbstractDatiPodPrinter(PrebillingConfiguration config, Map<String,String> mtypes) {
		this.configuration = config;
		this.misuraType = mtypes;
		
		this.giornoFormat = StrategyHelper.getGiornoFormat();
		this.meseFormat = StrategyHelper.getMeseNumFormat();
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
		this.longDataFormat = CommonHelper.getFullDateFormat();
		this.dataFormat = CommonHelper.getDataFormat();
		this.meseAnnoFormat = CommonHelper.getMeseAnnoDateFormat();
	}

	@Override
	public void print(String id, T pod, PrintWriter out) {
		// The context is set before anything is written, so everything logged while the subclass
		// prints is tied to this pod code.
		final String POD = pod.getCodicePod();
		PrebillingContext.setContext(id, new StringBuilder("pod: ").append(POD).toString());
		out.println("<DatiPod>");
		out.println(new StringBuilder("<Pod>").append(POD).append("</Pod>").toString());
		this.printDatiPod(pod, out);
		out.println("</DatiPod>");
	}
	
	/**
	 * Fixed output order: PotMax, CausaOstativa, Ea, Er, then measure data, Erc, measure data,
	 * Eri, measure data. printDatiMisura runs three times, each time with a different exclusion
	 * set, so each call writes only the fields meant for its position between the day groups.
	 */
	public final void printMisura(T pod, String potMax, String causaOstativa, RilGiorno rilGiorno, PrintWriter out) {
		// tipo misura
		final String IDTIPOMISURA = pod.getIdTipoMisura();
		out.println(new StringBuilder("<Misura xsi:type=\"").append(this.getTipoMisura(IDTIPOMISURA)).append("\">").toString());
		ExportXmlHelper.printTag("PotMax", potMax, out);
		ExportXmlHelper.printTag("CausaOstativa", causaOstativa, out);
		ExportXmlHelper.printGiorno("Ea", rilGiorno, ExportXmlHelper.ATTIVA_EXTRACTOR, out, this.giornoFormat, this.itEnergyFormat);
		ExportXmlHelper.printGiorno("Er", rilGiorno, ExportXmlHelper.REATTIVA_EXTRACTOR, out, this.giornoFormat, this.itEnergyFormat);
		this.printDatiMisura(pod, out, ExportXmlHelper.BANNED_ENERGIA_FASCE_CAPACITIVA_INDUTTIVA);
		ExportXmlHelper.printGiorno("Erc", rilGiorno, ExportXmlHelper.REATTIVA_CAPACITIVA_EXTRACTOR, out, this.giornoFormat, this.itEnergyFormat);
		this.printDatiMisura(pod, out, ExportXmlHelper.BANNED_ENERGIA_FASCE_INDUTTIVA_ATTIVA_REATTIVA);
		ExportXmlHelper.printGiorno("Eri", rilGiorno, ExportXmlHelper.REATTIVA_INDUTTIVA_EXTRACTOR, out, this.giornoFormat, this.itEnergyFormat);
		this.printDatiMisura(pod, out, ExportXmlHelper.BANNED_ENERGIA_FASCE_CAPACITIVA_ATTIVA_REATTIVA);
		out.println("</Misura>");
	}

	public final void printMisura(T pod, PrintWriter out) {
		// tipo misura
		final String IDTIPOMISURA = pod.getIdTipoMisura();
		out.println(new StringBuilder("<Misura xsi:type=\"").append(this.getTipoMisura(IDTIPOMISURA)).append("\">").toString());
		// An empty set excludes nothing, so every field of the measure is written in a single
		// call.
		this.printDatiMisura(pod, out, new HashSet<String>());
		out.println("</Misura>");
	}
	
	protected String getTipoMisura(String type) {
		return this.misuraType.get(type);
	}
	
	/**
	 * Returns a new mutable set on every call, so a caller can add its own keys without changing
	 * other callers' sets. The keys are lowercase.
	 */
	protected static Set<String> buildBanned() {
		Set<String> banned = new HashSet<String>();
		banned.add("tipodato");
		banned.add("raccolta");
		banned.add("validato");
		banned.add("motivazionestima");
		banned.add("potmax");
		return banned;
	}
}

/*
 * Message key strings as constants, so callers use names instead of literal keys; the gas post
 * handlers pass CONSUMI and MISURE as their message id.
 */
package biz.pelvadex.prebilling.gas.web;

/**
 * costanti che puntano a chiavi dei messaggi.
 *
 */
public class Messages {
	/**
	 * The keys from here to MISURA_PERIODICA name features or data areas.
	 */
	public static final String TARIFFE = "tariffe";
	public static final String RICALCOLO_TARIFFE = "ricalcolo.tariffe";
	public static final String CONSUMI = "consumi";
	public static final String PREZZI = "prezzi";
	public static final String PCS = "pcs";
	public static final String REGIME = "regime";
	public static final String MISURE = "misure";
	public static final String MISURA_PERIODICA = "misura.periodica";
	/**
	 * From here on the keys mostly describe missing, invalid or changed data, in groups separated
	 * by blank lines.
	 */
	public static final String MISSING_CONSUMI = "missing.consumi";
	public static final String MISSING_CONTRATTO = "missing.contratto";

	public static final String INVALID_SEQUENCE = "invalid.sequence";
	public static final String MISSING_REFERENCE_MISURA = "missing.referencemisura";

	public static final String COUNTER_CHANGED = "counter.changed";
	public static final String MISSING_PROFILO = "missing.profilo";
	public static final String COEFF_CORR_CHANGED = "coeffcorr.changed";
	public static final String MISSING_INGRESSO = "missing.ingresso";
	public static final String MISSING_INDICE = "missing.indice";

	public static final String MISSING_OFFERTE = "missing.offerte";
	public static final String DWNL_FAILED = "dwnl.failed";
	/**
	 * The key value is "parse.errore", so message files must be searched by value, not by constant
	 * name.
	 */
	public static final String PARSE_ERROR = "parse.errore";
	public static final String MISSING_PREZZI = "missing.prezzi";

	public static final String MISSING_OFFERTA = "missing.offerta";
	public static final String GIRO_CONTATORE_SPURIO = "girocontatore.spurio";
	public static final String NO_CONVERTER = "no.converter";

	public static final String OBSOLETO = "obsoleto";
	public static final String ESCLUSO = "escluso";
	public static final String STIMA = "stima";
	public static final String ULTIMA_LETTURA_INVALIDA = "ultimalettura.invalida";
	public static final String INVALID_INPCS = "invalid.inpcs";
	public static final String MISURA_RIALLINEATA = "misura.riallineata";

	public static final String CONTRATTO_CHIUSO = "contratto.chiuso";

	/**
	 * Key "missing.perseo" drops the ID part of the constant name.
	 */
	public static final String MISSING_ID_PERSEO = "missing.perseo";
	public static final String CONSUMI_INVALIDI = "consumi.invalidi";
	public static final String PCS_INVALIDI = "pcs.invalidi";
	public static final String PERSEO_ERROR = "perseo.error";
	public static final String CLIENTE_NOTFOUND = "cliente.notfound";
	/**
	 * Key is "invalid.letpre", worded differently from the constant name.
	 */
	public static final String LETTURA_PRECEDENTE_INVALIDA = "invalid.letpre";

	public static final String NO_OPZIONI_CONTRATTUALI = "no.opzioni.contrattuali";
	public static final String SUBAPP_NOTFOUND = "subapp.notfound";
	public static final String MISSING_SBIL = "missing.sbil";

	/**
	 * Key "consumi.incompleti" omits DIRETTI.
	 */
	public static final String CONSUMI_DIRETTI_INCOMPLETI = "consumi.incompleti";

	public static final String INCOHERENT_ENDDATES = "incoherent.enddates";
	public static final String MISSING_FIXING_SWAP_OPTIONS = "missing.fixingswapoptions";
	public static final String INCONSISTENT_DTINDICE = "inconsistent.dtindice";
	public static final String MISSING_DTINDICE = "missing.dtindice";
	public static final String ZERO_QTINDENE = "zero.qtindene";
	/**
	 * This key uses an underscore where the other keys use dots.
	 */
	public static final String EXPORT_CONSUMI = "export_consumi";
	public static final String REMI_NON_UNICO = "remi.non.unico";
	public static final String PDR_REGIME = "pdr.regime";

}

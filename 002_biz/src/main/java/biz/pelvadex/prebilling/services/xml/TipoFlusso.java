/*
 * Maps each kind of measure flow to the strings and helper objects that drive its XML export. Each
 * constant holds its flow type for delibera 65 and for delibera 479, a TipoDel65Manager for file
 * naming, the 2G flag and the switch-out check, and a ManagerXmlSingle that prints one pod or
 * customer. The public methods pass straight through to one of these two objects, so callers
 * choose behaviour only by picking a constant. Each constant builds its own new manager objects,
 * so no manager instance is shared between two constants.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/** questa classe incapsula le differenze di comportamento per ogni tipo di flusso. */
public enum TipoFlusso {

	/**
	 * Whether a constant counts as 2G comes only from its manager class, not from the name suffix;
	 * SMIS, for example, has no suffix but uses Manager2G.
	 */
	PDO("Misure", "Misure", new Manager1G(),             new PdoOrariManagerXmlSingle()),
	PDO2G("Misure", "Misure", new Manager2G(),           new PDO2GManagerXmlSingle()),
	PNO("Misure", "Misure", new Manager1G(),             new PnoManagerXmlSingle()),
	PNO2G("Misure", "Misure", new Manager2G(),           new NonOrari2GManagerXmlSingle()),
	/**
	 * Rectification flows use Manager1GRett on the 1G side, while RFO2G and RNO2G use the plain
	 * Manager2G; only DSR2G, VPR2G and AVR2G use Manager2GRett.
	 */
	RFO("Misure", "Misure", new Manager1GRett(),         new RfoOrariManagerXmlSingle()),
	RFO2G("Misure", "Misure", new Manager2G(),           new RFO2GManagerXmlSingle()),
	RNO("Misure", "Misure", new Manager1GRett(),         new RnoManagerXmlSingle()),
	RNO2G("Misure", "Misure", new Manager2G(),           new RettificheNonOrarie2GManagerXmlSingle()),

	/**
	 * These three are the only constants whose delibera 65 type is "Dati" instead of "Misure"; all
	 * of them use ExtendedManager1G, and their printing goes through the Snf and Sof overloads
	 * below.
	 */
	SNF("Dati", "Misure", new ExtendedManager1G(),       new SnfManagerXmlSingle()),
	F2G("Dati", "Misure", new ExtendedManager1G(),       new F2gManagerXmlSingle()),
	SOF("Dati", "Misure", new ExtendedManager1G(),       new DefaultSwitchOrariManagerXmlSingle()),
	
	SNM("Misure", "Misure", new Manager1GSNM(),          new SnmManagerXmlSingle()),
	SNM2G("Misure", "Misure", new Manager2G(),           new Snm2GManagerXmlSingle()),
	VNO("Misure", "Misure", new Manager1GVNO(),          new MnoManagerXmlSingle()),
	VNO2G("Misure", "Misure", new Manager2G(),           new NonOrari2GManagerXmlSingle()),
	SMIS("Misure", "Misure", new Manager2G(),            new SmisManagerXmlSingle()),
	
	/**
	 * RNV2G reuses the same single printer class as RNO2G, and VNO2G reuses the one from PNO2G.
	 */
	RNV("Misure", "Misure", new Manager1GRettVolt(),     new RnvManagerXmlSingle()),
	RNV2G("Misure", "Misure", new Manager2G(),           new RettificheNonOrarie2GManagerXmlSingle()),
	RSN("Misure", "Misure", new Manager1GRNVRSN(),       new RsnManagerXmlSingle()),
	RSN2G("Misure", "Misure", new Manager2G(),           new Rsn2GManagerXmlSingle()),

	/**
	 * These four flows and their 2G counterparts all print through MnoManagerXmlSingle; they
	 * differ only in the manager and in the constant itself, which is passed into getFileName.
	 */
	SM("Misure", "Misure", new Manager1GVNO(),           new MnoManagerXmlSingle()),
	RT("Misure", "Misure", new Manager1GVNO(),           new MnoManagerXmlSingle()),
	SMR("Misure", "Misure", new Manager1GVNO(),          new MnoManagerXmlSingle()),
	RTR("Misure", "Misure", new Manager1GVNO(),          new MnoManagerXmlSingle()),
	SM2G("Misure", "Misure", new Manager2G(),            new MnoManagerXmlSingle()),
	RT2G("Misure", "Misure", new Manager2G(),            new MnoManagerXmlSingle()),
	SMR2G("Misure", "Misure", new Manager2G(),           new MnoManagerXmlSingle()),
	RTR2G("Misure", "Misure", new Manager2G(),           new MnoManagerXmlSingle()),
	
	/**
	 * DS, VP and AV follow the same pattern: base and 2G print through MnoManagerXmlSingle, and
	 * the R variant has its own printer.
	 */
	DS("Misure", "Misure", new Manager1G(),              new MnoManagerXmlSingle()),
	DS2G("Misure", "Misure", new Manager2G(),            new MnoManagerXmlSingle()),
	DSR("Misure", "Misure", new Manager1GRett(),         new DsrManagerXmlSingle()),
	DSR2G("Misure", "Misure", new Manager2GRett(),       new DsrManagerXmlSingle()),
	
	VP("Misure", "Misure", new Manager1G(),              new MnoManagerXmlSingle()),
	VPR("Misure", "Misure", new Manager1GRett(),         new RPrestazioniManagerXmlSingle()),
	VP2G("Misure", "Misure", new Manager2G(),            new MnoManagerXmlSingle()),
	VPR2G("Misure", "Misure", new Manager2GRett(),       new RettificheNonOrarie2GManagerXmlSingle()),
	
	AV("Misure", "Misure", new Manager1G(),              new MnoManagerXmlSingle()),
	AVR("Misure", "Misure", new Manager1GRett(),         new RPrestazioniManagerXmlSingle()),
	AV2G("Misure", "Misure", new Manager2G(),            new MnoManagerXmlSingle()),
	AVR2G("Misure", "Misure", new Manager2GRett(),       new RettificheNonOrarie2GManagerXmlSingle()),

	/**
	 * A new constant must supply both type strings and both managers, because the methods below
	 * dereference them without a null check.
	 */
	;

	/** il tipo del flusso per la delibera 65. */
	private final String tipoFlussoD65;
	
	/** il tipo del flusso per la delibera 479. */
	private final String tipoFlussoD479;
	
	/** il manager rappresenta l'implementazione specifica per il tipo di flusso. */
	private final TipoDel65Manager manager;
	
	/** il manager per ogni singolo pod/cliente. */
	private final ManagerXmlSingle managerXmlSingle;	
	
	/** costruzione. */
	private TipoFlusso(String tipoFlussoD65, String tipoFlussoD479, TipoDel65Manager manager, ManagerXmlSingle managerXmlSingle) {
		this.tipoFlussoD65 = tipoFlussoD65;
		this.tipoFlussoD479 = tipoFlussoD479;
		this.manager = manager;
		this.managerXmlSingle = managerXmlSingle;
	}
	
	/**
	 * ritorna il tipo del flusso per la delibera 65.
	 * @return il tipo.
	 */
	public String getTipoD65() {
		return this.tipoFlussoD65;
	}

	/**
	 * ritorna il tipo del flusso per la delibera 479.
	 * @return il tipo.
	 */
	public String getTipoD479() {
		return this.tipoFlussoD479;
	}
	
	/** indica se è un tipo 2G o meno. */
	public boolean is2G() {
		// Reports whatever this constant's manager returns; no constant sets the flag directly.
		return manager.is2G();
	}

	/** ritorna il suffisso del nome file a seconda del manager utilizzato. */
	public String getFileRegimeD65Suffix() {
		return manager.getFileRegimeD65Suffix();
	}
	
	/**
     * ritorna il nome file XML per un flusso di un dato tipo.
     */
    public String getFileName(Delibera delibera, String pivaDistributore, String pivaDispatcher, WorkingPeriod period, String timestamp, String regime, String codContrDisp, int numeroFile) {
    	// The enum passes itself as the TipoFlusso argument, so a manager shared by several
    	// constants can still build a different file name for each flow.
    	return manager.getFileName(delibera, pivaDistributore, pivaDispatcher, period, this, timestamp, regime, codContrDisp, numeroFile);
    }

	/** stampa i dati del pod. */
	public void printDatiPod(String id, Pdo pod, PrebillingConfiguration config, MisureDao misuredao, Map<String, String> mtypes, PrintWriter out, TalkManager talkManager) throws DataNotFoundException {
		// Only the Pdo overload takes a TalkManager. It and the Mno overload may throw
		// DataNotFoundException, while the Snf and Sof overloads declare no checked exception.
		managerXmlSingle.printDatiPod(id, pod, config, misuredao, mtypes, out, talkManager);
	}
	
    /** stampa i dati del pod. */
	public void printDatiPod(String id, Mno mno, PrebillingConfiguration config, MisureDao misuredao, Map<String, String> mtypes, PrintWriter out) throws DataNotFoundException {
		managerXmlSingle.printDatiPod(id, mno, config, misuredao, mtypes, out);
	}

	/** stampa i dati del pod. */
	public void printDatiPod(String id, Snf snf, PrebillingConfiguration config, MisureDao misuredao, PrintWriter out) {
		managerXmlSingle.printDatiPod(id, snf, config, misuredao, out);
	}

	/** stampa i dati del pod. */
	public void printDatiPod(String id, Sof sof, PrebillingConfiguration config, MisureDao misuredao, PrintWriter out) {
		managerXmlSingle.printDatiPod(id, sof, config, misuredao, out);
	}
	
	/** effettua il controllo se la rettifica switch-out può o meno essere effettuata. */
	public boolean checkRettificaSwitchout(MisuraPod misura, MisureDao misureDao) {
		// The outcome depends on the manager class, so constants with the same manager give the
		// same answer for the same measure.
		return manager.checkRettificaSwitchout(misura, misureDao);
	}
	
}

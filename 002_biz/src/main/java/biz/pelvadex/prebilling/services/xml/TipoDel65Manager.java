package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.xml.d479.DatiPodPrinter;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;

/** Tipicizza il manager a seconda del {@linkplain TipoFlusso}. */
interface TipoDel65Manager {
	
	/** indica se è un tipo 2G o meno. */
	boolean is2G();

    /** ritorna il suffisso del nome file a seconda del manager utilizzato. */
	String getFileRegimeD65Suffix();
	
	/** ritorna il suffisso del nome file a seconda del manager utilizzato. */
	String getFileRegimeD479Suffix();
    
    /**
     * permette di ritornare la stringa da utilizzare nella normalizzazione del
     * nome file XML risultante dall'export
     */
	String getRegime(String idDelibera);

	/**
	 * ritorna il nome file XML per un flusso di un dato tipo.
	 */
	String getFileName(Delibera delibera, String pivaDistributore, String pivaDispatcher, WorkingPeriod period, TipoFlusso tipoFlusso, String timestamp, String regime, String codContrDisp, int numeroFile);

	/** stampa i dati del pod. */
	void printDatiPod(String id, Pdo pod, PrebillingConfiguration config, Map<String,String> mtypes, PrintWriter out);
	
	/** ottiene i dati 2G EA relativi al pod. */
	Mno2GE get2geaXml(String poid, MisureDao misuredao) throws DataNotFoundException;

	/** ottiene i dati 2G ER relativi al pod. */
	Mno2GE get2gerXml(String poid, MisureDao misuredao) throws DataNotFoundException;

	/** ritorna il printer dei dati pod per le MNO. */
	DatiPodPrinter<Mno> getMnoDatiPodPrinter(PrebillingConfiguration config, Map<String,String> mtypes);

	/** ritorna il printer dei dati pod per i PDO. */
	DatiPodPrinter<Pdo> getPdoDatiPodPrinter(PrebillingConfiguration config, Map<String,String> mtypes);

	/** effettua il controllo se la rettifica switch-out può o meno essere effettuata. */
	boolean checkRettificaSwitchout(MisuraPod misura, MisureDao misureDao);

}

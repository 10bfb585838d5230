/*
 * Writes an hourly active-energy CSV for the service's pods. printConsumi writes a short summary
 * block and a header, then walks each month from the one holding dataInizio to the one holding
 * dataFine. printConsumiMese walks that month's days and hours inside the range, and
 * printConsumiOra writes one row per hour with a value and type-marker column pair per pod. Each
 * month's entries come from the pdoMap passed in, and the sentinel TAPPO stands in wherever a pod
 * has no entry. A K figure is folded from quarter to hour to month to period through
 * ConsumiHelper.updateK, and success or file failure is reported through the shared talkManager.
 */
package biz.pelvadex.prebilling.services.consumi;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.ConsumiHelper;
import biz.pelvadex.prebilling.services.letture.PdoContratto;
import biz.pelvadex.prebilling.services.letture.PodConsumi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.TappoIterator;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Costruisce il dettaglio dei consumi orari di uno o più PoD.
 */
public class ConsumiOrariService extends ConsumiMultipodService {
    /**
     * Message group for every sentence this service adds to talkManager.
     */
    private static final String CONSUMI_ORARI = "CONSUMI_ORARI";
    private static final Date END_TIME = CalendarTools.getEndOfTime();
    /**
     * Sentinel for when the month's list runs out. Its contract has no pod code, so it matches no
     * pod, and starts at the end of time, so every date falls before it and the column is marked
     * REALE.
     */
    private static final PdoContratto TAPPO = new PdoContratto(null,
	    new PodConsumi(null, null, END_TIME, END_TIME, null, null, null, 0D, 0D, 0D));

    public ConsumiOrariService(List<String> codiciPod, Date dataInizio, Date dataFine, String reseller,
	    PrebillingDao prebillingDao, GiadaDao giadaDao, MisureDao misureDao,
	    PrebillingConfiguration configuration, TalkManager talkManager, boolean excludeStimatoFineConsumi) {
	super(codiciPod, dataInizio, dataFine, reseller, prebillingDao, giadaDao, misureDao, configuration, talkManager,
		excludeStimatoFineConsumi);
    }

    @Override
    protected void printConsumi(String title, ListMap<Date, PdoContratto> pdoMap) {
	File dispatcherOutputFolder = configuration.getDispatcherOutputFolder();
	File outputFolder = new File(dispatcherOutputFolder, "consumi");
	outputFolder.mkdirs();
	String timestamp = CommonHelper.getTimestampFormat().format(new Date());
	// The file field is assigned before the writer opens so the catch block can still report its
	// absolute path if creation fails; a title of multipod gives
	// consumi_attiva_multipod_<timestamp>.csv.
	file = new File(outputFolder, new StringBuilder("consumi_attiva_").append(title).append("_").append(timestamp).append(".csv").toString());
	DateFormat dateFormat = CommonHelper.getDataFormat();
	String fmtStartDate = dateFormat.format(dataInizio);
	String fmtEndDate = dateFormat.format(dataFine);

	try (PrintWriter writer = new PrintWriter(file);) {
	    writer.println(new StringBuilder("Data inizio;").append(fmtStartDate).toString());
	    writer.println(new StringBuilder("Data fine;").append(fmtEndDate).toString());
	    // Only the literal title multipod drops the per-PoD suffix; any other title is written as
	    // a pod code.
	    writer.println(new StringBuilder("Esito;consumi calcolati dal ").append(fmtStartDate)
		.append(" al ").append(fmtEndDate).append(title.equals("multipod") ? "":
		    new StringBuilder(" per il PoD ").append(title).toString()).toString());
	    writer.println();
	    printTestata(writer);

	    double kPeriodo = 0;
	    // A month is visited while its first day is not after dataFine, so 15 Jan to 10 Mar yields
	    // January, February and March; days outside the range are filtered in printConsumiMese.
	    for (Date dataInizioMese = CalendarTools.getStartOfMonth(dataInizio); 
		 !dataInizioMese.after(dataFine); 
		 dataInizioMese = CalendarTools.getNextMese(dataInizioMese)) 
	    {
		// A month missing from pdoMap gets an empty list, so every pod column in it falls to TAPPO
		// and is marked REALE.
		List<PdoContratto> pdos = pdoMap.contains(dataInizioMese) ?
			pdoMap.get(dataInizioMese)
			:Arrays.asList();
		double kMese = printConsumiMese(writer, dataInizioMese, pdos, dateFormat);
		kPeriodo = ConsumiHelper.updateK(kPeriodo, kMese);
	    }

	    Sentence sentence = new Message(CONSUMI_ORARI, "consumi.calcolati");
	    sentence.addParam(fmtStartDate);
	    sentence.addParam(fmtEndDate);
	    // The K message is attached only for a single pod; with several pods the third parameter
	    // is an empty string.
	    sentence.addParam(codiciPod.size() == 1? 
		ConsumiHelper.getKMessage(kPeriodo)
		:"");
	    talkManager.addSentence(sentence);
	    
	    sentence = new Message(CONSUMI_ORARI, "procedure.successful");
	    talkManager.addSentence(sentence);
	    
	} catch (FileNotFoundException exc) {
	    Sentence sentence = new Message(CONSUMI_ORARI, "file.createFailed");
	    sentence.addParam(file.getAbsolutePath());
	    talkManager.addSentence(sentence);
	}
    }

    private double printConsumiMese(PrintWriter writer, Date dataInizioMese, 
	    List<PdoContratto> pdos, DateFormat dateFormat) 
    {
	DecimalFormat doubleFormat = StrategyHelper.getItEnergyFormat();
	// The calendar starts on the month's first day; giorno mirrors its day-of-month number so the
	// inner loop can tell when an hour step has crossed into the next day.
	PelvadexCalendar calendar = new PelvadexCalendar(dataInizioMese);

	double kMese = 0;
	Month mese = calendar.getMese();
	int giorno = 1;
	do {
	    Date date = calendar.getDate();
	    // Days outside dataInizio to dataFine are skipped a whole day at a time; continue in a
	    // do-while still evaluates the month test, so skipping the month's last day ends the loop.
	    if (date.before(dataInizio) || date.after(dataFine)) {
		calendar.addGiorni(1);
		giorno++;
		continue;
	    }

	    // Steps one hour at a time until the calendar's day no longer equals giorno, so the rows
	    // per day follow the calendar rather than a fixed count; getIndex gives the first of the
	    // four quarter slots read for that hour.
	    do {
		int ora = calendar.getOra();
		int startIndex = calendar.getIndex();

		double kOra = printConsumiOra(writer, date, ora, startIndex, pdos, dateFormat, doubleFormat);
		kMese = ConsumiHelper.updateK(kMese, kOra);
		calendar.addOre(1);
	    } while (calendar.getGiorno() == giorno);
	    giorno++;
	} while (calendar.getMese().equals(mese));
	return kMese;
    }

    private double printConsumiOra(PrintWriter writer, Date date, int ora, int startIndex, List<PdoContratto> pdos,
	    DateFormat dateFormat, DecimalFormat doubleFormat)
    {
	// numero counts the pods whose hour was printed with a value and totale sums those values;
	// both are written only when there are several pods.
	int numero = 0;
	double attiva;
	double attivaOra;
	double totale = 0d;
	double kOra = 0d;
	writer.print(dateFormat.format(date));
	writer.print(";");
	writer.print(ora);

	// Entries are consumed in step with codiciPod: the iterator advances only when the current
	// entry's contract code equals the pod being written, so pdos must list pods in the same
	// relative order as codiciPod, and a pod with no entry leaves the current entry for the next
	// pod.
	TappoIterator<PdoContratto> pdoIterator = new TappoIterator<>(pdos, TAPPO);
	PdoContratto pdoContratto = pdoIterator.next();

	RilMese rilMese;
	RilGiorno rilGiorno;
	for (String codicePod : codiciPod) {
	    Pdo pdo = pdoContratto.getPdo();
	    // Defaults to the sentinel's contract, whose dates decide the type when this pod has no
	    // matching entry.
	    PodConsumi contratto = TAPPO.getContratto();
	    rilGiorno = null;
	    // An entry with a null pdo is matched by its contract's code, so it is passed too.
	    if (codicePod.equals(pdoContratto.getContratto().getCodice())) {
		contratto = pdoContratto.getContratto();
		if (pdo != null) {
		    rilMese = pdo.getRilMese();
		    rilGiorno = rilMese.getRilGiorno(date);
		}
		pdoContratto = pdoIterator.next();
	    }

	    writer.print(";");

	    attivaOra = 0d;
	    RilQuartoType type;
	    if (rilGiorno != null) {
		type = RilQuartoType.NON_CONTRATTUALIZZATO;
		// Reads the four quarter slots from startIndex; a null active value counts as 0, otherwise
		// it is scaled by the quarter's ka, e.g. 1.5 with ka 2 adds 3.0 to attivaOra.
		for (int indexQuarto = startIndex; indexQuarto < startIndex + 4; indexQuarto++) {
		    RilQuarto rilQuarto = rilGiorno.get(indexQuarto);
		    Double attivaQuarto = rilQuarto.getAttiva();
		    double ka = rilQuarto.getKa();
		    kOra = ConsumiHelper.updateK(kOra, ka);
		    
		    attiva = attivaQuarto == null ? 0 : attivaQuarto.doubleValue() * ka;
		    attivaOra += attiva;
		    type = rilQuarto.updateType(type);
		}
		// If every quarter leaves the type at NON_CONTRATTUALIZZATO, the value cell stays empty
		// and the pod adds nothing to totale or numero.
		if (type != RilQuartoType.NON_CONTRATTUALIZZATO) {
		    totale += attivaOra;
		    numero++;
		    writer.print(doubleFormat.format(attivaOra));
		}
	    } else {
		Date dataInizioContratto = contratto.getDataInizio();
		Date dataFineContratto = contratto.getDataFine();
		// Without day readings the contract period decides: a date outside it is REALE and one
		// inside it is MANCANTE; TAPPO's contract starts at the end of time, so every date falls
		// before it and is REALE.
		if (date.before(dataInizioContratto) || date.after(dataFineContratto)) {
		    type = RilQuartoType.REALE;
		} else {
		    type = RilQuartoType.MANCANTE;
		}
	    }
	    writer.print(";");
	    writer.print(type.getMarker());
	}

	// Matches printTestata, which adds the totale and numero headers under the same condition.
	if (codiciPod.size() > 1) {
	    writer.print(";");
	    writer.print(doubleFormat.format(totale));
	    writer.print(";");
	    writer.print(numero);
	}
	writer.println();
	
	// Only kOra is returned; it folds the ka of every quarter read for every pod in this hour.
	return kOra;
    }

    private void printTestata(PrintWriter writer) {
	writer.print("data;ora");
	for (String codicePod : codiciPod) {
	    writer.print(";");
	    writer.print(codicePod);
	    writer.print(";Tipo");
	}
	if (codiciPod.size() > 1) {
	    writer.print(";totale");
	    writer.print(";numero");
	}
	
	writer.println();
    }
}

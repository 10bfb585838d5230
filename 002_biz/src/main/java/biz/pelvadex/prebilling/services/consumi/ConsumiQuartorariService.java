/*
 * Writes a quarter-hourly active-energy CSV. printConsumi writes the summary block and a header of
 * 100 numbered quarter columns, then walks each month from dataInizio's month to dataFine's.
 * printConsumiMese hands every day inside the range to printConsumiGiorno, which writes one row
 * per pod with one value per quarter reading. Rows follow the order of the month's entry list in
 * pdoMap rather than codiciPod, and the pod code is taken from each Pdo. Unlike the hourly file,
 * there is no type marker, total or K figure; success or file failure is reported through
 * talkManager.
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
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.PdoContratto;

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
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Costruisce il dettaglio dei consumi quartorari di uno o più PoD.
 */
public class ConsumiQuartorariService extends ConsumiMultipodService {
    /**
     * Message group for every sentence this service adds to talkManager.
     */
    private static final String CONSUMI_MULTIPOD = "CONSUMI_MULTIPOD";

    public ConsumiQuartorariService(List<String> codiciPod, Date dataInizio, Date dataFine, String reseller, 
	    PrebillingDao prebillingDao, GiadaDao giadaDao, MisureDao misureDao,
	    PrebillingConfiguration configuration, TalkManager talkManager, boolean excludeStimatoFineConsumi) 
    {
	super(codiciPod, dataInizio, dataFine, reseller, prebillingDao, giadaDao, misureDao, configuration, talkManager,
		excludeStimatoFineConsumi);
    }

    @Override
    protected void printConsumi(String codicePod, ListMap<Date, PdoContratto> pdoMap) {
	File dispatcherOutputFolder = configuration.getDispatcherOutputFolder();
	File outputFolder = new File(dispatcherOutputFolder, "consumi");
	outputFolder.mkdirs();
	String timestamp = CommonHelper.getTimestampFormat().format(new Date());
	// The file field is set before the writer opens so the catch block can report its path; for
	// example, consumi_quartorari_attiva_multipod_<timestamp>.csv.
	file = new File(outputFolder, new StringBuilder("consumi_quartorari_attiva_").append(codicePod).append("_").append(timestamp).append(".csv").toString());
	DateFormat dateFormat = CommonHelper.getDataFormat();
	String fmtStartDate = dateFormat.format(dataInizio);
	String fmtEndDate = dateFormat.format(dataFine);

	try (PrintWriter writer = new PrintWriter(file);) {
	    writer.println(new StringBuilder("Data inizio;").append(fmtStartDate).toString());
	    writer.println(new StringBuilder("Data fine;").append(fmtEndDate).toString());
	    // Only the literal multipod drops the per-PoD suffix.
	    writer.println(new StringBuilder("Esito;consumi quartorari calcolati dal ").append(fmtStartDate)
		.append(" al ").append(fmtEndDate).append(codicePod.equals("multipod")? "" :
		    new StringBuilder(" per il PoD ").append(codicePod).toString()).toString());
	    writer.println();
	    printTestata(writer);
	    
	    // Visits every month whose first day is not after dataFine, starting from dataInizio's
	    // month; days outside the range are filtered in printConsumiMese.
	    for (Date dataInizioMese = CalendarTools.getStartOfMonth(dataInizio); 
		 !dataInizioMese.after(dataFine); 
		 dataInizioMese = CalendarTools.getNextMese(dataInizioMese)) 
	    {
		// A month absent from pdoMap becomes an empty list and yields no rows.
		List<PdoContratto> pdos = pdoMap.contains(dataInizioMese) ?
			pdoMap.get(dataInizioMese)
			:Arrays.asList();
		printConsumiMese(writer, dataInizioMese, pdos, dateFormat);
	    }

	    Sentence sentence = new Message(CONSUMI_MULTIPOD, "consumi.calcolati");
	    sentence.addParam(fmtStartDate);
	    sentence.addParam(fmtEndDate);
	    // No K is tracked here, so the third message parameter is always empty.
	    sentence.addParam("");
	    talkManager.addSentence(sentence);
	    sentence = new Message(CONSUMI_MULTIPOD, "procedure.successful");
	    talkManager.addSentence(sentence);
	    
	} catch (FileNotFoundException exc) {
	    Sentence sentence = new Message(CONSUMI_MULTIPOD, "file.createFailed");
	    sentence.addParam(file.getAbsolutePath());
	    talkManager.addSentence(sentence);
	}
    }
    
    private void printConsumiMese(PrintWriter writer, Date dataInizioMese, 
	    List<PdoContratto> pdos, DateFormat dateFormat) 
    {
	DecimalFormat doubleFormat = StrategyHelper.getItEnergyFormat();
	PelvadexCalendar calendar = new PelvadexCalendar(dataInizioMese);

	Month mese = calendar.getMese();
	do {
	    Date date = calendar.getDate();
	    // The range is inclusive at both ends: a day equal to dataInizio or dataFine is printed.
	    if (!date.before(dataInizio) && !date.after(dataFine)) {
		printConsumiGiorno(writer, date, pdos, dateFormat, doubleFormat);
	    } 
	    // Steps a day at a time until the calendar leaves the starting month.
	    calendar.addGiorni(1);
	} while (calendar.getMese().equals(mese));
    }

    /**
     * Writes one row per pod that has data for the day, in pdos order. A pod with no month or day
     * readings, or whose Pdo could not be built, gets no row at all.
     */
    private static void printConsumiGiorno(PrintWriter writer, Date date, 
	    List<PdoContratto> pdos, DateFormat dateFormat, DecimalFormat doubleFormat)
    {
	RilMese rilMese;
	for (PdoContratto pdoContratto : pdos) {
	    Pdo pdo = pdoContratto.getPdo();
	    if (pdo == null) {
		continue;
	    }
	    rilMese = pdo.getRilMese();
	    if(rilMese == null) {
		continue;
	    }
	    RilGiorno rilGiorno = rilMese.getRilGiorno(date);
	    if(rilGiorno == null) {
		continue;
	    }

	    writer.print(dateFormat.format(date));
	    writer.print(";");
	    String codicePod = pdo.getCodicePod();
	    writer.print(codicePod);
	    // One cell per quarter in the RilGiorno's own iteration order; a null active value prints
	    // 0, otherwise the value times ka, e.g. 0.25 with ka 4 gives 1.0 before formatting. The
	    // cell count follows the day's readings, not the 100 header columns.
	    for (RilQuarto rilQuarto : rilGiorno) {
		Double attivaQuarto = rilQuarto.getAttiva();
		double ka = rilQuarto.getKa();
		double attiva = attivaQuarto == null? 0 : attivaQuarto.doubleValue() * ka;
		writer.print(";");
		writer.print(doubleFormat.format(attiva));
	    }
	    writer.println();
	}
    }

    private static void printTestata(PrintWriter writer) {
	writer.print("data;pod");
	// A fixed 100 numbered columns follow data and pod, whatever number of quarters a given day
	// holds.
	for(int index = 1; index <= 100; index++) {
	    writer.print(";");
	    writer.print(index);
	}
	writer.println();
    }
}

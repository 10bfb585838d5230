/*
 * Exports daily gas consumption for a set of PDR codes over a date range into a
 * semicolon-separated CSV file. execute walks month by month from the first day of the start month
 * and loads that month's contracts. For each PDR it runs a fresh ConsumiGruppoService and collects
 * the month's ConsumiMesePdr into a list map keyed by PDR code. A missing contract or missing
 * consumption becomes a message on the TalkManager instead of stopping the run. Afterwards it
 * names the file, records it on the status and passes the collected data to the print overloads,
 * which go from map to PDR to month to single row.
 */
package biz.pelvadex.prebilling.gas.services.consumi;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.MisuraGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.checkconsumi.ConsumiGruppoService;
import biz.pelvadex.prebilling.gas.services.tariffe.AbstractCalcolaTariffeStrategy;
import biz.pelvadex.prebilling.gas.services.tariffe.ConsumiGruppo;
import biz.pelvadex.prebilling.gas.services.tariffe.ConsumiMesePdr;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class ExportConsumiGas implements GasServiceStrategy {

    /**
     * Source name for every message this strategy adds to the TalkManager.
     */
    private static final String NAME = Funzionalita.EXPORT_CONSUMI_GAS.name();
    private final Date dataInizio;
    private final Date dataFine;
    private final Set<String> codiciPdr;
    private final String azienda;
    private final File outputFolder;
    private final GiadaGasDao giadaDao;
    private final MisureGasDao misureDao;
    private final PrebillingGasConfiguration configuration;
    private final TalkManager talkManager;

    public ExportConsumiGas(final Date dataInizio, final Date dataFine,
            final String[] codiciPdr, final String azienda, final File outputFolder,
            final GiadaGasDao giadaDao, final MisureGasDao misureDao,
            final PrebillingGasConfiguration configuration, final TalkManager talkManager) {
        this.dataInizio = dataInizio;
        this.dataFine = dataFine;
        // The LinkedHashSet drops duplicate codes and keeps their input order, so each PDR is
        // queried and exported once, in the order given.
        this.codiciPdr = new LinkedHashSet<>(Arrays.asList(codiciPdr));
        this.azienda = azienda;
        this.outputFolder = outputFolder;
        this.giadaDao = giadaDao;
        this.misureDao = misureDao;
        this.configuration = configuration;
        this.talkManager = talkManager;
    }

    @Override
    public boolean execute(final GasServiceStatus status) {
        // Moving to day 1 with the time reset means a start of 15 March still processes March.
        // With an end of 10 May, the months March, April and May run, and the loop stops at 1
        // June.
        PelvadexCalendar calendar = new PelvadexCalendar(this.dataInizio);
        calendar.setGiorno(1);
        calendar.resetTime();
        ListMap<String, ConsumiMesePdr> consumiPdrMesi = new BasicListMap<>();
        DateFormat dateFormat = CommonHelper.getStandardDateFormat();
        try {
            while (true) {
                Date date = calendar.getDate();
                if (date.after(dataFine)) {
                    break;
                }
                int anno = calendar.getAnno();
                Month mese = calendar.getMese();

                // Contracts are loaded once per month for all codes together, and the same map is
                // passed to every service built in this month.
                ListMap<String, ContrattoGas> mappaContratti = giadaDao.getContratti(date,
                        azienda, codiciPdr, false);

                for (String codicePdr : codiciPdr) {
                    List<ContrattoGas> contrattiPdr = mappaContratti.get(codicePdr);
                    // With no contract, the message names the PDR and the first of the month, and
                    // only this PDR and month are skipped.
                    if (contrattiPdr == null || contrattiPdr.isEmpty()) {
                        Sentence sentence = new Message(NAME, "missing.contratto");
                        sentence.addParam(codicePdr + " / " + this.azienda);
                        sentence.addParam(
                                dateFormat.format(CalendarTools.getDate(anno, mese, 1)));
                        talkManager.addSentence(sentence);
                        continue;
                    }
                    // Only the first contract of the list is used for the group calculation.
                    ContrattoGas contratto = contrattiPdr.get(0);
                    // New maps are created for each PDR and month, so no aggregation or computed
                    // measures carry over between iterations.
                    Map<Set<String>, ConsumiGruppo> pdrAggregationMap = new HashMap<>();
                    Map<String, Map<Date, MisuraGas>> misureCalcolate = new HashMap<>();
                    boolean scivoloEnabled = false;
                    boolean forceSopraSoglia = false;

                    ConsumiGruppoService service = new ConsumiGruppoService(anno, mese,
                            mappaContratti, pdrAggregationMap, misureCalcolate, scivoloEnabled,
                            forceSopraSoglia, AbstractCalcolaTariffeStrategy.STATI, talkManager,
                            dateFormat, configuration, giadaDao, misureDao, status);

                    ConsumiGruppo consumiGruppo = service.getConsumiGruppo(contratto);
                    // When the group is not ok, nothing is stored for this PDR and month, and no
                    // message is added here.
                    if (consumiGruppo.isOk()) {
                        ConsumiMesePdr consumiMesePdr = consumiGruppo.getConsumiPdr(codicePdr);
                        if (consumiMesePdr == null) {
                            Sentence sentence = new Message(NAME, "missing.consumi");
                            sentence.addParam(codicePdr + " / " + this.azienda);
                            sentence.addParam(
                                    dateFormat.format(CalendarTools.getDate(anno, mese, 1)));
                            talkManager.addSentence(sentence);
                        } else {
                            // Months are appended under the PDR key in loop order, which is the
                            // order print later writes them.
                            consumiPdrMesi.add(codicePdr, consumiMesePdr);
                        }
                    }
                }
                // Moves to the first of the next month; the date check at the top of the loop ends
                // the walk.
                calendar.addMesi(1);
            }
            DateFormat timestampFormat = CommonHelper.getTimestampFormat();
            String timestamp = timestampFormat.format(new Date());
            // One code gives a name such as consumi_giornalieri_A_<timestamp>.csv, while two or
            // more codes use "multipdr".
            String id = (codiciPdr.size() == 1) ? codiciPdr.iterator().next() : "multipdr";
            File file = new File(this.outputFolder,
                    "consumi_giornalieri_" + id + "_" + timestamp + ".csv");
            // A single PDR code holding path separators or ".." would place the file outside
            // outputFolder. The check rejects that, and the exception is caught below so execute
            // returns false.
            if (!this.outputFolder.getCanonicalFile()
                    .equals(file.getCanonicalFile().getParentFile())) {
                throw new IllegalArgumentException(id);
            }
            // The file is set on the status before any row is written.
            status.setFile(file);
            this.print(consumiPdrMesi, file);
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Opening the PrintStream creates or truncates the file, and try-with-resources closes it even
     * when a write fails.
     */
    private void print(final ListMap<String, ConsumiMesePdr> consumiPdrMesi, final File file)
            throws FileNotFoundException {
        DateFormat dateFormat = CommonHelper.getDataFormat();
        DecimalFormat decimalFormat = StrategyHelper.getConsumoFormat();
        try (PrintStream writer = new PrintStream(file)) {
            // The two header lines use getDataFormat, which is a different format from the one
            // used for the messages.
            writer.print("Data inizio;");
            writer.println(dateFormat.format(dataInizio));
            writer.print("Data fine;");
            writer.println(dateFormat.format(dataFine));
            writer.println();
            // Column header for the rows written by the static print below.
            writer.println("data;pdr;consumo;tipo");
            for (Map.Entry<String, List<ConsumiMesePdr>> entry : consumiPdrMesi.entrySet()) {
                List<ConsumiMesePdr> consumiMesi = entry.getValue();
                String codicePdr = entry.getKey();
                this.print(codicePdr, consumiMesi, decimalFormat, writer);
            }
        }
    }

    private void print(final String codicePdr, final List<ConsumiMesePdr> consumiMesi,
            final DecimalFormat decimalFormat, final PrintStream writer) {
        for (ConsumiMesePdr consumiMesePdr : consumiMesi) {
            print(codicePdr, consumiMesePdr, decimalFormat, writer);
        }
    }

    private void print(final String codicePdr, final ConsumiMesePdr consumiMesePdr,
            final DecimalFormat decimalFormat, final PrintStream writer) {
        // getConsumi receives the exact range because the loop loaded whole months, which can
        // extend past the start and end dates.
        for (Consumo consumo : consumiMesePdr.getConsumi(this.dataInizio, this.dataFine)) {
            ExportConsumiGas.print(codicePdr, consumo, decimalFormat, writer);
        }
    }

    /**
     * Writes one row as date;pdr;consumo;tipo. The date and type go through PrintStream's default
     * string conversion, and only the value uses the decimal format.
     */
    private static void print(final String codicePdr, final Consumo consumo,
            final DecimalFormat decimalFormat, final PrintStream writer) {
        writer.print(consumo.getDataMisura());
        writer.print(";");
        writer.print(codicePdr);
        writer.print(";");
        writer.print(decimalFormat.format(consumo.getValore()));
        writer.print(";");
        writer.print(consumo.getTipo());
        writer.println();
    }
}

/*
 * Writes the switch-out outputs of one run to disk. Per-pod XML files go into the middleware
 * temporary folder, two families of text files go into per-company reseller folders, and the
 * adjustment dispatcher is written through LetstdPrintMapWriter. execute reads each writer map
 * from ServiceStatus and runs the four exports in a fixed order, all keyed by the run id. Map keys
 * are pipe-separated: the company comes first, an optional prefix second and an optional
 * destination third. A FileNotFoundException stops the remaining exports, and files already
 * written stay on disk.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.common.LetstdPrintMapWriter;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportSwitchOutStrategy implements ServiceStrategy { // NO_UCD

    /**
     * Printed as the first line of every non-empty text file, before the writer's own content.
     */
    private static final String SWITCHOUT_HEADER = "@16SWITCHOUT";
    private final Funzionalita funzionalita;
    private final int anno;
    private final Month mese;
    private final PrebillingConfiguration configuration;
    private final TalkManager talkManager;
    /**
     * Obtained once in the constructor and reused for every file name this instance builds.
     */
    private final DateFormat timestampFormat;

    public ExportSwitchOutStrategy(final Funzionalita funzionalita, final int anno, final Month mese,
            final PrebillingConfiguration configuration, final TalkManager talkManager) {
        this.funzionalita = funzionalita;
        this.anno = anno;
        this.mese = mese;
        this.configuration = configuration;
        this.talkManager = talkManager;
        this.timestampFormat = CommonHelper.getTimestampFormat();
    }

    @Override
    public boolean execute(final ServiceStatus status) {
        boolean ok;
        try {
            final Map<String, MapWriter> xmlMap = status.getSwitchoutXmlWriter();
            final String idEsecuzione = status.getIdEsecuzione();
            // Order matters on failure: an exception here means none of the text or dispatcher
            // outputs are produced.
            printXml(xmlMap, idEsecuzione);
            final Map<String, MapWriter> csvMap = status.getSwitchoutCsvWriter();
            printCsv(csvMap, "switchout", idEsecuzione);
            final Map<String, MapWriter> rettMap = status.getRettificheSwitchoutCsvWriter();
            printCsv(rettMap, "rettifiche-switchout", idEsecuzione);
            final MapWriter rettificheSwitchoutDispatcher = status.getRettificheSwitchoutDispatcher();
            printLetStd(idEsecuzione, rettificheSwitchoutDispatcher);
            ok = true;
        } catch (final FileNotFoundException exc) {
            final Sentence sentence = new Message("export.switchout", "file.createFailed");
            sentence.setCss("alert-danger");
            sentence.addParam(exc.getMessage());
            this.talkManager.addSentence(sentence);
            ok = false;
        }
        return ok;
    }

    private void printLetStd(final String idEsecuzione, final MapWriter rettificheSwitchoutDispatcher)
            throws FileNotFoundException {
        final LetstdPrintMapWriter writer = new LetstdPrintMapWriter(this.anno, this.mese, this.configuration);
        final Date timestamp = new Date();
        // The prefix "so-", an empty string and the current time are passed to the dispatcher
        // writer, which decides how they shape the output.
        writer.printDispatcher(idEsecuzione, rettificheSwitchoutDispatcher, "so-", "", timestamp);
    }

    private void printXml(final Map<String, MapWriter> serviceMap, final String idEsecuzione)
            throws FileNotFoundException {
        for (final Entry<String, MapWriter> entry : serviceMap.entrySet()) {
            String key = entry.getKey();
            final String[] split = key.split("\\|");
            // Only the second key part is used here. Example: key "A|X" gives "X-switchout", and
            // key "A" gives plain "switchout".
            final String prefix = (split.length > 1 ? split[1] + '-' : "") + "switchout";
            final MapWriter mapWriter = entry.getValue();
            printXml(prefix, mapWriter, idEsecuzione);
        }
    }

    private void printXml(final String prefix, final MapWriter mapWriter, final String idEsecuzione)
            throws FileNotFoundException {
        final File folder = ConfigurationHelper.getMiddlewareTmpFolder(this.configuration, idEsecuzione,
                this.funzionalita);
        // One timestamp is taken per map writer, so all XML files of the same writer share it and
        // differ only by pod code.
        final String dateStr = this.timestampFormat.format(new Date());
        for (Entry<String, List<String>> entry : mapWriter.entrySet()) {
            final String codicePod = entry.getKey();
            String className = getClass().getSimpleName();
            // Sets the context to this class and the current pod before that pod's file is opened.
            PrebillingContext.setContext(className, "pod: " + codicePod);
            final String fileName = prefix + "-" + codicePod + "-" + dateStr + ".xml";
            final File file = new File(folder, fileName);
            // try-with-resources closes each file even if printing fails; rows are printed as they
            // are, with no separators added.
            try (PrintWriter printWriter = new PrintWriter(file);) {
                for (String row : entry.getValue()) {
                    printWriter.print(row);
                }
            }
        }
    }

    private void printCsv(final Map<String, MapWriter> serviceMap, final String genPrefix, final String idEsecuzione)
            throws FileNotFoundException {
        for (final Entry<String, MapWriter> entry : serviceMap.entrySet()) {
            final String key = entry.getKey();
            // String.split with | lead to regex. we can use "[|]" to avoid this behavior
            final String[] split = key.split("\\|");
            // The first part is taken as the company without a length check.
            final String azienda = split[0];
            final String prefix = (split.length > 1 ? split[1] + '-' : "") + genPrefix;
            // Example: key "A|X|D" gives company A, prefix "X-switchout" or
            // "X-rettifiche-switchout", and destination D; with no third part the destination is
            // an empty string.
            final String destinazione = split.length > 2 ? split[2] : "";
            final MapWriter mapWriter = entry.getValue();
            printCsv(azienda, destinazione, prefix, mapWriter, idEsecuzione);
        }

    }

    private void printCsv(final String azienda, final String destinazione, final String prefix, 
            final MapWriter mapWriter, final String idEsecuzione)
            throws FileNotFoundException {
        final File resellerFolder = ConfigurationHelper.getResellerTmpImportFolder(this.configuration, idEsecuzione,
                azienda, this.funzionalita, destinazione);
        final String timestamp = this.timestampFormat.format(new Date());
        // Example: prefix "X-switchout", company A and month index 3 give
        // "X-switchout-A-<anno>-3-<timestamp>.txt".
        final String fileName = prefix + "-" + azienda + "-" + this.anno + "-" + this.mese.getIndex() + "-"
                + timestamp + ".txt";
        final File file = new File(resellerFolder, fileName);
        // An empty writer produces no file at all, not even the header line.
        if (!mapWriter.isEmpty()) {
            final PrintWriter printWriter = new PrintWriter(file);
            try {
                printWriter.println(SWITCHOUT_HEADER);
                // The finally block closes the file even when flush throws.
                mapWriter.flush(printWriter);
            } finally {
                printWriter.close();
            }
        }
    }
}

/*
 * Writes a MapWriter's content to "let-std" text files for one year and month. The target is
 * either the run's dispatcher readings temp folder or a per-reseller readings temp folder. The
 * file name joins a prefix, the year, the month index, a pivSpec part and a formatted timestamp.
 * Files are opened in append mode, and the header line is written only when the file does not
 * exist yet. Later writes to the same name therefore add lines under a single header. An empty
 * MapWriter produces no file.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.util.MapWriter;
import biz.pelvadex.prebilling.util.PrintMapWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.Month;

public class LetstdPrintMapWriter extends PrintMapWriter {

    /**
     * In print the "0000" placeholder becomes a two-digit month followed by a two-digit year, and
     * headerMatr is appended after the dots.
     */
    protected static final String HEADER =
            "#LT0000..............................................................................................";
    /**
     * Pads to at least two digits: 3 gives "03".
     */
    private static final NumberFormat HEADER_FORMATTER = new DecimalFormat(
            "00");

    private final int anno;
    private final Month mese;
    private final PrebillingConfiguration configuration;
    /**
     * Built once in the constructor from the configured matricola length, with spaces turned into
     * dots, and reused for every header.
     */
    private final String headerMatr;
    private final DateFormat timestampFormat;

    public LetstdPrintMapWriter(int anno, Month mese,
            PrebillingConfiguration configuration) {
        this.anno = anno;
        this.mese = mese;
        this.configuration = configuration;
        int lunghezzaMatricola = this.configuration.getLunghezzaMatricola();
        this.headerMatr = ExportHelper.fixedLength("", lunghezzaMatricola)
                .replaceAll(" ", ".");
        this.timestampFormat = CommonHelper.getTimestampFormat();
    }

    @Override
    protected void printDispatcher(String idEsecuzione, String azienda,
            MapWriter mapWriter, String preSpec, String pivSpec, Date timestamp)
            throws FileNotFoundException {
        // For dispatcher files the azienda goes after preSpec: preSpec "P-" and azienda "X" give
        // "P-X-".
        printDispatcher(idEsecuzione, mapWriter, preSpec + azienda + "-",
                pivSpec, timestamp);
    }

    @Override
    protected void printReseller(String idEsecuzione, String azienda,
            MapWriter mapWriter, String preSpec, String pivSpec, Date timestamp)
            throws FileNotFoundException {
        // For resellers the folder is chosen per azienda, and the azienda goes before preSpec:
        // "X-P-".
        File folder = ConfigurationHelper.getResellerTmpLettureFolder(
                configuration, idEsecuzione, azienda, Funzionalita.LETTURE);
        // No emptiness check here; the inner print skips an empty writer.
        print(mapWriter, folder, azienda + "-" + preSpec, pivSpec, timestamp);
    }

    public void printDispatcher(String idEsecuzione, MapWriter mapWriter,
            String preSpec, String pivSpec, Date timestamp)
            throws FileNotFoundException {
        // An empty writer triggers neither the folder lookup nor any file.
        if (!mapWriter.isEmpty()) {
            File folder = ConfigurationHelper.getDispatcherTmpLettureFolder(
                    configuration, idEsecuzione, Funzionalita.LETTURE);
            print(mapWriter, folder, preSpec, pivSpec, timestamp);
        }
    }

    private void print(MapWriter mapWriter, File folder, String preSpec,
            String pivSpec, Date timestamp) throws FileNotFoundException {
        String timestampStr = timestampFormat.format(timestamp);
        // The month index is unpadded in the file name, unlike in the header.
        String meseStr = String.valueOf(mese.getIndex());
        // With preSpec "P-", month index 3, pivSpec "S" and timestamp text T, the name is
        // "let-std-P-" + anno + "-3-S-T.txt".
        String fileName = "let-std-" + preSpec + anno + "-" + meseStr + "-"
                + pivSpec + "-" + timestampStr + ".txt";
        File file = new File(folder, fileName);
        print(mapWriter, file);
    }

    private void print(MapWriter mapWriter, File file)
            throws FileNotFoundException {
        if (!mapWriter.isEmpty()) {
            // Checked before opening, because opening in append mode creates the file.
            boolean header = !file.exists();
            // Append mode keeps existing content, so repeated prints to the same name accumulate.
            PrintWriter printWriter = new PrintWriter(new FileOutputStream(file,
                    true));
            try {
                if (header) {
                    // anno - 2000 gives two digits only for years 2000 to 2099; month index 3
                    // becomes "03".
                    String lettura = HEADER_FORMATTER.format(mese.getIndex())
                            + HEADER_FORMATTER.format(anno - 2000);
                    // The header ends with CRLF.
                    printWriter.print(HEADER.replace("0000", lettura)
                            + headerMatr + "\r\n");
                }
                mapWriter.flush(printWriter);
            } finally {
                // Closing in finally also runs when flush throws, and it flushes any buffered
                // output.
                printWriter.close();
            }
        }
    }
}

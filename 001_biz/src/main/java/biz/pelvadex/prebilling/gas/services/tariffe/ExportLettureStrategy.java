/*
 * Writes the meter readings gathered during an execution to text files, one per reading type and
 * company and per month. Each file is placed in that company's temporary readings folder for the
 * execution and is named gas-stime or gas-let-std, then the company, the year-month, a timestamp
 * and ".txt". Each file starts with a header line that carries the month, followed by the buffered
 * rows.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.javatuples.Pair;

public class ExportLettureStrategy implements GasServiceStrategy {

    /**
     * The "0000" in this template is replaced with the month-year of the file, and the dots fill
     * out the fixed-width header record.
     */
    protected static final String HEADER = "#LT0000..............................................................................................";

    private final DateFormat monthYearFormatter;
    /**
     * A blank field as wide as the configured serial-number length, with its spaces turned into
     * dots, added to the end of each header line.
     */
    private final String headerMatr;
    private final PrebillingGasConfiguration configuration;
    private final Funzionalita funzionalita;

    public ExportLettureStrategy(PrebillingGasConfiguration configuration, Funzionalita funzionalita) {
        this.configuration = configuration;
        this.funzionalita = funzionalita;
        this.monthYearFormatter = StrategyHelper.getShortMonthYearFormatter();
        int lunghezzaMatricola = configuration.getLunghezzaMatricola();
        this.headerMatr = ExportHelper.fixedLength("", lunghezzaMatricola)
            .replaceAll(" ", ".");
    }

    @Override
    public boolean execute(GasServiceStatus status) {
        try {
            String idEsecuzione = status.getIdEsecuzione();
            DateFormat annoMeseDateFormat = CommonHelper.getAnnoMeseDateFormat();
            DateFormat timestampFormat = CommonHelper.getTimestampFormat();
            // Keys pair the reading type with the company, and each value maps a month date to the
            // rows already formatted for it.
            Map<Pair<TipoLettura, String>, Map<Date, ListWriter>> letstdWriterMap = status.getLetstdWriter();
            for (Map.Entry<Pair<TipoLettura, String>, Map<Date, ListWriter>> aziendaEntry : letstdWriterMap.entrySet()) {
                // per azienda
                Pair<TipoLettura, String> key = aziendaEntry.getKey();
                // gas-let-std/gas-stime-[azienda]-[anno][mese]-[timestamp].txt
                String prefix = new StringBuilder("gas-").append(key.getValue0() == TipoLettura.STIMA ? "stime" : "let-std")
                    .toString();
                String azienda = key.getValue1();
                for (Map.Entry<Date, ListWriter> meseEntry : aziendaEntry.getValue()
                    .entrySet()) {
                    // per mese
                    Date date = meseEntry.getKey();
                    // The folder depends on the execution id, the company and the feature, not on
                    // the month.
                    File folder = ConfigurationHelper.getResellerTmpLettureFolder(configuration, idEsecuzione, azienda,
                            this.funzionalita);

                    String annoMese = annoMeseDateFormat.format(date);
                    // The timestamp is taken again for each file, so files from one run can carry
                    // different timestamps.
                    String timestamp = timestampFormat.format(new Date());
                    String fileName = new StringBuilder(prefix).append("-")
                        .append(azienda)
                        .append("-")
                        .append(annoMese)
                        .append("-")
                        .append(timestamp)
                        .append(".txt")
                        .toString();
                    File file = new File(folder, fileName);
                    try (PrintWriter writer = new PrintWriter(file);) {
                        String lettura = this.monthYearFormatter.format(date);
                        // The header ends with CRLF; the rows are then printed as they are, with
                        // no separator added, so each row must carry its own line ending.
                        writer.print(HEADER.replace("0000", lettura) + headerMatr + "\r\n");

                        for (String riga : meseEntry.getValue()) {
                            writer.print(riga);
                        }
                    }
                }
            }
        } catch (FileNotFoundException exc) {
            Logger logger = status.getLogger();
            logger.log(Level.SEVERE, "export letture", exc);
            return false;
        }
        return true;
    }

}

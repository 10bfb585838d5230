/*
 * Writes a list of SnfD65 records to a semicolon-separated file, with a header row followed by one
 * row per record, and marks each record in the shared ServiceStatus as counted and processed OK.
 * export opens the file and calls printSnf for each record. It returns success only if the writer
 * reported no error. printSnf places the pod, date, digit counts, fasce, K factors, tariff,
 * tension and power values in fixed slots among many empty columns, and ends each row with "*". If
 * the file cannot be created, a danger warning goes to TalkManager and the result is false.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

public class D65CsvService extends AbstractExportNoCrmService {
    private final TalkManager talkManager;
    public D65CsvService(PrebillingConfiguration config, TalkManager talkManager){
        super(config);
        this.talkManager = talkManager;
    }
    
    /**
     * An empty list still writes the header and returns true. Only FileNotFoundException is
     * caught; any other exception thrown while writing rows propagates after earlier rows have
     * already been counted in status.
     */
    public boolean export(String codAzienda, List<? extends SnfD65> listaSnf, File file, ServiceStatus status) {
            
        // This fixed service code is written into the service column of every row.
        String servizio = "SE1";
        boolean b = false;
        try (PrintWriter out = new PrintWriter(file)) {
            out.println("D65;POD;DATAEVASIO;MATRICOLA1");
            for (SnfD65 snf: listaSnf) {
                printSnf(snf, servizio, out);
                String tipoFlusso = snf.getCodiceFlusso();
                // Each record adds one to the count kept for this company under the record's own
                // flow code.
                status.count(codAzienda, tipoFlusso, 1);
                status.addSnfElaborato(new SnfResult(snf, ErroriElaborazione.OK, ""));
            }
            // PrintWriter swallows IOExceptions, so the explicit close flushes the buffer and
            // checkError then reports whether any write or the close failed; the later implicit
            // close by try-with-resources has no further effect.
            out.close();
            b = !out.checkError();
        }
        catch(FileNotFoundException exc) {
            // The warning carries the file's absolute path as its parameter and is styled as a
            // danger alert.
            Warning w = new Warning("export.switch.no.crm","file.createFailed");
            w.setCss("alert-danger");
            w.addParam(file.getAbsolutePath());
            talkManager.addSentence(w);
        }
        
        return b;
    }

    private void printSnf(SnfD65 snf, String servizio, PrintWriter out) {
        final Date lastMese15 = snf.getDate();
        final String pod = snf.getCodicePod();
        // The class name and current pod are stored in PrebillingContext before any field of the
        // row is formatted.
        PrebillingContext.setContext(getClass().getSimpleName(), "pod: " + pod);
        // The leading separator leaves the first column empty, so the pod falls in the second
        // column.
        out.print(";");
        // The pod is trimmed directly, so it must be non-null, unlike the tariff fields, which go
        // through safeTrim.
        out.print(pod.trim());
        out.print(";");
        out.print(dataFormat.format(lastMese15));
        out.print(";");
        out.print(";");
        out.print(";");
        out.print(";");
        
        String cifre = snf.getCifreAtt();
        // A null digit count prints nothing, but the separators around it are still written, so
        // later columns keep their positions.
        if (cifre != null) out.print(fixCifre(cifre));
        
        out.print(";");
        out.print(";");
        out.print(";");
        out.print(";");
        
        out.print(";");
        out.print(";");
        out.print(";");
        
        cifre = snf.getCifreRea();
        if (cifre != null) out.print(fixCifre(cifre));
        
        out.print(";");
        out.print(";");
        out.print(";");
        out.print(";");
        
        out.print(";");
        out.print(";");
        out.print(";");
        
        cifre = snf.getCifrePot();
        if (cifre != null) out.print(fixCifre(cifre));
        
        out.print(";");
        out.print(";");
        out.print(";");
        out.print(";");
        
        out.print(";");
        out.print(";");
        out.print(";");
        out.print(";");
        // This column takes the fasce of the trattamento, so getTrattamento must be non-null; a
        // later column prints the trattamento object itself.
        out.print(snf.getTrattamento().getFasce());
        out.print(";");
        out.print(";");
        out.print(";");
        
        // Each K factor is formatted with DECIMAL_FORMAT_K_OUT, and an empty result leaves its
        // column blank.
        final String SEe = getDato(snf.getKaString(), DECIMAL_FORMAT_K_OUT, 0.0, 0);
        if (!SEe.isEmpty()) out.print(SEe);
        
        out.print(";");
            
        out.print(";");
        
        out.print(servizio);
        
        out.print(";");
        
        final String SE = getDato(snf.getKrString(), DECIMAL_FORMAT_K_OUT, 0.0, 0);
        if (!SE.isEmpty()) out.print(SE);
        
        out.print(";");
        
        final String PP = getDato(snf.getKpString(), DECIMAL_FORMAT_K_OUT, 0.0, 0);
        if (!PP.isEmpty()) out.print(PP);
        
        out.print(";");
        out.print(";");
        
        out.print(safeTrim(snf.getCodiceTariffa()));
        out.print(";");
        out.print(safeTrim(snf.getServizioTutela()));
        out.print(";");
        out.print(snf.getTrattamento());
        out.print(";");
        out.print(safeTrim(snf.getTensione()));
        out.print(";");
        out.print(safeFormat(snf.getPotImp()));
        out.print(";");
        out.print(safeFormat(snf.getPotDisp()));
        out.print(";");
        // Every row ends with a "*" column followed by a line break.
        out.println("*");
    }
    
    /**
     * A null number yields an empty column instead of a formatted value.
     */
    private static String safeFormat(final Number num) {
        if (num == null) return "";
        return DECIMAL_FORMAT_OUT.format(num);
    }

    private static String safeTrim(final String s) {
        if (s == null) return "";
        return s.trim();
    }
}

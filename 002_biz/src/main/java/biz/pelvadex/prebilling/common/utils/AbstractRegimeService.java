/*
 * Collects regime dates per reseller and contract code, then writes them out as one
 * semicolon-separated text file per reseller. initRegime must run first, because both fillRegime
 * overloads and exportRegime use the map it creates. fillRegime then adds entries, and
 * exportRegime writes every reseller in the map. Subclasses decide the output folder and how a
 * regime date is derived from the first measurement and the activation date.
 */
package biz.pelvadex.prebilling.common.utils;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.model.BasicContratto;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.tools.StringUtils;

public abstract class AbstractRegimeService {
    
    private final SimpleDateFormat dateFormat = CommonHelper.getShortDateFormat();
    private final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Maps a reseller code to a ListMap from contract code to the regime dates recorded for that
     * code.
     */
    protected Map<String, ListMap<String, Date>> regime;
    private String header;
    
    protected abstract File getFolder(String idEsecuzione, String azienda, String target);
    protected abstract Date getDataRegime(Date dataMisura, Date dataAttivazione);

    
    /**
     * The header is the given text plus ;R; and the change code when that code is not empty: H
     * with C1 gives H;R;C1, and H with null gives H.
     */
    public AbstractRegimeService(String fileHeader, String codiceCauVar) {
        this.header = new StringBuilder(String.valueOf(fileHeader))
                            .append(StringUtils.isEmpty(codiceCauVar) ? "" : ";R;" + codiceCauVar)
                            .toString();
    }
    
    public AbstractRegimeService(String header) {
        this(header, null);
    }
    
    
    protected void initRegime() {
        this.regime = new HashMap<>();
    }
    
    
    protected String getHeader() {
        return header;
    }
  
    
    protected void fillRegime(BasicContratto contratto, Date dataPrimaMisura, BasicServiceStatus status) {
        // A contract is skipped when it has no first measurement or when that measurement falls on
        // or after the suspension date. Otherwise its regime date is added, and the status counts
        // one regime for the reseller.
        if(dataPrimaMisura != null) {
            Date dataSospensione = contratto.getDataSospensione();
            if(dataSospensione == null || dataPrimaMisura.before(dataSospensione)) {
                Date dataInizio = contratto.getDataInizio();
                Date dataRegime = getDataRegime(dataPrimaMisura, dataInizio);
                String azienda = contratto.getReseller();
                String codicePdr = contratto.getCodice();
                fillRegime(azienda, codicePdr, dataRegime);
                status.count(azienda, "regime", 1);
            }
        }
    }
    
    
    /**
     * A date on the first of a month is returned unchanged. Any other day moves one month on and
     * then to day 1, so the 15th of a month maps to the 1st of the next.
     */
    protected static Date getDataInizioMese(Date dataPrimaMisura) {
        PelvadexCalendar calendar = new PelvadexCalendar(dataPrimaMisura);
        Date dataInizioMese;
        if(calendar.getGiorno() == 1) {
            dataInizioMese = dataPrimaMisura;
        } else {
            calendar.addMesi(1);
            calendar.setGiorno(1);
            dataInizioMese = calendar.getDate();
        }
        return dataInizioMese;
    }
    
    
    protected void fillRegime(String azienda, String codicePdr, Date dataRegime) {
        ListMap<String, Date> regimeAzienda = regime.get(azienda);
        // The per-reseller map is created the first time that reseller appears.
        if(regimeAzienda == null) {
            regimeAzienda = new BasicListMap<>();
            regime.put(azienda, regimeAzienda);
        }
        regimeAzienda.add(codicePdr, dataRegime);
    }
    
    
    /**
     * Writes one file per reseller, named regime- plus the reseller, the service and a
     * yyyyMMddHHmmss timestamp. The first FileNotFoundException is logged as SEVERE and stops the
     * loop, so the method returns false while files already written stay on disk.
     */
    protected boolean exportRegime(String servizio, String target, BasicServiceStatus status) {
        boolean ok;
        try {
            String idEsecuzione = status.getIdEsecuzione();
            for(Map.Entry<String, ListMap<String, Date>> entry: regime.entrySet()) {
                String azienda = entry.getKey();
                ListMap<String, Date> regimeAzienda = entry.getValue();
                File folder = getFolder(idEsecuzione, azienda, target);
                String timestamp = getTimestamp();
                File file = new File(folder, "regime-" + azienda + servizio + timestamp + ".txt");
                exportRegime(file, regimeAzienda);
            }
            ok = true;
        } catch(FileNotFoundException exc) {
            status.getLogger().log(Level.SEVERE, "regime", exc);
            ok = false;
        }
        return ok;
    }
    
    
    protected String getTimestamp() {
        return timestampFormat.format(new Date());
    }
    
    
    private void exportRegime(File file, ListMap<String, Date> regimeAzienda) throws FileNotFoundException {
		// try-with-resources closes the writer, which flushes the header and rows to the file.
		try (PrintWriter writer = new PrintWriter(file);) {
		    writer.println(header);
		    printRegimeAzienda(regimeAzienda, writer);
		}
    }
    
    
    /**
     * Writes one line per date as code;date in the short date format, so a code with two dates
     * yields two lines.
     */
    protected void printRegimeAzienda(ListMap<String, Date> regimeAzienda, PrintWriter writer) {
        for(Map.Entry<String, List<Date>> item: regimeAzienda.entrySet()) {
            String codicePdr = item.getKey();
            for(Date dataRegime: item.getValue()) {
                writer.println(new StringBuilder(String.valueOf(codicePdr))
                                .append(";")
                                .append(dateFormat.format(dataRegime))
                                .toString());
            }
        }
    }
}

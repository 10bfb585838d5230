/*
 * Loads from GiadaDao the voltura IV practices for the configured pods up to an end date, then
 * saves them with MisureDao.saveFlussiInterni. The end date is fixed in the constructor. execute
 * ignores the status and always returns true.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;

public class RecordVoltureIVStrategy implements ServiceStrategy {
    private final MisureDao misureDao;
    private final GiadaDao giadaDao;
    private final List <String> pods;
    private final Date dataFine;
    
    public RecordVoltureIVStrategy (int anno, Month mese, List <String> pods, MisureDao misureDao, GiadaDao giadaDao) {
        this.pods = pods;
        this.misureDao = misureDao;
        this.giadaDao = giadaDao;
        // The end date is the date the calendar holds for the given year and month, moved forward
        // by one month.
        final PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        calendar.addMesi(1);     
        this.dataFine = calendar.getDate();
    }
    
    @Override
    public boolean execute (ServiceStatus status) {
        
        final List<PraticaVolo> pivVoltureIV = this.giadaDao.getPivVoltureIV (this.pods, this.dataFine);        
        this.misureDao.saveFlussiInterni(pivVoltureIV);            
        return true;
    }

}

/*
 * Queries GiadaDao for PraticaVolo records of one azienda, a POD list and a set of service codes,
 * up to an end date fixed at construction. The result is stored in the ServiceStatus, and execute
 * always reports success.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.services.ServiceStrategy;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetPivStrategy implements ServiceStrategy {

    /**
     * None of these fields are final, but only the constructor assigns them.
     */
    private GiadaDao dao;
    private Iterable<String> cdunipre;
    private Date endDate;
    private List<String> pods;
    private String azienda;

    /**
     * prestazioni is stored as cdunipre and becomes the first argument of getPiv.
     */
    public GetPivStrategy(int anno, Month mese, String azienda,
            List<String> pods, GiadaDao dao, Iterable<String> prestazioni) {
        this.azienda = azienda;
        this.pods = pods;
        this.dao = dao;
        this.cdunipre = prestazioni;
        // endDate is fixed at construction. It is one month after the date PelvadexCalendar gives
        // for anno/mese, so it moves forward one month.
        PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
        calendar.addMesi(1);
        this.endDate = calendar.getDate();
    }

    @Override
    public boolean execute(ServiceStatus status) {
        // Every call passes the same arguments, so repeated execute calls repeat the same query.
        ListMap<String, PraticaVolo> piv = dao.getPiv(cdunipre, endDate,
                azienda, pods);
        status.setPiv(piv);
        return true;
    }

}

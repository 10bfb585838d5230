/*
 * Loads the SNM measures (Mno) for the given pods and states, repairs the serial of each one, and
 * appends them to the ServiceStatus. A serial shorter than 16 characters after trimming is
 * rebuilt. The rebuild looks up the Snf in force from the day after the measure date to get its
 * serial and flow code. It then builds a new serial through MatricoleHelper with the Giada DAO. If
 * that is still too short, it falls back to an id-based "SNM_" serial.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.common.MatricoleHelper;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class GetSnmStrategy implements ServiceStrategy {

    private final MisureDao misureDao;
    private final Iterable<StatoMisure> stati;
    private final List<String> pods;
    /**
     * Used only when a short serial has to be rebuilt.
     */
    private final GiadaDao giadaDao;

    /**
     * Costruttore classe {@code GetSnmStrategy}.
     * 
     * @param pods
     *            la lista dei punti di prelievo
     * @param misureDao
     *            il dao per i dati relativi alle misure
     * @param giadaDao
     *            il dao per i dati relativi alla companyreference
     * @param stati
     *            la lista degli stati di interesse
     */
    public GetSnmStrategy(List<String> pods, MisureDao misureDao, GiadaDao giadaDao, Iterable<StatoMisure> stati) {
        super();
        this.pods = pods;
        this.misureDao = misureDao;
        this.giadaDao = giadaDao;
        this.stati = stati;
    }

    @Override
    public boolean execute(ServiceStatus status) {
        List<Mno> snms = misureDao.getSnm(this.pods, this.stati);
        // Repair runs before the list reaches the status, so the status only ever receives
        // corrected serials.
        fixMatricole(snms);
        status.addSnm(snms);
        return true;
    }

    /**
     * Changes the measures in place; the list itself is not altered.
     */
    private void fixMatricole(List<Mno> snms) {
        for (Mno snm : snms) {
            fixMatricole(snm);
        }
    }

    private void fixMatricole(Mno snm) {
        String flussoFunzionale;
        String matrSnf;
        String codicePod = snm.getCodicePod();
        Date dataMisura = snm.getDataMisura();
        try {
            // The Snf is looked up from the day after the measure date, the same shift applied
            // again below when the serial is built.
            Date dataInizio = CalendarTools.nextDay(dataMisura);
            Snf snf = this.misureDao.getSnf(codicePod, dataInizio, false);
            matrSnf = snf.getMatrAtt();
            flussoFunzionale = snf.getCodiceFlusso();
        } catch (DataNotFoundException exc) {
            matrSnf = "";
            flussoFunzionale = "";
        }

        String matricolaAtt = snm.getMatricolaAtt();
        // A null serial becomes empty, so it always falls into the rebuild branch below.
        matricolaAtt = matricolaAtt == null ? "" : matricolaAtt.trim();
        // Serials of 16 or more characters after trimming are left untouched, and then neither the
        // serial nor the flow code is written back.
        if (matricolaAtt.length() < 16) {
            PelvadexCalendar calendar = new PelvadexCalendar(dataMisura);
            calendar.addGiorni(1);
            Date date = calendar.getDate();
            matricolaAtt = MatricoleHelper.buildMatricola(codicePod, date, matrSnf, this.giadaDao);
            // A helper result shorter than 6 characters is replaced by "SNM_" plus the first id,
            // e.g. first id 42 gives SNM_42.
            if (matricolaAtt.length() < 6) {
                matricolaAtt = new StringBuilder("SNM_").append(snm.getFirstId()).toString();
            }
            // The flow code is overwritten only here, together with the serial; measures that keep
            // their serial also keep their original flow code.
            snm.setMatricole(matricolaAtt);
            snm.setFlussoFunzionale(flussoFunzionale);
        }
    }
}

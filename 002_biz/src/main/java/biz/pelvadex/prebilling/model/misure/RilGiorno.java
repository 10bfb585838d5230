/*
 * A list of quarter-hour readings for one day, with capacitiva and induttiva flags and a flag
 * marking a rebuilt day. A day can be built from parallel arrays or deep-copied from another day.
 * It can also be checked for a single change of Ka, or have another day's active energy added in.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class RilGiorno extends ArrayList<RilQuarto> {

    private static final long serialVersionUID = 1L;

    private final Date date;
    private boolean capacitiva;
    private boolean induttiva;
    private final boolean ricostruito;

    public RilGiorno(Date date, boolean ricostruito) {
        this.date = date;
        this.ricostruito = ricostruito;
    }

    public RilGiorno(Date date) {
        this(date, false);
    }

    /**
     * Holds one reading per quarter hour, that is CalendarTools.getHoursOfDay times 4: 96 for a
     * 24-hour day and 92 for a 23-hour day. attiva and reattiva need at least that many entries,
     * while a null capacitive or inductive array gives null values and a false flag.
     */
    public RilGiorno(Date date, String flusso, String id, Double[] attiva, Double[] reattiva, Double[] reattivaCapacitiva,
            Double[] reattivaInduttiva, RilQuartoType type) {
        this(date);
        int size = CalendarTools.getHoursOfDay(date) * 4;
        this.capacitiva = reattivaCapacitiva != null;
        this.induttiva = reattivaInduttiva != null;
        for (int index = 0; index < size; index++) {
            Double reaC = reattivaCapacitiva == null ? null : reattivaCapacitiva[index];
            Double reaI = reattivaInduttiva == null ? null : reattivaInduttiva[index];
            RilQuarto rilQuarto = new RilQuarto(index, flusso, id, attiva[index], reattiva[index], reaC, reaI, 0.0, type);
            add(rilQuarto);
        }
    }

    /*
     * deep copy
     */
    public RilGiorno(RilGiorno rilGiorno) {
        // ricostruito is copied along with the date.
        this(rilGiorno.getDate(), rilGiorno.isRicostruito());
        this.capacitiva = rilGiorno.isCapacitiva();
        this.induttiva = rilGiorno.isInduttiva();
        for (RilQuarto rilQuarto : rilGiorno) {
            RilQuarto newRilQuarto = new RilQuarto(rilQuarto);
            add(newRilQuarto);
        }
    }

    public boolean isCapacitiva() {
        return this.capacitiva;
    }

    public boolean isInduttiva() {
        return this.induttiva;
    }

    public Date getDate() {
        return this.date;
    }

    public String getFirstCodiceFlusso() {
        return isEmpty() ? null : get(0).getCodiceFlusso();
    }

    public String getCodiceFlusso(int index) {
        return size() <= index ? null : get(index).getCodiceFlusso();
    }

    /**
     * Passes when Ka equals oldKa and then switches at most once to newKa for the rest, using
     * exact double comparison. With old 1 and new 2, [1,1,2,2] passes, [1,2,1] fails and [3]
     * fails; an empty day passes.
     */
    public boolean checkKA(double oldKa, double newKa) {
        boolean ok = true;
        double checkKa = oldKa;
        Iterator<RilQuarto> iterator = iterator();
        while (ok && iterator.hasNext()) {
            RilQuarto rilQuarto = iterator.next();
            double kaRilQuarto = rilQuarto.getKa();
            if (kaRilQuarto != checkKa) {
                checkKa = newKa;
            }
            ok = kaRilQuarto == checkKa;
        }
        return ok;
    }

    /**
     * Adds the other day's active energy, scaled by coeffPerdite and that quarter's Ka, for
     * example 10 + 5 × 1.1 × 2 = 21. A null incoming value counts as 0, and each quarter takes the
     * incoming type. Both days need a reading for every quarter of this date.
     */
    public void merge(RilGiorno rilGiorno, double coeffPerdite) {
        for (int index = 0; index < CalendarTools.getHoursOfDay(this.date) * 4; index++) {
            RilQuarto rilQuarto = get(index);
            double attiva = rilQuarto.getAttiva();
            RilQuarto newRilQuarto = rilGiorno.get(index);
            Double newAttiva = newRilQuarto.getAttiva();
            double currAttiva = newAttiva == null ? 0.0 : newAttiva;
            double ka = newRilQuarto.getKa();
            attiva += currAttiva * coeffPerdite * ka;
            rilQuarto.setAttiva(attiva);
            RilQuartoType type = newRilQuarto.getType();
            rilQuarto.setType(type);
        }
    }

    public boolean isRicostruito() {
        return this.ricostruito;
    }

}

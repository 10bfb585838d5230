/*
 * Adds to the basic state the service, prestazione date and id set fixed at construction. It also
 * provides two date rules for subclasses: the cessation date from the prestazione state and flow,
 * and the next activation day.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public abstract class AbstractStatoPod extends AbstractBasicStatoPod {

    private static final List<String> FLUSSI = Arrays.asList(new String[] { "PNO2G", "PDO2G" });

    private final String servizioTutela;
    private final Set<String> id;
    private final Date dataPrestazione;

    public abstract Date findDataAttivazione(final Prestazione prestazione, final StatoPod riferimento);

    public AbstractStatoPod(final String servizioTutela, final Date dataPrestazione, final Set<String> id, final String cpGestore, final String cpUtente, final String residenza) {
        super(cpGestore, cpUtente, residenza);
        this.servizioTutela = servizioTutela;
        this.dataPrestazione = dataPrestazione;
    	this.id = id;
    }

    @Override
	public Date getDataPrestazione() {
		return this.dataPrestazione;
	}

    @Override
    public Set<String> getId() {
    	return this.id;
    }
    
    /**
     * Only state "C" yields a date. With raccolta "V" and a flow in FLUSSI it is the movement
     * date, otherwise the measure date. For example, "V" with PNO2G gives getDataMovimento, "V"
     * with GIADA gives getDataMisura, and state "A" gives null. A null state throws
     * NullPointerException.
     */
    protected Date getDataCessazione(final Prestazione prestazione, final MisuraD65 mno) {
        final String stato = prestazione.getStato();
        final String codiceFlusso = mno.getCodiceFlusso();
        final String raccolta = mno.getRaccolta();
        return stato.equals("C") ? "V".equals(raccolta) && FLUSSI.contains(codiceFlusso) ? mno.getDataMovimento() : mno.getDataMisura() : null;
    }

    /**
     * Moves the reference's activation date on with CalendarTools.nextDay, unless the state is "C"
     * or the prestazione code is VT1, in which case the date is kept unchanged.
     */
    public Date getNextDataAttivazione(final Prestazione prestazione, final StatoPod riferimento) {
        Date dataAttivazione = riferimento.getDataAttivazione();
        final String stato = prestazione.getStato();
        final String codicePrestazione = prestazione.getPrestazione();
        if (!stato.equals("C") && !codicePrestazione.equals("VT1")) {
            dataAttivazione = CalendarTools.nextDay(dataAttivazione);
        }
        return dataAttivazione;
    }

	@Override
	public String getServizioTutela() {
		return servizioTutela;
	}

}

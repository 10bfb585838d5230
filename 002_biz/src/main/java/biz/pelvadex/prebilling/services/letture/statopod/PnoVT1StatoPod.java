/*
 * State for a VT1 prestazione, built on VnoStatoPod. Besides the ceasing date, it also changes how
 * the activation date is derived from the reference state.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.VnoStatoPod;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class PnoVT1StatoPod extends VnoStatoPod {

    public PnoVT1StatoPod(final Prestazione prestazione, final String flusso, final MisuraPod current, final double[] lastAttiva, final double[] lastReattiva,
            final StatoPod riferimento, final int nuprogre, final Date dataMovimento) {
        super(prestazione, flusso, current, lastAttiva, lastReattiva, riferimento, nuprogre, dataMovimento);
    }
    
    @Override
    protected Date getDataCessazione(final Prestazione prestazione, final MisuraD65 mno) {
        final String stato = prestazione.getStato();
        // The measurement date is the ceasing date only for state C.
        return stato.equals("C") ? mno.getDataMisura() : null;
    }
    
    @Override
    public Date findDataAttivazione(final Prestazione prestazione, final StatoPod riferimento) {
        Date dataAttivazione = riferimento.getDataAttivazione();
        final String stato = prestazione.getStato();
        // Outside state C, activation moves to the day after the reference one, so a reference
        // activation on the 10th gives the 11th. For state C the reference date is kept as is.
        if (!stato.equals("C")) {
            dataAttivazione = CalendarTools.nextDay(dataAttivazione);
        }
        return dataAttivazione;
    }

}

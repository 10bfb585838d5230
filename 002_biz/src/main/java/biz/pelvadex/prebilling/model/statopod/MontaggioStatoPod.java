/*
 * Builds the stato pod of a meter mounting by passing the caller's flags, serials and models, with
 * current's last active and reactive readings, to AbstractMisuraStatoPod along with a
 * CurrentMisuraHandler and a trailing 0. Only the movement date is kept here, and it answers both
 * getDataMovimento and getDataPrestazione. The activation date is read from the riferimento passed
 * to each call.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.services.letture.CurrentMisuraHandler;

import java.util.Date;

/**
 * Prestazioni di montaggio contatore: the new meter's flags, serials and models are given, its
 * readings and constants come from current.
 */
public class MontaggioStatoPod extends AbstractMisuraStatoPod {

    /**
     * Set once from the constructor argument, not from current, and returned unchanged by both
     * date getters.
     */
    private final Date dataMovimento;

    public MontaggioStatoPod(
            final Prestazione prestazione,
            final String flusso,
            final MisuraPod current,
            final boolean flmisCon,
            final boolean flmisRea,
            final boolean flmisPot,
            final String nuMatrA,
            final String nuMatrR,
            final String nuMatrP,
            final String nuMatrBio,
            final String modContatoreA,
            final String modContatoreR,
            final String modContatoreP,
            final String modContatoreBio,
            final StatoPod riferimento,
            final Date dataMovimento,
            final String id,
            final int numPro,
            final String tabella,
            final boolean orario,
            final boolean azzeramento) {
        // Both identifier arguments are "GM1-" + id, as for SmontaggioStatoPod.
        super(
                prestazione,
                flusso,
                current,
                flmisCon,
                flmisRea,
                flmisPot,
                nuMatrA,
                nuMatrR,
                nuMatrP,
                nuMatrBio,
                modContatoreA,
                modContatoreR,
                modContatoreP,
                modContatoreBio,
                current.getLastAttiva(),
                current.getLastReattiva(),
                riferimento,
                numPro, tabella, orario, azzeramento, new CurrentMisuraHandler(),
                "GM1-" + id, "GM1-" + id, 0);
        // Assigned only after super returns, so any superclass constructor step that calls
        // getDataMovimento or getDataPrestazione would still see null.
        this.dataMovimento = dataMovimento;
    }

    @Override
    public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
        // Uses the riferimento given to this call, not the one given to the constructor, which is
        // not stored here.
        return riferimento.getDataAttivazione();
    }

    @Override
    public Date getDataMovimento() {
        return dataMovimento;
    }

    /**
     * The performance date is the movement date, as for SmontaggioStatoPod.
     */
    @Override
    public Date getDataPrestazione() {
        return dataMovimento;
    }
}

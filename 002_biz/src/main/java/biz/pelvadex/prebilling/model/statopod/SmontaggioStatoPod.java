/*
 * Creates a pod state for a removal service. Its meter setup (measurement flags, serial numbers
 * and meter models) and its multiplier, digit-count, hourly and flazzcon values all come from a
 * reference state, while the last active and reactive readings come from the current measurement.
 * The setup goes to the abstract parent, and the other reference values are kept in final fields
 * that the overridden getters return, so they stay as they were at construction. The one movement
 * date serves as both movement and service date, and the activation date is the reference's.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;

import java.util.Date;

/**
 * Prestazioni di smontaggio contatore.
 */
public class SmontaggioStatoPod extends AbstractMisuraStatoPod {

    /**
     * Returned by both getDataMovimento and getDataPrestazione, so the reference state's own
     * service date is not used here.
     */
    private final Date dataMovimento;
    private final double inmisCon;
    private final double inmisRea;
    private final double inmisPot;
    private final int nuCifreA;
    private final int nuCifreR;
    private final int nuCifreP;
    private final boolean flagOrario;
    private final boolean flazzconA;
    private final boolean flazzconR;
    private final boolean flazzconP;

    /**
     * Both riferimento and current are dereferenced in the parent call, so a null for either fails
     * before any field of this class is set.
     */
    public SmontaggioStatoPod(
            final Prestazione prestazione,
            final String flusso,
            final MisuraPod current,
            final StatoPod riferimento,
            final Date dataMovimento,
            final String id,
            final int numPro,
            final String tabella,
            final boolean orario,
            final StatoPodMisuraHandler misuraHandler) {
        // Both identifier arguments are the same string: id "42" gives "GM1-42" twice. The false
        // flag and the trailing 0 are the same for every removal state.
        super(
                prestazione,
                flusso,
                current,
                riferimento.getFlmisCon(),
                riferimento.getFlmisRea(),
                riferimento.getFlmisPot(),
                riferimento.getNuMatrA(),
                riferimento.getNuMatrR(),
                riferimento.getNuMatrP(),
                riferimento.getNuMatricBio(),
                riferimento.getModContatoreA(),
                riferimento.getModContatoreR(),
                riferimento.getModContatoreP(),
                riferimento.getModContatoreBio(),
                current.getLastAttiva(),
                current.getLastReattiva(),
                riferimento,
                numPro, tabella, orario, false, misuraHandler,
                "GM1-"+id, "GM1-"+id, 0);
        this.dataMovimento = dataMovimento;
        // These are primitive copies, so later changes to riferimento do not show through these
        // getters.
        this.inmisCon = riferimento.getInmisCon();
        this.inmisRea = riferimento.getInmisRea();
        this.inmisPot = riferimento.getInmisPot();
        this.nuCifreA = riferimento.getNuCifreA();
        this.nuCifreR = riferimento.getNuCifreR();
        this.nuCifreP = riferimento.getNuCifreP();
        this.flagOrario = riferimento.getFlagOrario();
        this.flazzconA = riferimento.isFlazzconA();
        this.flazzconR = riferimento.isFlazzconR();
        this.flazzconP = riferimento.isFlazzconP();
    }

    /**
     * The prestazione argument is ignored, and activation is taken unchanged from the reference.
     */
    @Override
    public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
        return riferimento.getDataAttivazione();
    }

    @Override
    public Date getDataMovimento() {
        return dataMovimento;
    }

    @Override
    public Date getDataPrestazione() {
        return dataMovimento;
    }

    @Override
    public double getInmisCon() {
        return this.inmisCon;
    }

    @Override
    public double getInmisRea() {
        return this.inmisRea;
    }

    @Override
    public double getInmisPot() {
        return this.inmisPot;
    }

    @Override
    public int getNuCifreA() {
        return this.nuCifreA;
    }

    @Override
    public int getNuCifreR() {
        return this.nuCifreR;
    }

    @Override
    public int getNuCifreP() {
        return this.nuCifreP;
    }

    @Override
    public boolean getFlagOrario() {
        return this.flagOrario;
    }

    @Override
    public boolean isFlazzconA() {
        return flazzconA;
    }

    @Override
    public boolean isFlazzconR() {
        return flazzconR;
    }

    @Override
    public boolean isFlazzconP() {
        return flazzconP;
    }
}

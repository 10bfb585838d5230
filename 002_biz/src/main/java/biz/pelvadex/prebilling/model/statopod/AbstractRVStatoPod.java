/*
 * Builds a measure state whose meter setup comes from a reference state rather than from the
 * incoming MisuraD65. The measure flags and meter models are passed to the MNO constructor from
 * the reference, readings are computed with a new CurrentMisuraHandler, and the default digit
 * count passed is 0. Once super returns, the constants, digit counts, meter numbers and bio model
 * are replaced with the caller's or the reference's values, exposed through getters that shadow
 * the parent's.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.services.letture.CurrentMisuraHandler;

import java.util.Date;

public abstract class AbstractRVStatoPod extends AbstractMnoStatoPod {

    private final double inmisCon;
    private final double inmisRea;
    private final double inmisPot;

    private final int nuCifreA;
    private final int nuCifreR;
    private final int nuCifreP;

    private final String nuMatrA;
    private final String nuMatrR;
    private final String nuMatrP;
    private final String modContatoreBio;

    /**
     * The matricole passed up come from mno, but getNuMatrA, getNuMatrR and getNuMatrP below
     * return the reference's. Only calls through these getters see the new values; the parent's
     * private fields keep what its constructor computed, such as the mno matricole and digit
     * counts parsed with default 0.
     */
    public AbstractRVStatoPod(final Prestazione prestazione, final String flusso, final MisuraD65 mno,
            final double[] lastAttiva, final double[] lastReattiva, final StatoPod riferimento, final int numeroProgressivo,
            final Date dataMovimento, final double inMisCon, final double inMisRea, final double inMisPot) {
        super(prestazione, flusso, mno,
                riferimento.getFlmisCon(), riferimento.getFlmisRea(), riferimento.getFlmisPot(),
                mno.getMatricolaAtt(), mno.getMatricolaRea(), mno.getMatricolaPot(),
                riferimento.getModContatoreA(), riferimento.getModContatoreR(), riferimento.getModContatoreP(),
                lastAttiva, lastReattiva,
                riferimento, numeroProgressivo, dataMovimento, new CurrentMisuraHandler(), 0);
        // These constants come from the arguments, not from mno.
        this.inmisCon = inMisCon;
        this.inmisRea = inMisRea;
        this.inmisPot = inMisPot;
        this.nuCifreA = riferimento.getNuCifreA();
        this.nuCifreR = riferimento.getNuCifreR();
        this.nuCifreP = riferimento.getNuCifreP();
        this.nuMatrA = riferimento.getNuMatrA();
        this.nuMatrR = riferimento.getNuMatrR();
        this.nuMatrP = riferimento.getNuMatrP();
        this.modContatoreBio = riferimento.getModContatoreBio();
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
    public String getNuMatrA() {
        return this.nuMatrA;
    }

    @Override
    public String getNuMatrR() {
        return this.nuMatrR;
    }

    @Override
    public String getNuMatrP() {
        return this.nuMatrP;
    }

    @Override
    public String getModContatoreBio() {
        return modContatoreBio;
    }

}

/*
 * Presents an Mno as a LetturaSegnanti whose measure date is the one given to the constructor
 * rather than the Mno's own. Every other value is read from the Mno on each call, so later changes
 * to it show through.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.tariffe.LetturaSegnanti;

import java.util.Date;

public class FixLetturaSegnanti implements LetturaSegnanti { // NO_UCD

    private final Mno mno;
    private final Date dataMisura;

    public FixLetturaSegnanti(final Mno mno, final Date dataMisura) {
        this.mno = mno;
        this.dataMisura = dataMisura;
    }

    @Override
    public Date getDataMisura() {
        // This is the only value not taken from the wrapped Mno.
        return this.dataMisura;
    }

    @Override
    public double getAttiva(final FasciaOraria fascia) {
        return this.mno.getAttiva(fascia);
    }

    @Override
    public double[] getAttiva() {
        // Returns whatever array the Mno returns; nothing is copied here.
        return this.mno.getAttiva();
    }

    @Override
    public String getPivaDistributore() {
        return this.mno.getPivaDistributore();
    }

    @Override
    public String getMatricolaAtt() {
        return this.mno.getMatricolaAtt();
    }

    @Override
    public Number getKa() {
        return this.mno.getKa();
    }

    @Override
    public String getCodiceFlusso() {
        return this.mno.getCodiceFlusso();
    }

    @Override
    public boolean isSmisMontaggio() {
        return this.mno.isSmisMontaggio();
    }

    @Override
    public boolean isStimata() {
        return this.mno.isStimata();
    }

}

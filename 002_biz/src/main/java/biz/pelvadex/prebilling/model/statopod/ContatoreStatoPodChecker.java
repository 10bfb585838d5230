/*
 * Rejects a meter reading whose active matricola does not match the reference state. When it
 * rejects, it picks an obsolete error or an invalid-matricola error by comparing movement dates.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;

import java.util.Date;

class ContatoreStatoPodChecker implements StatoPodChecker<MisuraPod> {
    @Override
    public void check(final MisuraPod current, final StatoPod riferimento, final String prestazione)
            throws StatoPodObsoletoException, StatoPodInvalidoException {
    	String currMatr = current.getMatricolaAtt();

        final boolean ok;
        // A trimmed current matricola passes when it ends with the trimmed reference one, for
        // example "0012345678" against "12345678". A whitespace-only value is not empty, trims to
        // "" and passes only if the reference trims to "" too.
        if(currMatr != null && !currMatr.isEmpty()) {
        	currMatr = currMatr.trim();
        	final String rifMatr = riferimento.getNuMatrA().trim();
            ok = currMatr.endsWith(rifMatr);
        } else {
            // LETTURE CON MATRICOLE BIANCO: accettate
            ok = true;
        }
        if (!ok) {
            final String codicePod = current.getCodicePod();
            final Date dataMovimento = current.getDataMovimento();
            // A movement date equal to the reference's means obsolete; any other date means
            // invalid matricola. A null current movement date throws NullPointerException here.
            if (dataMovimento.equals(riferimento.getDataMovimento())) {
                throw new StatoPodObsoletoException("obsoleto", ErroriElaborazione.OBSOLETO,
                        codicePod, prestazione, dataMovimento);

            } else {
                throw new StatoPodInvalidoException("matr.nonvalida", ErroriElaborazione.MATR_NONVALIDA,
                        codicePod, prestazione);

            }
        }
    }

}

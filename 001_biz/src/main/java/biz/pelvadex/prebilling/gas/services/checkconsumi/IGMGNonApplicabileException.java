/*
 * Signals that the IGMR check does not apply to the given company, PDR code and date.
 */
package biz.pelvadex.prebilling.gas.services.checkconsumi;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.tariffe.MisuraGasException;

import java.util.Date;

public class IGMGNonApplicabileException
extends MisuraGasException {
    private static final long serialVersionUID = 1;

    public IGMGNonApplicabileException(String azienda, String codicePdr, Date data) {
        // The error code is always IGMR_NON_APPLICABILE, and the last parent argument stays null.
        super(ErroreElaborazioneGas.IGMR_NON_APPLICABILE, azienda, codicePdr, data, null);
    }
}

/*
 * Signals that a PDR's correction coefficient differs between two dates, carrying both
 * coefficients and the earlier date.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;

import java.util.Date;

public class CoeffCorrChangedException extends MisuraGasException {

    private double preCoeff;
    private double postCoeff;
    private Date preData;

    private static final long serialVersionUID = 1L;

    public CoeffCorrChangedException(String codicePdr, String azienda, double preCoeff, double postCoeff, Date preData,
            Date postData) {
        // The later date goes to the parent together with the COEFF_CORR_CHANGED error code and an
        // empty extra text; only preData is kept here.
        super(ErroreElaborazioneGas.COEFF_CORR_CHANGED, azienda, codicePdr, postData, "");
        this.preCoeff = preCoeff;
        this.postCoeff = postCoeff;
        this.preData = preData;
    }

    public double getPreCoeff() {
        return preCoeff;
    }

    public double getPostCoeff() {
        return postCoeff;
    }

    public Date getPreData() {
        return preData;
    }

}

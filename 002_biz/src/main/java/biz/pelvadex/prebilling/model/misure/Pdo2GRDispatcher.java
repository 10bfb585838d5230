/*
 * Dispatch rules for Pdo2GR measures: each call forwards to the matching Pdo2GR method of
 * MisureAzienda or ServiceStatus.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;

import java.util.Date;

class Pdo2GRDispatcher implements TipoDispatcher {

    /**
     * Returns the measure only when addMisuraPdo2GR reports it obsolete; otherwise it returns
     * null.
     */
    @Override
    public Mno addMisura(MisureAzienda misureAzienda, Pod pod, Mno mno) {
        boolean obsoleto = misureAzienda.addMisuraPdo2GR(pod, mno);
        return obsoleto ? mno : null;
    }

    @Override
    public void addSospeso(ServiceStatus status, MnoResult result) {
        status.addPdo2GRSospeso(result);
    }

    @Override
    public void addObsoleto(ServiceStatus status, MnoResult result) {
        status.addPdo2GRObsoleto(result);
    }

    @Override
    public void addEscluso(ServiceStatus status, MnoResult result) {
        status.addPdo2GREscluso(result);
    }

    /**
     * Strict comparison: true only when the measure date lies before the service date, so equal
     * dates give false.
     */
    @Override
    public boolean checkDataPrestazione(Date dataMisura, Date dataMisuraPrestazione) {
        return dataMisura.before(dataMisuraPrestazione);
    }
}

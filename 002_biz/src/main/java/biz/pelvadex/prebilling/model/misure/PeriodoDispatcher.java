/*
 * Non-hourly dispatcher that differs from its parent only in addMisura, which hands the measure to
 * MisureAzienda.addMisuraPeriodo and returns that result.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.services.letture.MisureAzienda;

class PeriodoDispatcher extends AbstractNonorariDispatcher {

    @Override
    public Mno addMisura(MisureAzienda misureAzienda, Pod pod, Mno mno) {
        return misureAzienda.addMisuraPeriodo(pod, mno);
    }

}

package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.switched.StatoPodInitHandler;

/**
 * inizializzazione dello stato pod per le volture IV: prestazione VT1,
 * distributore, dispatcher e contratto di dispacciamento presi dal riferimento
 * 
 */
public class VoltureIVStatoPodIH implements StatoPodInitHandler {

    @Override
    public String getCodicePrestazione() {
        // Every voltura IV stato pod is initialised with prestazione code VT1.
        return "VT1";
    }

    @Override
    public String getPivaDistributore(Snf snf, StatoPod riferimento) {        
        // The snf is ignored in all three getters. Values come only from riferimento, which must
        // therefore be non-null.
        return riferimento.getPivaDistributore();
    }

    @Override
    public String getPivaDispatcher(Snf snf, StatoPod riferimento) {
        return riferimento.getPivaDispatcher();
    }

    @Override
    public String getCodContrDisp(Snf snf, StatoPod riferimento) {
        return riferimento.getCodiceDispacciamento();
    }    
}

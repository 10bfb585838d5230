/*
 * Builds SnmStatoPod pod states from D65 measures and passes the flows and service name straight
 * to the SwitchStatoPodHandler base. Unlike the PDO variant it computes no powers; the movement
 * date goes into the state instead.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SnmStatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.Date;
import java.util.List;

public class SnmStatoPodHandler extends SwitchStatoPodHandler {

    /**
     * Costruttore classe {@code SnmStatoPodHandler}.
     * 
     * @param misureDao
     *            dao per le misure
     * @param checkFlussi
     *            la lista dei flussi
     * @param nomePrestazione
     *            la prestazione da includere
     */
    public SnmStatoPodHandler(MisureDao misureDao, List<String> checkFlussi, String nomePrestazione) {
        super(misureDao, checkFlussi, nomePrestazione);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore, //NOSONAR
            String cpUtente, MisuraD65 smn, StatoPod riferimento, Date dataMovimento, String idMovimento,
            int nuprogre) {
        // cpGestore, cpUtente and idMovimento are ignored; the measure, reference, movement date,
        // flow and progressive number are all that reach the state.
        return new SnmStatoPod(prestazione, flusso, dataMovimento, smn, riferimento, nuprogre);
    }

}

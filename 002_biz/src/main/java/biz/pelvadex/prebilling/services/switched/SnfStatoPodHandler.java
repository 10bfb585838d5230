/*
 * Builds pod states from Snf records. It extracts tensione, the two powers, the tariff code,
 * servizio tutela and the resident flag, then hands them to the shared builder inherited from
 * AbstractSnfStatoPodHandler.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodHelper;

import java.util.Date;

public class SnfStatoPodHandler extends AbstractSnfStatoPodHandler {

    public SnfStatoPodHandler(MisureDao misureDao) {
        super(misureDao);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore, // NOSONAR
            String cpUtente, Snf snf, StatoPod riferimento, Date dataMovimento, String idMovimento, int nuprogre) {
        // tensione must be a decimal integer string: "15" gives 15, while null or "15.0" makes
        // parseInt throw NumberFormatException.
        int tensione = Integer.parseInt(snf.getTensione());
        // Both powers must be non-null Numbers; they are widened to double whatever their concrete
        // type.
        double potenzaContr = snf.getPotImp().doubleValue();
        double potenzaDisp = snf.getPotDisp().doubleValue();
        String cdtardis = snf.getCodiceTariffa();
        String servizioTutela = snf.getServizioTutela();
        // The resident flag is computed by StatoPodHelper from the Snf, the same helper
        // SofStatoPodHandler applies to an adapted Sof.
        String flagResidente = StatoPodHelper.getFlagResidente(snf);

        // flusso, cpGestore, cpUtente, dataMovimento and idMovimento are not passed on to the
        // shared builder.
        return buildStatoPod(prestazione, snf, riferimento, tensione, potenzaContr, potenzaDisp,
                cdtardis, servizioTutela, nuprogre, flagResidente);

    }
}

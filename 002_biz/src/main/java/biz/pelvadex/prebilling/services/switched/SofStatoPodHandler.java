/*
 * Builds pod states for Sof records within AbstractFunctionalStatoPodHandler. A Sof whose
 * trattamento is C is treated as an Snf: it is read through SofD65Adapter, built as an SnfStatoPod
 * and reported under flow code SNF. Any other trattamento produces a SofStatoPod under SOF.
 * Rejected items are stored in the transaction as suspended or obsolete SofResults, and check
 * validates the prestazioni against both flow codes.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.model.statopod.AbstractBasicStatoPod;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.SegnaleNotHandledException;
import biz.pelvadex.prebilling.model.statopod.SnfStatoPod;
import biz.pelvadex.prebilling.model.statopod.SofStatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.model.statopod.StatoPodHelper;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.PrestazioneNotFoundException;

import java.util.Date;

import org.lanbenex.pelvadex.structures.listmap.SafeListMap;

public class SofStatoPodHandler extends AbstractFunctionalStatoPodHandler<Sof> {

    private static final String SOF = "SOF";
    private static final String SNF = "SNF";
    /**
     * Both codes are listed because getCodiceFlusso can return either one for a Sof.
     */
    private static final String[] FLUSSI = { SOF, SNF };

    public SofStatoPodHandler(MisureDao misureDao) {
        super(misureDao);
    }

    @Override
    public void addSospeso(StatusTransaction transaction, Sof item, ErroriElaborazione errore, String message) {
        // Suspended and obsolete items are built the same way and differ only in the transaction
        // collection that receives them.
        SofResult result = new SofResult(item, errore, message);
        transaction.addSofSospeso(result);
    }

    @Override
    public void addObsoleto(StatusTransaction transaction, Sof item, ErroriElaborazione errore, String message) {
        SofResult result = new SofResult(item, errore, message);
        transaction.addSofObsoleto(result);
    }

    @Override
    public AbstractBasicStatoPod buildStatoPod(Prestazione prestazione, String flusso, String cpGestore, // NOSONAR
            String cpUtente, Sof sof, StatoPod riferimento, Date dataMovimento, String idMovimento, int nuprogre) {
        AbstractBasicStatoPod statoPod;
        // Trattamento C selects the Snf path; a null Sof or a null trattamento makes this line
        // throw NullPointerException.
        if (sof.getTrattamento().equals(Trattamento.C)) {
            // la sof viene letta come una snf tramite l'adapter
            SnfD65 snf = new SofD65Adapter(sof);
            String pivaUtente = snf.getPivaUtente();
            String pivaDispatcher = snf.getPivaUtente();
            String codContrDisp = snf.getCodContrDisp();
            // tensione must parse as an integer, e.g. "220" gives 220; a null or non-numeric value
            // throws NumberFormatException.
            int tensione = Integer.parseInt(snf.getTensione());
            // Both powers come from the Sof through the adapter and must be non-null.
            double potenzaContr = snf.getPotImp().doubleValue();
            double potenzaDisp = snf.getPotDisp().doubleValue();
            String cdtardis = snf.getCodiceTariffa();
            String servizioTutela = snf.getServizioTutela();
            // The resident flag uses the same StatoPodHelper call as SnfStatoPodHandler, applied
            // to the adapted record.
            String flagResidente = StatoPodHelper.getFlagResidente(snf);

            statoPod = new SnfStatoPod(prestazione, snf, riferimento, nuprogre, pivaUtente, pivaDispatcher,
                    codContrDisp, tensione, potenzaContr, potenzaDisp, cdtardis, servizioTutela, flagResidente);
        } else {
            // Only this branch uses the flusso passed in; the SnfStatoPod constructor above takes
            // no flow.
            statoPod = new SofStatoPod(prestazione, flusso, sof, riferimento, nuprogre);
        }
        return statoPod;
    }

    @Override
    public String getCodiceFlusso(Sof sof) {
        // Unlike buildStatoPod, this tolerates a null Sof and returns SOF for it; trattamento C
        // gives SNF and any other value gives SOF, while a non-null Sof with null trattamento
        // still throws.
        return sof != null && sof.getTrattamento().equals(Trattamento.C) ? SNF : SOF;
    }

    @Override
    public void check(SafeListMap<String, Prestazione> prestazioni)
            throws SegnaleNotHandledException, PrestazioneNotFoundException {
        // Delegates to the inherited check with both flow codes in FLUSSI; its exceptions
        // propagate unchanged.
        check(prestazioni, FLUSSI);
    }

}

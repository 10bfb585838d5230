package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.letture.CurrentMisuraHandler;

import java.util.Date;

/**
 * State of a switch read from an hourly measure, as SnfStatoPod is for the SNF flow. Serials come
 * from the measure, the powers are given by the caller.
 */
public class PdoSnfStatoPod extends AbstractMisuraStatoPod {

    private final Date dataMovimento;
    private final double potenzaContr;
    private final double potenzaDisp;

    public PdoSnfStatoPod(
            final Prestazione prestazione,
            final String flusso,
            final MisuraD65 misura,
            final StatoPod riferimento,
            final int numeroProgressivo,
            final double potenzaContr,
            final double potenzaDisp) {
        // Each register counts as measured when its matricola exists. The hourly meter model key
        // is shared by the three registers; there is no last reading to compare with.
        super(
                prestazione,
                flusso,
                misura,
                StatoPodHelper.exists(misura.getMatricolaAtt()),
                StatoPodHelper.exists(misura.getMatricolaRea()),
                StatoPodHelper.exists(misura.getMatricolaPot()),
                misura.getMatricolaAtt(),
                misura.getMatricolaRea(),
                misura.getMatricolaPot(),
                "",
                StrategyHelper.getKeyCdConMag(riferimento.getTensione(), true, riferimento.getCdtardis(), misura),
                StrategyHelper.getKeyCdConMag(riferimento.getTensione(), true, riferimento.getCdtardis(), misura),
                StrategyHelper.getKeyCdConMag(riferimento.getTensione(), true, riferimento.getCdtardis(), misura),
                "",
                null,
                null,
                riferimento,
                numeroProgressivo,
                "MISURE_POD_ORARI", true, true, new CurrentMisuraHandler(),
                riferimento.getCpGestore(), riferimento.getCpUtente(), 0);
        this.dataMovimento = misura.getDataMovimento();
        this.potenzaContr = potenzaContr;
        this.potenzaDisp = potenzaDisp;
    }

    /**
     * The activation date is inherited from riferimento, as for SnfStatoPod.
     */
    @Override
    public Date findDataAttivazione(Prestazione prestazione, StatoPod riferimento) {
        return riferimento.getDataAttivazione();
    }

    @Override
    public Date getDataMovimento() {
        return dataMovimento;
    }

    @Override
    public double getPotenzaContr() {
        return potenzaContr;
    }

    @Override
    public double getPotenzaDisp() {
        return potenzaDisp;
    }
}

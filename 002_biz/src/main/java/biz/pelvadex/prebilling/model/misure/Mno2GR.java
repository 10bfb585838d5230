/*
 * Gives a separate Mno subtype for one kind of measurement record; it adds no fields or behaviour,
 * so only its class tells these records apart.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.model.StatoMisure;

import java.util.Date;
import java.util.Map;

public class Mno2GR extends Mno {

    /**
     * Forwards every argument unchanged and in the same order to the Mno constructor, so any
     * change to that signature must be mirrored here, keeping each same-typed Date, String and
     * StatoMisure argument in its place.
     */
    public Mno2GR(String id, String flusso, String codicePod, Misura misura, String pIvaUtente,
            String pIvaDistributore, String codContrDisp, String codPratAtt, String cdaziend, Date dataInst,
            Date dataVoltura, Map<String, Map<String, String>> datiPod, String motivazione, String tipoMisuratore,
            Date dataMessaRegime, Date dataRilevazione, Date dataPrestazione, String tipoRettifica, String nomeFile,
            String delibera, String idTipoMisura, StatoMisure stato, StatoMisure statoTariffeDisp,
            StatoMisure statoTariffeRese, String regime, boolean forfait, Date dataInizioPeriodo, boolean real,
            boolean pdo2gr, String causaOstativa, Date dataImport) {
        super(id, flusso, codicePod, misura, pIvaUtente, pIvaDistributore, codContrDisp, codPratAtt, cdaziend, dataInst,
                dataVoltura, datiPod, motivazione, tipoMisuratore, dataMessaRegime, dataRilevazione, dataPrestazione,
                tipoRettifica, nomeFile, delibera, idTipoMisura, stato, statoTariffeDisp, statoTariffeRese, regime,
                forfait, dataInizioPeriodo, real, pdo2gr, causaOstativa, dataImport);
    }

}

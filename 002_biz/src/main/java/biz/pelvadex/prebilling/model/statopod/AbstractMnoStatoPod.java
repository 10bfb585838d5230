/*
 * Specialises the measure-based state for MNO input. It blanks the meter numbers and models of
 * quantities that are not measured, picks the target table from the flow code, and keeps a
 * movement date.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMnoStatoPod extends AbstractMisuraStatoPod {
    /**
     * Flow codes that have their own table: GIADA maps to a single space, and the two hourly flows
     * map to MISURE_POD_ORARI.
     */
    private static final Map<String, String> TAB_MAP;
    static {
        TAB_MAP = new HashMap<>();
        TAB_MAP.put("GIADA", " ");
        TAB_MAP.put("PDO2G", "MISURE_POD_ORARI");
        TAB_MAP.put("RFO2G", "MISURE_POD_ORARI");
    }

    private final Date dataMovimento;

    public AbstractMnoStatoPod(final Prestazione prestazione, final String flusso, final MisuraD65 mno, final boolean flmisCon, final boolean flmisRea,
            final boolean flmisPot, final String nuMatrA, final String nuMatrR, final String nuMatrP, final String modContatoreA, final String modContatoreR,
            final String modContatoreP, final double[] lastAttiva, final double[] lastReattiva, final StatoPod riferimento, final int numeroProgressivo,
            final Date dataMovimento, final StatoPodMisuraHandler misuraHandler, final int defaultNCifre) {
        // The hourly flag passed up is always false, and azzeramento comes from mno.isForfait().
        // The bio matricola and model are always empty, and the cp codes are taken from
        // riferimento.
        super(prestazione, flusso, mno, flmisCon, flmisRea, flmisPot, flmisCon ? nuMatrA : "", flmisRea ? nuMatrR : "", flmisPot ? nuMatrP : "", "",
                flmisCon ? modContatoreA : "", flmisRea ? modContatoreR : "", flmisPot ? modContatoreP : "", "", lastAttiva, lastReattiva, riferimento,
                numeroProgressivo, findTabella(flusso), false, mno.isForfait(), misuraHandler, riferimento.getCpGestore(), riferimento.getCpUtente(), defaultNCifre);
        this.dataMovimento = dataMovimento;
    }

    private static String findTabella(final String flusso) {
        final String tabella = TAB_MAP.get(flusso);
        // Any flow not in TAB_MAP, including null, falls back to MISURE_POD_NON_ORARI; for
        // example, "PDO2G" gives MISURE_POD_ORARI.
        return tabella == null ? "MISURE_POD_NON_ORARI" : tabella;
    }

    @Override
    public Date getDataMovimento() {
        return this.dataMovimento;
    }

}

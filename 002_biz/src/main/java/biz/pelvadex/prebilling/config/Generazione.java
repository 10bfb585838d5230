/*
 * Lists the reading generations with their accepted flow codes; checkCodiceFlusso is an exact,
 * case-sensitive match, so G2 rejects pdo2g.
 */
package biz.pelvadex.prebilling.config;

import java.util.Arrays;
import java.util.List;

public enum Generazione {
    G1(new String[] { "PDO" }), G2(new String[] { "PDO2G", "RFO2G" });

    private final List<String> flussi;

    private Generazione(final String[] flussi) {
        this.flussi = Arrays.asList(flussi);
    }

    public boolean checkCodiceFlusso(final String codiceFlusso) {
        return flussi.contains(codiceFlusso);
    }

}

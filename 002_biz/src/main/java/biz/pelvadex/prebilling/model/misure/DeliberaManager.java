/*
 * Package-private strategy behind each Delibera constant. It supplies resolution-specific flow
 * types, output file names and a set of banned strings.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import java.util.Set;

interface DeliberaManager {

    public Set<String> getBanned();

    boolean isDelibera65();

    String getTipo(TipoFlusso tipo);

    String getFileName(String pivaDistr, String pivaDisp, TipoFlusso tipo, String timestamp, String regime,
            String codContrDisp, String annoMese, int numeroFile);

}

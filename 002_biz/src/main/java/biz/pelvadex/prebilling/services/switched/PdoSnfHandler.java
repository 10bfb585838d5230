/*
 * Supplies what PdoSnfStatoPodHandler needs: the flows to check and the service name, read once at
 * construction, and both power values, computed for each measure against the reference pod state.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

import java.util.List;

public interface PdoSnfHandler {

    public List<String> getCheckFlussi();

    public String getPrestazione();

    public double getPotenzaContrattuale(MisuraD65 misura, StatoPod riferimento);

    public double getPotenzaDisponibile(MisuraD65 misura, StatoPod riferimento);
}

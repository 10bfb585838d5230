/*
 * Lets callers fetch power, reactive and active amounts for a given FasciaOraria, each returned as
 * a MisuraCompleta.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

public interface MisureFasce {

    public MisuraCompleta getPotenza(FasciaOraria fascia);

    public MisuraCompleta getReattiva(FasciaOraria fascia);

    public MisuraCompleta getAttiva(FasciaOraria fascia);
}

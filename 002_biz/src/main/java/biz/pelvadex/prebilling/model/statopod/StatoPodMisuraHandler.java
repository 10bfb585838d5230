/*
 * Declares one lookup that yields a MisureFasce from a MisuraD65 reading and a StatoPod.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisureFasce;

public interface StatoPodMisuraHandler
{
    MisureFasce getMisura(MisuraD65 misuraD65, StatoPod statoPod);
}

/*
 * Supplies the table-specific values that the installation handler copies into a
 * MontaggioStatoPod. These are three measurement flags decided from the measurement, the target
 * table, hourly and reset flags, and meter serial and model for A, R, P and Bio, which may also
 * use the reference state.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.statopod.StatoPod;

public interface TabellaHandler {
    boolean isFlmiscon(final MisuraPod misura);

    boolean isFlmisrea(final MisuraPod misura);

    boolean isFlmispot(final MisuraPod misura);

    String getTabella();

    boolean isOrario();

    String getNuMatrA(StatoPod riferimento, MisuraPod misura);

    String getNuMatrR(StatoPod riferimento, MisuraPod misura);

    String getNuMatrP(StatoPod riferimento, MisuraPod misura);

    String getNuMatrBio(StatoPod riferimento, MisuraPod misura);

    String getModContatoreA(StatoPod riferimento, MisuraPod misura);

    String getModContatoreR(StatoPod riferimento, MisuraPod misura);

    String getModContatoreP(StatoPod riferimento, MisuraPod misura);

    String getModContatoreBio(StatoPod riferimento, MisuraPod misura);

    boolean isAzzeramento();
}

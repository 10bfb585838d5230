/*
 * Factory for switch-out handlers over one measurement type: one generic variant and one each for
 * CP1, VT1, VT3 and VP, from which the caller picks.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;

public interface SwitchoutStatoPodBuilder<T extends MisuraPod> {
    AbstractStatoPodHandler<T> buildGeneric();

    AbstractStatoPodHandler<T> buildCP1();

    AbstractStatoPodHandler<T> buildVT1();

    AbstractStatoPodHandler<T> buildVT3();

    AbstractStatoPodHandler<T> buildVP();
}

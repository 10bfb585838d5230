/*
 * Base for flow records known only by their id. Its constructor also gives each instance a
 * StrategyHelper number format through the protected usEnergyFormat field.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.common.model.BasicIdFlusso;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.text.DecimalFormat;

public class DefaultIdFlusso extends BasicIdFlusso {

    protected DecimalFormat usEnergyFormat;

    public DefaultIdFlusso(String id) {
        super(id);
        this.usEnergyFormat = StrategyHelper.getUsEnergyFormat();
    }

}

/*
 * Gives the DSR printer exactly the behaviour of RettificheDatiPodPrinter: the constructor
 * forwards every argument unchanged and in the same order, and the class overrides nothing.
 */
package biz.pelvadex.prebilling.services.xml.ds;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.services.xml.d479.RettificheDatiPodPrinter;

import java.util.Date;
import java.util.Map;

public class DSRDatiPodPrinter extends RettificheDatiPodPrinter {

    public DSRDatiPodPrinter(String potMax,
            String causaOstativa, Date dataPrest, String codPratSII,
            RilGiorno rilGiorno,
            PrebillingConfiguration config,Map<String, String> misuraType) {
        super(potMax,causaOstativa,dataPrest,codPratSII,rilGiorno,config,misuraType);
    }
}

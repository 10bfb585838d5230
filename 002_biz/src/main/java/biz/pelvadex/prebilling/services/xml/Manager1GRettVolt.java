/*
 * Keeps Manager1GRNVRSN's printers and its empty Pdo output, but wraps the inherited Mno extra
 * printer in a RettificaVolturaExtraPrinter.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;
import biz.pelvadex.prebilling.services.xml.d65.RettificaVolturaExtraPrinter;

class Manager1GRettVolt extends Manager1GRNVRSN {

	public ExtraPrinter<Mno> getExtraPrinterMno() {
        ExtraPrinter<Mno> extraPrinter = super.getExtraPrinterMno();
        return new RettificaVolturaExtraPrinter(extraPrinter);
    }
}

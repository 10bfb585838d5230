/*
 * Contract for writing the extra XML elements of one measurement record to a writer.
 */
package biz.pelvadex.prebilling.services.xml.d65;

import biz.pelvadex.prebilling.model.misure.DatiFlussoMisura;

import java.io.PrintWriter;
import java.util.Date;

public interface ExtraPrinter <T extends DatiFlussoMisura> {

	void print(T dati, Date dataMisura, PrintWriter writer);
}

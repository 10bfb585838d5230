/*
 * Writes SNF records to CSV for a given prestazione code. The active, reactive and power reading
 * columns are left blank and no data type is written. Only the available and installed power
 * values are formatted.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.services.common.AbstractD65CsvService;

import java.io.PrintWriter;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class D65SnfCsvService extends AbstractD65CsvService {
	
	private final String prestazione;
	
	public D65SnfCsvService(final String prestazione, final PrebillingConfiguration configuration, final TalkManager talkManager) {
		super(configuration, true, talkManager);
		this.prestazione = prestazione;
	}
	@Override
	protected void printSegnantiAttiva(final SnfD65 snf, final PrintWriter writer) {
		// Three separators leave three empty fields, so the columns after them keep their
		// positions.
		writer.print(";;;");
	}
	@Override
	protected void printSegnantiReattiva(final SnfD65 snf, final PrintWriter writer) {
		writer.print(";;;");
	}
	@Override
	protected void printSegnantiPotenza(final SnfD65 snf, final PrintWriter writer) {
		writer.print(";;;");
	}
	@Override
	protected String getPrestazione() {
		return this.prestazione;
	}
	@Override
	protected void printTipoDato(final SnfD65 snf, final PrintWriter writer) {
		//empty method
	}
	@Override
	protected void printPotDisp(final SnfD65 snf, final PrintWriter writer) {
		writer.print(safeFormat(snf.getPotDisp()));
	}
	@Override
	protected void printPotImp(final SnfD65 snf, final PrintWriter writer) {
		writer.print(safeFormat(snf.getPotImp()));
	}

}

/*
 * Writes D65 switch-out records to a semicolon-separated file, one line per SnfD65 after a fixed
 * header. export drives the loop, counts each record per company and flow code, and marks it
 * processed with result OK. printSnf lays out the fixed column sequence. It fills the meter digit
 * columns, the K constants and the tariff data itself. It leaves the active, reactive and power
 * readings, the data type and the two power columns to subclass hooks. Number formatting and the
 * standard digit value come from AbstractExportNoCrmService.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SnfResult;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.tools.StringUtils;

public abstract class AbstractD65CsvService extends AbstractExportNoCrmService {

	/**
	 * Receives the warning shown when the output file cannot be created.
	 */
	private final TalkManager talkManager;
	/**
	 * When true, the three digit columns are always written, falling back to the configured
	 * standard value if the record has none.
	 */
	private final boolean forceCifre;
	
	protected abstract String getPrestazione();
	protected abstract void printTipoDato(SnfD65 snf, PrintWriter writer);
	protected abstract void printSegnantiAttiva(SnfD65 snf, PrintWriter writer);
	protected abstract void printSegnantiReattiva(SnfD65 snf, PrintWriter writer);
	protected abstract void printSegnantiPotenza(SnfD65 snf, PrintWriter writer);
	protected abstract void printPotDisp(SnfD65 snf, PrintWriter writer);
	protected abstract void printPotImp(SnfD65 snf, PrintWriter writer);
	
	public AbstractD65CsvService(PrebillingConfiguration configuration, boolean forceCifre, TalkManager talkManager) {
		super(configuration);
		this.talkManager = talkManager;
		this.forceCifre = forceCifre;
	}
	
	public boolean export(String azienda, List<? extends SnfD65> snfs, File file, ServiceStatus status) {
		try {
			// PrintWriter on a File creates or truncates it. The inner finally closes it even if
			// writing a record throws, but such exceptions still reach the caller, since only
			// FileNotFoundException is caught.
			PrintWriter writer = new PrintWriter(file);
			try {
				writer.println("D65;POD;DATAEVASIO;MATRICOLA1");
				for (SnfD65 snf :snfs) {
					printSnf(snf, writer);
					String flusso = snf.getCodiceFlusso();
					status.count(azienda, flusso, 1);
					status.addSnfElaborato(new SnfResult(snf, ErroriElaborazione.OK, ""));
				}
			} finally {
				writer.close();
			}
			return true;
		} catch (FileNotFoundException exc) {
			// Creation failure is shown to the user as a danger alert naming the absolute path,
			// and false tells the caller the export did not happen.
			Warning sentence = new Warning("export.switch.no.crm", "file.createFailed");
			sentence.setCss("alert-danger");
			sentence.addParam(file.getAbsolutePath());
			talkManager.addSentence(sentence);
			return false;
		}
	}

	private void printSnf(SnfD65 snf, PrintWriter writer) {
		Date date = snf.getDate();
		String codice = snf.getCodicePod();

		// Records in PrebillingContext which pod is being written, before any column of its line
		// is printed.
		PrebillingContext.setContext(getClass().getSimpleName(), 
				new StringBuilder().append("pod: ").append(codice).toString());
		
		// The line starts with a separator, leaving the D65 column empty; the pod code is trimmed
		// and the date uses the shared dataFormat.
		writer.print(";");
		writer.print(codice.trim());
		writer.print(";");
		writer.print(dataFormat.format(date));
		writer.print(";");
		writer.print(";");
		writer.print(";");
		writer.print(";");

		String cifreAtt = snf.getCifreAtt();
		// Digits are written when the record has them or forceCifre is set; fixCifre then swaps a
		// blank value for the configured standard, so with forceCifre false a blank value leaves
		// the column empty.
		if (!StringUtils.isEmpty(cifreAtt) || this.forceCifre) {
			String fixCifreAtt = fixCifre(cifreAtt);
			writer.print(fixCifreAtt);
		}
		writer.print(";");
		printSegnantiAttiva(snf, writer);
		writer.print(";");
		writer.print(";");
		writer.print(";");

		String cifreRea = snf.getCifreRea();
		if (!StringUtils.isEmpty(cifreRea) || this.forceCifre) {
			String fixCifreRea = fixCifre(cifreRea);
			writer.print(fixCifreRea);
		}
		writer.print(";");
		printSegnantiReattiva(snf, writer);
		writer.print(";");
		writer.print(";");
		writer.print(";");

		String cifrePot = snf.getCifrePot();
		if (!StringUtils.isEmpty(cifrePot) || this.forceCifre) {
			String fixCifrePot = fixCifre(cifrePot);
			writer.print(fixCifrePot);
		}
		writer.print(";");
		printSegnantiPotenza(snf, writer);
		writer.print(";");

		writer.print(";");
		writer.print(";");
		writer.print(";");
		writer.print(";");
		writer.print(";");
		writer.print(";");

		int fasce;
		String trattamentoStr;

		try {
			Trattamento trattamento = snf.getTrattamento();
			fasce = trattamento.getFasce(); 
			trattamentoStr = trattamento.name();
		} catch (java.lang.Exception exc) {
			fasce = 3;
			trattamentoStr = "";
		}

		writer.print(fasce);

		writer.print(";");
		writer.print(";");
		writer.print(";");

		// A null string gives an empty column; otherwise the value is parsed, optionally floored
		// to 0 decimals, and a value in [-1, 0) becomes 0, so without trunking "-0.25" is written
		// as zero with six decimals. An unparsable string stops the export with a
		// RuntimeException.
		String Ka = getDato(snf.getKaString(), DECIMAL_FORMAT_K_OUT, 0.0, 0);
		if (!Ka.isEmpty()) {
			writer.print(Ka);
		}

		writer.print(";");
		writer.print(";");

		// The prestazione code from the subclass sits between the Ka and Kr columns.
		writer.print(getPrestazione());
		writer.print(";");

		String Kr = getDato(snf.getKrString(), DECIMAL_FORMAT_K_OUT, 0.0, 0);
		if (!Kr.isEmpty()) {
			writer.print(Kr);
		}
		writer.print(";");

		String Kp = getDato(snf.getKpString(), DECIMAL_FORMAT_K_OUT, 0.0, 0);
		if (!Kp.isEmpty()) {
			writer.print(Kp);
		}
		writer.print(";");

		printTipoDato(snf, writer);

		writer.print(";");
		writer.print(safeTrim(snf.getCodiceTariffa()));
		writer.print(";");
		writer.print(safeTrim(snf.getServizioTutela()));
		writer.print(";");
		writer.print(trattamentoStr);
		writer.print(";");
		writer.print(safeTrim(snf.getTensione()));
		writer.print(";");

		printPotImp(snf, writer);

		writer.print(";");

		printPotDisp(snf, writer);		

		writer.print(";");
		// Each record ends with an asterisk after a final separator.
		writer.println("*");

	}
	
	/**
	 * Formats with three decimals for subclasses, turning null into an empty column.
	 */
	protected static String safeFormat(Number value) {
		return value == null ? "" : DECIMAL_FORMAT_OUT.format(value);  
	}
	
	private static String safeTrim(String value) {
		return value == null ? "" : value.trim();  
	}
	
}

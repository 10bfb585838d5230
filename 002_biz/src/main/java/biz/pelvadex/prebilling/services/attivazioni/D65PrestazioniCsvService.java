/*
 * Writes the measure columns of D65 CSV rows for one service code. Each printer reads the "Misura"
 * map from the SnfD65 pod data. The three band values F1, F2 and F3 go through getDato, each
 * followed by a semicolon. Active and reactive energy pass 0 as the digit count and power passes
 * 1. The data type is printed as is, and the available and committed power columns write nothing.
 */
package biz.pelvadex.prebilling.services.attivazioni;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.services.common.AbstractD65CsvService;
import biz.pelvadex.prebilling.services.switched.SnfD65;

import java.io.PrintWriter;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class D65PrestazioniCsvService extends AbstractD65CsvService {

	/**
	 * Service code returned by getPrestazione; it is fixed for the life of the instance.
	 */
	private final String prestazione;

	public D65PrestazioniCsvService(String prestazione, PrebillingConfiguration configuration, TalkManager talkManager) {
		super(configuration, false, talkManager);
		this.prestazione = prestazione;
	}

	@Override
	protected void printSegnantiAttiva(SnfD65 snf, PrintWriter writer) {
		Map<String, Map<String, String>> datiPod = snf.getDatiPod();
		// Precondition: the pod data must hold a "Misura" entry, otherwise misura is null and the
		// next line throws a NullPointerException.
		Map<String, String> misura = datiPod.get("Misura");
		String eaF1 = misura.get("EaF1");
		String eaF2 = misura.get("EaF2");
		String eaF3 = misura.get("EaF3");
		print(eaF1, eaF2, eaF3, 0, writer);

	}

	/**
	 * Formats each value with DECIMAL_FORMAT_MISURE, default 0.0 and nCifre, and follows each with
	 * ";", so the three values always fill three columns ending in a separator, e.g. "a;b;c;".
	 */
	private void print(String valueF1, String valueF2, String valueF3, int nCifre, PrintWriter writer) {
		writer.print(getDato(valueF1, DECIMAL_FORMAT_MISURE, 0.0, nCifre));
		writer.print(";");
		writer.print(getDato(valueF2, DECIMAL_FORMAT_MISURE, 0.0, nCifre));
		writer.print(";");
		writer.print(getDato(valueF3, DECIMAL_FORMAT_MISURE, 0.0, nCifre));
		writer.print(";");
	}

	@Override
	protected void printSegnantiReattiva(SnfD65 snf, PrintWriter writer) {
		Map<String, Map<String, String>> datiPod = snf.getDatiPod();
		Map<String, String> misura = datiPod.get("Misura");
		String erF1 = misura.get("ErF1");
		String erF2 = misura.get("ErF2");
		String erF3 = misura.get("ErF3");
		// Reactive energy uses 0 as the digit count, the same as active energy.
		print(erF1, erF2, erF3, 0, writer);

	}

	@Override
	protected void printSegnantiPotenza(SnfD65 snf, PrintWriter writer) {
		Map<String, Map<String, String>> datiPod = snf.getDatiPod();
		Map<String, String> misura = datiPod.get("Misura");
		String potF1 = misura.get("PotF1");
		String potF2 = misura.get("PotF2");
		String potF3 = misura.get("PotF3");
		// Power passes 1 as the digit count, unlike the two energy printers.
		print(potF1, potF2, potF3, 1, writer);
	}

	@Override
	protected String getPrestazione() {
		return prestazione;
	}

	@Override
	protected void printTipoDato(SnfD65 snf, PrintWriter writer) {
		Map<String, Map<String, String>> datiPod = snf.getDatiPod();
		Map<String, String> misura = datiPod.get("Misura");
		String tipoDato = misura.get("TipoDato");
		// No separator follows, and a missing TipoDato key prints the text "null", as
		// PrintWriter.print does for a null string.
		writer.print(tipoDato);
	}

	@Override
	protected void printPotDisp(SnfD65 snf, PrintWriter writer) {
		// in attivazione non si scrive la potdisp
	}

	@Override
	protected void printPotImp(SnfD65 snf, PrintWriter writer) {
		// in attivazione non si scrive la potimp
	}

}

/*
 * TipoCalcoloManager that reads only the F1 band. Each print method computes one value from a
 * tariff and writes it as a "chiave;value" line through the given DecimalFormat and PrintWriter.
 * For TariffaMultiApplicazione, every print method except printPrezzoMedioPonderatoPerdite writes
 * 0.0 when the tariff isScivolo. getAccumulator supplies the TariffeMonorarieAccumulator used for
 * accumulation.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.misure.model.fasce.CalendarioFasceMensile;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.tariffe.DettaglioTariffa;
import biz.pelvadex.prebilling.model.tariffe.MisuraFasceQuantita;
import biz.pelvadex.prebilling.model.tariffe.TariffaApplicazione;
import biz.pelvadex.prebilling.services.common.TariffeAccumulator;
import biz.pelvadex.prebilling.services.common.TariffeMonorarieAccumulator;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

class MonorarioManager implements TipoCalcoloManager {

	
	/**
	 * Example: with chiave "K" and a format with two decimals and a point separator, a tariff
	 * whose F1 hourly sum is 12.5 prints "K;12.50". The same tariff prints "K;0.00" if it is
	 * scivolo.
	 */
	@Override
	public void printSommaImportiOrari(TariffaMultiApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		double valore = tariffa.isScivolo() ? 0.0 : tariffa.getSommaImportiOrari(FasciaOraria.F1);
		writer.println(chiave+";"+format.format(valore));
	}

	/**
	 * Single-application overload: it has no scivolo check and reads the F1 total from the
	 * tariff's MisuraFasceQuantita.
	 */
	@Override
	public void printSommaImportiOrari(TariffaApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		MisuraFasceQuantita misura = tariffa.getTariffa();
		double valore = misura.getTotale(FasciaOraria.F1);
		writer.println(chiave+";"+format.format(valore));
	}

	/**
	 * Prints getQtMisura, or 0.0 for a scivolo tariff.
	 */
	@Override
	public void printSommaConsumi(TariffaMultiApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		double valore = tariffa.isScivolo() ? 0.0 : tariffa.getQtMisura();
		writer.println(chiave+";"+format.format(valore));
	}

	/**
	 * Same pattern as above, reading getQtMisuraEffettiva.
	 */
	@Override
	public void printSommaConsumiEffettivi(TariffaMultiApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		double valore = tariffa.isScivolo() ? 0.0 : tariffa.getQtMisuraEffettiva();
		writer.println(chiave+";"+format.format(valore));
	}

	/**
	 * Same pattern again, reading getQtMisuraCompl.
	 */
	@Override
	public void printSommaConsumiCompl(TariffaMultiApplicazione tariffa, String chiave, DecimalFormat format,
			PrintWriter writer) {
		double valore = tariffa.isScivolo() ? 0.0 : tariffa.getQtMisuraCompl();
		writer.println(chiave+";"+format.format(valore));
	}
		
	/**
	 * Unlike the multi-application overload of the same name, which prints getQtMisura, this one
	 * prints getQtMisuraEffettiva and has no scivolo check.
	 */
	@Override
	public void printSommaConsumi(TariffaApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		double valore = tariffa.getQtMisuraEffettiva();
		writer.println(chiave+";"+format.format(valore));	
	}

	/**
	 * Prints the F1 weighted net price, or 0.0 for a scivolo tariff.
	 */
	@Override
	public void printPrezzoMedioPonderatoNetto(TariffaMultiApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		double valore = tariffa.isScivolo() ? 0.0 : tariffa.getPrezzoMedioPonderatoNetto(FasciaOraria.F1);
		writer.println(chiave+";"+format.format(valore));
	}

	/**
	 * Reads the F1 weighted net price from the tariff's MisuraFasceQuantita, with no scivolo
	 * check.
	 */
	@Override
	public void printPrezzoMedioPonderatoNetto(TariffaApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		MisuraFasceQuantita misura = tariffa.getTariffa();
		double valore = misura.getPrezzoMedioPonderatoNetto(FasciaOraria.F1);
		writer.println(chiave+";"+format.format(valore));
	}

	/**
	 * The only multi-application print without a scivolo check: the F1 value of
	 * getPrezzoMedioPonderatoPerdite is printed as it is.
	 */
	@Override
	public void printPrezzoMedioPonderatoPerdite(TariffaMultiApplicazione tariffa, String chiave, DecimalFormat format, PrintWriter writer) {
		double valore = tariffa.getPrezzoMedioPonderatoPerdite(FasciaOraria.F1);
		writer.println(chiave+";"+format.format(valore));		
	}

	/**
	 * Writes nothing for any DettaglioTariffa, so this manager adds no band line to the output.
	 */
	@Override
	public void printFascia(DettaglioTariffa dettaglioTariffaOra, PrintWriter scrittore) {
		//do nothing		
	}

	/**
	 * Creates a new TariffeMonorarieAccumulator on each call, forwarding rilMese through
	 * dateOraAttiva in their declared order.
	 */
	@Override
	public TariffeAccumulator getAccumulator(RilMese rilMese, CalendarioFasceMensile calendario, double coeffUM, Date dataDecorrenza, double pCdq, double cPdi,
			double[] perdiFasce, boolean isMisuraValida, double alfaperdite, double cdindneg, double emspread, double emspreneg, List<Mno> chiusure, boolean dateOraAttiva) {
		return new TariffeMonorarieAccumulator(rilMese, coeffUM, dataDecorrenza, pCdq, cPdi, 
				perdiFasce, isMisuraValida, alfaperdite, cdindneg, emspread, emspreneg, chiusure, dateOraAttiva);	
	}


}

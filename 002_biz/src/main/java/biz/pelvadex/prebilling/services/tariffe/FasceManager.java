/*
 * Implements the per-time-band calculation mode. It builds a TariffeFasceAccumulator for the
 * monthly readings and writes tariff totals, quantities and weighted prices as text lines, one per
 * FasciaOraria value in enum order. Each print method reads one figure per band from the tariff
 * and writes a row made of the label, a space, the band name, a semicolon and the formatted value.
 * Callers therefore get a breakdown by band rather than a single total.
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
import biz.pelvadex.prebilling.services.common.TariffeFasceAccumulator;

import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

class FasceManager implements TipoCalcoloManager {

	@Override
	public TariffeAccumulator getAccumulator(RilMese rilMese,
			CalendarioFasceMensile calendarioFasce, double coeffUM,
			Date startDate, double qtconfla, double KAttiva, double[] prezziDefault,
			boolean perdite, double coeffPerdite,
			double emtaruni, double emspread, double emspreneg,
			List<Mno> mnoList, boolean regime) {
		// All arguments are passed through unchanged and in the same order; nothing is computed
		// here.
		return new TariffeFasceAccumulator(rilMese, calendarioFasce,
				coeffUM, startDate, qtconfla, KAttiva, prezziDefault, perdite, coeffPerdite, emtaruni,
				emspread, emspreneg, mnoList, regime);
	}

	@Override
	public void printSommaImportiOrari(TariffaMultiApplicazione tariffa,
			String label, DecimalFormat format, PrintWriter writer) {
		// For example, with label Importo and a band whose total is 12.5, the row is Importo, a
		// space, the band name, a semicolon and then 12.5 as rendered by the given DecimalFormat.
		for (FasciaOraria fascia : FasciaOraria.values()) {
			double totale = tariffa.getSommaImportiOrari(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(totale));
		}
	}
	
	@Override
	public void printSommaImportiOrari(TariffaApplicazione tariffa,
			String label, DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			// The tariff's MisuraFasceQuantita is fetched again on each pass; the band only
			// selects which total is taken from it.
			MisuraFasceQuantita misura = tariffa.getTariffa();
			double totale = misura.getTotale(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(totale));
		}
	}

	@Override
	public void printSommaConsumi(TariffaMultiApplicazione tariffa, String label,
			DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			// Uses getQtMisura, while printSommaConsumiEffettivi below uses getQtMisuraEffettiva
			// with the same row layout.
			double qtMisura = tariffa.getQtMisura(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(qtMisura));
		}
	}

	@Override
	public void printSommaConsumiEffettivi(TariffaMultiApplicazione tariffa, String label,
			DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			double qtMisura = tariffa.getQtMisuraEffettiva(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(qtMisura));
		}
	}

	@Override
	public void printSommaConsumiCompl(TariffaMultiApplicazione tariffa, String label,
			DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			// Reads the same getQtMisura values as printSommaConsumi for TariffaMultiApplicazione,
			// so both write identical rows for the same label.
			double qtMisura = tariffa.getQtMisura(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(qtMisura));
		}
	}

	@Override
	public void printSommaConsumi(TariffaApplicazione tariffa, String label,
			DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			// For a single-application tariff the quantity comes from getQtMisuraEffettiva.
			double qtMisura = tariffa.getQtMisuraEffettiva(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(qtMisura));
		}
	}

	@Override
	public void printPrezzoMedioPonderatoPerdite(TariffaMultiApplicazione tariffa,
			String label, DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			// Prices come from getPrezzoMedioPonderatoPerdite; the variant below uses
			// getPrezzoMedioPonderatoNetto.
			double prezzo = tariffa.getPrezzoMedioPonderatoPerdite(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(prezzo));
		}
	}

	@Override
	public void printPrezzoMedioPonderatoNetto(TariffaMultiApplicazione tariffa, String label,
			DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			double prezzo = tariffa.getPrezzoMedioPonderatoNetto(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(prezzo));
		}
	}
	
	@Override
	public void printPrezzoMedioPonderatoNetto(TariffaApplicazione tariffa, String label,
			DecimalFormat format, PrintWriter writer) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			MisuraFasceQuantita misura = tariffa.getTariffa();
			double prezzo = misura.getPrezzoMedioPonderatoNetto(fascia);
			writer.println(label + " " + fascia.name() + ";" + format.format(prezzo));
		}
	}

	@Override
	public void printFascia(DettaglioTariffa dettaglio, PrintWriter writer) {
		FasciaOraria fascia = dettaglio.getFascia();
		// Uses print, not println, and ends with a semicolon, so the caller writes the remaining
		// fields of the same row after the band name.
		writer.print(fascia.name() + ";");
	}

}

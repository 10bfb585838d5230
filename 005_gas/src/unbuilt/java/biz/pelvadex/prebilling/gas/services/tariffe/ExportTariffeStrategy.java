/*
 * Writes the gas tariffs in GasServiceStatus to CSV files. execute walks the nested map of
 * company, then year-month, then PDR code. For each company and month, printTariffeAziendaMese
 * writes one summary file in the import folder, with one semicolon-separated record per contract
 * and per penalty. After each PDR's records it calls printDettaglioTariffePdr, which writes one
 * detail file per date into the tariff folder through printDettaglioTariffeData. A
 * FileNotFoundException on any file ends the whole export with false, and files already written
 * stay on disk.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;
import biz.pelvadex.prebilling.gas.services.tariffe.model.TariffaGas;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.text.Format;

public class ExportTariffeStrategy implements GasServiceStrategy {
	private final PrebillingGasConfiguration configuration;
	private final Funzionalita funzionalita;
	/**
	 * The formatters are built once per instance and shared by every print method. java.text
	 * formats keep mutable state, so one instance is not suited to running execute on several
	 * threads at once.
	 */
	private final DecimalFormat quattroFormat;
	private final DecimalFormat setteFormat;
	private final DecimalFormat dodiciFormat;
	private final DecimalFormat tariffaFormat;
	private final DecimalFormat prezzoFormat;
	private final DecimalFormat consumoFormat;
	private final DecimalFormat importoFormat;
	private final DecimalFormat pcsFormat;

	private final DateFormat dateFormat;
	private final DateFormat mediumDateFormat;

	private final DateFormat monthYearDateFormat;

	public ExportTariffeStrategy(Funzionalita funzionalita, PrebillingGasConfiguration configuration) {
		this.configuration = configuration;
		this.funzionalita = funzionalita;
		this.prezzoFormat = StrategyHelper.getPrezzoFormat();
		this.consumoFormat = StrategyHelper.getConsumoFormat();
		this.importoFormat = StrategyHelper.getImportoFormat();
		this.quattroFormat = StrategyHelper.getQuattroFormat();
		this.setteFormat = StrategyHelper.getSetteFormat();
		this.dodiciFormat = StrategyHelper.getDodiciFormat();
		this.pcsFormat = StrategyHelper.getPcsFormat();

		this.dateFormat = StrategyHelper.getShortDateFormat();
		this.mediumDateFormat = StrategyHelper.getMediumDateFormat();
		this.monthYearDateFormat = StrategyHelper.getMonthYearDateFormat();

		// The pattern has six integer digits and eight decimals, with the sign as a suffix. For
		// example, 12.5 becomes 000012 followed by the locale's decimal separator and 50000000+,
		// and -3.25 ends in a minus sign. Zero uses the positive form.
		this.tariffaFormat = Format.newDecimalFormat(Locale.ITALIAN, "000000.00000000+;000000.00000000-");
	}

	@Override
	public boolean execute(GasServiceStatus status) {
		boolean ok;
		Map<String, Map<String, Map<String, TariffePdr>>> tariffe = status.getTariffe();
		// One try block wraps all the loops, so the first file that cannot be created skips every
		// company and month still to come.
		try {
			String idEsecuzione = status.getIdEsecuzione();
			for (Map.Entry<String, Map<String, Map<String, TariffePdr>>> entryAzienda : tariffe.entrySet()) {
				String azienda = entryAzienda.getKey();
				Map<String, Map<String, TariffePdr>> tariffeAzienda = entryAzienda.getValue();
				for(Map.Entry<String, Map<String, TariffePdr>> entryMese : tariffeAzienda.entrySet()) {
					String annoMese = entryMese.getKey();
					Map<String,TariffePdr> tariffeAziendaMese = entryMese.getValue();
					printTariffeAziendaMese(idEsecuzione, azienda, annoMese, tariffeAziendaMese);
				}
			}
			ok = true;
		} catch (FileNotFoundException exc) {
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, "export tariffe", exc);
			ok = false;
		}
		return ok;
	}

	/**
	 * The file key is the PDR code alone when the PDR has one date. With several dates, each date
	 * gets a letter in the map's iteration order: with two dates, PDR X produces XA and XB. After
	 * 26 dates, the char arithmetic continues past 'Z'.
	 */
	private void printDettaglioTariffePdr(String idEsecuzione, String azienda, String annoMese, String codicePdr, TariffePdr tariffePdr) throws FileNotFoundException {
		int size = tariffePdr.size();
		boolean multiple = size > 1;
		int count = 0;
		for(Map.Entry<Date, TariffePdrData> entryData : tariffePdr.entrySet()) {
			Date data = entryData.getKey();
			TariffePdrData tariffeData = entryData.getValue();
			String key = codicePdr + (multiple ? (char)('A' + count) : "");
			printDettaglioTariffeData(idEsecuzione, azienda, annoMese, codicePdr, data, key, tariffeData);
			count++;
		}
	}

	/**
	 * Writes nothing unless the date has details. Otherwise it creates
	 * key-annoMese[-R]-timestamp.csv under the month's tariff folder. The file holds header lines,
	 * then a block of totals per tariff, per penalty and (for multi-tariff contracts) per
	 * contract. It ends with a daily table whose columns are the three fixed ones plus three for
	 * each tariff or penalty that has details.
	 */
	private void printDettaglioTariffeData(String idEsecuzione, String azienda, String annoMese, String codicePdr,
			Date data, String key, TariffePdrData tariffeData) throws FileNotFoundException {
		if(tariffeData.hasDettagli()) {
			List<TariffeContratto> tariffe = tariffeData.getTariffe();
			File folder = ConfigurationHelper.getResellerTmpTariffeFolder(configuration, idEsecuzione, azienda, funzionalita, annoMese);
			DateFormat timestampFormat = StrategyHelper.getTimestampFormat();
			String timestamp = timestampFormat.format(new Date());
			String rettifica = tariffeData.isRettifica() ? "-R" : "";
			String fileName = key + "-" + annoMese + rettifica + "-" + timestamp + ".csv";
			File file = new File(folder, fileName);
			try(PrintWriter writer = new PrintWriter(file)) {
				writer.println("PDR;" + codicePdr);
				String meseanno = monthYearDateFormat.format(data);
				writer.println("MESE COMPETENZA;"+ meseanno);
				double consumoTotaleSingolo = tariffeData.getConsumoTotalePdr();
				writer.println("SOMMA CONSUMI;" + importoFormat.format(consumoTotaleSingolo));
				for(TariffeContratto tariffeContratto : tariffe) {
					List<TariffaGas> tariffeApplicazioni = tariffeContratto.getTariffe();
					for(TariffaGas tariffa : tariffeApplicazioni) {
						double prezzo = tariffa.getValore();
						// For application tariffs, the weighted price line shows the tariff's
						// valore. For the penalty, the same line shows its total cost instead.
						printSommaDettaglio(writer, tariffa, prezzo);
					}
					TariffaGas penale = tariffeContratto.getPenale();
					if(penale != null) {
						double costoTotale = penale.getCostoTotale();
						printSommaDettaglio(writer, penale, costoTotale);
					}
					
					// A contract with a single tariff gets no contract-level summary block.
					if(tariffeApplicazioni.size() > 1) {
						writer.println();
						Applicazione applicazione = tariffeContratto.getApplicazione();
						int tipoApplicazione = applicazione.getTipo();
						String consumo = prezzoFormat.format(tariffeContratto.getConsumoTotale());
						writer.println("SOMMA CONSUMI " + tipoApplicazione + ";" + consumo);
						String costoTotale = importoFormat.format(tariffeContratto.getCostoTotale());
						writer.println("SOMMA IMPORTI GIORNALIERI " + tipoApplicazione +";" + costoTotale);
						String valore = prezzoFormat.format(tariffeContratto.getValore());
						writer.println("PREZZO MEDIO PONDERATO " + tipoApplicazione + ";" + valore);
					}
				}
				writer.println();
				writer.print("PDR;GIORNO;CONSUMO");
				// The header uses the same null and empty-details skip as printRigaDettaglio, so
				// header columns and row values stay aligned. Tariffs without details add no
				// columns in either place.
				for(TariffeContratto tariffeContratto : tariffe) {
					for (TariffaGas tariffaApplicazione : tariffeContratto.getTariffe()) {
						printTestataDettaglio(writer, tariffaApplicazione);
					}
					TariffaGas penale = tariffeContratto.getPenale();
					printTestataDettaglio(writer, penale);
				}
				writer.println();
				int dayCount = 0;
				// hasMoreData decides how many rows are written. Every non-empty details list must
				// hold an entry at each accepted dayCount, because printRigaDettaglio calls
				// get(dayCount) without a bounds check.
				while (tariffeData.hasMoreData(dayCount)) {
					// The flag is threaded through every tariff and penalty so that only the first
					// one with details writes the PDR, date and consumption columns. If none has
					// details, the row is just an empty line.
					boolean dayStart = true;
					for (TariffeContratto tariffeContratto : tariffe) {
						for (TariffaGas tariffaApplicazione : tariffeContratto.getTariffe()) {
							dayStart = printRigaDettaglio(writer, codicePdr, dayCount, dayStart, tariffaApplicazione);
						}
						TariffaGas penale = tariffeContratto.getPenale();
						dayStart = printRigaDettaglio(writer, codicePdr, dayCount, dayStart, penale);
					}
					writer.println();
					dayCount++;
				}
			}
		}
	}

	/**
	 * Returns false once this day's leading columns have been written, and otherwise passes
	 * dayStart through unchanged. It then appends effective consumption, price and daily amount,
	 * in the same order as the header.
	 */
	private boolean printRigaDettaglio(PrintWriter writer, String codicePdr, int dayCount, boolean dayStart,
			TariffaGas tariffaApplicazione) {
		boolean retValue = dayStart;
		if (tariffaApplicazione != null) {
			List<DettaglioGiorno> dettagli = tariffaApplicazione.getDettagli();
			if (dettagli != null && !dettagli.isEmpty()) {
				DettaglioGiorno dettaglio = dettagli.get(dayCount);
				if (dayStart) { // giornata nuova
					writer.print(codicePdr);
					writer.print(";" + mediumDateFormat.format(dettaglio.getDataMisura()));
					writer.print(";" + consumoFormat.format(dettaglio.getConsumo()));
					retValue = false;
				}
				double prezzo = dettaglio.getPrezzo();
				double importo = dettaglio.getCosto();
				double consumoEfficace = dettaglio.getConsumoEfficace();
				writer.print(";" + prezzoFormat.format(consumoEfficace));
				writer.print(";" + prezzoFormat.format(prezzo));
				writer.print(";" + importoFormat.format(importo));
			}
		}
		return retValue;
	}
	

	/**
	 * Adds three headers labelled with the application type, but only when the tariff is not null
	 * and has details.
	 */
	private static void printTestataDettaglio(PrintWriter writer, TariffaGas tariffaApplicazione) {
		if (tariffaApplicazione != null) {
			List<DettaglioGiorno> dettagli = tariffaApplicazione.getDettagli();
			if (dettagli != null && !dettagli.isEmpty()) {
				int tipoApplicazione = tariffaApplicazione.getTipoApplicazione();
				writer.print(";CONSUMO " + tipoApplicazione);
				writer.print(";PREZZO " + tipoApplicazione);
				writer.print(";IMPORTO GIORNALIERO " + tipoApplicazione);
			}
		}
	}
	
	/**
	 * The blank line separates blocks. Consumption is the effective total, printed with the price
	 * format, and the third line shows whatever value the caller passes.
	 */
	private void printSommaDettaglio(PrintWriter writer, TariffaGas tariffa, double prezzo) {
		int tipoApplicazione = tariffa.getTipoApplicazione();
		writer.println();
		String consumo = prezzoFormat.format(tariffa.getConsumoTotaleEfficace());
		writer.println("SOMMA CONSUMI " + tipoApplicazione + ";" + consumo);
		String costoTotale = importoFormat.format(tariffa.getCostoTotale());
		writer.println("SOMMA IMPORTI GIORNALIERI " + tipoApplicazione +";" + costoTotale);
		String valore = prezzoFormat.format(prezzo);
		writer.println("PREZZO MEDIO PONDERATO " + tipoApplicazione + ";" + valore);
	}

	/**
	 * The summary file starts with the fixed marker line. The PDR loop writes a PDR's contract
	 * records first and then its detail files. If a detail file fails, the exception leaves this
	 * method, the try-with-resources closes the summary, and the summary stays partially written.
	 */
	private void printTariffeAziendaMese(String idEsecuzione, String azienda, String annoMese,
			Map<String, TariffePdr> tariffeAziendaMese) throws FileNotFoundException {
		File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda, funzionalita);
		DateFormat timestampFormat = StrategyHelper.getTimestampFormat();
		String timestamp = timestampFormat.format(new Date());
		String fileName = "gas-tariffe-" + azienda + "-" + annoMese + "-" + timestamp + ".csv";
		File outFile = new File(folder, fileName);
		try (PrintWriter writer = new PrintWriter(outFile)) {
			writer.println("@4;PREZZI INDICIZZATI;.");

			for (Map.Entry<String, TariffePdr> entry : tariffeAziendaMese.entrySet()) {
				String codicePdr = entry.getKey();
				TariffePdr tariffePdr = entry.getValue();
				for(Map.Entry<Date, TariffePdrData> entryDate : tariffePdr.entrySet()) {
					TariffePdrData tariffePdrData = entryDate.getValue();
					for (TariffeContratto tariffeContratto : tariffePdrData.getTariffe()) {
						double valore = tariffeContratto.getValore();
						// tariffa esistente
						Applicazione applicazione = tariffeContratto.getApplicazione();
						int tipoApplicazione = applicazione.getTipo();
						// qtmisura
						double qtmisura = tariffeContratto.getConsumoTariffa();
						printTariffeContratto(tariffeContratto, tipoApplicazione, valore, qtmisura, writer);
						// penale esistente
						TariffaGas penale = tariffeContratto.getPenale();
						// A penalty gets its own record, carrying its application type, its total
						// cost as the value and zero as the measured quantity.
						if (penale != null) {
							tipoApplicazione = penale.getTipoApplicazione();
							valore = penale.getCostoTotale();
							printTariffeContratto(tariffeContratto, tipoApplicazione, valore, 0d, writer);
						}
					}
				}
				printDettaglioTariffePdr(idEsecuzione, azienda, annoMese, codicePdr, tariffePdr);
			}
		}
	}

	/**
	 * Writes one record: three empty fields, start date, padded type, index code padded to 4,
	 * literal 0, value, two zero fields, optional expiry and revocation dates, PDR padded to 30,
	 * aqconsum, measured quantity, energy index, PCS, then a final dot.
	 */
	private void printTariffeContratto(TariffeContratto tariffeContratto, int tipoApplicazione, double valore,
			double qtmisura, PrintWriter writer) {
		Date dataInizio = tariffeContratto.getDataInizio();
		Date dataScadenza = tariffeContratto.getDataScadenza();
		Date dataRevoca = tariffeContratto.getDataRevoca();
		String codIndiceEnergetico = tariffeContratto.getCodIndiceEnergetico();
		String codIndiceApplicato = tariffeContratto.getCodIndiceApplicato();
		double inpcsAcquisto = tariffeContratto.getInpcsAcquisto();
		writer.print(";;;");
		// Unlike the expiry and revocation dates, the start date has no null check, so every
		// contract must have one.
		writer.print(dateFormat.format(dataInizio) + ";");
		writer.print(quattroFormat.format(tipoApplicazione) + ";");
		writer.print(ExportHelper.fixedLengthNum(codIndiceApplicato, 4) + ";");
		writer.print("0;");
		writer.print(tariffaFormat.format(valore) + ";");
		writer.print(tariffaFormat.format(0L) + ";"); // limite
		writer.print(tariffaFormat.format(0L) + ";"); // min
		// A null expiry or revocation date leaves an empty field, so the number of fields stays
		// the same.
		writer.print((dataScadenza == null ? "" : dateFormat.format(dataScadenza)) + ";");
		writer.print((dataRevoca == null ? "" : dateFormat.format(dataRevoca)) + ";");
		String codicePdr = tariffeContratto.getCodicePdr();
		writer.print(ExportHelper.fixedLength(codicePdr, 30) + ";");
		double aqconsum = tariffeContratto.getAqconsum();
		writer.print(setteFormat.format(aqconsum) + ";");
		writer.print(dodiciFormat.format(qtmisura) + ";");
		writer.print(ExportHelper.fixedLengthNum(codIndiceEnergetico, 4) + ";");
		writer.print(pcsFormat.format(inpcsAcquisto) + ";");
		writer.println(".");
	}


}

/*
 * Writes the monthly gas tariff export as CSV files. execute walks the status tariffs by company
 * and then by year-month, and writes one main file for each pair. That file holds a fixed-layout
 * row for each contract and each penalty of every PDR. For each PDR and each of its dates, a
 * separate detail file is also written, with totals and day-by-day rows. Number and date formats
 * come from the helpers once, in the constructor, and all print methods share them.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.CommonHelper;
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
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.text.Format;

public class ExportTariffeStrategy implements GasServiceStrategy {

    private final PrebillingGasConfiguration configuration;
    private final Funzionalita funzionalita;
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
	super();
	this.configuration = configuration;
	this.funzionalita = funzionalita;
	this.prezzoFormat = StrategyHelper.getPrezzoFormat();
	this.consumoFormat = StrategyHelper.getConsumoFormat();
	this.importoFormat = StrategyHelper.getImportoFormat();
	this.quattroFormat = CommonHelper.getQuattroFormat();
	this.setteFormat = CommonHelper.getSetteFormat();
	this.dodiciFormat = CommonHelper.getDodiciFormat();
	this.pcsFormat = StrategyHelper.getPcsFormat();
	this.dateFormat = CommonHelper.getShortDateFormat();
	this.mediumDateFormat = CommonHelper.getDataFormat();
	this.monthYearDateFormat = CommonHelper.getMeseAnnoDateFormat();
	// The pattern pads to six integer digits and eight decimals and puts the sign after the
	// number. With the Italian decimal comma, -2.5 comes out as 000002,50000000-.
	this.tariffaFormat = Format.newDecimalFormat(Locale.ITALIAN, "000000.00000000+;000000.00000000-");
    }

    @Override
    public boolean execute(GasServiceStatus status) {

	// The nesting is company, then year-month key, then PDR code, then that PDR's tariffs.
	Map<String, Map<String, Map<String, TariffePdr>>> tariffe = status.getTariffe();

	try {
	    String idEsecuzione = status.getIdEsecuzione();
	    for (Entry<String, Map<String, Map<String, TariffePdr>>> entryAzienda : tariffe.entrySet()) {
		String azienda = entryAzienda.getKey();
		Map<String, Map<String, TariffePdr>> tariffeAzienda = entryAzienda.getValue();
		for (Entry<String, Map<String, TariffePdr>> entryMese : tariffeAzienda.entrySet()) {
		    String annoMese = entryMese.getKey();
		    Map<String, TariffePdr> tariffeAziendaMese = entryMese.getValue();
		    this.printTariffeAziendaMese(idEsecuzione, azienda, annoMese, tariffeAziendaMese);
		}
	    }

	    // True is returned only after every company and month file has been written. A
	    // FileNotFoundException from any file stops the loop, is logged, and gives false; files
	    // already written stay where they are.
	    return true;
	} catch (FileNotFoundException exc) {
	    Logger logger = status.getLogger();
	    logger.log(Level.SEVERE, "export tariffe", exc);
	    return false;
	}

    }

    private void printDettaglioTariffePdr(String idEsecuzione, String azienda, String annoMese, String codicePdr,
	    TariffePdr tariffePdr) throws FileNotFoundException {

	// The letter suffix is added only when a PDR has more than one date entry. With three dates
	// the keys are the PDR code plus A, B and C, in the map's iteration order; with one date the
	// key is the bare code.
	final boolean multiple = tariffePdr.size() > 1;
	int count = 0;
	for (Entry<Date, TariffePdrData> entryData : tariffePdr.entrySet()) {
	    Date data = entryData.getKey();
	    TariffePdrData tariffeData = entryData.getValue();

	    String key = codicePdr + (multiple ? ((char) ('A' + count)) : "");
	    this.printDettaglioTariffeData(idEsecuzione, azienda, annoMese, codicePdr, data, key, tariffeData);
	    count++;
	}

    }

    private void printDettaglioTariffeData(String idEsecuzione, String azienda, String annoMese, String codicePdr,
	    Date data, String key, TariffePdrData tariffeData) throws FileNotFoundException {

	// A date entry without details produces no file at all, not even an empty one.
	if (!tariffeData.hasDettagli()) {
	    return;
	}
	List<TariffeContratto> tariffe = tariffeData.getTariffe();

	// Detail files go to the per-month tariff temp folder. The main file goes to the import folder
	// instead.
	File folder = ConfigurationHelper.getResellerTmpTariffeFolder(this.configuration, idEsecuzione, azienda,
		this.funzionalita, annoMese);

	DateFormat timestampFormat = CommonHelper.getTimestampFormat();
	String timestamp = timestampFormat.format(new Date());

	String rettifica = (tariffeData.isRettifica() ? "-R" : "");
	// For example, key 123A, month key 202301, a correction entry and a timestamp T give
	// 123A-202301-R-T.csv.
	String fileName = key + "-" + annoMese + rettifica + "-" + timestamp + ".csv";
	File file = new File(folder, fileName);
	try (PrintWriter writer = new PrintWriter(file);) {

	    writer.println("PDR;" + codicePdr);
	    String meseanno = this.monthYearDateFormat.format(data);
	    writer.println("MESE COMPETENZA;" + meseanno);
	    double consumoTotaleSingolo = tariffeData.getConsumoTotalePdr();

	    String sommaConsumi = this.importoFormat.format(consumoTotaleSingolo);
	    writer.println("SOMMA CONSUMI;" + sommaConsumi);

	    for (TariffeContratto tariffeContratto : tariffe) {
		List<TariffaGas> tariffeApplicazioni = tariffeContratto.getTariffe();
		for (TariffaGas tariffa : tariffeApplicazioni) {
		    // A tariff reports its own value as its weighted average price. A penalty reports its
		    // total cost in that slot instead.
		    double prezzo = tariffa.getValore();
		    this.printSommaDettaglio(writer, tariffa, prezzo);
		}
		TariffaGas penale = tariffeContratto.getPenale();
		if (penale != null) {
		    double costoTotale = penale.getCostoTotale();
		    this.printSommaDettaglio(writer, penale, costoTotale);
		}
		// The contract-level block repeats the totals over all its tariffs, so it is printed only
		// when a contract has at least two.
		if (tariffeApplicazioni.size() > 1) {
		    writer.println();
		    Applicazione applicazione = tariffeContratto.getApplicazione();
		    int tipoApplicazione = applicazione.getTipo();
		    String consumo = this.prezzoFormat.format(tariffeContratto.getConsumoTotale());
		    writer.println("SOMMA CONSUMI " + tipoApplicazione + ";" + consumo);
		    String costoTotale = this.importoFormat.format(tariffeContratto.getCostoTotale());
		    writer.println("SOMMA IMPORTI GIORNALIERI " + tipoApplicazione + ";" + costoTotale);
		    String valore = this.prezzoFormat.format(tariffeContratto.getValore());
		    writer.println("PREZZO MEDIO PONDERATO " + tipoApplicazione + ";" + valore);
		}

	    }

	    writer.println();
	    writer.print("PDR;GIORNO;CONSUMO");
	    // The header uses the same skip rule as printRigaDettaglio, null or no details, so each
	    // tariff adds exactly three column titles only where it will also add three values per
	    // day.
	    for (TariffeContratto tariffeContratto : tariffe) {
		for (TariffaGas tariffaApplicazione : tariffeContratto.getTariffe()) {
		    printTestataDettaglio(writer, tariffaApplicazione);
		}
		TariffaGas penale = tariffeContratto.getPenale();
		printTestataDettaglio(writer, penale);
	    }
	    writer.println();
	    int dayCount = 0;
	    // hasMoreData decides how many day rows there are. Every tariff with details is read at
	    // the same dayCount index, so all detail lists are expected to be aligned day by day.
	    while (tariffeData.hasMoreData(dayCount)) {

		// The first tariff with details on a day prints the PDR, date and consumption columns and
		// clears this flag. Later tariffs of that day append only their own three columns.
		boolean dayStart = true;
		for (TariffeContratto tariffeContratto : tariffe) {
		    for (TariffaGas tariffaApplicazione : tariffeContratto.getTariffe()) {
			dayStart = this.printRigaDettaglio(writer, codicePdr, dayCount, dayStart, tariffaApplicazione);
		    }
		    TariffaGas penale = tariffeContratto.getPenale();
		    dayStart = this.printRigaDettaglio(writer, codicePdr, dayCount, dayStart, penale);
		}

		writer.println();
		dayCount++;
	    }

	}

    }

    private boolean printRigaDettaglio(PrintWriter writer, String codicePdr, int dayCount, boolean dayStart,
	    TariffaGas tariffaApplicazione) {
	// Returns the updated day-start flag so the caller can chain it across all tariffs and
	// penalties of one row. A null tariff or empty details leaves the flag unchanged and prints
	// nothing.
	boolean retValue = dayStart;
	if (tariffaApplicazione != null) {
	    List<DettaglioGiorno> dettagli = tariffaApplicazione.getDettagli();
	    if (dettagli != null && !dettagli.isEmpty()) {
		// The entry for dayCount must exist; the date and consumption of the row's leading columns
		// come from whichever tariff prints first.
		DettaglioGiorno dettaglio = dettagli.get(dayCount);
		if (dayStart) {
		    writer.print(codicePdr);
		    writer.print(";" + this.mediumDateFormat.format(dettaglio.getDataMisura()));
		    writer.print(";" + this.consumoFormat.format(dettaglio.getConsumo()));
		    retValue = false;
		}
		double prezzo = dettaglio.getPrezzo();
		double importo = dettaglio.getCosto();
		double consumoEfficace = dettaglio.getConsumoEfficace();
		writer.print(";" + this.prezzoFormat.format(consumoEfficace));
		writer.print(";" + this.prezzoFormat.format(prezzo));
		writer.print(";" + this.importoFormat.format(importo));
	    }
	}
	return retValue;
    }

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
     * Prints a blank separator and then three total lines for one tariff. The price line shows
     * whatever value the caller passes, not a value read from the tariff.
     */
    private void printSommaDettaglio(PrintWriter writer, TariffaGas tariffa, double prezzo) {
	int tipoApplicazione = tariffa.getTipoApplicazione();
	writer.println();
	String consumo = this.prezzoFormat.format(tariffa.getConsumoTotaleEfficace());
	writer.println("SOMMA CONSUMI " + tipoApplicazione + ";" + consumo);
	String costoTotale = this.importoFormat.format(tariffa.getCostoTotale());
	writer.println("SOMMA IMPORTI GIORNALIERI " + tipoApplicazione + ";" + costoTotale);
	String valore = this.prezzoFormat.format(prezzo);
	writer.println("PREZZO MEDIO PONDERATO " + tipoApplicazione + ";" + valore);
    }

    private void printTariffeAziendaMese(String idEsecuzione, String azienda, String annoMese,
	    Map<String, TariffePdr> tariffeAziendaMese) throws FileNotFoundException {

	File folder = ConfigurationHelper.getResellerTmpImportFolder(this.configuration, idEsecuzione, azienda,
		this.funzionalita);

	DateFormat timestampFormat = CommonHelper.getTimestampFormat();
	String timestamp = timestampFormat.format(new Date());

	String fileName = "gas-tariffe-" + azienda + "-" + annoMese + "-" + timestamp + ".csv";
	File outFile = new File(folder, fileName);

	try (PrintWriter writer = new PrintWriter(outFile);) {

	    // One fixed header line opens every main file before any contract rows.
	    writer.println("@4;PREZZI INDICIZZATI;.");

	    for (Entry<String, TariffePdr> entryPdr : tariffeAziendaMese.entrySet()) {
		String codicePdr = entryPdr.getKey();
		TariffePdr tariffePdr = entryPdr.getValue();

		for (Entry<Date, TariffePdrData> entryPdrData : tariffePdr.entrySet()) {
		    TariffePdrData tariffePdrData = entryPdrData.getValue();
		    for (TariffeContratto tariffeContratto : tariffePdrData.getTariffe()) {
			double valore = tariffeContratto.getValore();
			Applicazione applicazione = tariffeContratto.getApplicazione();
			int tipoApplicazione = applicazione.getTipo();
			double qtmisura = tariffeContratto.getConsumoTariffa();
			// The contract row carries the contract's value and tariff consumption under the
			// application type of the contract.
			this.printTariffeContratto(tariffeContratto, tipoApplicazione, valore, qtmisura, writer);
			TariffaGas penale = tariffeContratto.getPenale();
			if (penale != null) {
			    // A penalty gets its own row, with its own application type, its total cost as the
			    // value and zero measured quantity.
			    tipoApplicazione = penale.getTipoApplicazione();
			    valore = penale.getCostoTotale();
			    this.printTariffeContratto(tariffeContratto, tipoApplicazione, valore, 0, writer);
			}
		    }
		}
		// Detail files for this PDR are written while the main file is still open, after all of
		// its contract rows.
		this.printDettaglioTariffePdr(idEsecuzione, azienda, annoMese, codicePdr, tariffePdr);
	    }
	}

    }

    /**
     * Emits one semicolon-separated row ended by a literal dot. The row starts with three empty
     * fields, then the start date, a four-digit application type and the applied index. The tariff
     * fields follow, then the optional expiry and revocation dates, the PDR padded to 30
     * characters, quantities, the energy index and the purchase PCS.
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
	writer.print(this.dateFormat.format(dataInizio) + ";");
	writer.print(this.quattroFormat.format(tipoApplicazione) + ";");
	writer.print(ExportHelper.fixedLengthIndex(codIndiceApplicato) + ";");
	// A constant zero field and two zero tariffs sit in fixed positions between the value and the
	// dates.
	writer.print("0;");
	writer.print(this.tariffaFormat.format(valore) + ";");
	writer.print(this.tariffaFormat.format(0) + ";");
	writer.print(this.tariffaFormat.format(0) + ";");
	// A missing expiry or revocation date leaves the field empty but keeps its separator, so the
	// column count stays the same.
	writer.print((dataScadenza == null ? "" : this.dateFormat.format(dataScadenza)) + ";");
	writer.print((dataRevoca == null ? "" : this.dateFormat.format(dataRevoca)) + ";");
	String codicePdr = tariffeContratto.getCodicePdr();
	writer.print(ExportHelper.fixedLength(codicePdr, 30) + ";");
	double aqconsum = tariffeContratto.getAqconsum();
	writer.print(this.setteFormat.format(aqconsum) + ";");
	writer.print(this.dodiciFormat.format(qtmisura) + ";");
	writer.print(ExportHelper.fixedLengthIndex(codIndiceEnergetico) + ";");
	writer.print(this.pcsFormat.format(inpcsAcquisto) + ";");
	writer.println(".");
    }

}

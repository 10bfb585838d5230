/*
 * Writes the PCS results held on the service status to CSV files, for each company with at least
 * one REMI entry. A summary file per company lists REMI code, period start date and average PCS. A
 * detail file per REMI lists, day by day, consumption, PCS and their product. The summary goes to
 * an import or reseller queue folder chosen by target, while detail files always go to the
 * temporary PCS folder. A FileNotFoundException stops the export, is logged and returns false.
 */
package biz.pelvadex.prebilling.gas.services.pcs;

import biz.pelvadex.prebilling.common.FileCopyHelper;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.text.Format;

public class ExportPcsStrategy implements GasServiceStrategy {

	private final int anno;
	private final Month mese;
	private final String target;
	private final PrebillingGasConfiguration configuration;

	public ExportPcsStrategy(final int annoRif, final Month meseRif,
			final String target,
			final PrebillingGasConfiguration configuration) {
		super();
		this.anno = annoRif;
		this.mese = meseRif;
		this.target = target;
		this.configuration = configuration;
	}

	@Override
	public boolean execute(final GasServiceStatus status) {
		Map<String, PcsAzienda> pcsMap = status.getAziendaRemiMap();
		try {
			String idEsecuzione = status.getIdEsecuzione();
			for (Map.Entry<String, PcsAzienda> entry : pcsMap.entrySet()) {
				String azienda = entry.getKey();
				PcsAzienda pcsAzienda = entry.getValue();
				// Companies with no REMI entries are skipped, so no empty files are written for
				// them.
				if (!pcsAzienda.isEmpty()) {
					// The summary is written first. If it fails, neither that company's detail
					// files nor any later company's files are written, but files already written
					// stay on disk.
					printPcsAzienda(idEsecuzione, azienda, pcsAzienda, status);
					printDettaglioPcs(idEsecuzione, azienda, pcsAzienda);
				}
			}
			return true;
		} catch (FileNotFoundException exc) {
			Logger logger = status.getLogger();
			logger.log(Level.SEVERE, "export pcs", exc);
			return false;
		}
	}

	private void printDettaglioPcs(final String idEsecuzione,
			final String azienda, final PcsAzienda pcsAzienda)
			throws FileNotFoundException {
		File folder = ConfigurationHelper.getResellerTmpPcsFolder(
				this.configuration, idEsecuzione, azienda, Funzionalita.PCS_GAS);
		DateFormat timestampFormat = StrategyHelper.getTimestampFormat();
		// One timestamp is taken per call, so all detail files of a company share it; the summary
		// takes its own separately.
		String timestamp = timestampFormat.format(new Date());
		for (PcsRemi pcsRemi : pcsAzienda.getPcsRemi()) {
			DateFormat annoMeseDateFormat = StrategyHelper
					.getAnnoMeseDateFormat();
			Date date = CalendarTools.getDate(this.anno, this.mese, 1);
			String annoMese = annoMeseDateFormat.format(date);
			Cliente cliente = pcsRemi.getCliente();
			String codiceRemi = cliente.getCodiceRemi();
			Date startDate = StrategyHelper.getStartDate(this.anno, this.mese,
					cliente);
			String fileName = "pcs-" + azienda + "-" + annoMese + "-"
					+ codiceRemi + "-" + timestamp + ".csv";
			File folderAnnoMese = new File(folder, annoMese);
			// Creates the year-month subfolder and any missing parents. If it cannot be made, the
			// PrintWriter below throws FileNotFoundException.
			folderAnnoMese.mkdirs();
			File outFile = new File(folderAnnoMese, fileName);
			// Keeps six decimals, so 1.75 is written as 1 and 750000 around the locale's decimal
			// mark.
			DecimalFormat valueFormat = Format.newDecimalFormat(Locale.ITALIAN,
					"#####0.000000");
			try (PrintWriter writer = new PrintWriter(outFile)) {
				writer.println("remi" + ";" + codiceRemi);
				writer.println("mese" + ";" + this.anno + "/"
						+ this.mese.getIndex());
				writer.println("somma consumi" + ";"
						+ valueFormat.format(pcsRemi.getSommaConsumi()));
				writer.println("pcs medio" + ";"
						+ valueFormat.format(pcsRemi.getPcsMedio()));
				// Four key;value header lines come first. The two leading empty cells here and in
				// each row put the day columns after them.
				writer.println(";;giorno;consumo;pcs;valore");

				List<Double> consumi = pcsRemi.getConsumiMese();
				List<Double> pcsMese = pcsRemi.getPcsMese();
				Iterator<Double> pcsIterator = pcsMese.iterator();
				Iterator<Double> conIterator = consumi.iterator();
				// Day numbers start from the period's start day. A start on day 15 with three
				// pairs gives rows 15, 16 and 17.
				int giorno = CalendarTools.getGiorno(startDate);
				// Stops at the shorter list. Each row's value is pcs times consumo, the same term
				// PcsRemi sums into sommaValori.
				while (pcsIterator.hasNext() && conIterator.hasNext()) {
					double pcs = pcsIterator.next();
					double consumo = conIterator.next();
					writer.println(";;" + giorno+";"+valueFormat.format(consumo)+";"+valueFormat.format(pcs)+";"+valueFormat.format(pcs * consumo));
					giorno++;
				}
				
			}
		}

	}

	private void printPcsAzienda(final String idEsecuzione,
			final String azienda, final PcsAzienda pcsAzienda, final GasServiceStatus status)
			throws FileNotFoundException {
		File folder = getFolder(idEsecuzione, azienda);
		DateFormat timestampFormat = StrategyHelper.getTimestampFormat();
		String timestamp = timestampFormat.format(new Date());
		DateFormat annoMeseDateFormat = StrategyHelper.getAnnoMeseDateFormat();
		java.util.Date date = CalendarTools.getDate(this.anno, this.mese, 1);
		String annoMese = annoMeseDateFormat.format(date);
		String fileName = "gas-pcs-" + azienda + "-" + annoMese + "-"
				+ timestamp + ".csv";
		File outFile = new File(folder, fileName);
		// Two-digit year, so the start date appears as day/month/year, each in two digits.
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yy");
		// At least three integer digits and exactly three decimals, so 1.75 is written as 001 and
		// 750 around the locale's decimal mark.
		DecimalFormat valueFormat = Format.newDecimalFormat(Locale.ITALIAN,
				"000.000");
		try (PrintWriter writer = new PrintWriter(outFile)) {
			// A fixed first line, then one line per REMI as code;start date;average PCS.
			writer.println("PCSMensileGas");
			List<PcsRemi> pcsRemiList = pcsAzienda.getPcsRemi();
			for (PcsRemi pcsRemi : pcsRemiList) {
				Cliente cliente = pcsRemi.getCliente();
				String codiceRemi = cliente.getCodiceRemi();
				double pcsMedio = pcsRemi.getPcsMedio();
				Date startDate = StrategyHelper.getStartDate(this.anno,
						this.mese, cliente);
				String dateFmt = dateFormat.format(startDate);
				String pcsFmt = valueFormat.format(pcsMedio);
				writer.println(codiceRemi + ";" + dateFmt + ";" + pcsFmt);
			}
			// Records how many REMI lines were written for the company under the key pcs. It runs
			// only after every line has been printed.
			status.count(azienda, "pcs", pcsRemiList.size());
		}
	}

	private File getFolder(final String idEsecuzione, final String azienda) {
		File folder;
		// A target of file, in any letter case, selects the temporary import folder; any other
		// value selects the reseller queue folder.
		if (this.target.equalsIgnoreCase("file")) {
			folder = ConfigurationHelper.getResellerTmpImportFolder(
					this.configuration, idEsecuzione, azienda, Funzionalita.PCS_GAS);
		} else {
			folder = FileCopyHelper.getResellerCodaTmpFolder(
					this.configuration, idEsecuzione, azienda);
		}
		return folder;
	}

}

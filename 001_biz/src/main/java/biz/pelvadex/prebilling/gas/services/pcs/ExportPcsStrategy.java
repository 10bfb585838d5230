/*
 * Writes CSV files for each reseller that has PCS data in the status map. A summary file holds one
 * row per REMI with its code, start date and mean PCS, and goes to the import folder or the queue
 * folder depending on the target. A detail file for each REMI lists daily consumption, PCS and
 * their product, in a year-month subfolder of the reseller's PCS temp folder. A
 * FileNotFoundException stops the export, is logged, and makes execute return false; files written
 * before it remain on disk.
 */
package biz.pelvadex.prebilling.gas.services.pcs;

import biz.pelvadex.prebilling.common.CommonHelper;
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
	private final Funzionalita funzionalita;

	public ExportPcsStrategy(int annoRif, // 
			Month meseRif, // 
			String target, //
			PrebillingGasConfiguration configuration, //
			Funzionalita funzionalita) {

		this.anno = annoRif;
		this.mese = meseRif;
		this.target = target;
		this.configuration = configuration;
		this.funzionalita = funzionalita;
	}

	@Override
	public boolean execute(GasServiceStatus status) {

		final Map<String, PcsAzienda> pcsMap = status.getAziendaRemiMap();
		try {
			final String idEsecuzione = status.getIdEsecuzione();
			for (Map.Entry<String, PcsAzienda> entry : pcsMap.entrySet()) {
				String azienda = entry.getKey();
				PcsAzienda pcsAzienda = entry.getValue();
				// Resellers with no data get no files and no count.
				if (!pcsAzienda.isEmpty()) {
					// The summary is written before the details and also records the REMI count in
					// the status.
					printPcsAzienda(idEsecuzione, azienda, pcsAzienda, status);
					printDettaglioPcs(idEsecuzione, azienda, pcsAzienda);
				}
			}
			return true;
		} catch (FileNotFoundException exc) {
			final Logger logger = status.getLogger();
			logger.log(Level.SEVERE, "export pcs", exc);
			return false;
		}

	}

	private void printDettaglioPcs(String idEsecuzione, String azienda, PcsAzienda pcsAzienda)
			throws FileNotFoundException {

		File folder = ConfigurationHelper//
				.getResellerTmpPcsFolder(this.configuration, idEsecuzione, azienda, this.funzionalita);
		final DateFormat timestampFormat = CommonHelper.getTimestampFormat();
		// One timestamp is taken per reseller, so all of its detail files share it; the summary
		// file takes its own timestamp, which may differ.
		final String timestamp = timestampFormat.format(new Date());
		for (PcsRemi pcsRemi : pcsAzienda.getPcsRemi()) {
			final DateFormat annoMeseDateFormat = CommonHelper.getAnnoMeseDateFormat();
			final Date date = CalendarTools.getDate(this.anno, this.mese, 1);
			final String annoMese = annoMeseDateFormat.format(date);
			final Cliente cliente = pcsRemi.getCliente();
			final String codiceRemi = cliente.getCodiceRemi();
			// The start date supplies the day number of the first detail row.
			final Date startDate = StrategyHelper.getStartDate(this.anno, this.mese, cliente);
			final String fileName = "pcs-" + azienda + "-" + annoMese + "-" + codiceRemi + "-" + timestamp + ".csv";
			final File folderAnnoMese = new File(folder, annoMese);
			// If the folder cannot be created, the PrintWriter below throws FileNotFoundException
			// and ends the whole export.
			folderAnnoMese.mkdirs();
			final File outFile = new File(folderAnnoMese, fileName);
			// The pattern gives six decimals, so with Italian symbols 1.5 prints as "1,500000".
			final DecimalFormat valueFormat = Format.newDecimalFormat(Locale.ITALIAN, "#####0.000000");
			try (final PrintWriter writer = new PrintWriter(outFile);) {
				writer.println("remi;" + codiceRemi);
				// The month is printed by its index, for example anno/3 for March.
				writer.println("mese;" + this.anno + "/" + this.mese.getIndex());
				writer.println("somma consumi;" + valueFormat.format(pcsRemi.getSommaConsumi()));
				writer.println("pcs medio;" + valueFormat.format(pcsRemi.getPcsMedio()));
				writer.println(";;giorno;consumo;pcs;valore");
				List<Double> consumi = pcsRemi.getConsumiMese();
				List<Double> pcsMese = pcsRemi.getPcsMese();
				Iterator<Double> pcsIterator = pcsMese.iterator();
				Iterator<Double> conIterator = consumi.iterator();
				// The day counter starts at the start date's day and grows by one per row, so a
				// customer starting on the 10th gets rows 10, 11, 12 and so on.
				int giorno = CalendarTools.getGiorno(startDate);
				// Rows stop at the shorter of the two lists, and any extra values in the longer
				// list are not written.
				while (pcsIterator.hasNext() && conIterator.hasNext()) {
					final double pcs = pcsIterator.next();
					final double consumo = conIterator.next();
					writer.println(";;" + giorno + ";" + //
							valueFormat.format(consumo) + ";" + valueFormat.format(pcs) + //
							";" + valueFormat.format(pcs * consumo));//
					giorno++;
				}
			}
		}

	}

	private void printPcsAzienda(String idEsecuzione, String azienda, PcsAzienda pcsAzienda, GasServiceStatus status)
			throws FileNotFoundException {

		final File folder = getFolder(idEsecuzione, azienda);
		final DateFormat timestampFormat = CommonHelper.getTimestampFormat();
		final String timestamp = timestampFormat.format(new Date());
		final DateFormat annoMeseDateFormat = CommonHelper.getAnnoMeseDateFormat();
		final Date date = CalendarTools.getDate(this.anno, this.mese, 1);
		final String annoMese = annoMeseDateFormat.format(date);
		final String fileName = "gas-pcs-" + azienda + "-" + annoMese + "-" + timestamp + ".csv";
		final File outFile = new File(folder, fileName);
		
		final DateFormat dateFormat = CommonHelper.getShortDateFormat();
		// The pattern pads to three integer digits and three decimals, so 38.5 prints as
		// "038,500".
		final DecimalFormat valueFormat = Format.newDecimalFormat(Locale.ITALIAN, "000.000");
		
		try (final PrintWriter writer = new PrintWriter(outFile);) {
			writer.println("PCSMensileGas");
			List<PcsRemi> pcsRemiList = pcsAzienda.getPcsRemi();
			for (PcsRemi pcsRemi : pcsRemiList) {
				Cliente cliente = pcsRemi.getCliente();
				String codiceRemi = cliente.getCodiceRemi();
				double pcsMedio = pcsRemi.getPcsMedio();
				Date startDate = StrategyHelper.getStartDate(this.anno, this.mese, cliente);
				String dateFmt = dateFormat.format(startDate);
				String pcsFmt = valueFormat.format(pcsMedio);
				writer.println(codiceRemi + ";" + dateFmt + ";" + pcsFmt);
			}
			// The count recorded equals the number of REMI rows just written.
			status.count(azienda, "pcs", pcsRemiList.size());
		}
	
	}

	private File getFolder(String idEsecuzione, String azienda) {

		File folder;
		// A target of "file", in any letter case, writes to the reseller's temp import folder; any
		// other value uses the reseller's queue temp folder.
		if (this.target.equalsIgnoreCase("file")) {
			folder = ConfigurationHelper.getResellerTmpImportFolder(this.configuration, idEsecuzione, azienda,
					this.funzionalita);
		} else {
			folder = FileCopyHelper.getResellerCodaTmpFolder(this.configuration, idEsecuzione, azienda);
		}
		return folder;
	}
}

/*
 * Writes the collected meter readings to text files, one for each reading type, company and month.
 * execute walks the writer map kept in GasServiceStatus, whose key pairs a TipoLettura with a
 * company code and whose value maps each month to the lines gathered for it. Every file starts
 * with a fixed header carrying the month and a dotted filler sized to the configured matricola
 * length, followed by the gathered lines as they are. A FileNotFoundException stops the export and
 * makes execute return false.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.gas.Funzionalita;
import biz.pelvadex.prebilling.gas.config.ConfigurationHelper;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.misure.model.TipoLettura;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.GasServiceStrategy;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Map.Entry;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.javatuples.Pair;

public class ExportLettureStrategy implements GasServiceStrategy {

	/**
	 * The "0000" after "#LT" is replaced by the file's month-year and the dots are kept as filler.
	 */
	protected static final String HEADER = "#LT0000..............................................................................................";
	private final DateFormat monthYearFormatter;
	private final String headerMatr;
	private final PrebillingGasConfiguration configuration;

	private final Funzionalita funzionalita;
	
	public ExportLettureStrategy(final PrebillingGasConfiguration configuration, final Funzionalita funzionalita) {
		this.configuration = configuration;
		this.funzionalita = funzionalita;
		this.monthYearFormatter = StrategyHelper.getShortMonthYearFormatter();
		final int lunghezzaMatricola = configuration.getLunghezzaMatricola();
		// fixedLength pads the empty string to the matricola length and its padding spaces become
		// dots, so a length of 10 appends ten dots to the header.
		this.headerMatr = ExportHelper.fixedLength("", lunghezzaMatricola).replaceAll(" ", ".");
	}

	@Override
	public boolean execute(final GasServiceStatus status) {
		try {
			final String idEsecuzione = status.getIdEsecuzione();
			final DateFormat annoMeseDateFormat = StrategyHelper.getAnnoMeseDateFormat();
			final DateFormat timestampFormat = StrategyHelper.getTimestampFormat();
			
			final Map<Pair<TipoLettura, String>, Map<Date, ListWriter>> letstdWriterMap = status.getLetstdWriter();
			for(final Entry<Pair<TipoLettura, String>, Map<Date, ListWriter>> aziendaEntry : letstdWriterMap.entrySet()) {
				final Pair<TipoLettura, String> key = aziendaEntry.getKey();
				final String prefix = new StringBuilder()
					.append("gas-")
					.append(key.getValue0() == TipoLettura.STIMA ? "stime" : "let-std")
					.toString();
				final String azienda = key.getValue1();

				for(final Entry<Date, ListWriter> meseEntry : aziendaEntry.getValue().entrySet()) {
					final Date date = meseEntry.getKey();
					// The target folder depends on the execution id, the company and the
					// funzionalita.
					final File folder = ConfigurationHelper.getResellerTmpLettureFolder(this.configuration, idEsecuzione, azienda, this.funzionalita);
					final String annoMese = annoMeseDateFormat.format(date);
					// The timestamp is taken again as each file is named, so files written in one
					// run can carry different timestamps.
					final String timestamp = timestampFormat.format(new Date());
					final String fileName = new StringBuilder()
						.append(prefix)
						.append("-")
						.append(azienda)
						.append("-")
						.append(annoMese)
						.append("-")
						.append(timestamp)
						.append(".txt")
						.toString();

					final File file = new File(folder, fileName);
					
					// PrintWriter creates or truncates the file, and try-with-resources closes it
					// before the next month is written.
					try(final PrintWriter writer = new PrintWriter(file)) {
						final String lettura = this.monthYearFormatter.format(date);
						writer.print(new StringBuilder()
							.append(ExportLettureStrategy.HEADER.replace("0000", lettura))
							.append(this.headerMatr)
							.append("\r\n")
							.toString());

						// No separator is added here, so any line breaks come only from the
						// entries themselves.
						for(final String data : meseEntry.getValue())
							writer.print(data);
					}
				}
			}
			return true;
		}
		catch(final FileNotFoundException exc) {
			final Logger logger = status.getLogger();
			logger.log(Level.SEVERE, "export letture", exc);
			return false;
		}
	}
}

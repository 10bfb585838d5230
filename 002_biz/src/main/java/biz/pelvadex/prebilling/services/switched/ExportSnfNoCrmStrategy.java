/*
 * Writes the no-CRM SNF records to one CSV file per company, in that company's temporary import
 * folder for this run, using the SNF CSV service with prestazione "SE1". Unlike the CRM export, it
 * stops at the first failed file and returns false. With no companies it returns true.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.common.AbstractD65CsvService;
import biz.pelvadex.prebilling.services.common.AbstractExportNoCrmService;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportSnfNoCrmStrategy extends AbstractExportNoCrmService implements ServiceStrategy {

	private final Funzionalita funzionalita;
	private final AbstractD65CsvService d65Service;

	public ExportSnfNoCrmStrategy(
			final Funzionalita funzionalita,
			final PrebillingConfiguration configuration,
			final TalkManager talkManager
	) {
		super(configuration);
		this.funzionalita = funzionalita;
		this.d65Service = new D65SnfCsvService("SE1", configuration, talkManager);
	}

	@Override
	public boolean execute(final ServiceStatus status)  {
		final String idEsecuzione = status.getIdEsecuzione();
		final Map<String, List<SnfD65>> snfNoCrm = status.getSnfsNoCrm();
		boolean ok = true;
		for (final Map.Entry<String, List<SnfD65>> entry : snfNoCrm.entrySet()) {
			final String azienda = entry.getKey();
			PrebillingContext.setContext(this.getClass().getSimpleName(), "azienda: " + azienda);
			final List<SnfD65> snfs = entry.getValue();
			// Each file gets its own timestamp. For company ABC the name is
			// switch-d65-dati-funzionali-nonorari-ABC-<timestamp>.csv, with the timestamp from the
			// inherited timestampFormat.
			final String timestamp = this.timestampFormat.format(new Date());
			final String fileName = new StringBuilder()
					.append("switch-d65-dati-funzionali-nonorari-")
					.append(azienda)
					.append("-")
					.append(timestamp)
					.append(".csv")
					.toString();
			// The folder depends on the run id, the company and the functionality given at
			// construction.
			final File folder = ConfigurationHelper.getResellerTmpImportFolder(this.configuration, idEsecuzione, azienda, this.funzionalita);
			final File file = new File(folder, fileName);
			// ok is overwritten, not combined. Because the loop breaks on false, a true result
			// means every company's export returned true.
			ok = this.d65Service.export(azienda, snfs, file, status);
			if (!ok) {
				break;
			}
		}
		return ok;
	}

}

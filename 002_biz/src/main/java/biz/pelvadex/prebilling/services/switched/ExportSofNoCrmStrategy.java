/*
 * Writes CRM-less switch SOFs into one semicolon-separated CSV per azienda in the run's reseller
 * temp import folder. Each row is mostly empty columns, filling only the POD, date, fasce count,
 * the "SE1" service, trattamento, tensione and the two powers. timestampFormat, dataFormat and the
 * DECIMAL_FORMAT constants come from AbstractExportNoCrmService, whose configuration also selects
 * the folder. Each SOF is marked elaborato and counted as its row is written.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.SofResult;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.common.AbstractExportNoCrmService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;

public class ExportSofNoCrmStrategy extends AbstractExportNoCrmService implements ServiceStrategy {

	private final TalkManager talkManager;
	private final Funzionalita funzionalita;

	public ExportSofNoCrmStrategy(Funzionalita funzionalita,
			PrebillingConfiguration configuration, TalkManager talkManager) {
		super(configuration);
		this.funzionalita = funzionalita;
		this.talkManager = talkManager;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		String idEsecuzione = status.getIdEsecuzione();
		Map<String, List<Sof>> sofNoCrm = status.getSofsNoCrm();
		boolean ok = true;
		// Every azienda gets its own file; a file that cannot be created sets ok to false, and the
		// loop still goes on to the next azienda.
		for (Map.Entry<String, List<Sof>> entry : sofNoCrm.entrySet()) {
			String azienda = entry.getKey();
			PrebillingContext.setContext(this.getClass().getSimpleName(), 
					"azienda: " + azienda);
			List<Sof> sofs = entry.getValue();
			File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, idEsecuzione, azienda,
					funzionalita);
			String timestamp = timestampFormat.format(new Date());
			// Example: azienda "A1" and timestamp T give
			// "switch-d65-dati-funzionali-orari-A1-T.csv".
			String fileName = "switch-d65-dati-funzionali-orari-" + azienda + "-" + timestamp + ".csv";
			File file = new File(folder, fileName);
			String servizio = "SE1";
			// Try-with-resources closes the writer even if printSof throws; a RuntimeException is
			// not caught here, so it ends execute for all remaining aziende.
			try (PrintWriter writer = new PrintWriter(file)) {
				writer.println("D65;POD;DATAEVASIO;MATRICOLA1");
				for (Sof sof : sofs) {
					printSof(sof, servizio, false, writer);
					// The elaborato result and the count under the azienda follow each written
					// row, so they match the rows already in the file.
					status.addSofElaborato(new SofResult(sof, ErroriElaborazione.OK, ""));
					String flusso = sof.getCodiceFlusso();
					status.count(azienda, flusso, 1);
				}
				writer.close();
			} catch (FileNotFoundException exc) {
				Warning sentence = new Warning("export.switch.no.crm", "file.createFailed");
				sentence.setCss("alert-danger");
				sentence.addParam(file.getAbsolutePath());
				talkManager.addSentence(sentence);
				ok = false;
			}
		}
		return ok;
	}
	
	/**
	 * Builds one row whose column layout is fixed solely by the print sequence, so adding or
	 * removing a separator shifts every later column. Each comment marks the column that the
	 * following print fills or leaves empty.
	 */
	private void printSof(Sof sof, String servizio, boolean commerciale,
			PrintWriter writer) {
		Date date = sof.getDate();
		String codice = sof.getCodicePod();
		PrebillingContext.setContext(this.getClass().getSimpleName(), 
				"pod: " + codice);
		// DETT DEX
		writer.print(";");
		// Cod POD
		writer.print(codice.trim());
		writer.print(";");
		// DATA
		writer.print(dataFormat.format(date));
		writer.print(";");
		// TIPO DATI
		writer.print(";");
		// TIPO FASE
		writer.print(";");
		// INIZIO INTERVALLO
		writer.print(";");
		// FINE INTERVALLO
		writer.print(";");
		// TIPO MISURA
		writer.print(";;;;");
		// ENERGIA ATTIVA SEGNATA
		writer.print(";");
		// MFT
		writer.print(";");
		// ENERGIA REATTIVA INDUTTIVA
		writer.print(";");
		// ENERGIA REATTIVA CAPACITIVA
		writer.print(";;;;");
		// FLAG STIMA
		writer.print(";");
		// ENERGIA ATTIVA CALCOLATA
		writer.print(";");
		// TIPO MISURA
		writer.print(";;;;");
		// FLAG STIMA
		writer.print(";");
		// Both branches emit six separators: three empty columns plus three value columns, or six
		// empty ones. The column count therefore stays the same whichever branch runs, and the
		// only caller here passes false.
		if (commerciale) {
			// ENERGIA ATTIVA CALCOLATA COMMERCIALE
			writer.print(";");
			// TIPO MISURA ACQUISITA COMMERCIALE
			writer.print(";");
			// FLAG STIMA COMMERCIALE
			writer.print(";");
			// Each of the three fascia values is formatted through getDato from 0.0 with
			// DECIMAL_FORMAT_MISURE.
			String EaF1 = getDato(0.0, DECIMAL_FORMAT_MISURE, 0.0);
			writer.print(EaF1);
			writer.print(";");
			String EaF2 = getDato(0.0, DECIMAL_FORMAT_MISURE, 0.0);
			writer.print(EaF2);
			writer.print(";");
			String EaF3 = getDato(0.0, DECIMAL_FORMAT_MISURE, 0.0);
			writer.print(EaF3);
			writer.print(";");
		} else {			
			writer.print(";;;;;;");
		}
		// Writes the trattamento's number of fasce; the trattamento itself is printed later,
		// through its string form, in the TIPO DI UTILIZZO column.
		writer.print(sof.getTrattamento().getFasce());
		writer.print(";");
		// ENERGIA REATTIVA INDUTTIVA
		writer.print(";");
		// ENERGIA REATTIVA CAPACITIVA
		writer.print(";");
		// SERVIZIO DI MISURA
		writer.print(";");
		// Always "SE1" here, as passed in by execute.
		writer.print(servizio);
		writer.print(";");
		// TIPO DI CONTRATTO AL PDR
		writer.print(";");
		// TIPO DISPONIBILITA'
		writer.print(";");
		// POTENZA PRELEVATA (P1)
		writer.print(";");
		// POTENZA PRELEVATA (P2)
		writer.print(";");
		// POTENZA PRELEVATA (P3)
		writer.print(";");
		// TIPO DI UTILIZZO
		writer.print(sof.getTrattamento());
		writer.print(";");
		// LIVELLO TENSIONE
		writer.print(sof.getTensione().trim());
		writer.print(";");
		// POTENZA AL POD
		writer.print(DECIMAL_FORMAT_OUT.format(sof.getPotImp()));
		// Writes potImp with DECIMAL_FORMAT_OUT; the next column does the same for potDisp.
		writer.print(";");
		// POTENZA AL POD
		writer.print(DECIMAL_FORMAT_OUT.format(sof.getPotDisp()));
		// The last column is a literal "*", and println ends the row.
		writer.print(";");
		// SERVIZIO DI VENDITA
		writer.println("*");
		
	}

}

/*
 * Turns pod measures into fixed-width letst text: each measure yields a header line starting with
 * "%" and zero or more "$" record lines, one per enabled energy type, each ended by CRLF. The list
 * write buffers every line of one pod in a DefaultListWriter and appends it to the MapWriter under
 * the pod code. The single write aligns the measure, picks the flow code and hands this service to
 * a TrattamentoHandler. writeMono builds lines directly, while writeFasce and writeOrario share a
 * private write; all of them format numbers, dates and flags through the static helpers at the
 * bottom.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.TipoEnergia;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.common.utils.ListWriter;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.util.DefaultListWriter;
import biz.pelvadex.prebilling.util.MapWriter;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;

public class WriteLetstdService {
	/**
	 * Nine integer digits, a separator and three decimals: 13 characters before getFormattedValue
	 * removes the separator.
	 */
	private static final DecimalFormat FORMATTER = new DecimalFormat("000000000.000");
	private static final String TAPPO = ".";
	private static final String FILLER = "      ";
	// TODO: valore reale quando calcolato?
	private static final String QTSCATTI = "000000000000";
	private static final String FLPREACC = "0";
	// TODO: specifica non sembra conforme
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy0000");
	/**
	 * codici flusso per i quali il trattamento voltura deve estrarre le misure
	 * di aggiornamento orario.
	 **/
	// TODO: sostituire con isAzzeramento()
	private static final List<String> FLUSSI_ORARI = Arrays.asList("PDO",
			"PDO2G",
			"RFO",
			"RFO2G");
	/**
	 * codici flusso che identificano un trattamento PreVoltura.
	 **/
	private static final List<String> FLUSSI_RNV = Arrays.asList("rnv", "rnv2g");
	/**
	 * Static and shared by every instance: the read code field is always the empty string brought
	 * to 15 characters.
	 */
	private static String codiceLettura = ExportHelper.fixedLength("", 15);
	private final String numMatric;
	private final String codicePod;
	private final PrebillingConfiguration configuration;

	public WriteLetstdService(String codicePod, PrebillingConfiguration configuration) {
		this.codicePod = codicePod;
		this.configuration = configuration;
		int lunghezzaMatricola = this.configuration.getLunghezzaMatricola();
		// The meter field of every header and record line has the configured matricola length and
		// is built from an empty string.
		numMatric = ExportHelper.fixedLength("", lunghezzaMatricola);
	}

	/**
	 * Metodo utilizzato dal PDO per scrivere l'elenco di tutte le
	 * misure di un Pdo che vengono scritte tutte in un unico file.
	 * 
	 * @param misurePeriodo
	 * @param mapWriter
	 */
	
	public void write(List<? extends MisuraPod> misurePeriodo,
			MapWriter mapWriter,
			TrattamentoHandler handler,
			boolean forceFlusso) {
		// One buffer per call, so the MapWriter receives all lines of the list at once under
		// codicePod; an empty list still appends an empty writer.
		ListWriter listWriter = new DefaultListWriter();
		for (MisuraPod misuraPod : misurePeriodo) {
			write(misuraPod, listWriter, handler, forceFlusso);
		}
		mapWriter.append(codicePod, listWriter);

	}

	/**
	 * metodo che scrive una singola linea del letst
	 * 
	 * @param misuraPod
	 * @param listWriter
	 */
	
	public void write(MisuraPod misuraPod,
			ListWriter listWriter,
			TrattamentoHandler handler,
			boolean forceFlusso) {
		String className = getClass().getSimpleName();
		Pod pod = misuraPod.getPod();
		PrebillingContext.setContext(className, "pod: " + pod.getCodice());
		Misura misura = misuraPod.getMisura();
		double ka = StrategyHelper.getK(misuraPod.getKa());
		double kr = StrategyHelper.getK(misuraPod.getKr());
		double kp = StrategyHelper.getK(misuraPod.getKp());
		// Alignment with the three K factors runs on the Misura before the flow code is chosen and
		// before the handler is called.
		misura.align(configuration, ka, kr, kp);
		Date dataMisura = misura.getDate();
		// il flusso forzato dipende dalla data efficace
		Date dataEfficace = CalendarTools.nextDay(dataMisura);
		// With forceFlusso the code is "rsnf" when the pod counts as new on the day after the
		// measure date and "rnvf" otherwise; without it the code stored on the MisuraPod is used
		// unchanged.
		String codiceFlusso = forceFlusso ? getFlusso(pod, dataEfficace)
				: misuraPod.getCodiceFlusso();
		// costruzione del file letst
		handler.write(this, listWriter, misuraPod, codiceFlusso);
	}

	private static String getFlusso(Pod pod, Date dataEfficace) {
		return pod.isPodNuovo(dataEfficace) ? "rsnf" : "rnvf";
	}

	public void writeMono(ListWriter writer,
			MisuraPod misuraPod,
			String flusso) {
		Pod pod = misuraPod.getPod();
		Misura misura = misuraPod.getMisura();
		Date data = misura.getDate();
		boolean orario = pod.isAzzeramento(data);
		boolean stimata = misura.isStimata();
		boolean attiva = pod.isMisuraAttiva(data);
		boolean reattiva = checkReattiva(pod, data);
		boolean potenza = pod.isMisuraPotenza(data);
		boolean commerciale = misura.hasCommerciale();
		double attivaMono = misura.getAttiva(FasciaOraria.F1).getNetto();
		double reattivaMono = misura.getReattiva(FasciaOraria.F1).getNetto();
		double potenzaMono = misura.getPotenza(FasciaOraria.F1).getNetto();
		// Mono lines never count as rectification or smis, and the hourly flag comes from the
		// pod's azzeramento state rather than from the flow code as in the banded path.
		String cdMesLet = getCdMesLet(flusso, stimata, orario, false, false);
		String riga;
		// A pure active-energy meter gets its F1 value in the header and no record lines; any
		// other mix puts 0 in the header and one F1-only record per enabled type, with bands two
		// and three set to 0.
		if (attiva && !reattiva && !potenza) {
			riga = createUserData(attiva, reattiva, potenza, commerciale, attivaMono, 1, data, cdMesLet);
			writer.print(riga, "\r\n");
		} else {
			riga = createUserData(attiva, reattiva, potenza, commerciale, 0, 1, data, cdMesLet);
			writer.print(riga, "\r\n");
			if (attiva) {
				double[] last = pod.getLastAttiva();
				riga = createRecordLine(TipoEnergia.ATTIVA, attivaMono, 0, 0, last[0], 0, 0);
				writer.print(riga, "\r\n");
			}
			if (reattiva) {
				double[] last = pod.getLastReattiva();
				riga = createRecordLine(TipoEnergia.REATTIVA, reattivaMono, 0, 0, last[0], 0, 0);
				writer.print(riga, "\r\n");
			}
			if (potenza) {
				// Power passes its own value as the last value, so checkValue returns it
				// unchanged.
				riga = createRecordLine(TipoEnergia.POTENZA, potenzaMono, 0,
						0, potenzaMono, 0, 0);
				writer.print(riga, "\r\n");
			}
		}
	}

	public void writeFasce(ListWriter writer,
			MisuraPod misuraPod,
			String flusso) {
		Pod pod = misuraPod.getPod();
		Misura misura = misuraPod.getMisura();
		Date date = misura.getDate();
		boolean attiva = pod.isMisuraAttiva(date);
		boolean reattiva = checkReattiva(pod, date);
		boolean potenza = pod.isMisuraPotenza(date);
		write(writer, misuraPod, attiva, reattiva, potenza, flusso);
	}

	public void writeOrario(ListWriter writer,
			MisuraPod misuraPod,
			String flusso) {
		Pod pod = misuraPod.getPod();
		Misura misura = misuraPod.getMisura();
		Date dataMisura = misura.getDate();
		boolean attiva = pod.isMisuraAttiva(dataMisura);
		boolean reattiva = checkReattiva(pod, dataMisura);
		boolean potenza = pod.isMisuraPotenza(dataMisura);
		write(writer, misuraPod, attiva, reattiva, potenza, flusso);
	}

	private void write(ListWriter writer,
			MisuraPod misuraPod,
			boolean attiva,
			boolean reattiva,
			boolean potenza,
			String flusso) {
		Pod pod = misuraPod.getPod();
		String pivaDistributore = misuraPod.getPivaDistributore();
		Misura misura = misuraPod.getMisura();
		Date data = misuraPod.getDataMisura();
		// Hourly treatment depends on the measure's own flow code, compared in upper case, not on
		// the flusso argument.
		boolean orario = FLUSSI_ORARI.contains(misura.getCodiceFlusso()
				.toUpperCase());
		boolean azzeramento = pod.isAzzeramento(data);
		boolean stimata = misura.isStimata();
		boolean commerciale = misura.hasCommerciale();
		// A forfait measure is always declared with one band, whatever the measure reports.
		int fasce = misuraPod.isForfait() ? 1 : misura.getFasce();
		Date dataMax = pod.getDataMax();
		// Rectification holds when the measure date is on or before the pod's max date, or when
		// the flow is in the MOROSITA set.
		boolean rettifica = ((!data.after(dataMax)) || (StrategyHelper.MOROSITA.contains(flusso.toUpperCase())));
		String regime = misuraPod.getRegime();
		Date nextDay = CalendarTools.nextDay(data);
		// Example: flusso "RNV2G" for a pod that is new on the following day gives "rnv_iv"; every
		// other case uses flusso followed by the regime string.
		String flCdMesLet = FLUSSI_RNV.contains(flusso.toLowerCase())
				&& pod.isPodNuovo(nextDay) ? "rnv_iv" : flusso + regime;
		boolean smis = misuraPod.isSmis();
		String cdmeslet = getCdMesLet(flCdMesLet, stimata, orario, rettifica, smis);
		// NB: between values: is empty for the moment
		String riga = createUserData(
				attiva,
				reattiva,
				potenza,
				commerciale,
				0,
				fasce,
				data,
				cdmeslet);
		writer.print(riga, "\r\n");
		if (attiva) {
			double attivaF1 = misura.getAttiva(FasciaOraria.F1).getNetto();
			double attivaF2 = misura.getAttiva(FasciaOraria.F2).getNetto();
			double attivaF3 = misura.getAttiva(FasciaOraria.F3).getNetto();
			double[] last = pod.getLastAttiva();
			// On azzeramento the previous readings become 0, so checkValue only snaps values
			// between -1 and 0 to 0.
			double lastF1 = azzeramento ? 0 : last[0];
			double lastF2 = azzeramento ? 0 : last[1];
			double lastF3 = azzeramento ? 0 : last[2];
			riga = createRecordLine(TipoEnergia.ATTIVA, attivaF1, attivaF2,
					attivaF3, lastF1, lastF2, lastF3);
			writer.print(riga, "\r\n");
		}
		if (reattiva) {
			double reattivaF1 = misura.getReattiva(FasciaOraria.F1).getNetto();
			double reattivaF2 = misura.getReattiva(FasciaOraria.F2).getNetto();
			double reattivaF3 = misura.getReattiva(FasciaOraria.F3).getNetto();
			double[] last = pod.getLastReattiva();
			riga = createRecordLine(TipoEnergia.REATTIVA, reattivaF1,
					reattivaF2, reattivaF3, last[0], last[1], last[2]);
			writer.print(riga, "\r\n");
		}
		if (potenza) {
			double potenzaF1 = misura.getPotenza(FasciaOraria.F1).getNetto();
			double potenzaF2 = misura.getPotenza(FasciaOraria.F2).getNetto();
			double potenzaF3 = misura.getPotenza(FasciaOraria.F3).getNetto();
			double potMaxFascia = Math.max(potenzaF1,
					Math.max(potenzaF2, potenzaF3));
			Set<String> altPotMaxReseller = configuration.getAltPotMaxReseller();
			double altPotMax = misura.getAltPotMax(configuration);
			// The alternative maximum applies only if it is at least the largest band value and
			// the distributor VAT number is in the configured reseller set; e.g. bands 3, 4, 5
			// with altPotMax 6 export 6 in every band, with 4.5 they export 3, 4, 5.
			if ((altPotMax < potMaxFascia)
					|| (!altPotMaxReseller.contains(pivaDistributore))) {
				altPotMax = 0;
			}
			double altPotenzaF1 = Math.max(altPotMax, misura.getPotenza(FasciaOraria.F1).getNetto());
			double altPotenzaF2 = Math.max(altPotMax, misura.getPotenza(FasciaOraria.F2).getNetto());
			double altPotenzaF3 = Math.max(altPotMax, misura.getPotenza(FasciaOraria.F3).getNetto());
			// Each value doubles as its own last value, so checkValue replaces no band.
			riga = createRecordLine(TipoEnergia.POTENZA, altPotenzaF1,
					altPotenzaF2, altPotenzaF3, altPotenzaF1,
					altPotenzaF2, altPotenzaF3);
			writer.print(riga, "\r\n");
		}
		if (misura.hasCommerciale()) {
			double attivaF1 = misura.getCommerciale(FasciaOraria.F1).getNetto();
			double attivaF2 = misura.getCommerciale(FasciaOraria.F2).getNetto();
			double attivaF3 = misura.getCommerciale(FasciaOraria.F3).getNetto();
			// Commercial energy is written whenever the measure has it, regardless of the attiva,
			// reattiva and potenza flags, and is compared against last values of 0.
			riga = createRecordLine(TipoEnergia.COMMERCIALE, attivaF1,
					attivaF2, attivaF3, 0, 0, 0);
			writer.print(riga, "\r\n");
		}
	}

	private String createUserData(boolean attiva,
			boolean reattiva,
			boolean potenza,
			boolean commerciale,
			double value,
			int fasce,
			Date data,
			String cdmeslet) {
		// Six characters for single-digit band counts: e.g. attiva and potenza on, reattiva off,
		// commercial present and three bands give "101033", since the commerciale argument is what
		// sets the fifth character to 3.
		String segnale = getSegnale(attiva, reattiva, potenza, commerciale)
				+ String.valueOf(fasce);
		String cdute = "1" + codicePod;
		cdute = ExportHelper.fixedLength(cdute, 17);
		// Field order: marker, pod code (14), user code (17), signal, date (12), value (12),
		// cdmeslet (4), read code (15), a zero value (12), meter, pre-access flag, filler,
		// terminator.
		String line = "%"
				+ ExportHelper.fixedLength(codicePod, 14)
				+ cdute
				+ segnale
				+ DATE_FORMAT.format(data)
				+ getFormattedValue(value)
				+ ExportHelper.fixedLength(cdmeslet, 4)
				+ codiceLettura
				+ getFormattedValue(0.0)
				+ numMatric
				+ FLPREACC
				+ FILLER
				+ TAPPO;
		return line;
	}

	private String createRecordLine(TipoEnergia tipoEnergia,
			double value1,
			double value2,
			double value3,
			double last1,
			double last2,
			double last3) {
		double exportValue1 = checkValue(value1, last1);
		double exportValue2 = checkValue(value2, last2);
		double exportValue3 = checkValue(value3, last3);
		// The type code is "0" plus the enum ordinal plus one, e.g. ordinal 0 gives "01", so
		// reordering TipoEnergia changes the exported codes.
		return "$"
				+ getTipoMisura(tipoEnergia)
				+ numMatric
				+ getFormattedValue(exportValue1)
				+ QTSCATTI
				+ getFormattedValue(exportValue2)
				+ QTSCATTI
				+ getFormattedValue(exportValue3)
				+ QTSCATTI
				+ getFormattedValue(0.0)
				+ QTSCATTI
				+ " "
				+ TAPPO;
	}

	private String getCdMesLet(String flusso,
			boolean stimata,
			boolean orario,
			boolean rettifica,
			boolean smis) {
		return configuration.getCdmeslet(flusso, stimata, orario, rettifica,smis);
	}

	private static String getSegnale(boolean attiva,
			boolean reattiva,
			boolean potenza,
			boolean bioraria) {
		return (attiva ? "1" : "0") + (reattiva ? "1" : "0")
				+ (potenza ? "1" : "0") + "0" + (bioraria ? "3" : "0");
	}

	// drops the decimal separator from the formatted value
	private static String getFormattedValue(double value) {
		String string = FORMATTER.format(value);
		// Example: 1234.5 formats as "000001234.500" and becomes "000001234500"; index 9 holds the
		// separator whatever character the locale uses, as long as it is one character.
		return string.substring(0, 9) + string.substring(10);
	}

	// keeps the last value when the new one is at most one unit below it
	private static double checkValue(double value, double last) {
		// Example with last 100: 99.5 and 100 export 100, while 98.9 and 100.2 export themselves.
		return (value < last - 1.0D) || (value > last) ? value : last;
	}

	private static String getTipoMisura(TipoEnergia tipoEnergia) {
		return "0" + String.valueOf(tipoEnergia.ordinal() + 1);
	}

	private boolean checkReattiva(Pod pod, Date date) {
		boolean reattiva = false;
		Set<String> tarDisDom = configuration.getTarDisDom();
		// Reactive energy is exported only when the pod measures it on that date and either the
		// pod is not aligned or StrategyHelper.checkReattiva returns false for the configured
		// TarDisDom set.
		if (pod.isMisuraReattiva(date)) {
			reattiva = !pod.isAllineato()
					|| !StrategyHelper.checkReattiva(pod, tarDisDom);
		}
		return reattiva;
	}

}

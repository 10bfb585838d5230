/*
 * Builds the fixed-width, CR LF terminated text records of a "@16" measurement file from POD and
 * non-hourly measurement objects. printGestFile16Header writes the header line straight to a
 * PrintWriter. writeMisura resolves a serial for the POD, wraps the measurement in a RiallMno,
 * lets write append one record to a fresh MapWriter, then flushes that record to the PrintWriter.
 * writeSostituzioneRiprogrammazione emits one record pairing a prev and a succ reading, choosing a
 * single-band or a multi-band layout. The record writers share private helpers that print present
 * ("p") or absent ("a") 15-character measurement slots and the coefficient fields, and their
 * widths depend on lunghezzaMatricola from the configuration.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.ExportHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.ExtendedLT;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisureHelper;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.riallineamento.RiallMno;
import biz.pelvadex.prebilling.util.DefaultMapWriter;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.text.Format;
import org.lanbenex.pelvadex.tools.MathUtils;

/**
 * Every member is static, and the shared formatters below are the only class-level state.
 */
public class GestFile16Helper {

	/**
	 * Record terminator: each line written here ends with CR LF regardless of the platform line
	 * separator.
	 */
	private static final String TERM_DOS = "\r\n";
	/**
	 * Eight digits with no separators: day, then month, then four-digit year.
	 */
	private static final DateFormat OUTPUT_DATE_FORMAT = new SimpleDateFormat(
			"ddMMyyyy");
	/**
	 * Format of the 'data stato riconsegna' field; its pattern comes from CommonHelper, so that
	 * field's width is set there.
	 */
	private static final DateFormat SHORT_DATE_FORMAT = CommonHelper
			.getShortDateFormat();
	/**
	 * The pattern is 14 characters long, the same as the 14 spaces printed for an absent value, so
	 * present and absent slots line up while a value fits its nine integer digits.
	 */
	private static final DecimalFormat OUTPUT_MISURE_FORMAT = Format
			.newDecimalFormat(Locale.ITALIAN, "+000000000.000");
	/**
	 * 15 characters long, matching the 15 spaces printKString writes when a coefficient string is
	 * null or empty.
	 */
	private static final DecimalFormat OUTPUT_K_FORMAT = Format
			.newDecimalFormat(Locale.ITALIAN, "+00000000.00000");

	/**
	 * Writes the header line directly to the PrintWriter: type marker, record class, a 20-wide
	 * subtype, a run of spaces and the closing 'S', then CR LF.
	 */
	public static void printGestFile16Header(PrintWriter writer,
			String sottoTipo, int lunghezzaMatricola) {
		writer.print("@16");
		writer.print("C");
		writer.print(ExportHelper.fixedLength(sottoTipo, 20));
		// The filler grows by ten matricola widths, the same number of lunghezzaMatricola-wide
		// fields that each data record carries; e.g. lunghezzaMatricola 16 gives 1032 + 160 = 1192
		// spaces.
		writer.print(ExportHelper.fixedLength("", 1032 + lunghezzaMatricola * 10));
		writer.print("S");
		writer.print(TERM_DOS);
	}

	/**
	 * The record is built in a fresh DefaultMapWriter and flushed only at the end, so nothing from
	 * it reaches writer if write throws part way.
	 */
	public static void writeMisura(PrintWriter writer, Pod pod,
			Misura misAnte, MisuraNonoraria misura, String tipoRec, PrebillingConfiguration configuration, boolean checkReattiva) {
		Date dataMisura = misAnte.getDate();
		// Serial and hourly status are looked up on the day after the reading date, not on the
		// reading date itself.
		Date dataPratica = CalendarTools.nextDay(dataMisura);

		String matricola = pod.getMatricola(dataPratica);
		// A null serial, one under 17 characters, or one already carrying a placeholder prefix is
		// replaced by the literal 'ORARIA' for an hourly POD or 'FITTIZIA' otherwise; e.g. a
		// 12-character serial on a non-hourly POD becomes 'FITTIZIA'.
		if (matricola == null || matricola.length() < 17
				|| matricola.startsWith("ORARIA")
				|| matricola.startsWith("FITTIZIA"))
			matricola = (pod.isOrario(dataPratica)) ? "ORARIA" : "FITTIZIA";

		// The same serial fills the attiva, reattiva and potenza slots that write reads as
		// matrAnte[0], [1] and [2].
		String[] matrAnte = new String[] { matricola, matricola, matricola };
		// The wrapper receives the negation of checkReattiva; write reads the PNO section's flags,
		// coefficients, serials and values from this wrapper rather than from misura.
		MisuraNonoraria mno = new RiallMno(misura, !checkReattiva);

		MapWriter mapWriter = new DefaultMapWriter();
		String codiceFlusso = misura.getCodiceFlusso();
		String regime = misura.getRegime();

		// Reset flag for StrategyHelper.createCdconmag, true only for flow code PDO2G with regime
		// NR. codiceFlusso is dereferenced directly, so a null flow code throws, while a null
		// regime just yields false.
		boolean azzeramento = (codiceFlusso.equals("PDO2G") && "NR".equals(regime));
		// Execution code is fixed at '1' on this path.
		GestFile16Helper.write(pod, azzeramento, matrAnte, misAnte, mno, tipoRec, "1",
				mapWriter, configuration);
		mapWriter.flush(writer);

	}

	/**
	 * Creates a measurement dated at the epoch (new Date(0)) with the given band count, flow code
	 * and id set, then zeroes its values through fillMisuraZero.
	 */
	public static Misura buildMisuraZero(int nFasce, String codiceFlusso,
			Set<String> id) {
		Date origin = new Date(0);
		Misura misuraZero = new Misura(origin, false, nFasce, codiceFlusso, id,
				false, null, 0.0);
		fillMisuraZero(misuraZero);
		return misuraZero;
	}

	/**
	 * Zeroes both values of attiva, reattiva and potenza for every FasciaOraria, not only the
	 * first nFasce bands; commerciale values are left untouched.
	 */
	public static void fillMisuraZero(Misura misuraZero) {
		for (FasciaOraria fascia : FasciaOraria.values()) {
			misuraZero.setAttiva(fascia, 0.0, 0.0);
			misuraZero.setReattiva(fascia, 0.0, 0.0);
			misuraZero.setPotenza(fascia, 0.0, 0.0);
		}
	}

	/**
	 * Scrive sullo scaricatore la misura
	 * 
	 */
	public static void write(Pod pod, boolean azzeramento, String[] matrAnte,
			Misura misAnte, MisuraNonoraria mno, String tipoRec,
			String cdEsecuz, MapWriter writer, PrebillingConfiguration configuration) {
		// Last known readings per band, used by both measurement sections; printMisura indexes
		// them by band position, so each array needs at least as many entries as bands printed.
		double[] lastAttiva = pod.getLastAttiva();
		double[] lastReattiva = pod.getLastReattiva();

		int lunghezzaMatricola = configuration.getLunghezzaMatricola();
		String codice = pod.getCodice();
		Date date = misAnte.getDate();
		// These flags, taken from the POD at misAnte's date, decide what the POD section shows;
		// the PNO section follows the mno flags below instead.
		boolean misAttivaPod = pod.isMisuraAttiva(date);
		boolean misReattivaPod = pod.isMisuraReattiva(date);
		boolean misPotenzaPod = pod.isMisuraPotenza(date);
		
		boolean misAttivaPno = mno.hasAttiva();
		boolean misReattivaPno = mno.hasReattiva();
		boolean misPotenzaPno = mno.hasPotenza();

		// These coefficients only choose the digit count used for truncation in both printMisure
		// calls; the K fields at the end of the record use other sources.
		double ka = mno.getKa().doubleValue();
		double kr = mno.getKr().doubleValue();
		double kp = mno.getKp().doubleValue();
		String matrAtt = mno.getMatricolaAtt();
		String matrRea = mno.getMatricolaRea();
		String matrPot = mno.getMatricolaPot();
		Trattamento trattamento = mno.getTrattamento();
		int fasce = trattamento.getFasce();

		String tarDis = pod.getTarDis();
		// One code computed once and repeated in every 'cd con magg' field whose PNO category is
		// present; an absent category gets five spaces in its place.
		String ordCdconmag = StrategyHelper.createCdconmag(pod, azzeramento, tarDis, mno, configuration);

		// Field order below defines the record layout: inserting, removing or resizing any print
		// shifts every later column.
		writer.print(codice, "%" + tipoRec, ""); // %xxx
		writer.print(codice, "    ", ""); // spazi
		writer.print(codice, ExportHelper.fixedLength(codice, 30), ""); // POD
		writer.print(codice, ExportHelper.fixedLength("", 9), ""); // spazi
		// The record date is the mno reading date, while the POD flags above use misAnte's date.
		Date dataEvasione = mno.getDataMisura();
		writer.print(codice, OUTPUT_DATE_FORMAT.format(dataEvasione), ""); // data
		writer.print(codice, "0000", ""); // zeri
		writer.print(codice, "0000", ""); // zeri
		writer.print(codice, cdEsecuz, ""); // codice esecuzione
		writer.print(codice, ExportHelper.fixedLength("", 40), ""); // spazi
		writer.print(codice, ExportHelper.fixedLength("", 40), ""); // spazi
		// Presence indicators describe the PNO reading only, '1' or '0' per category.
		writer.print(codice, misAttivaPno ? "1" : "0", ""); // indicatore attivo
		writer.print(codice, misReattivaPno ? "1" : "0", ""); // indicatore reattivo
		writer.print(codice, misPotenzaPno ? "1" : "0", ""); // indicatore potenza
		writer.print(codice, "0", ""); // indicatore reattivo capacitivo
		// Commerciale presence comes from the wrapped measurement and is flagged with '3' when
		// present, '0' otherwise.
		boolean commerciale = mno.getMisura().hasCommerciale();
		writer.print(codice, commerciale ? "3" : "0", ""); // indicatore
															// commerciale
		writer.print(codice, String.valueOf(fasce), ""); // numero fasce
		writer.print(codice, "     ", ""); // spazi

		// POD-section serials are printed only for categories the POD measured at misAnte's date;
		// otherwise a single space, padded by fixedLength, leaves the column blank.
		String matrAttAnte = misAttivaPod ? matrAnte[0] : " ";
		writer.print(codice,
				ExportHelper.fixedLength(matrAttAnte, lunghezzaMatricola), ""); // matricola
																				// attiva
		writer.print(codice, "     ", ""); // spazi

		String matrReaAnte = misReattivaPod ? matrAnte[1] : " ";
		writer.print(codice,
				ExportHelper.fixedLength(matrReaAnte, lunghezzaMatricola), ""); // matricola
																				// reattiva
		writer.print(codice, "     ", ""); // spazi

		String matrPotAnte = misPotenzaPod ? matrAnte[2] : " ";
		writer.print(codice,
				ExportHelper.fixedLength(matrPotAnte, lunghezzaMatricola), ""); // matricola
																				// potenza
		writer.print(codice, "     ", ""); // spazi

		// Two blank matricola-wide columns, each preceded by five spaces, bring the POD section to
		// five matricola fields, like the PNO section.
		writer.print(codice,
				ExportHelper.fixedLength("", lunghezzaMatricola), ""); // spazi

		writer.print(codice, "     ", ""); // spazi

		writer.print(codice,
				ExportHelper.fixedLength("", lunghezzaMatricola), ""); // spazi

		// misure rilevata POD
		printMisure(codice, misAttivaPod, misReattivaPod, misPotenzaPod,
				misAnte, lastAttiva, lastReattiva, true, writer, configuration, ka, kr, kp);

		writer.print(codice, " ", ""); // spazi
		// Code and serial for the PNO attiva reading appear only when mno reports attiva; an
		// absent category leaves both columns blank.
		writer.print(codice,
				misAttivaPno ? ordCdconmag:"     ", ""); // cd con magg attiva
		String matricolaAttPno = misAttivaPno ? matrAtt : "";
		writer.print(
				codice,
				ExportHelper.fixedLength(matricolaAttPno,
						lunghezzaMatricola), ""); // matricola attiva
		writer.print(codice, " ", ""); // spazi
		writer.print(codice,
				misReattivaPno ? ordCdconmag :"     ", ""); // cd con magg reattiva
		String matricolaReaPno = misReattivaPno ? matrRea : "";
		writer.print(
				codice,
				ExportHelper.fixedLength(matricolaReaPno,
						lunghezzaMatricola), ""); // matricola reattiva
		writer.print(codice, " ", ""); // spazi
		writer.print(codice,
				misPotenzaPno ? ordCdconmag : "     ", ""); // cd con magg
																  // potenza
		String matricolaPotPno = misPotenzaPno ? matrPot : "";
		writer.print(
				codice,
				ExportHelper.fixedLength(matricolaPotPno,
						lunghezzaMatricola), ""); // matricola potenza
		writer.print(codice, " ", ""); // spazi
		writer.print(codice, ExportHelper.fixedLength("", 5), ""); // spazi
		writer.print(codice,
				ExportHelper.fixedLength("", lunghezzaMatricola), ""); // spazi
		writer.print(codice, " ", ""); // spazi
		// The commerciale serial column repeats the attiva serial from mno.
		writer.print(codice,
				commerciale ? ordCdconmag : "     ", ""); // cd con magg
																// commerciale
		String matrCommerciale = commerciale ? matrAtt : "";
		writer.print(
				codice,
				ExportHelper.fixedLength(matrCommerciale,
						lunghezzaMatricola), ""); // matricola commerciale

		// misure rilevate PNO
		Misura misuraPno = mno.getMisura();
		// Same layout as the POD block, but flags and values come from the wrapped measurement
		// while lastAttiva and lastReattiva are still the POD's, so band values up to one unit
		// below the last reading are snapped to it.
		printMisure(codice, misAttivaPno, misReattivaPno, misPotenzaPno,
				misuraPno, lastAttiva, lastReattiva, true, writer, configuration, ka, kr, kp);

		writer.print(codice, ExportHelper.fixedLength("", 30), ""); // spazi
		writer.print(codice, ExportHelper.fixedLength("", 8), ""); // spazi

		writer.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		writer.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi

		writer.print(codice, " ", ""); // spazi
		writer.print(codice, "1", ""); // impotenza

		Date dataMisura = mno.getDataMisura();
		// 'data stato riconsegna' repeats the mno reading date, in the short format instead of
		// ddMMyyyy.
		writer.print(codice, SHORT_DATE_FORMAT.format(dataMisura), ""); // data
																		// stato
																		// riconsegna

		writer.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		writer.print(codice, "00", ""); // zeri
		writer.print(codice, "00000000000000", ""); // potenza
													// contrattuale
		writer.print(codice, "00000000000000", ""); // range
													// potenze
													// successivo
		writer.print(codice, "9", ""); // tensione
		writer.print(codice, ExportHelper.fixedLength("", 12), ""); // spazi
		writer.print(codice, ExportHelper.fixedLength("", 12), ""); // spazi
		writer.print(codice, "9", ""); // num quadranti
		writer.print(codice, "9", ""); // tipo convenzione
		writer.print(codice, "00000", ""); // perdite perc
		writer.print(codice, ExportHelper.fixedLength("", 8), ""); // spazi
		writer.print(codice, "0000", ""); // quad sfasamento

		// Eight coefficient fields: four for the POD section (numeric values from the POD at
		// misAnte's date) and four for the PNO section (strings from mno). A field carries a value
		// only when its category is present and configuration.handleCoeffTrasf() is true; with
		// handling off, all eight print a formatted zero.
		printK(writer, codice, misAttivaPod && configuration.handleCoeffTrasf() ? pod.getKa(date) : 0.0);
		printK(writer, codice, misReattivaPod && configuration.handleCoeffTrasf() ? pod.getKr(date) : 0.0);
		printK(writer, codice, misPotenzaPod && configuration.handleCoeffTrasf() ? pod.getKp(date) : 0.0);
		// POD-section commerciale uses misAnte's flag and the POD's attiva coefficient.
		printK(writer, codice, misAnte.hasCommerciale() && configuration.handleCoeffTrasf() ? pod.getKa(date) : 0.0);
		printKString(writer, codice, misAttivaPno && configuration.handleCoeffTrasf() ? mno.getKaString() : "0");
		printKString(writer, codice, misReattivaPno && configuration.handleCoeffTrasf() ? mno.getKrString() : "0");
		printKString(writer, codice, misPotenzaPno && configuration.handleCoeffTrasf() ? mno.getKpString() : "0");
		// The PNO commerciale coefficient is the getKaSegnale string, while the PNO attiva field
		// above uses getKaString.
		printKString(writer, codice, commerciale && configuration.handleCoeffTrasf() ? mno.getKaSegnale() : "0");

		// Closing CR LF; flushing is left to the caller, as writeMisura does.
		writer.print(codice, TERM_DOS, "");
	}

	/**
	 * Writes the five measurement groups of one section in fixed order: attiva, reattiva, potenza,
	 * instantaneous potenza, commerciale. A present group goes through printMisura; an absent one
	 * becomes four absent slots, and instantaneous potenza is always absent. Each present group
	 * takes its truncation digits from the configuration according to the matching coefficient.
	 */
	private static void printMisure(String codice, boolean misAttiva,
			boolean misReattiva, boolean misPotenza, Misura misura,
			double[] lastAttiva, double[] lastReattiva, boolean checkLast, MapWriter writer, PrebillingConfiguration configuration, double ka, double kr, double kp) {
		// Band count comes from the measurement itself, not from the treatment used for the header
		// field.
		int nFasce = misura.getFasce();
		
		if (misAttiva){
			double[] attiva = MisureHelper.getNetti(misura.getAttiva());
			boolean trunking = configuration.isTrunking();
			int nCifre = configuration.getNCifreAttiva(ka);
			printMisura(codice, attiva, lastAttiva, nFasce, checkLast, writer, trunking, nCifre); // attiva
		} else {
			printMisureAssenti(codice, 4, writer);      // attiva
		}
		if (misReattiva){
			double[] reattiva = MisureHelper.getNetti(misura.getReattiva());
			boolean trunking = configuration.isTrunking();
			int nCifre = configuration.getNCifreReattiva(kr);
			printMisura(codice, reattiva, lastReattiva, nFasce, checkLast, writer, trunking, nCifre); // reattiva
		} else {
			printMisureAssenti(codice, 4, writer); // reattiva
		}
		if (misPotenza){
			double[] potenza = MisureHelper.getNetti(misura.getPotenza());
			boolean trunking = configuration.isTrunking();
			int nCifre = configuration.getNCifrePotenza(kp);
			// Potenza is passed as its own 'last' array, so buildMisura compares each value with
			// itself and leaves it unchanged; potenza is never snapped to a previous reading.
			printMisura(codice, potenza, potenza, nFasce, checkLast, writer, trunking, nCifre); // potenza
		} else {
			printMisureAssenti(codice, 4, writer); // potenza
		}
		printMisureAssenti(codice, 4, writer); // potenza istantanea
		if (misura.hasCommerciale()){
			double[] attiva = MisureHelper.getNetti(misura.getCommerciale());
			boolean trunking = configuration.isTrunking();
			int nCifre = configuration.getNCifreAttiva(ka);
			// Commerciale is passed lastAttiva but with checkLast false, so its band values print
			// as read; its digit count follows the attiva coefficient.
			printMisura(codice, attiva, lastAttiva, nFasce, false, writer, trunking, nCifre);// commerciale
		} else {
			printMisureAssenti(codice, 4, writer); // commerciale
		}
		
	}

	/**
	 * Writes n absent slots of 15 characters each.
	 */
	private static void printMisureAssenti(String codice, int n,
			MapWriter writer) {
		for (int index = 0; index < n; index++) {
			printMisuraAssente(writer, codice);
		}
	}

	/**
	 * Prints nFasce present slots, then enough absent slots that the group spans
	 * FasciaOraria.values().length + 1 slots; e.g. with three enum values and nFasce 2, two
	 * present plus two absent make four. If nFasce exceeds that total, the padding loop runs zero
	 * times and the group grows instead.
	 */
	private static void printMisura(String codice, double[] energia,
			double[] last, int nFasce, boolean checkLast, MapWriter writer, boolean trunking, int nCifre) {
		

		for (int i = 0; i < nFasce; i++) {
			writer.print(codice, "p", ""); // presenza
			// energia and last are indexed by band position, so both need at least nFasce entries
			// or an ArrayIndexOutOfBoundsException is thrown.
			double misura = buildMisura(energia[i], last[i], checkLast);
			String formatMisura = formatMisura(misura, trunking, nCifre);
			writer.print(codice, formatMisura, "");
		}

		int nMisureAssenti = FasciaOraria.values().length - nFasce + 1;
		for (int i = 0; i < nMisureAssenti; i++) {
			printMisuraAssente(writer, codice);
		}
	}

	// se l'energia e' compresa tra last - 1 e last, si usa last
	private static double buildMisura(double energia, double last,
			boolean checkLast) {
		// True when last - 1 <= energia <= last; e.g. with last 100, 99.4 becomes 100.0, while
		// 98.9 and 100.2 stay as they are. A NaN energia also passes, since both comparisons are
		// false, and is replaced when checkLast holds.
		if (!(energia < last - 1 || energia > last)) {
			if (checkLast)
				energia = last;
		}
		return energia;
	}

	/**
	 * An absent slot is 'a' plus 14 spaces, the same 15 characters as 'p' plus a formatted value.
	 */
	private static void printMisuraAssente(MapWriter writer, String codice) {
		writer.print(codice, "a", ""); // presenza
		writer.print(codice, ExportHelper.fixedLength("", 14), "");
	}

	private static String formatMisura(double misura, boolean trunking, int nCifre) {
		// With trunking on, the value goes through MathUtils.floor with the caller's digit count
		// before formatting; otherwise it is formatted as is.
		double m = (trunking? MathUtils.floor(misura, nCifre) : misura);
		return OUTPUT_MISURE_FORMAT.format(m);
	}
	
	
	/**
	 * Plain formatting with no truncation; the second printMisure uses it for commerciale values.
	 */
	private static String formatMisura(double misura) {
		return OUTPUT_MISURE_FORMAT.format(misura);
	}

	/**
	 * Writes one record pairing the prev and succ readings held by lettura. A single-band reading
	 * uses the monorario layout; otherwise fasce runs with azzeramento false. Reattiva presence
	 * for each side comes from the caller, not from the pods.
	 */
	public static void writeSostituzioneRiprogrammazione(MapWriter mapWriter,
			ExtendedLT lettura, String tipoRec, boolean hasReattivaPrev,
			boolean hasReattivaSucc, PrebillingConfiguration configuration) {

		MisuraNonoraria mno = lettura.getMno();
		MisuraNonoraria mnoPrev = lettura.getMnoPrev();

		Pod pod = lettura.getPod();
		Pod podPrev = lettura.getPodPrev();

		if (lettura.isMonorario())
			monorario(mapWriter, mnoPrev, podPrev, mno, pod, hasReattivaPrev,
					hasReattivaSucc, tipoRec, configuration);
		else
			fasce(mapWriter, mnoPrev, podPrev, mno, pod, false,
					hasReattivaPrev, hasReattivaSucc, tipoRec, configuration);

	}

	/**
	 * Multi-band record: the POD code comes from prevPod and the tariff from succPod. The prev
	 * section prints prevMisura with last-value snapping, and the succ section prints succMisura
	 * without it.
	 */
	private static void fasce(MapWriter mapWriter, MisuraNonoraria prevMno,
			Pod prevPod, MisuraNonoraria succMno, Pod succPod, boolean azzeramento,
			boolean prevMisuraReattiva, boolean succMisuraReattiva, String tipoRec,
			PrebillingConfiguration configuration) {
		int lunghezzaMatricola = configuration.getLunghezzaMatricola();
		String codice = prevPod.getCodice();
		String tarDis = succPod.getTarDis();
		// Built from prevPod with succMno and succPod's tariff, then repeated in every present 'cd
		// con magg' field of the succ section.
		String ordCdconmag = StrategyHelper.createCdconmag(prevPod, azzeramento, tarDis, succMno, configuration);
				
		// Each side's flags are evaluated at that side's mno reading date.
		Date prevDate = prevMno.getDataMisura();
		Date succDate = succMno.getDataMisura();
		
		
		boolean prevMisuraAttiva = prevPod.isMisuraAttiva(prevDate);
		boolean prevMisuraPotenza = prevPod.isMisuraPotenza(prevDate);
				

		Misura prevMisura = prevMno.getMisura();
		boolean prevMisuraCommerciale = prevMisura.hasCommerciale();

		boolean succMisuraAttiva = succPod.isMisuraAttiva(succDate);
		boolean succMisuraPotenza = succPod.isMisuraPotenza(succDate);
		Misura succMisura = succMno.getMisura();
		boolean succMisuraCommerciale = succMisura.hasCommerciale();

		mapWriter.print(codice, "%" + tipoRec, ""); // %xxx
		mapWriter.print(codice, "    ", ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength(codice, 30), ""); // POD
		mapWriter.print(codice, ExportHelper.fixedLength("", 9), ""); // spazi

		mapWriter.print(codice, OUTPUT_DATE_FORMAT.format(prevDate), ""); // data
		mapWriter.print(codice, "0000", ""); // zeri
		mapWriter.print(codice, "0000", ""); // zeri
		mapWriter.print(codice, "1", ""); // codice esecuzione, sempre costante '1'
		mapWriter.print(codice, ExportHelper.fixedLength("", 40), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 40), ""); // spazi

		// indicatori tipo attivo, reattivo, potenza
		mapWriter.print(codice, succMisuraAttiva ? "1" : "0", "");
		// Like the attiva indicator above, reattiva and potenza follow the succ reading; the
		// commerciale indicator below follows the prev reading, and the band count is fixed at
		// '3'.
		mapWriter.print(codice, succMisuraReattiva ? "1" : "0", "");
		mapWriter.print(codice, succMisuraPotenza ? "1" : "0", "");
		mapWriter.print(codice, "0", ""); // indicatore reattiva capacitiva
		mapWriter.print(codice, prevMisuraCommerciale ? "1" : "0", ""); // indicatore
																			// commerciale
		mapWriter.print(codice, "3", ""); // fasce da 1 a 3
		mapWriter.print(codice, "     ", ""); // spazi

		// Prev reattiva and potenza serials fall back to the prev attiva serial when null or
		// empty; succ serials are used as returned.
		String prevMatricolaAtt = prevMno.getMatricolaAtt();
		String matrAttPre = prevMisuraAttiva ? prevMatricolaAtt : " ";
		String prevMatricolaRea = prevMno.getMatricolaRea();
		String matrReaPre = prevMisuraReattiva ? fixMatricola(prevMatricolaRea, prevMatricolaAtt) : " ";
		String prevMatricolaPot = prevMno.getMatricolaPot();
		String matrPotPre = prevMisuraPotenza ? fixMatricola(prevMatricolaPot, prevMatricolaAtt) : " ";
		String matrCommPre = prevMisuraCommerciale ? prevMatricolaAtt : " ";

		String matrAttSuc = succMisuraAttiva ? succMno.getMatricolaAtt() : " ";
		String matrReaSuc = succMisuraReattiva ? succMno.getMatricolaRea() : " ";
		String matrPotSuc = succMisuraPotenza ? succMno.getMatricolaPot() : " ";
		String matrCommSuc = succMisuraCommerciale ? succMno.getMatricolaAtt() : " ";

		// Prev section: five matricola-wide columns, each preceded by five spaces, the fourth
		// always blank.
		mapWriter.print(codice, ExportHelper.fixedLength(matrAttPre, lunghezzaMatricola), ""); // matricola_attiva
		mapWriter.print(codice, "     ", ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength(matrReaPre, lunghezzaMatricola), ""); // matricola reattiva
		mapWriter.print(codice, "     ", ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength(matrPotPre, lunghezzaMatricola), ""); // matricola potenza
		mapWriter.print(codice, "     ", ""); // spazi
		mapWriter.print(codice,	ExportHelper.fixedLength("", lunghezzaMatricola), ""); // spazi
		mapWriter.print(codice, "     ", ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength(matrCommPre, lunghezzaMatricola), ""); // matricola
																					// commerciale

		// misure prev
		printMisure(mapWriter, prevMisura, prevPod, true, prevMisuraReattiva, configuration);

		// Succ section: each category gets a space, then the code or five spaces, then its serial
		// or blanks.
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(
				codice,
				succMisuraAttiva ? ordCdconmag : "     ", ""); // cd
																		// con
																		// magg
																		// attiva
		mapWriter.print(codice, ExportHelper.fixedLength(matrAttSuc, lunghezzaMatricola), ""); // matricola
																						// attiva
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(
				codice,
				succMisuraReattiva ? ordCdconmag : "     ", ""); // cd
																		// con
																		// magg
																		// reattiva
		mapWriter.print(codice, ExportHelper.fixedLength(matrReaSuc, lunghezzaMatricola), ""); // matricola
		// reattiva
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(
				codice,
				succMisuraPotenza ? ordCdconmag : "     ", ""); // cd
																		// con
																		// magg
																		// potenza
		mapWriter.print(codice, ExportHelper.fixedLength(matrPotSuc, lunghezzaMatricola), ""); // matricola
		// potenza
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 5), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", lunghezzaMatricola), ""); // spazi
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(
				codice,
				succMisuraCommerciale ? ordCdconmag : "     ",
				""); // cd con magg commerciale
		mapWriter.print(codice, ExportHelper.fixedLength(matrCommSuc, lunghezzaMatricola), ""); // matricola
		// commerciale

		// misure succ
		printMisure(mapWriter, succMisura, succPod, false, succMisuraReattiva, configuration);

		// Trailing fields match those in write; the return-status date is the succ reading date.
		mapWriter.print(codice, ExportHelper.fixedLength("", 30), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 8), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(codice, "1", ""); // impotenza

		mapWriter.print(codice, SHORT_DATE_FORMAT.format(succDate), ""); // data stato riconsegna

		mapWriter.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		mapWriter.print(codice, "00", ""); // zeri
		mapWriter.print(codice, "00000000000000", ""); // potenza contrattuale
		mapWriter.print(codice, "00000000000000", ""); // range potenze
															// successivo
		mapWriter.print(codice, "9", ""); // tensione
		mapWriter.print(codice, ExportHelper.fixedLength("", 12), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 12), ""); // spazi
		mapWriter.print(codice, "9", ""); // num quadranti
		mapWriter.print(codice, "9", ""); // tipo convenzione
		mapWriter.print(codice, "00000", ""); // perdite perc
		mapWriter.print(codice, ExportHelper.fixedLength("", 8), ""); // spazi
		mapWriter.print(codice, "0000", ""); // quad sfasamento

		// The eight K fields here are the *Segnale strings of each side, prev first, each printed
		// as zero when its category is absent or coefficient handling is off; a null or empty
		// string yields 15 spaces.
		printKString(mapWriter, codice, prevMisuraAttiva && configuration.handleCoeffTrasf() ? prevMno.getKaSegnale() : "0");
		printKString(mapWriter, codice, prevMisuraReattiva && configuration.handleCoeffTrasf() ? prevMno.getKrSegnale() : "0");
		printKString(mapWriter, codice, prevMisuraPotenza && configuration.handleCoeffTrasf() ? prevMno.getKpSegnale() : "0");
		printKString(mapWriter, codice, prevMisuraCommerciale && configuration.handleCoeffTrasf() ? prevMno.getKaSegnale() : "0");
		printKString(mapWriter, codice, succMisuraAttiva && configuration.handleCoeffTrasf() ? succMno.getKaSegnale() : "0");
		printKString(mapWriter, codice, succMisuraReattiva && configuration.handleCoeffTrasf() ? succMno.getKrSegnale() : "0");
		printKString(mapWriter, codice, succMisuraPotenza && configuration.handleCoeffTrasf() ? succMno.getKpSegnale() : "0");
		printKString(mapWriter, codice, succMisuraCommerciale && configuration.handleCoeffTrasf() ? succMno.getKaSegnale() : "0");

		mapWriter.print(codice, TERM_DOS, "");

	}

	/**
	 * Single-band record with the same frame as fasce, but the prev section goes through
	 * printMisureMonoOrarie (band F1 only) and the succ section through the multi-band printMisure
	 * with last-value snapping on. Here the presence indicators follow the prev reading.
	 */
	private static void monorario(MapWriter mapWriter, MisuraNonoraria prevMno,
			Pod prevPod, MisuraNonoraria succMno, Pod succPod,
			boolean prevMisuraReattiva, boolean succMisuraReattiva, String tipoRec,
			PrebillingConfiguration configuration) {
		int lunghezzaMatricola = configuration.getLunghezzaMatricola();
		String codice = prevPod.getCodice();
		String tarDis = succPod.getTarDis();
		// The reset flag is always false on this path.
		String ordCdconmag = StrategyHelper.createCdconmag(prevPod, false, tarDis, succMno, configuration);

		Date prevDate = prevMno.getDataMisura();
		Misura prevMisura = prevMno.getMisura();

		// Prev flags are evaluated at prevMno's reading date.
		boolean prevMisuraAttiva = prevPod.isMisuraAttiva(prevDate);
		boolean prevMisuraPotenza = prevPod.isMisuraPotenza(prevDate);
		boolean prevMisuraCommerciale = prevMisura.hasCommerciale();

		mapWriter.print(codice, "%" + tipoRec, ""); // %xxx
		mapWriter.print(codice, "    ", ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength(codice, 30), ""); // POD
		mapWriter.print(codice, ExportHelper.fixedLength("", 9), ""); // spazi

		mapWriter.print(codice, OUTPUT_DATE_FORMAT.format(prevDate), ""); // data

		mapWriter.print(codice, "0000", ""); // zeri
		mapWriter.print(codice, "0000", ""); // zeri
		mapWriter.print(codice, "1", ""); // codice esecuzione
		mapWriter.print(codice, ExportHelper.fixedLength("", 40), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 40), ""); // spazi

		// indicatori tipo attivo, reattivo, potenza
		mapWriter.print(codice, prevMisuraAttiva ? "1" : "0", "");
		// Indicator order on this path is attiva, reattiva, potenza, commerciale, then reattiva
		// capacitiva.
		mapWriter.print(codice, prevMisuraReattiva ? "1" : "0", "");
		mapWriter.print(codice, prevMisuraPotenza ? "1" : "0", "");
		mapWriter.print(codice, prevMisuraCommerciale ? "1" : "0", ""); // commerciale
		mapWriter.print(codice, "0", ""); // indicatore reattiva capacitiva
		mapWriter.print(codice, "3", ""); // fasce da 1 a 3
		mapWriter.print(codice, "     ", ""); // spazi
		// Prev serials are used as returned, with no fallback to the attiva serial for an empty
		// reattiva or potenza serial.
		String matrAtt = prevMisuraAttiva ? prevMno.getMatricolaAtt() : " ";
		mapWriter.print(codice, ExportHelper.fixedLength(matrAtt, lunghezzaMatricola), ""); // matricola_attiva
		mapWriter.print(codice, "     ", ""); // spazi
		String matrRea = prevMisuraReattiva ? prevMno.getMatricolaRea() : " ";
		mapWriter.print(codice, ExportHelper.fixedLength(matrRea, lunghezzaMatricola), ""); // matricola
																				// reattiva
		mapWriter.print(codice, "     ", ""); // spazi
		String matrPot = prevMisuraPotenza ? prevMno.getMatricolaPot() : " ";
		mapWriter.print(codice, ExportHelper.fixedLength(matrPot, lunghezzaMatricola), ""); // matricola
																				// potenza
		mapWriter.print(codice, "     ", ""); // spazi
		mapWriter.print(codice,
				ExportHelper.fixedLength("", lunghezzaMatricola), ""); // spazi
		mapWriter.print(codice, "     ", ""); // spazi
		String matrComm = prevMisuraCommerciale ? prevMno.getMatricolaAtt() : " ";
		mapWriter.print(codice, ExportHelper.fixedLength(matrComm, lunghezzaMatricola), ""); // matricola
																				// commerciale

		// misure prev
		printMisureMonoOrarie(mapWriter, prevMisura, prevPod, true, prevMisuraReattiva, configuration);

		mapWriter.print(codice, " ", ""); // spazi

		// succ
		Misura succMisura = succMno.getMisura();
		// Succ flags are evaluated at the measurement's own date, while the return-status date
		// near the end uses succMno.getDataMisura().
		Date date = succMisura.getDate();

		boolean succMisuraAttiva = succPod.isMisuraAttiva(date);
		boolean succMisuraPotenza = succPod.isMisuraPotenza(date);
		boolean succMisuraCommerciale = succMisura.hasCommerciale();

		mapWriter.print(
				codice,
				succMisuraAttiva ? ordCdconmag : "     ", ""); // cd
																		// con
																		// magg
		String succMatrAtt = succMno.getMatricolaAtt();
		// An absent category passes an empty string, which fixedLength pads into a blank column.
		mapWriter.print(
				codice,
				ExportHelper.fixedLength(succMisuraAttiva ? succMatrAtt
						: "", lunghezzaMatricola), ""); // matricola
																				// attiva
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(codice, succMisuraReattiva ? ordCdconmag : "     ", ""); // cd
		String succMatrRea = succMno.getMatricolaRea();
		mapWriter.print(codice, ExportHelper.fixedLength(succMisuraReattiva ? succMatrRea
						: "", lunghezzaMatricola),""); // matricola reattiva
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(codice, succMisuraPotenza ? ordCdconmag : "     ", ""); // cd
		String succMatrPot = succMno.getMatricolaPot();
		mapWriter.print(codice, ExportHelper.fixedLength(succMisuraPotenza ? succMatrPot
						: "", lunghezzaMatricola),""); // matricola potenza
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 5), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", lunghezzaMatricola), ""); // spazi
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(codice, succMisuraCommerciale ? ordCdconmag : "     ", ""); // cd commerciale
		// The succ commerciale serial repeats the succ attiva serial.
		String succMatrComm = succMisuraCommerciale ? succMatrAtt:" ";
		mapWriter.print(codice, ExportHelper.fixedLength(succMatrComm, lunghezzaMatricola), ""); // matricola commerciale

		// misure succ
		printMisure(mapWriter, succMisura, succPod, true, succMisuraReattiva, configuration);

		// Trailing fields follow the same sequence as in fasce and write.
		mapWriter.print(codice, ExportHelper.fixedLength("", 30), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 8), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		mapWriter.print(codice, " ", ""); // spazi
		mapWriter.print(codice, "1", ""); // impotenza
		mapWriter.print(codice, SHORT_DATE_FORMAT.format(succMno.getDataMisura()), ""); // data
																						// stato
																						// riconsegna
		mapWriter.print(codice, ExportHelper.fixedLength("", 4), ""); // spazi
		mapWriter.print(codice, "00", ""); // zeri
		mapWriter.print(codice, "00000000000000", ""); // potenza contrattuale
		mapWriter.print(codice, "00000000000000", ""); // range potenze
															// successivo
		mapWriter.print(codice, "9", ""); // tensione
		mapWriter.print(codice, ExportHelper.fixedLength("", 12), ""); // spazi
		mapWriter.print(codice, ExportHelper.fixedLength("", 12), ""); // spazi
		mapWriter.print(codice, "9", ""); // num quadranti
		mapWriter.print(codice, "9", ""); // tipo convenzione
		mapWriter.print(codice, "00000", ""); // perdite perc
		mapWriter.print(codice, ExportHelper.fixedLength("", 8), ""); // spazi
		mapWriter.print(codice, "0000", ""); // quad sfasamento

		
		// K fields: prev side then succ side, each attiva, reattiva, potenza, commerciale, all
		// taken from *Segnale strings.
		printKString(mapWriter, codice, prevMisuraAttiva && configuration.handleCoeffTrasf() ? prevMno.getKaSegnale() : "0");
		printKString(mapWriter, codice, prevMisuraReattiva && configuration.handleCoeffTrasf() ? prevMno.getKrSegnale() : "0");
		printKString(mapWriter, codice, prevMisuraPotenza && configuration.handleCoeffTrasf() ? prevMno.getKpSegnale() : "0");
		printKString(mapWriter, codice, prevMisuraCommerciale && configuration.handleCoeffTrasf() ? prevMno.getKaSegnale() : "0");
		printKString(mapWriter, codice, succMisuraAttiva  && configuration.handleCoeffTrasf()? succMno.getKaSegnale() : "0");
		printKString(mapWriter, codice, succMisuraReattiva  && configuration.handleCoeffTrasf()? succMno.getKrSegnale() : "0");
		printKString(mapWriter, codice, succMisuraPotenza  && configuration.handleCoeffTrasf()? succMno.getKpSegnale() : "0");
		printKString(mapWriter, codice, succMisuraCommerciale  && configuration.handleCoeffTrasf()? succMno.getKaSegnale() : "0");

		mapWriter.print(codice, TERM_DOS, "");

	}

	/**
	 * Multi-band measurement block for the paired records: each category writes one slot per
	 * FasciaOraria value plus one trailing absent slot, then come four instantaneous potenza
	 * slots, then commerciale. Coefficients and attiva and potenza presence are read from pod at
	 * the measurement's date; reattiva presence is the caller's flag.
	 */
	private static void printMisure(MapWriter mapWriter, Misura misura,
			Pod pod, boolean checkLast, boolean misuraReattiva, PrebillingConfiguration configuration) {
		String codicePod = pod.getCodice();
		Date date = misura.getDate();
		
		double ka = pod.getKa(date);
		double kr = pod.getKr(date);
		double kp = pod.getKp(date);
		boolean misuraAttiva = pod.isMisuraAttiva(date);
		boolean misuraPotenza = pod.isMisuraPotenza(date);
		boolean misuraCommerciale = misura.hasCommerciale();
		
		// Indexed by FasciaOraria.ordinal(), so each array needs an entry for every enum value.
		double[] lastAttiva = pod.getLastAttiva();
		double[] lastReattiva = pod.getLastReattiva();

		double attiva, reattiva, commerciale, potenza;
		String misuraToPrint;
		String presenza;

		

		for (FasciaOraria fascia : FasciaOraria.values()) {
			if (misuraAttiva) {
				// getAttiva(fascia) is dereferenced directly, so a present category needs a value
				// for every band.
				attiva = misura.getAttiva(fascia).getNetto();
				attiva = buildMisura(attiva, lastAttiva[fascia.ordinal()],
						checkLast);
				boolean trunking = configuration.isTrunking();
				int nCifre = configuration.getNCifreAttiva(ka);
				misuraToPrint = formatMisura(attiva, trunking, nCifre);
				presenza = "p";
			} else {
				misuraToPrint = ExportHelper.fixedLength("", 14);
				presenza = "a";
			}
			mapWriter.print(codicePod, presenza, "");
			mapWriter.print(codicePod, misuraToPrint, "");
		}

		// The extra absent slot makes each group span values().length + 1 slots, as printMisura's
		// groups do.
		printMisuraAssente(mapWriter, codicePod);

		// reattive
		for (FasciaOraria fascia : FasciaOraria.values()) {
			if (misuraReattiva) {
				reattiva = misura.getReattiva(fascia).getNetto();
				reattiva = buildMisura(reattiva,
						lastReattiva[fascia.ordinal()], checkLast);
				boolean trunking = configuration.isTrunking();
				int nCifre = configuration.getNCifreReattiva(kr);
				misuraToPrint = formatMisura(reattiva, trunking, nCifre);
				presenza = "p";
			} else {
				misuraToPrint = ExportHelper.fixedLength("", 14);
				presenza = "a";
			}
			mapWriter.print(codicePod, presenza, "");
			mapWriter.print(codicePod, misuraToPrint, "");

		}
		printMisuraAssente(mapWriter, codicePod);

		// potenza
		for (FasciaOraria fascia : FasciaOraria.values()) {
			// Potenza values are never compared with last readings.
			if (misuraPotenza) {
				potenza = misura.getPotenza(fascia).getNetto();
				boolean trunking = configuration.isTrunking();
				int nCifre = configuration.getNCifrePotenza(kp);
				misuraToPrint = formatMisura(potenza, trunking, nCifre);
				presenza = "p";
			} else {
				misuraToPrint = ExportHelper.fixedLength("", 14);
				presenza = "a";
			}
			mapWriter.print(codicePod, presenza, "");
			mapWriter.print(codicePod, misuraToPrint, "");
		}
		printMisuraAssente(mapWriter, codicePod);

		// misure assenti
		for (int index = 0; index < 4; index++) { // potenza istantanea
			printMisuraAssente(mapWriter, codicePod);
		}

		// misure commerciali

		for (FasciaOraria fascia : FasciaOraria.values()) {
			// Commerciale values get plain formatting: no truncation and no last-value check.
			if (misuraCommerciale) {
				commerciale = misura.getCommerciale(fascia).getNetto();
				misuraToPrint = formatMisura(commerciale);
				presenza = "p";
			} else {
				misuraToPrint = ExportHelper.fixedLength("", 14);
				presenza = "a";
			}
			mapWriter.print(codicePod, presenza, "");
			mapWriter.print(codicePod, misuraToPrint, "");
		}
		printMisuraAssente(mapWriter, codicePod);
	}

	/**
	 * Returns matricola unless it is null or empty, in which case matrAtt is returned; e.g. ("",
	 * "A1") gives "A1".
	 */
	private static String fixMatricola(String matricola, String matrAtt) {
		if (matricola != null && !matricola.isEmpty())
			return matricola;

		return matrAtt;
	}

	/**
	 * Single-band counterpart of printMisure: only band F1 is read, each category prints one slot,
	 * then absent padding follows: 3 after attiva, 3 after reattiva, 11 after potenza, 20 slots in
	 * all. That equals printMisure's total when FasciaOraria has three values (four groups of four
	 * plus four instantaneous slots).
	 */
	private static void printMisureMonoOrarie(MapWriter mapWriter,
			Misura misura, Pod pod, boolean checkLast,
			boolean prevMisuraReattiva, PrebillingConfiguration configuration) {
		double attiva, reattiva, potenza;
		FasciaOraria fascia = FasciaOraria.F1;
		String misuraToPrint;
		String presenza;
		
		Date date = misura.getDate();
		
		double ka = pod.getKa(date);
		double kr = pod.getKr(date);
		double kp = pod.getKp(date);

		// misura attiva
		if (pod.isMisuraAttiva(date)) {
			// F1 is looked up by its ordinal in the last-reading array, as in the multi-band
			// print.
			attiva = misura.getAttiva(fascia).getNetto();
			double[] lastAttiva = pod.getLastAttiva();
			attiva = buildMisura(attiva, lastAttiva[fascia.ordinal()],
					checkLast);
			boolean trunking = configuration.isTrunking();
			int nCifre = configuration.getNCifreAttiva(ka);
			misuraToPrint = formatMisura(attiva, trunking, nCifre);
			presenza = "p";
		} else {
			misuraToPrint = ExportHelper.fixedLength("", 14);
			presenza = "a";
		}

		String codice = pod.getCodice();
		mapWriter.print(codice, presenza, "");
		mapWriter.print(codice, misuraToPrint, "");

		// misure attive assenti
		for (int index = 0; index < 3; index++) {
			printMisuraAssente(mapWriter, codice);
		}

		// misura reattiva
		if (prevMisuraReattiva) {
			// Reattiva presence here is the caller's flag, not the POD's.
			reattiva = misura.getReattiva(fascia).getNetto();
			double[] last = pod.getLastReattiva();
			reattiva = buildMisura(reattiva, last[fascia.ordinal()],
					checkLast);
			boolean trunking = configuration.isTrunking();
			int nCifre = configuration.getNCifreReattiva(kr);
			misuraToPrint = formatMisura(reattiva, trunking, nCifre);
			presenza = "p";
		} else {
			misuraToPrint = ExportHelper.fixedLength("", 14);
			presenza = "a";
		}
		mapWriter.print(codice, presenza, "");
		mapWriter.print(codice, misuraToPrint, "");

		// misure reattive assenti
		for (int index = 0; index < 3; index++) {
			printMisuraAssente(mapWriter, codice);
		}

		// potenza
		if (pod.isMisuraPotenza(date)) {
			potenza = misura.getPotenza(fascia).getNetto();
			boolean trunking = configuration.isTrunking();
			int nCifre = configuration.getNCifrePotenza(kp);
			misuraToPrint = formatMisura(potenza, trunking, nCifre);
			presenza = "p";
		} else {
			misuraToPrint = ExportHelper.fixedLength("", 14);
			presenza = "a";
		}
		mapWriter.print(codice, presenza, "");
		mapWriter.print(codice, misuraToPrint, "");

		// pot assenti
		for (int index = 0; index < 11; index++) {
			// Absent padding fills the rest of the measurement area; this method never prints
			// commerciale values.
			printMisuraAssente(mapWriter, codice);
		}

	}

	/**
	 * Null or empty prints 15 spaces; any other text is parsed and formatted, so "0" prints a
	 * formatted zero rather than blanks.
	 */
	private static void printKString(MapWriter mapWriter, String codice, String kString) {
		if (kString == null || kString.isEmpty())
			mapWriter.print(codice, ExportHelper.fixedLength("", 15), "");
		else {
			// Text that is not a valid number makes Double.parseDouble throw
			// NumberFormatException, which propagates to the caller.
			double k = Double.parseDouble(kString);
			printK(mapWriter, codice, k);
		}
	}

	/**
	 * Coefficient values are formatted with OUTPUT_K_FORMAT, giving 15-character fields.
	 */
	private static void printK(MapWriter mapWriter, String codice, double k) {
		mapWriter.print(codice, OUTPUT_K_FORMAT.format(k), "");
	}


	/**
	 * True only when the POD measures reattiva at date and either it is not aligned or
	 * StrategyHelper.checkReattiva returns false for tarDisDom; with short-circuit evaluation, the
	 * later checks run only when the earlier ones need them.
	 */
	public static boolean checkReattiva(Pod pod, Date date, Set<String> tarDisDom) {
		return (pod.isMisuraReattiva(date) && (!pod.isAllineato() || !StrategyHelper.checkReattiva(pod, tarDisDom)));
	}

}

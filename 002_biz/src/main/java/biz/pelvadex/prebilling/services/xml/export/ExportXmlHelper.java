/*
 * Writes XML fragments for prebilling measurement exports straight to a PrintWriter, and builds or
 * fills the data those fragments are printed from. The printDatiPod family writes one DatiPod
 * block per point of delivery: fixed header tags first, then one element per section of the
 * record's data map, with values formatted by StrategyHelper.printValueMap under a banned-key set.
 * Daily curves go through printMese and printGiorno, which walk ENERGY_TYPES in insertion order
 * and write one element per day and energy type. buildRilGiorno, getLastMap and fillDatiMisura
 * prepare inputs for those printers. The only shared state is the static sets and maps built at
 * class load.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.DatiFlusso;
import biz.pelvadex.prebilling.model.misure.DatiFlussoMisura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.d65.ExtraPrinter;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.structures.classifier.RecordMap;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Every member is static and writes to the writer it is given, so the XML comes out in exactly the
 * order the caller makes the calls.
 */
public class ExportXmlHelper {

    /**
     * Attribute text holding the XML Schema instance namespace and a CodFlusso attribute whose
     * value is the literal token :flusso:; no method in this class replaces that token.
     */
    public static final String FLUSSO = "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\":flusso:\"";

    /**
     * Shared extractor instances; ENERGY_TYPES below stores these same objects, so they must be
     * declared above it for static initialisation to see non-null values.
     */
    public static final DoubleExtractor ATTIVA_EXTRACTOR = new AttivaExtractor();
    public static final DoubleExtractor REATTIVA_EXTRACTOR = new ReattivaExtractor();
    public static final DoubleExtractor REATTIVA_CAPACITIVA_EXTRACTOR = new ReattivaCapacitivaExtractor();
    public static final DoubleExtractor REATTIVA_INDUTTIVA_EXTRACTOR = new ReattivaInduttivaExtractor();

    /**
     * Keys passed as the banned set to printValueMap for every section written by printDatiPod2G.
     */
    private static final Set<String> BANNED_2G = build2GBanned();

    /**
     * Its two entries match ENERGY_TYPES keys, so passing it to printGiorno or printMese leaves
     * only the Ea and Er lines.
     */
    public static final Set<String> BANNED_ENERGIA_CAPACITIVA_INDUTTIVA = buildBannedCapacitivaInduttiva();
    /**
     * Band-level keys in lowercase, F1 to F6 for each of the two reactive types, twelve entries in
     * all.
     */
    public static final Set<String> BANNED_ENERGIA_FASCE_CAPACITIVA_INDUTTIVA = buildBannedFasceCapacitivaInduttiva();
    /**
     * Ordered set of the six capacitive band keys plus the Ercm key, seven entries; the band
     * spellings match the keys fillSegnanti writes for Erc.
     */
    public static final Set<String> TO_PRINT_REATTIVA_CAPACITIVA = buildReattivaCapcitiva();
    public static final Set<String> TO_PRINT_REATTIVA_INDUTTIVA = buildReattivaInduttiva();

    /**
     * With Eri, Ea and Er banned, printGiorno and printMese given this set write only the Erc
     * line.
     */
    public static final Set<String> BANNED_ENERGIA_INDUTTIVA_ATTIVA_REATTIVA = buildBannedInduttivaAttivaReattiva();
    /**
     * The mirror of the previous set: only the Eri line survives when this is the banned set.
     */
    public static final Set<String> BANNED_ENERGIA_CAPACITIVA_ATTIVA_REATTIVA = buildBannedCapacitivaAttivaReattiva();
    /**
     * 24 lowercase band keys: inductive, active, reactive and power for bands 1 to 6, leaving the
     * capacitive band keys as the only band-level energy keys not in the set.
     */
    public static final Set<String> BANNED_ENERGIA_FASCE_INDUTTIVA_ATTIVA_REATTIVA = buildBannedFasceInduttivaAttivaReattiva();
    public static final Set<String> BANNED_ENERGIA_FASCE_CAPACITIVA_ATTIVA_REATTIVA = buildBannedFasceCapacitivaAttivaReattiva();

    /**
     * Declared after the four extractors on purpose: static fields initialise top to bottom, and
     * placing this earlier would fill the map with null extractors. LinkedHashMap fixes the print
     * order as Ea, Er, Erc, Eri.
     */
    private static final Map<String, DoubleExtractor> ENERGY_TYPES = buildEnergyTypes();

    /**
     * Insertion-ordered: the six EaF keys, six ErF keys, six PotF keys, then Erm, nineteen
     * entries.
     */
    public static final Set<String> TO_PRINT_ATTIVA_REATTIVA = buildAttivaReattiva();
    /**
     * Key-to-key mapping handed to printValueMap for Sof and Snf data; its single entry pairs
     * PotContrImp with PotImp, filled in the static block below.
     */
    private static final Map<String, String> SWITCH_TRANS = new HashMap<>();
    /**
     * Keys dropped from the DatiPdp block of an Snf record; it holds all five BANNED_SOF keys plus
     * the three datainstmis keys.
     */
    private static final Set<String> BANNED_SNF;
    private static final Set<String> BANNED_SOF;
    static {
        // Runs after all field initialisers above, so SWITCH_TRANS already exists when it is
        // filled.
        SWITCH_TRANS.put("PotContrImp", "PotImp");

        BANNED_SNF = new HashSet<>();
        BANNED_SNF.add("tipomisuratore");
        BANNED_SNF.add("datamessaregime");
        BANNED_SNF.add("residenza");
        BANNED_SNF.add("disalimentabilita");
        BANNED_SNF.add("configurazionemisuratore");
        BANNED_SNF.add("datainstmisatt");
        BANNED_SNF.add("datainstmisrea");
        BANNED_SNF.add("datainstmispot");

        BANNED_SOF = new HashSet<>();
        BANNED_SOF.add("configurazionemisuratore");
        BANNED_SOF.add("disalimentabilita");
        BANNED_SOF.add("residenza");
        BANNED_SOF.add("datamessaregime");
        BANNED_SOF.add("tipomisuratore");

    }

    /**
     * Both entries are ENERGY_TYPES keys, used to suppress whole daily curve lines rather than
     * single values.
     */
    private static Set<String> buildBannedCapacitivaInduttiva() {
        Set<String> banned = new HashSet<>();
        banned.add("Erc");
        banned.add("Eri");
        return banned;
    }
    
    /**
     * Uses the lowercase spelling, unlike the mixed-case TO_PRINT sets, so a comparison against it
     * must use the same case to match.
     */
    private static Set<String> buildBannedFasceCapacitivaInduttiva() {
        Set<String> banned = new HashSet<>();
        banned.add("ercf1");
        banned.add("ercf2");
        banned.add("ercf3");
        banned.add("ercf4");
        banned.add("ercf5");
        banned.add("ercf6");
        banned.add("erif1");
        banned.add("erif2");
        banned.add("erif3");
        banned.add("erif4");
        banned.add("erif5");
        banned.add("erif6");
        return banned;
    }
    
    /**
     * Bans the capacitive, active, reactive and power band keys for all six bands, leaving the
     * inductive band keys.
     */
    private static Set<String> buildBannedFasceCapacitivaAttivaReattiva() {
        Set<String> banned = new HashSet<>();
        banned.add("ercf1");
        banned.add("ercf2");
        banned.add("ercf3");
        banned.add("ercf4");
        banned.add("ercf5");
        banned.add("ercf6");
        banned.add("eaf1");
        banned.add("eaf2");
        banned.add("eaf3");
        banned.add("eaf4");
        banned.add("eaf5");
        banned.add("eaf6");
        banned.add("erf1");
        banned.add("erf2");
        banned.add("erf3");
        banned.add("erf4");
        banned.add("erf5");
        banned.add("erf6");
        banned.add("potf1");
        banned.add("potf2");
        banned.add("potf3");
        banned.add("potf4");
        banned.add("potf5");
        banned.add("potf6");
        return banned;
    }
    
    /**
     * LinkedHashSet keeps the listed order, so anything iterating the set sees active, reactive,
     * power, then Erm.
     */
    private static Set<String> buildAttivaReattiva() {
        Set<String> toPrint = new LinkedHashSet<>();
        toPrint.add("EaF1");
        toPrint.add("EaF2");
        toPrint.add("EaF3");
        toPrint.add("EaF4");
        toPrint.add("EaF5");
        toPrint.add("EaF6");
        toPrint.add("ErF1");
        toPrint.add("ErF2");
        toPrint.add("ErF3");
        toPrint.add("ErF4");
        toPrint.add("ErF5");
        toPrint.add("ErF6");
        toPrint.add("PotF1");
        toPrint.add("PotF2");
        toPrint.add("PotF3");
        toPrint.add("PotF4");
        toPrint.add("PotF5");
        toPrint.add("PotF6");
        toPrint.add("Erm");
        return toPrint;
    }
    
    private static Set<String> buildReattivaCapcitiva() {
        Set<String> toPrint = new LinkedHashSet<>();
        toPrint.add("ErcF1");
        toPrint.add("ErcF2");
        toPrint.add("ErcF3");
        toPrint.add("ErcF4");
        toPrint.add("ErcF5");
        toPrint.add("ErcF6");
        toPrint.add("Ercm");
        return toPrint;
    }

    /**
     * Same layout as the capacitive set: six band keys then the Erim key, in this order.
     */
    private static Set<String> buildReattivaInduttiva() {
        Set<String> toPrint = new LinkedHashSet<>();
        toPrint.add("EriF1");
        toPrint.add("EriF2");
        toPrint.add("EriF3");
        toPrint.add("EriF4");
        toPrint.add("EriF5");
        toPrint.add("EriF6");
        toPrint.add("Erim");
        return toPrint;
    }
    
    /**
     * Counterpart of the capacitive builder: bans inductive, active, reactive and power band keys,
     * leaving the capacitive band keys.
     */
    private static Set<String> buildBannedFasceInduttivaAttivaReattiva() {
        Set<String> banned = new HashSet<>();
        banned.add("erif1");
        banned.add("erif2");
        banned.add("erif3");
        banned.add("erif4");
        banned.add("erif5");
        banned.add("erif6");
        banned.add("eaf1");
        banned.add("eaf2");
        banned.add("eaf3");
        banned.add("eaf4");
        banned.add("eaf5");
        banned.add("eaf6");
        banned.add("erf1");
        banned.add("erf2");
        banned.add("erf3");
        banned.add("erf4");
        banned.add("erf5");
        banned.add("erf6");
        banned.add("potf1");
        banned.add("potf2");
        banned.add("potf3");
        banned.add("potf4");
        banned.add("potf5");
        banned.add("potf6");
        return banned;
    }

    /**
     * The keys double as the XML element names written by printGiorno, each paired with the
     * extractor that reads that energy from a RilQuarto.
     */
    private static Map<String, DoubleExtractor> buildEnergyTypes() {
        Map<String, DoubleExtractor> map = new LinkedHashMap<>();
        map.put("Ea", ATTIVA_EXTRACTOR);
        map.put("Er", REATTIVA_EXTRACTOR);
        map.put("Erc", REATTIVA_CAPACITIVA_EXTRACTOR);
        map.put("Eri", REATTIVA_INDUTTIVA_EXTRACTOR);
        return map;
    }

    private static Set<String> buildBannedInduttivaAttivaReattiva() {
        Set<String> banned = new HashSet<>();
        banned.add("Eri");
        banned.add("Ea");
        banned.add("Er");
        return banned;
    }

    private static Set<String> buildBannedCapacitivaAttivaReattiva() {
        Set<String> banned = new HashSet<>();
        banned.add("Erc");
        banned.add("Ea");
        banned.add("Er");
        return banned;
    }

    /**
     * Seven keys; BANNED_2G is private and used only by printDatiPod2G.
     */
    private static Set<String> build2GBanned() {
        Set<String> banned = new HashSet<>();
        banned.add("matratt");
        banned.add("matrrea");
        banned.add("matrpot");
        banned.add("datainstmisatt");
        banned.add("datainstmisrea");
        banned.add("datainstmispot");
        banned.add("cifrepot");
        return banned;
    }

    /**
     * Writes a DatiPod block for an Mno: Pod, CodPratAtt when present, whatever extraPrinter adds,
     * then one element per datiPod section. lastMap and banned are passed unchanged to
     * printValueMap for each section.
     */
    public static void printDatiPod(final String context, Mno mno, Map<String, Double> lastMap, Set<String> banned,
            ExtraPrinter<Mno> extraPrinter, final PrebillingConfiguration configuration, PrintWriter writer,
            DecimalFormat itEnergyFormat, DateFormat longDateFormat, DateFormat dateFormat) {
        final String codicePod = mno.getCodicePod();
        // Sets the processing context before any output, so it already names this pod if a later
        // step fails.
        PrebillingContext.setContext(context, "pod: " + codicePod);
        Date dataMisura = mno.getDataMisura();
        Map<String, Map<String, String>> datiPod = mno.getDatiPod();
        writer.println("<DatiPod>");
        writer.println("<Pod>" + codicePod + "</Pod>");
        String codPratAtt = mno.getCodPratAtt();
        // A null or empty practice code leaves the CodPratAtt tag out entirely.
        if (codPratAtt != null && !codPratAtt.isEmpty()) {
            writer.println("<CodPratAtt>" + codPratAtt + "</CodPratAtt>");
        }
        extraPrinter.print(mno, dataMisura, writer);
        // The three factors are unboxed, so getKa, getKr and getKp must be non-null; the same
        // values apply to every section printed below.
        double ka = mno.getKa().doubleValue();
        double kr = mno.getKr().doubleValue();
        double kp = mno.getKp().doubleValue();
        // Sections appear in the iteration order of the map returned by getDatiPod, each wrapped
        // in an element named after its key.
        for (String nomeDati : datiPod.keySet()) {
            writer.println("<" + nomeDati + ">");
            Map<String, String> dettagli = datiPod.get(nomeDati);
            StrategyHelper.printValueMap(dettagli, lastMap, banned, false, itEnergyFormat, configuration, writer,
                    longDateFormat, dateFormat, ka, kr, kp);
            writer.println("</" + nomeDati + ">");
        }
        writer.println("</DatiPod>");
    }

    /**
     * Variant for 2G meters: always writes DataMisura and CodPrat_SII, adds DataPrest only when
     * present, and applies BANNED_2G with no lastMap. No extraPrinter runs here.
     */
    public static void printDatiPod2G(final String context, Mno mno, RilGiorno rilGiorno,
            final PrebillingConfiguration configuration, PrintWriter writer, DateFormat giornoFormat,
            DecimalFormat itEnergyFormat, DateFormat longDateFormat, DateFormat dateFormat) {
        final String codicePod = mno.getCodicePod();
        PrebillingContext.setContext(context, "pod: " + codicePod);
        Date dataMisura = mno.getDataMisura();
        Map<String, Map<String, String>> datiPod = mno.getDatiPod();
        String codPratAtt = mno.getCodPratAtt();
        Date dataPrestazione = mno.getDataPrestazione();
        writer.println("<DatiPod>");
        writer.println("<Pod>" + codicePod + "</Pod>");
        // dataMisura is formatted without a null check, so the Mno must carry a measurement date.
        String dataString = dateFormat.format(dataMisura);
        writer.println("<DataMisura>" + dataString + "</DataMisura>");
        writer.println("<CodPrat_SII>" + codPratAtt + "</CodPrat_SII>");
        if (dataPrestazione != null) {
            String dataPrestazioneString = dateFormat.format(dataPrestazione);
            writer.println("<DataPrest>" + dataPrestazioneString + "</DataPrest>");
        }
        double ka = mno.getKa().doubleValue();
        double kr = mno.getKr().doubleValue();
        double kp = mno.getKp().doubleValue();
        for (String nomeDati : datiPod.keySet()) {
            writer.println("<" + nomeDati + ">");
            Map<String, String> dettagli = datiPod.get(nomeDati);
            StrategyHelper.printValueMap(dettagli, null, BANNED_2G, false, itEnergyFormat, configuration, writer,
                    longDateFormat, dateFormat, ka, kr, kp);
            // The daily curve is nested inside the Misura element, after its values and before the
            // closing tag; a null rilGiorno, such as one returned by buildRilGiorno when readings
            // are missing, skips it.
            if (nomeDati.equals("Misura") && rilGiorno != null) {
                // An empty banned set means all four energy types are printed, each only if its
                // extractor reports data for the day.
                printGiorno(rilGiorno, writer, giornoFormat, itEnergyFormat, new HashSet<String>());
            }
            writer.println("</" + nomeDati + ">");
        }
        writer.println("</DatiPod>");
    }

    /**
     * Loops over ENERGY_TYPES in order Ea, Er, Erc, Eri and prints each one not in banned, so one
     * day becomes up to four sibling elements.
     */
    public static void printGiorno(RilGiorno rilGiorno, PrintWriter writer, DateFormat giornoFormat,
            DecimalFormat itEnergyFormat, Set<String> banned) {
        for (String energy : ENERGY_TYPES.keySet()) {
            if (!banned.contains(energy)) {
                printGiorno(energy, rilGiorno, ENERGY_TYPES.get(energy), writer, giornoFormat, itEnergyFormat);
            }
        }
    }

    /**
     * Monthly Pdo block: header data comes from the RilMese, the month is printed as MeseAnno, and
     * Curva or Misura sections also get the full month's daily curve.
     */
    public static void printDatiPod(final String context, Pdo pdo, ExtraPrinter<Pdo> extraPrinter,
            final PrebillingConfiguration configuration, PrintWriter writer,
            DateFormat giornoFormat, DecimalFormat meseFormat, DecimalFormat itEnergyFormat, DateFormat longDateFormat,
            DateFormat dateFormat) {
        RilMese rilMese = pdo.getRilMese();
        final String codicePod = rilMese.getCodicePod();
        final int anno = rilMese.getAnno();
        Month mese = rilMese.getMese();
        PrebillingContext.setContext(context, "pod: " + codicePod);
        Map<String, Map<String, String>> datiPod = pdo.getDatiPod();
        writer.println("<DatiPod>");
        writer.println("<Pod>" + codicePod + "</Pod>");
        String codPratAtt = pdo.getCodPratAtt();
        if (codPratAtt != null && !codPratAtt.isEmpty()) {
            writer.println("<CodPratAtt>" + codPratAtt + "</CodPratAtt>");
        }
        // The month index as Month reports it is formatted by meseFormat and joined to the year
        // with a slash; with a two-digit pattern, index 3 prints as 03 followed by a slash and the
        // year.
        int meseIndice = mese.getIndex();
        String meseTxt = meseFormat.format(meseIndice);
        writer.println("<MeseAnno>" + meseTxt + "/" + anno + "</MeseAnno>");
        // No single measurement date exists for a month, so extraPrinter receives null as the
        // date.
        extraPrinter.print(pdo, null, writer);
        double ka = pdo.getKa();
        double kr = pdo.getKr();
        double kp = pdo.getKp();
        for (String nomeDati : datiPod.keySet()) {
            writer.println("<" + nomeDati + ">");
            Map<String, String> mappaDettagli = datiPod.get(nomeDati);
            // A fresh empty set for each section, so no key is banned in monthly output.
            Set<String> banned = new HashSet<String>();
            StrategyHelper.printValueMap(mappaDettagli, null, banned, false, itEnergyFormat, configuration, writer,
                    longDateFormat, dateFormat, ka, kr, kp);
            // Sections named Curva or Misura get every day of the month appended after their
            // values, inside the same element.
            if (nomeDati.equals("Curva") || nomeDati.equals("Misura")) {
                ExportXmlHelper.printCurva(pdo, writer, giornoFormat, itEnergyFormat);
            }
            writer.println("</" + nomeDati + ">");
        }
        writer.println("</DatiPod>");
    }
    /**
     * Same steps and the same output as printDatiPod for a Pdo; a change to one does not reach the
     * other.
     */
    public static void printDatiPod479(final String context, Pdo pdo, ExtraPrinter<Pdo> extraPrinter,
            final PrebillingConfiguration configuration, PrintWriter writer,
            DateFormat giornoFormat, DecimalFormat meseFormat, DecimalFormat itEnergyFormat, DateFormat longDateFormat,
            DateFormat dateFormat) {
        RilMese rilMese = pdo.getRilMese();
        final String codicePod = rilMese.getCodicePod();
        final int anno = rilMese.getAnno();
        Month mese = rilMese.getMese();
        PrebillingContext.setContext(context, "pod: " + codicePod);
        Map<String, Map<String, String>> datiPod = pdo.getDatiPod();
        writer.println("<DatiPod>");
        writer.println("<Pod>" + codicePod + "</Pod>");
        String codPratAtt = pdo.getCodPratAtt();
        if (codPratAtt != null && !codPratAtt.isEmpty()) {
            writer.println("<CodPratAtt>" + codPratAtt + "</CodPratAtt>");
        }
        int meseIndice = mese.getIndex();
        String meseTxt = meseFormat.format(meseIndice);
        writer.println("<MeseAnno>" + meseTxt + "/" + anno + "</MeseAnno>");
        extraPrinter.print(pdo, null, writer);
        double ka = pdo.getKa();
        double kr = pdo.getKr();
        double kp = pdo.getKp();
        for (String nomeDati : datiPod.keySet()) {
            writer.println("<" + nomeDati + ">");
            Map<String, String> mappaDettagli = datiPod.get(nomeDati);
            Set<String> banned = new HashSet<String>();
            StrategyHelper.printValueMap(mappaDettagli, null, banned, false, itEnergyFormat, configuration, writer,
                    longDateFormat, dateFormat, ka, kr, kp);
            if (nomeDati.equals("Curva") || nomeDati.equals("Misura")) {
                ExportXmlHelper.printCurva(pdo, writer, giornoFormat, itEnergyFormat);
            }
            writer.println("</" + nomeDati + ">");
        }
        writer.println("</DatiPod>");
    }
    /**
     * Sof block: unlike the Mno and Snf variants, ka, kr and kp come from the caller rather than
     * from the record. CodPratAtt is written unconditionally and DataInizio must be non-null,
     * since it is formatted directly.
     */
    public static void printDatiPod(String context, Sof sof, final PrebillingConfiguration configuration,
            PrintWriter writer, DecimalFormat itEnergyFormat, DateFormat longDateFormat, DateFormat dateFormat,
            double ka, double kr, double kp) {
        final String codicePod = sof.getCodicePod();
        PrebillingContext.setContext(context, "pod: " + codicePod);
        writer.println("<DatiPod>");
        writer.println("<Pod>" + codicePod + "</Pod>");
        writer.println("<CodPratAtt>" + sof.getCodPratAtt() + "</CodPratAtt>");
        Date dataInizio = sof.getDataInizio();
        String dataString = dateFormat.format(dataInizio);
        writer.println("<DataInizio>" + dataString + "</DataInizio>");
        Map<String, String> datiPdp = sof.getDatiPdp();
        writer.println("<DatiPdp>");
        // BANNED_SOF removes five meter and supply fields from DatiPdp, and SWITCH_TRANS is passed
        // along as well.
        StrategyHelper.printValueMap(datiPdp, null, BANNED_SOF, SWITCH_TRANS, false, itEnergyFormat, configuration,
                writer, longDateFormat, dateFormat, ka, kr, kp);
        writer.println("</DatiPdp>");
        writer.println("</DatiPod>");
    }
    /**
     * Snf block with the same layout as the Sof one, but the factors are unboxed from the record,
     * so they must be non-null, and the larger BANNED_SNF set applies.
     */
    public static void printDatiPod(String context, Snf snf, final PrebillingConfiguration configuration,
            PrintWriter writer, DecimalFormat itEnergyFormat, DateFormat longDateFormat, DateFormat dateFormat) {
        final String codicePod = snf.getCodicePod();
        PrebillingContext.setContext(context, "pod: " + codicePod);
        writer.println("<DatiPod>");
        writer.println("<Pod>" + codicePod + "</Pod>");
        writer.println("<CodPratAtt>" + snf.getCodPratAtt() + "</CodPratAtt>");
        Date dataInizio = snf.getDataInizio();
        String dataString = dateFormat.format(dataInizio);
        writer.println("<DataInizio>" + dataString + "</DataInizio>");
        Map<String, String> datiPdp = snf.getDatiPdp();
        writer.println("<DatiPdp>");
        double ka = snf.getKa().doubleValue();
        double kr = snf.getKr().doubleValue();
        double kp = snf.getKp().doubleValue();
        StrategyHelper.printValueMap(datiPdp, null, BANNED_SNF, SWITCH_TRANS, false, itEnergyFormat, configuration,
                writer, longDateFormat, dateFormat, ka, kr, kp);
        writer.println("</DatiPdp>");
        writer.println("</DatiPod>");
    }

    /**
     * Prints every day of the Pdo's month for all four energy types, grouped by type: every Ea day
     * first, then every Er day, and so on.
     */
    public static void printCurva(Pdo pdo, PrintWriter writer, DateFormat giornoFormat, DecimalFormat itEnergyFormat) {
        RilMese rilMese = pdo.getRilMese();
        printMese(rilMese, writer, giornoFormat, itEnergyFormat, new HashSet<String>());
    }

    /**
     * Outer loop over energy types, inner loop over days, so output is grouped by energy type
     * rather than by day.
     */
    public static void printMese(List<? extends RilGiorno> rilMese, PrintWriter writer, DateFormat giornoFormat,
            DecimalFormat itEnergyFormat, Set<String> banned) {
        for (String energy : ENERGY_TYPES.keySet()) {
            if (!banned.contains(energy)) {
                printMese(energy, rilMese, ENERGY_TYPES.get(energy), writer, giornoFormat, itEnergyFormat);
            }
        }
    }

    public static void printMese(String tag, List<? extends RilGiorno> rilMese, DoubleExtractor extractor,
            PrintWriter writer, DateFormat giornoFormat, DecimalFormat itEnergyFormat) {
        // A null month list writes nothing; null days inside it are skipped by printGiorno.
        if (rilMese != null) {
            for (RilGiorno rilGiorno : rilMese) {
                printGiorno(tag, rilGiorno, extractor, writer, giornoFormat, itEnergyFormat);
            }
        }
    }

    /**
     * Writes one element per day for one energy type: each reading becomes an attribute E1, E2 and
     * so on, and the formatted day is the element text. Days with no data for this extractor
     * produce no output.
     */
    public static void printGiorno(String tag, RilGiorno rilGiorno, DoubleExtractor extractor, PrintWriter writer,
            DateFormat giornoFormat, DecimalFormat itEnergyFormat) {
        if (rilGiorno != null && extractor.hasRilGiorno(rilGiorno)) {
            Date data = rilGiorno.getDate();
            String giorno = giornoFormat.format(data);
            // 23-hour and 25-hour days mark the daylight saving time changes
            boolean solarToLegal = CalendarTools.getHoursOfDay(data) == 23;
            boolean legalToSolar = CalendarTools.getHoursOfDay(data) == 25;
            // Dst 1 marks the 23-hour day and Dst 2 the 25-hour day; an ordinary day gets no Dst
            // attribute.
            writer.print("<" + tag);
            if (solarToLegal) {
                writer.print(" Dst=\"1\"");
            } else if (legalToSolar) {
                writer.print(" Dst=\"2\"");
            }
            for (RilQuarto rilQuarto : rilGiorno) {
                int index = rilQuarto.getIndex();
                // On the 23-hour day, indices above 7 move up four places, so index 8 is written
                // as E13 and E9 to E12 never appear. On the 25-hour day, indices above 11 move
                // down four places, so index 12 is written as E9.
                if (solarToLegal && index > 7) {
                    index = index + 4;
                } else if (legalToSolar && index > 11) {
                    index = index - 4;
                }
                Double energia = extractor.get(rilQuarto);
                // A null reading writes no attribute for that position, leaving a gap in the E
                // numbering.
                if (energia != null) {
                    writer.print(" E" + (index + 1) + "=\"" + itEnergyFormat.format(energia) + "\"");
                    // Checks the original index, not the shifted one. On the 25-hour day, once
                    // index 11 is written the first element is closed as E1 to E12, and a second
                    // element with Dst 3 is opened; index 12 then continues it as E9.
                    if (legalToSolar && rilQuarto.getIndex() == 11) {
                        writer.println(">" + giorno + "</" + tag + ">");
                        writer.print("<" + tag + " Dst=\"3\"");
                    }
                }
            }
            // Closes whichever element is still open, the only one on ordinary days or the Dst 3
            // one on the 25-hour day.
            writer.println(">" + giorno + "</" + tag + ">");
        }
    }

    /**
     * Writes the three flow identifiers in a fixed order; values go out as returned, with no null
     * check.
     */
    public static void printIdentificativiFlusso(DatiFlusso dati, PrintWriter writer) {
        writer.println("<IdentificativiFlusso>");
        writer.println("<PIvaUtente>" + dati.getPivaUtente() + "</PIvaUtente>");
        writer.println("<PIvaDistributore>" + dati.getPivaDistributore() + "</PIvaDistributore>");
        writer.println("<CodContrDisp>" + dati.getCodContrDisp() + "</CodContrDisp>");
        writer.println("</IdentificativiFlusso>");
    }

    /**
     * Combines up to four hourly series for one pod and day into a RilGiorno of type REALE.
     */
    public static RilGiorno buildRilGiorno(Date data, String codiceFlusso, String id, Mno2GE pno2geaPod,
            Mno2GE pno2gerPod, Mno2GE pno2gercPod, Mno2GE pno2geriPod) {
        RilGiorno rilGiorno;
        // Active and reactive series are both required; if either is missing the method returns
        // null, which printDatiPod2G, printGiorno and fillDatiMisura all treat as no day to print
        // or fill.
        if (pno2geaPod != null && pno2gerPod != null) {
            Double[] attiva = pno2geaPod.getEnergiaOraria();
            Double[] reattiva = pno2gerPod.getEnergiaOraria();
            // Capacitive and inductive series are optional and become null arrays when absent.
            Double[] reattivaCapacitiva = pno2gercPod != null ? pno2gercPod.getEnergiaOraria() : null;
            Double[] reattivaInduttiva = pno2geriPod != null ? pno2geriPod.getEnergiaOraria() : null;
            rilGiorno = new RilGiorno(data, codiceFlusso, id, attiva, reattiva, reattivaCapacitiva, reattivaInduttiva,
                    RilQuartoType.REALE);
        } else {
            rilGiorno = null;
        }
        return rilGiorno;
    }

    /**
     * Builds the previous readings as a map keyed by energy prefix plus band name. For a
     * FasciaOraria constant named F1 at ordinal 0, the key EaF1 gets lastAttiva[0] and ErF1 gets
     * lastReattiva[0].
     */
    public static Map<String, Double> getLastMap(Pod pod) {
        Map<String, Double> lastMap = new HashMap<>();
        double[] lastAttiva = pod.getLastAttiva();
        double[] lastReattiva = pod.getLastReattiva();
        // Each array is indexed by ordinal, so it must have at least as many entries as
        // FasciaOraria has constants.
        for (FasciaOraria fascia : FasciaOraria.values()) {
            lastMap.put("Ea" + fascia.name(), lastAttiva[fascia.ordinal()]);
            lastMap.put("Er" + fascia.name(), lastReattiva[fascia.ordinal()]);
        }
        return lastMap;
    }

    /**
     * Null, empty or whitespace-only values print nothing; any other value is written untrimmed.
     */
    public static void printTag(String tag, String value, PrintWriter writer) {
        if (value != null && !value.trim().isEmpty()) {
            writer.println("<" + tag + ">" + value + "</" + tag + ">");
        }
    }

    /**
     * A null date omits the tag; otherwise it is formatted with the given DateFormat.
     */
    public static void printTag(String tag, Date date, PrintWriter writer, DateFormat dateFormat) {
        if (date != null) {
            String dateString = dateFormat.format(date);
            writer.println("<" + tag + ">" + dateString + "</" + tag + ">");
        }
    }

    /**
     * A null Number passes null on, so the tag is omitted.
     */
    public static void printTag(String tag, Number value, PrintWriter writer) {
        printTag(tag, value == null ? null : value.toString(), writer);
    }

    /**
     * The value is converted to double before formatting; if the format yields an empty string,
     * the String overload also omits the tag.
     */
    public static void printTag(String tag, Number value, DecimalFormat format, PrintWriter writer) {
        printTag(tag, value == null ? null : format.format(value.doubleValue()), writer);
    }

    /**
     * Fills capacitive keys first, then inductive, using the prefixes Erc and Eri.
     */
    public static void fillSegnanti(Map<String, String> datiMisura, Double[] segnantiERc, Double[] segnantiERi,
            DecimalFormat format) {
        fillSegnanti(datiMisura, "Erc", segnantiERc, format);
        fillSegnanti(datiMisura, "Eri", segnantiERi, format);
    }

    /**
     * Writes each non-null value under prefix plus F plus its one-based position, overwriting any
     * existing entry. With Erc and the values 1.5, null, 2.0, only ErcF1 and ErcF3 are set. The
     * array itself must not be null.
     */
    private static void fillSegnanti(Map<String, String> datiMisura, String tipo, Double[] segnanti,
            DecimalFormat format) {
        int index = 1;
        for (Double segnante : segnanti) {
            if (segnante != null) {
                String value = format.format(segnante);
                datiMisura.put(tipo + "F" + index, value);
            }
            // The counter advances even for null entries, so a key's number always matches the
            // value's position in the array.
            index++;
        }
    }

    public static void fillSegnanti(Map<String, String> datiMisura, Mno2GE erc, Mno2GE eri, DecimalFormat format) {
        // A missing Mno2GE becomes six null values, so that type adds no keys to the map.
        Double[] segnantiERc = erc == null ? new Double[6] : erc.getEnergiaFascia();
        Double[] segnantiERi = eri == null ? new Double[6] : eri.getEnergiaFascia();
        fillSegnanti(datiMisura, segnantiERc, segnantiERi, format);
    }

    /**
     * Adds capacitive and inductive band values for the day of rilGiorno into the item's Misura
     * section. Nothing happens when rilGiorno is null, as it is when buildRilGiorno lacked active
     * or reactive data.
     */
    public static void fillDatiMisura(Mno item, RecordMap<String, Mno2GE> pdo2gRErc, RecordMap<String, Mno2GE> pdo2gREri,
            RilGiorno rilGiorno, DecimalFormat format) {
        if (rilGiorno != null) {
            String codicePod = item.getCodicePod();
            Date data = rilGiorno.getDate();
            // Both record maps are looked up with the same pod-and-date key, and a null from
            // either lookup is handled downstream as no readings.
            String key = Mno2GE.getKey(codicePod, data);
            Mno2GE erc = pdo2gRErc.get(key);
            Mno2GE eri = pdo2gREri.get(key);
            Map<String, Map<String, String>> datiPod = item.getDatiPod();
            Map<String, String> datiMisure = datiPod.get("Misura");
            // Values are put into the map returned for the Misura section, so that section must
            // exist whenever some value is non-null.
            fillSegnanti(datiMisure, erc, eri, format);
        }
    }

    /**
     * Writes CausaOstativa only for a non-empty value; printTag also drops whitespace-only text.
     */
    public static void printCausaOstativa(DatiFlussoMisura mno, PrintWriter writer) {
        String causaOstativa = mno.getCausaOstativa();
        if (!StringUtils.isEmpty(causaOstativa)) {
            printTag("CausaOstativa", causaOstativa, writer);
        }
    }
}

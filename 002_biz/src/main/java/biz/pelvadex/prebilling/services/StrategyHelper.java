package biz.pelvadex.prebilling.services;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.PrebillingContext;
import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.CdConMag;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PodInstance;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.RigaPod;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.D65;
import biz.pelvadex.prebilling.model.misure.ExtendedMno;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraD65;
import biz.pelvadex.prebilling.model.misure.MisuraNonoraria;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.Rno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.TrattamentoHandler;
import biz.pelvadex.prebilling.services.letture.WriteLetstdService;
import biz.pelvadex.prebilling.util.MapWriter;

import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.exceptions.DataException;
import org.lanbenex.pelvadex.springtools.web.check.InvalidParameterValue;
import org.lanbenex.pelvadex.springtools.web.controllers.ControllerHelper;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.text.Format;
import org.lanbenex.pelvadex.tools.MathUtils;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Helper per gli outputter
 */
public class StrategyHelper {

  public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
  /**
   * Starts with a space so it can be appended directly after an element name.
   */
  public static final String D65_SCHEMA = " xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\"";
  public static final List<String> MOROSITA = Arrays.asList("RT", "SM", "RT2G", "SM2G", "RTR", "SMR", "RTR2G", "SMR2G");
  public static final String TERM_DOS = "\r\n";
  public static final String TERM = "\n";
  public static final Iterable<StatoMisure> STATI = Arrays.asList(StatoMisure.VALIDATO, StatoMisure.SOSPESO);
  public static final Iterable<StatoMisure> ELABORATO = Arrays.asList(StatoMisure.ELABORATO);
  public static final Iterable<StatoMisure> STATI_ALL = Arrays.asList(StatoMisure.values());
  public static final Reseller RESELLER = new Reseller("*", null, null, false, false);
  public static final Iterable<String> PNO = Arrays.asList("PNO");
  public static final Iterable<String> PNO2G = Arrays.asList("PNO2G");
  public static final Iterable<String> PNO_ALL = Arrays.asList("PNO", "PNO2G");
  public static final Iterable<String> SNM_ALL = Arrays.asList("SNM", "SNM2G");
  public static final Iterable<String> PDO = Arrays.asList("PDO");
  public static final Iterable<String> PDO2G = Arrays.asList("PDO2G");
  public static final Iterable<String> PDO_ALL = Arrays.asList("PDO", "PDO2G");
  public static final List<String> PNO_CDUNIPRE_LIST = Arrays.asList("SE3", "RC1", "COF", "VT4", "DS1", "DS3");
  public static final List<String> ATTIVAZIONI_CDUNIPRE_LIST = Arrays.asList("AV1", "S01");
  public static final List<String> VARIAZIONI_POTENZA_CDUNIPRE_LIST = Arrays.asList("VP1", "VP3", "VP4", "MC1");
  public static final List<String> VARIAZIONI_POTENZA_CDUNIPRE_STATO_POD_LIST = Arrays.asList("VP3");
  public static final List<String> ATTIVAZIONI_CDUNIPRE_STATO_POD_LIST = Arrays.asList("AV1");
  public static final List<String> CESSAZIONI_CDUNIPRE_LIST = Arrays.asList("VT4", "DS1", "DS3");
  public static final String SWITCH_CDUNIPRE = "SE1";
  public static final List<String> SWITCH_CDUNIPRE_LIST = Arrays.asList("SE1");
  public static final List<String> VOLTURE_CDUNIPRE_LIST = Arrays.asList("VT1", "VT3", "AE1");
  public static final List<String> PIV_CDUNIPRE_LIST = Arrays.asList("DS", "DSR", "DS2G", "DSR2G");
  /**
   * Mutable list filled in the static block below with the PNO codes followed by the volture
   * codes.
   */
  public static final List<String> LETTURE_CDUNIPRE_LIST = new ArrayList<String>();
  static {
    LETTURE_CDUNIPRE_LIST.addAll(PNO_CDUNIPRE_LIST);
    LETTURE_CDUNIPRE_LIST.addAll(VOLTURE_CDUNIPRE_LIST);
  }
  public static final List<String> FLUSSI_POD_ORARI = Arrays.asList("PDO", "RFO", "PDO2G", "RFO2G");

  /**
   * Power, energy and date names are lower case and matched against lower-cased keys. The CIFRE
   * names keep their case and are matched as written.
   */
  private static final Set<String> POWER;
  private static final Set<String> ENERGY;
  private static final Set<String> DATES;
  private static final Set<String> CIFRE;

  static {
    POWER = new HashSet<String>();
    POWER.add("potmax");
    POWER.add("potcontrimp");
    POWER.add("potimp");
    POWER.add("potdisp");
    POWER.add("ka");
    POWER.add("kr");
    POWER.add("kp");
    ENERGY = new HashSet<String>();
    ENERGY.add("eam");
    ENERGY.add("eaf1");
    ENERGY.add("eaf2");
    ENERGY.add("eaf3");
    ENERGY.add("eaf4");
    ENERGY.add("eaf5");
    ENERGY.add("eaf6");
    ENERGY.add("erm");
    ENERGY.add("erf1");
    ENERGY.add("erf2");
    ENERGY.add("erf3");
    ENERGY.add("erf4");
    ENERGY.add("erf5");
    ENERGY.add("erf6");
    ENERGY.add("ercm");
    ENERGY.add("ercf1");
    ENERGY.add("ercf2");
    ENERGY.add("ercf3");
    ENERGY.add("ercf4");
    ENERGY.add("ercf5");
    ENERGY.add("ercf6");
    ENERGY.add("erim");
    ENERGY.add("erif1");
    ENERGY.add("erif2");
    ENERGY.add("erif3");
    ENERGY.add("erif4");
    ENERGY.add("erif5");
    ENERGY.add("erif6");
    ENERGY.add("potm");
    ENERGY.add("potf1");
    ENERGY.add("potf2");
    ENERGY.add("potf3");
    ENERGY.add("potf4");
    ENERGY.add("potf5");
    ENERGY.add("potf6");
    DATES = new HashSet<String>();
    DATES.add("datainstmisatt");
    DATES.add("datainstmisrea");
    DATES.add("datainstmispot");
    DATES.add("datamessaregime2g");
    CIFRE = new HashSet<String>();
    CIFRE.add("CifreAtt");
    CIFRE.add("CifreRea");
    CIFRE.add("CifrePot");
  }

  /**
   * Stampa una mappa di valori
   * 
   * @param map
   *          queryResult
   * @param lastMap
   *          valori dell'ultima fattura
   * @param toPrint
   *          lista dei campi da stampare
   * @param truncateEnergy
   *          se deve troncare le cifre
   * @param energyFormat
   *          formattatore per l'energia
   * @param configuration
   *          configurazione
   * @param writer
   *          output
   * @param longDateFormat
   *          formato data ymd
   * @param dateFormat
   *          formato date dmy
   * @param ka
   *          ka
   * @param kr
   *          kr
   * @param kp
   *          kp
   */
  public static void newPrintValueMap(Map<String, String> map, Map<String, Double> lastMap, Set<String> toPrint,
      boolean truncateEnergy, DecimalFormat energyFormat, PrebillingConfiguration configuration, PrintWriter writer,
      DateFormat longDateFormat, DateFormat dateFormat, double ka, double kr, double kp) {
    Map<String, String> translations = new HashMap<String, String>();
    newPrintValueMap(map, lastMap, toPrint, translations, truncateEnergy, energyFormat, configuration, writer,
        longDateFormat, dateFormat, ka, kr, kp);
  }

  /**
   * Stampa una mappa di valori
   * 
   * @param map
   *          queryResult
   * @param lastMap
   *          valori dell'ultima fattura
   * @param toPrint
   *          lista dei campi da stampare
   * @param translations
   *          mappa di traduzione chiavi interne/chiavi output
   * @param truncateEnergy
   *          se deve troncare le cifre
   * @param energyFormat
   *          formattatore per l'energia
   * @param configuration
   *          configurazione
   * @param writer
   *          output
   * @param longDateFormat
   *          formato data ymd
   * @param dateFormat
   *          formato date dmy
   * @param ka
   *          ka
   * @param kr
   *          kr
   * @param kp
   *          kp
   */
  public static void newPrintValueMap(Map<String, String> map, Map<String, Double> lastMap, Set<String> toPrint,
      Map<String, String> translations, boolean truncateEnergy, DecimalFormat energyFormat,
      PrebillingConfiguration configuration, PrintWriter writer, DateFormat longDateFormat, DateFormat dateFormat,
      double ka, double kr, double kp) {
    if (map != null) {
      // Output follows the order of toPrint. A field missing from the map has a null value and is
      // skipped, unless it is one of the digit-count fields that get a default.
      for (String key : toPrint) {
        String value = map.get(key);
        String transKey = translations.containsKey(key) ? translations.get(key) : key;
        print(truncateEnergy, energyFormat, configuration, writer, transKey, value, lastMap, longDateFormat,
            dateFormat, ka, kr, kp);
      }
    }
  }

  /**
   * @param map
   *          query result
   * @param lastMap
   *          valori ultima fattura
   * @param banned
   *          esclusioni
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattazione energia
   * @param configuration
   *          configurazione
   * @param writer
   *          stampante
   * @param longDateFormat
   *          formato date_time preaggiusto
   * @param dateFormat
   *          formato date
   * @param ka
   *          ka
   * @param kr
   *          kr
   * @param kp
   *          kp
   */
  public static void printValueMap(Map<String, String> map, Map<String, Double> lastMap, Set<String> banned,
      boolean truncateEnergy, DecimalFormat energyFormat, PrebillingConfiguration configuration, PrintWriter writer,
      DateFormat longDateFormat, DateFormat dateFormat, double ka, double kr, double kp) {
    Map<String, String> translations = new HashMap<String, String>();
    printValueMap(map, lastMap, banned, translations, truncateEnergy, energyFormat, configuration, writer,
        longDateFormat, dateFormat, ka, kr, kp);

  }

  /**
   * @param codicePod
   *          codice pod
   * @param map
   *          query result
   * @param valueMap
   *          valori ultima fattura
   * @param banned
   *          esclusioni
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattazione energia
   * @param configuration
   *          configurazione
   * @param writer
   *          stampante
   * @param longDateFormat
   *          formato date_time preaggiusto
   * @param dateFormat
   *          formato date
   * @param ka
   *          ka
   * @param kr
   *          kr
   * @param kp
   *          kp
   */
  public static void printValueMap(String codicePod, Map<String, String> map, Map<String, Double> valueMap,
      Set<String> banned, boolean truncateEnergy, DecimalFormat energyFormat, PrebillingConfiguration configuration,
      MapWriter writer, DateFormat longDateFormat, DateFormat dateFormat, double ka, double kr, double kp) {
    Map<String, String> translations = new HashMap<String, String>();
    printValueMap(codicePod, map, valueMap, banned, translations, truncateEnergy, energyFormat, configuration, writer,
        longDateFormat, dateFormat, ka, kr, kp);
  }

  /**
   * @param map
   *          query result
   * @param lastMap
   *          valori ultima fattura
   * @param banned
   *          esclusioni
   * @param translations
   *          mappa di traduzione chiavi interne/chiavi output
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattazione energia
   * @param configuration
   *          configurazione
   * @param writer
   *          stampante
   * @param longDateFormat
   *          formato date_time preaggiusto
   * @param dateFormat
   *          formato date
   * @param ka
   *          ka
   * @param kr
   *          kr
   * @param kp
   *          kp
   */
  public static void printValueMap(Map<String, String> map, Map<String, Double> lastMap, Set<String> banned,
      Map<String, String> translations, boolean truncateEnergy, DecimalFormat energyFormat,
      PrebillingConfiguration configuration, PrintWriter writer, DateFormat longDateFormat, DateFormat dateFormat,
      double ka, double kr, double kp) {
    if (map != null) {
      // Banned names are compared in lower case, so the banned set must hold lower-case names. The
      // translation lookup uses the original key. Output order is the iteration order of the map.
      for (String key : map.keySet()) {
        String lowKey = key.toLowerCase();
        if (!banned.contains(lowKey)) {
          String value = map.get(key);
          String transKey = translations.containsKey(key) ? translations.get(key) : key;
          print(truncateEnergy, energyFormat, configuration, writer, transKey, value, lastMap, longDateFormat,
              dateFormat, ka, kr, kp);
        }
      }
    }
  }

  /**
   * @param codicePod
   *          codice pod
   * @param map
   *          query result
   * @param valueMap
   *          valori ultima fattura
   * @param banned
   *          esclusioni
   * @param translations
   *          mappa di traduzione chiavi interne/chiavi output
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattazione energia
   * @param configuration
   *          configurazione
   * @param writer
   *          stampante
   * @param longDateFormat
   *          formato date_time preaggiusto
   * @param dateFormat
   *          formato date
   * @param ka
   *          ka
   * @param kr
   *          kr
   * @param kp
   *          kp
   */
  private static void printValueMap(String codicePod, Map<String, String> map, Map<String, Double> valueMap,
      Set<String> banned, Map<String, String> translations, boolean truncateEnergy, DecimalFormat energyFormat,
      PrebillingConfiguration configuration, MapWriter writer, DateFormat longDateFormat, DateFormat dateFormat,
      double ka, double kr, double kp) {
    // Unlike the public PrintWriter variant, there is no null check here, so map must not be null.
    for (String key : map.keySet()) {
      String lowKey = key.toLowerCase();
      if (!banned.contains(lowKey)) {
        String value = map.get(key);
        String transKey = translations.containsKey(key) ? translations.get(key) : key;
        print(codicePod, truncateEnergy, energyFormat, configuration, writer, transKey, value, valueMap, longDateFormat,
            dateFormat, ka, kr, kp);
      }
    }
  }

  /**
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattatore energia
   * @param configuration
   *          oggetto di configurazione
   * @param writer
   *          stampante
   * @param key
   *          chiave
   * @param value
   *          valore
   * @param lastMap
   *          mappa ultima mappa valori
   * @param longDateFormat
   *          formato data lungo
   * @param dateFormat
   *          formato data
   * @param ka
   *          fattore k
   * @param kr
   *          fattore k
   * @param kp
   *          fattore k
   */
  public static void print(boolean truncateEnergy, DecimalFormat energyFormat, PrebillingConfiguration configuration,
      PrintWriter writer, String key, String value, Map<String, Double> lastMap, DateFormat longDateFormat,
      DateFormat dateFormat, double ka, double kr, double kp) {

    String formattedValue = value;
    String lowKey = key.toLowerCase();
    // The sets hold lower-case names, so the test uses the lower-cased key while the tag is
    // written with the key as passed. A value that does not parse is printed unchanged.
    if (POWER.contains(lowKey)) {
      try {
        double doubleValue = Double.parseDouble(value);
        formattedValue = energyFormat.format(doubleValue);
      } catch (Exception ignore) {//NOSONAR
        //non fare nulla fai la stampa col valore originale.
      }
    } else if (ENERGY.contains(lowKey)) {
      try {
        double doubleValue = Double.parseDouble(value);
        double lastDoubleValue = 0;
        if (lastMap != null) {
          Double lastValue = lastMap.get(key);
          if (lastValue != null) {
            lastDoubleValue = lastValue;
          }
        }
        // Snaps a reading that is at most one unit below the last invoiced value up to that value,
        // so a rounding drop does not show as a decrease. Example: last 1200, read 1199.4 gives
        // 1200; read 1198.9 stays 1198.9; any read at or above 1200 is kept. With no last map, or
        // no entry for this key, the reference is 0, so only values in [-1, 0) become 0.
        if (doubleValue >= lastDoubleValue - 1 && doubleValue < lastDoubleValue) {
          // accetto la differenza se e' solo di un'unita'
          doubleValue = lastDoubleValue;
        }
        // Truncation runs after the snap, so the snapped value is the one floored to the digit
        // count chosen for this quantity.
        if (truncateEnergy) {
          int nCifre = getNCifre(configuration, lowKey, ka, kr, kp);
          doubleValue = MathUtils.floor(doubleValue, nCifre);
        }
        formattedValue = energyFormat.format(doubleValue);
      } catch (Exception ignore) {//NOSONAR
        //non fare nulla fai la stampa col valore originale.
      }

    } else if (DATES.contains(lowKey)) {
      try {
        Date date = longDateFormat.parse(value);
        formattedValue = dateFormat.format(date);
      } catch (Exception ignore) {//NOSONAR
        //non fare nulla fai la stampa col valore originale.
      }
    }
    // Matched against the key exactly as given, not lower-cased, so only "CifreAtt", "CifreRea"
    // and "CifrePot" in that spelling get the configured default when their value is null or
    // blank.
    if (CIFRE.contains(key) && (value == null || value.trim().isEmpty())) {
      formattedValue = configuration.getCifreStd();
    }
    // Null or blank results are not written at all. This includes a numeric or date field whose
    // value was null, since the failed parse leaves the null in place.
    if (formattedValue != null && !formattedValue.trim().isEmpty()) {
      writer.println(new StringBuilder("<").append(key).append(">").append(formattedValue.trim()).append("</")
          .append(key).append(">").toString());
    }
  }

  /**
   * @param codicePod
   *          codice pod
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattazione energia
   * @param configuration
   *          oggetto di configurazione
   * @param writer
   *          &egrave; lo scrittore da usare
   * @param key
   *          chiave
   * @param value
   *          valore
   * @param valueMap
   *          mappa di valori di riferimento
   * @param longDateFormat
   *          formato data lungo
   * @param dateFormat
   *          formato data
   * @param ka
   *          fattore k
   * @param kr
   *          fattore k
   * @param kp
   *          fattore k
   */
  private static void print(String codicePod, boolean truncateEnergy, DecimalFormat energyFormat,
      PrebillingConfiguration configuration, MapWriter writer, String key, String value, Map<String, Double> valueMap,
      DateFormat longDateFormat, DateFormat dateFormat, double ka, double kr, double kp) {
    String formattedValue = value;
    String lowKey = key.toLowerCase();
    if (POWER.contains(lowKey)) {
      try {
        double doubleValue = Double.parseDouble(value);
        formattedValue = energyFormat.format(doubleValue);
      } catch (Exception ignore) {//NOSONAR
        //non fare nulla fai la stampa col valore originale.
      }
    } else if (ENERGY.contains(lowKey)) {
      try {
        double doubleValue = Double.parseDouble(value);
        double lastDoubleValue = 0;
        if (valueMap != null) {
          Double lastValue = valueMap.get(key);
          if (lastValue != null) {
            lastDoubleValue = lastValue;
          }
        }
        // Same one-unit tolerance as in the PrintWriter variant: last 500, read 499.2 becomes 500,
        // read 498.5 is kept as is.
        if (doubleValue >= lastDoubleValue - 1 && doubleValue < lastDoubleValue) {
          // accetto la differenza se e' solo di un unita'.
          doubleValue = lastDoubleValue;
        }
        if (truncateEnergy) {
          int nCifre = getNCifre(configuration, lowKey, ka, kr, kp);
          doubleValue = MathUtils.floor(doubleValue, nCifre);
        }
        formattedValue = energyFormat.format(doubleValue);
      } catch (Exception ignore) {//NOSONAR
        //non fare nulla fai la stampa col valore originale.
      }

    } else if (DATES.contains(lowKey)) {
      try {
        Date date = longDateFormat.parse(value);
        formattedValue = dateFormat.format(date);
      } catch (Exception ignore) {//NOSONAR
        //non fare nulla fai la stampa col valore originale.
      }
    }
    if (CIFRE.contains(key) && (value == null || value.trim().isEmpty())) {
      formattedValue = configuration.getCifreStd();
    }
    // Unlike the PrintWriter variant, the element is always written, and it is empty when the
    // value is null, so the output keeps one tag per key that is not banned.
    writer.print(codicePod, new StringBuilder("<").append(key).append(">")
        .append(formattedValue == null ? "" : formattedValue.trim()).append("</").append(key).append(">").toString(),
        TERM);
  }

  /**
   * @return numero di cifre di troncamento per attiva, reattiva o potenza
   */
  private static int getNCifre(PrebillingConfiguration configuration, String lowKey, double ka, double kr, double kp) {
    // The key prefix picks the digit rule. "ea..." uses the active count with ka. "er...", which
    // also covers the "erc..." and "eri..." keys, uses the reactive count with kr. Every other
    // energy key, the "pot..." ones, uses the power count with kp.
    return lowKey.startsWith("ea") ? configuration.getNCifreAttiva(ka)
        : lowKey.startsWith("er") ? configuration.getNCifreReattiva(kr) : configuration.getNCifrePotenza(kp);
  }

  /**
   * @param pod
   *          un pod
   * @param mno
   *          una misura mensile o generatrice
   * @param listToExport
   *          lista in cui inserire
   */
  public final static void checkDisallineato(final Pod pod, final MisuraNonoraria mno,
      final List<MisuraNonoraria> listToExport) {
    // Pods not flagged aligned always pass checkAllineamento, so only aligned pods can be
    // collected.
    if (!checkAllineamento(pod, mno)) {
      listToExport.add(mno);
    }
  }

  /**
   * @param pod
   *          un pod
   * @param mno
   *          una misura mensile o generatrice
   * @param listToExport
   *          lista in cui inserire
   */
  public final static void checkDisallineatoNoCrm(final Pod pod, final MisuraNonoraria mno,
      final List<ExtendedMno> listToExport) {
    if (!checkAllineamento(pod, mno)) {
      ExtendedMno toExport = new ExtendedMno(mno, pod);
      listToExport.add(toExport);
    }
  }

  /**
   * @param pod
   *          pod
   * @param pno
   *          proveniente da PNO
   * @return true se la misura è allineata
   */
  public final static boolean checkAllineamento(final Pod pod, final MisuraNonoraria pno) {
    // Only pods flagged aligned are checked; all others count as aligned.
    boolean ok = true;
    if (pod.isAllineato()) {
      // With noReattiva false the "||" branch in the strict check is never evaluated, so the null
      // domain set is never read.
      final boolean noReattiva = false;
      final Set<String> tarDisDom = null;
      ok = checkAllineamentoStretto(pod, pno, noReattiva, tarDisDom);
    }
    return ok;
  }

  /**
   * @param pod
   *          pod
   * @param pno
   *          proveniente da PNO
   * @param noReattiva
   *          true se non deve esserci necessariamente la reattiva
   * @param tarDisDom
   *          tare di dominio
   * @return true se è allineata.
   */
  public static boolean checkAllineamentoStretto(final Pod pod, final MisuraNonoraria pno, final boolean noReattiva,
      final Set<String> tarDisDom) {
    boolean ok = true;
    final Date date = pno.getDataMisura();
    // The non-short-circuit & evaluates all three presence checks every time. A reactive mismatch
    // is tolerated only when noReattiva is set and checkReattiva holds, and tarDisDom must be
    // non-null in that case.
    ok = ok & pod.isMisuraAttiva(date) == pno.hasAttiva();// NOSONAR
    ok = ok & (pod.isMisuraReattiva(date) == pno.hasReattiva() || (noReattiva && checkReattiva(pod, tarDisDom)));// NOSONAR
    ok = ok & pod.isMisuraPotenza(date) == pno.hasPotenza();// NOSONAR
    if (ok) {
      // K factors are compared only once the presence flags agree.
      ok = checkK(pod, pno);
    }
    return ok;
  }

  /**
   * @param pod
   *          pod
   * @param mno
   *          una vno
   * @return true se allineati
   */
  public static boolean checkK(Pod pod, MisuraNonoraria mno) {
    boolean ok = true;
    final Date date = mno.getDataMisura();
    if (pod.isMisuraAttiva(date)) {
      // Exact double equality: a pod ka of 1.0 and a reading ka of 1.0000001 count as misaligned.
      // The reading's k must be non-null for every quantity the pod measures on that date.
      ok = ok & pod.getKa(date) == mno.getKa().doubleValue();// NOSONAR
    }
    if (pod.isMisuraReattiva(date)) {
      ok = ok & pod.getKr(date) == mno.getKr().doubleValue();// NOSONAR
    }
    if (pod.isMisuraPotenza(date)) {
      ok = ok & pod.getKp(date) == mno.getKp().doubleValue();// NOSONAR
    }
    return ok;
  }

  /**
   * @param pod
   *          un POd
   * @param tarDisDom
   *          tare di dominio
   * @return true se dovrebbe sempre avere la reattiva
   */
  public static boolean checkReattiva(Pod pod, Set<String> tarDisDom) {
    String tarDis = pod.getTarDis();
    double potImp = pod.getPotImp();
    // A pod with potImp of exactly 15 still qualifies; 15.01 qualifies only through the domain
    // set.
    return tarDisDom.contains(tarDis) || potImp <= 15;
  }

  /**
   * @param writer
   *          scrittore fisico
   * @param datiPod
   *          da writer
   * @param lastMap
   *          valori ultima fattura
   * @param banned
   *          banned
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattatore per l'energia
   * @param configuration
   *          configurazione del servizio
   * @param longDateFormat
   *          longDateFormat
   * @param dateFormat
   *          dateFormat
   * @param ka
   *          fattore di conversione
   * @param kr
   *          fattore di conversione
   * @param kp
   *          fattore di conversione
   */
  public static void printDatiPod(PrintWriter writer, Map<String, Map<String, String>> datiPod,
      Map<String, Double> lastMap, Set<String> banned, boolean truncateEnergy, DecimalFormat energyFormat,
      PrebillingConfiguration configuration, DateFormat longDateFormat, DateFormat dateFormat, double ka, double kr,
      double kp) {
    // Each section becomes an element named after its key, printed with the same last values,
    // banned set and k factors.
    for (String nomeDati : datiPod.keySet()) {
      Map<String, String> mappaDettagli = datiPod.get(nomeDati);
      writer.println(new StringBuilder("<").append(nomeDati).append(">").toString());
      printValueMap(mappaDettagli, lastMap, banned, truncateEnergy, energyFormat, configuration, writer, longDateFormat,
          dateFormat, ka, kr, kp);
      writer.println(new StringBuilder("</").append(nomeDati).append(">").toString());
    }
  }

  /**
   * @param dati
   *          dati rilevazioni
   * @param lastMap
   *          mappa
   * @param dataMisura
   *          data misura
   * @param banned
   *          set di esclusioni
   * @param truncateEnergy
   *          troncamento delle cifre
   * @param energyFormat
   *          formattatore per l'energia
   * @param configuration
   *          configurazione del servizio
   * @param writer
   *          scrittore fisico
   * @param longDateFormat
   *          long date format
   * @param dateFormat
   *          date format
   */
  public final static void printDatiPod(final D65 dati, final Map<String, Double> lastMap, final Date dataMisura,
      final Set<String> banned, boolean truncateEnergy, DecimalFormat energyFormat,
      PrebillingConfiguration configuration, PrintWriter writer, DateFormat longDateFormat, DateFormat dateFormat) {
    String codicePod = dati.getCodicePod();
    Map<String, Map<String, String>> datiPod = dati.getDatiPod();
    // Element order: Pod, the optional CodPratAtt, DataMisura, then one element per section.
    writer.println("<DatiPod>");
    writer.println(new StringBuilder("<Pod>").append(codicePod).append("</Pod>").toString());
    String codPratAtt = dati.getCodPratAtt();
    if (codPratAtt != null) {
      writer.println(new StringBuilder("<CodPratAtt>").append(codPratAtt).append("</CodPratAtt>").toString());
    }
    writer.println(new StringBuilder("<DataMisura>").append(dateFormat.format(dataMisura)).append("</DataMisura>")
        .toString());

    // calcolo il k
    double ka = StrategyHelper.getK(dati.getKa());
    double kr = StrategyHelper.getK(dati.getKr());
    double kp = StrategyHelper.getK(dati.getKp());
    printDatiPod(writer, datiPod, lastMap, banned, truncateEnergy, energyFormat, configuration, longDateFormat,
        dateFormat, ka, kr, kp);
    writer.println("</DatiPod>");
  }

  /**
   * Associa l'enum alla dataException
   * 
   * @param exc
   *          eccezione
   * @return enum
   */
  public final static ErroriElaborazione getErroreElaborazione(DataException exc) {

    int error = exc.getError();
    // The error code is read as an ordinal of ErroriElaborazione, matching the ordinal() values
    // passed when the exceptions in this class are thrown. A code outside the enum range throws
    // ArrayIndexOutOfBoundsException.
    return ErroriElaborazione.values()[error];
  }

  /**
   * se un reseller &egrave; specificato lo deve essere anche l'azienda
   * 
   * @param azienda
   *          azienda
   * @param reseller
   *          suo reseller
   * @return true se consistente
   */
  public static boolean matchReseller(String azienda, String reseller) {
    // An empty reseller matches any company; reseller must not be null.
    if (!reseller.isEmpty()) {
      return reseller.equals(azienda);
    }
    return true;
  }

  /**
   * @param azienda
   *          azienda
   * @param status
   *          stato del servizio
   * @return reseller
   * @throws DataNotFoundException
   *           se non trovato
   */
  public static Reseller getReseller(String azienda, ServiceStatus status) throws DataNotFoundException {
    SafeMap<String, Reseller> resellers = status.getResellers();
    return resellers.get(azienda);
  }

  /**
   * Ritorna una pratica di volo per codice pod e con data di startup.
   * 
   * @param codicePod
   *          codice Pod
   * @param dataInizio
   *          data di Inizio
   * @param transaction
   *          transazione
   * @return la piv ritrovata
   * @throws DataNotFoundException
   *           se non trovata
   */
  public final static PraticaVolo getPiv(String codicePod, Date dataInizio, StatusTransaction transaction)
      throws DataNotFoundException {
    ListMap<String, PraticaVolo> piv = transaction.getPiv();
    return getPiv(codicePod, dataInizio, piv);
  }

  /**
   * Ritorna una pratica di volo per codice pod e con data di startup.
   * 
   * @param codicePod
   *          codice Pod
   * @param dataInizio
   *          data di Inizio
   * @param status
   *          stato
   * @return la piv ritrovata
   * @throws DataNotFoundException
   *           se non trovata
   */
  public final static PraticaVolo getPiv(String codicePod, Date dataInizio, ServiceStatus status)
      throws DataNotFoundException {
    ListMap<String, PraticaVolo> piv = status.getPiv();
    return getPiv(codicePod, dataInizio, piv);
  }

  /**
   * @param codicePod
   *          codice pod
   * @param data
   *          data di startup
   * @param piv
   *          mappa
   * @return la piv
   * @throws DataNotFoundException
   *           se non trovata
   */
  private final static PraticaVolo getPiv(String codicePod, Date data, ListMap<String, PraticaVolo> piv)
      throws DataNotFoundException {
    List<PraticaVolo> podPivs = piv.get(codicePod);
    // A pod with no entry in the map raises PIV_NOTFOUND, with the pod code as the key.
    if (podPivs == null) {
      int errore = ErroriElaborazione.PIV_NOTFOUND.ordinal();
      throw new DataNotFoundException("piv.notfound", codicePod, errore);
    }
    // ritorno la prima
    return data == null ? podPivs.get(0) : getPiv(codicePod, data, podPivs);
  }

  /**
   * @param codicePod
   *          codice pod
   * @param data
   *          data
   * @param podPivs
   *          lista di podpivs
   * @return la piv
   * @throws DataNotFoundException
   *           se non trovata
   */
  private final static PraticaVolo getPiv(String codicePod, Date data, List<PraticaVolo> podPivs)
      throws DataNotFoundException {
    PraticaVolo piv = null;
    Iterator<PraticaVolo> iterator = podPivs.iterator();
    // Stops at the first pratica whose specifica date equals the requested one exactly, to the
    // millisecond, so both sides must carry dates with the same time part.
    while (piv == null && iterator.hasNext()) {
      PraticaVolo current = iterator.next();
      SpecificaTecnica specificaTecnica = current.getSpecificaTecnica();
      Date dataPiv = specificaTecnica.getData();
      if (data.equals(dataPiv)) {
        piv = current;
      }
    }
    if (piv == null) {
      int errore = ErroriElaborazione.PIV_NOTFOUND.ordinal();
      DateFormat dataFormat = CommonHelper.getDataFormat();
      // The key combines the pod code and the formatted date so the message names both; a null
      // code prints as "null".
      String key = new StringBuilder(String.valueOf(codicePod)).append(" - ").append(dataFormat.format(data))
          .toString();
      throw new DataNotFoundException("piv.notfound", key, errore);
    }

    return piv;
  }

  /**
   * @param pod
   *          un Pod
   * @param vno
   *          una misura
   * @return il set di bannati
   */
  public final static Set<String> buildBanned(Pod pod, Mno vno) {
    final Date date = vno.getDataMisura();
    // Aligned pods take their presence flags from the reading itself. Other pods take them from
    // the pod's configuration at the reading date.
    return pod.isAllineato() ? buildBanned(vno) : buildBanned(pod, date);
  }

  /**
   * @param vno
   *          una misura
   * @return il set di esclusioni
   */
  public final static Set<String> buildBanned(MisuraD65 vno) {
    // Names are lower case because printValueMap compares lower-cased keys. In this variant
    // maximum power and the "ercf" and "erif" bands are always excluded.
    Set<String> banned = new HashSet<String>();
    banned.add("motivazionestima");
    banned.add("potmax");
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
    if (!vno.hasAttiva()) {
      banned.add("matratt");
      banned.add("cifreatt");
      banned.add("datainstmisatt");
      banned.add("eam");
      banned.add("eaf1");
      banned.add("eaf2");
      banned.add("eaf3");
      banned.add("ka");
    }
    if (!vno.hasReattiva()) {
      banned.add("matrrea");
      banned.add("cifrerea");
      banned.add("datainstmisrea");
      banned.add("erm");
      banned.add("erf1");
      banned.add("erf2");
      banned.add("erf3");
      banned.add("kr");
    }
    if (!vno.hasPotenza()) {
      banned.add("matrpot");
      banned.add("cifrepot");
      banned.add("datainstmispot");

      banned.add("potm");
      banned.add("potf1");
      banned.add("potf2");
      banned.add("potf3");
      banned.add("kp");
    }

    // A forfait reading drops these fields even when the presence flags would keep them. Names
    // already in the set are simply kept.
    if (vno.isForfait()) {
      banned.add("matratt");
      banned.add("datainstmisatt");
      banned.add("validato");
      banned.add("eaf2");
      banned.add("eaf3");
      banned.add("tipodato");
    }
    return banned;
  }

  /**
   * @param pod
   *          un Pod
   * @param date
   *          una data
   * @return il set di bannati
   */
  private final static Set<String> buildBanned(Pod pod, Date date) {
    // Unlike the reading-based variant, this one does not always exclude maximum power or the
    // "ercf" and "erif" fields.
    Set<String> banned = new HashSet<String>();
    if (!pod.isMisuraAttiva(date)) {
      banned.add("matratt");
      banned.add("cifreatt");
      banned.add("datainstmisatt");
      banned.add("eam");
      banned.add("eaf1");
      banned.add("eaf2");
      banned.add("eaf3");
      banned.add("ka");
    }
    if (!pod.isMisuraReattiva(date)) {
      banned.add("matrrea");
      banned.add("cifrerea");
      banned.add("datainstmisrea");
      banned.add("erm");
      banned.add("erf1");
      banned.add("erf2");
      banned.add("erf3");
      banned.add("kr");
    }
    if (!pod.isMisuraPotenza(date)) {
      banned.add("matrpot");
      banned.add("cifrepot");
      banned.add("datainstmispot");

      banned.add("potm");
      banned.add("potf1");
      banned.add("potf2");
      banned.add("potf3");
      banned.add("kp");
    }
    return banned;
  }

  /**
   * Gestisce i coefficienti K di un lettura Proveninente da Rno.
   * 
   * @param rno
   *          lettura mensile
   * @throws DataNotFoundException
   *           se il coefficiente &egrave; non valido
   */
  public final static void handleKX(final Rno rno) throws DataNotFoundException {
    boolean allineato = rno.isAllineato();
    boolean attiva = rno.isAttiva();
    boolean reattiva = rno.isReattiva();
    boolean potenza = rno.isPotenza();
    Mno mno = rno.getMno();
    handleKX(mno, allineato, attiva, reattiva, potenza);

  }

  /**
   * Gestione del K proveninente da PNO/PDO
   * 
   * @param pod
   *          un pod
   * @param mno
   *          misura non oraria
   * @throws DataNotFoundException
   *           se non trovata
   */
  public final static void handleKX(final Pod pod, Mno mno) throws DataNotFoundException {
    final Date date = mno.getDataMisura();
    boolean allineato = pod.isAllineato();
    boolean attiva = pod.isMisuraAttiva(date);
    boolean reattiva = pod.isMisuraReattiva(date);
    boolean potenza = pod.isMisuraPotenza(date);
    handleKX(mno, allineato, attiva, reattiva, potenza);
  }

  /**
   * Gestione del K proveninente da PNO/PDO
   * 
   * @param mno
   *          misura non oraria
   * @param allineato
   *          se il pod &egrave; allineato
   * @param attiva
   *          presenza di attiva
   * @param reattiva
   *          presenza di reattiva
   * @param potenza
   *          presenza potenza
   * @throws DataNotFoundException
   *           se non trovata
   */
  private final static void handleKX(Mno mno, boolean allineato, boolean attiva, boolean reattiva, boolean potenza)
      throws DataNotFoundException {
    // For aligned pods a zero k is an error. For other pods a zero k signal becomes "1" where the
    // quantity is measured and is left as is otherwise.
    if (allineato) {
      checkKa(mno);
      checkKr(mno);
      checkKp(mno);
    } else {
      handleKa(attiva, mno);
      handleKr(reattiva, mno);
      handleKp(potenza, mno);

    }
  }

  /**
   * Gestione del potenza con k disincrociato
   * 
   * @param misuraPotenza
   *          se presente la potenza
   * @param mno
   *          la misura
   */
  private final static void handleKp(boolean misuraPotenza, Mno mno) {
    String kp = mno.getKpSegnale();
    String newKp = getKx(misuraPotenza, kp);
    mno.setKp(newKp);
  }

  /**
   * Gestione del reattiva con k disincrociato
   * 
   * @param misuraReattiva
   *          se presente la reattiva
   * @param mno
   *          la misura
   */
  private final static void handleKr(boolean misuraReattiva, Mno mno) {
    String kr = mno.getKrSegnale();
    String newKr = getKx(misuraReattiva, kr);
    mno.setKr(newKr);

  }

  /**
   * @param misuraAttiva
   *          se presente l'attiva
   * @param mno
   *          la misura
   */
  private final static void handleKa(boolean misuraAttiva, Mno mno) {
    String ka = mno.getKaSegnale();
    String newKa = getKx(misuraAttiva, ka);
    mno.setKa(newKa);
  }

  /**
   * Torna ka ka segnale oppure 1.
   * 
   * @param misuraAttiva
   *          se presente l'aattiva
   * @param kx
   *          ka segnale
   * @return uno se kx = 0
   */
  private final static String getKx(boolean misuraAttiva, String kx) {
    // "0" or "0.0" becomes "1" only when the quantity is measured. Null stays null, and a
    // non-numeric string throws NumberFormatException. The measured flag is tested first, so the
    // string of an unmeasured quantity is never parsed.
    return misuraAttiva && kx != null && Double.parseDouble(kx) == 0f ? "1" : kx;
  }

  /**
   * Controllo del fattore Kp
   * 
   * @param mno
   *          una misura
   * @throws DataNotFoundException
   *           coefficiente non trovato
   */
  private final static void checkKp(Mno mno) throws DataNotFoundException {
    checkKx(mno.getKp(), "Kp");
  }

  /**
   * Controllo del fattore Kr
   * 
   * @param mno
   *          una misura
   * @throws DataNotFoundException
   *           coefficiente non trovato
   */
  private final static void checkKr(Mno mno) throws DataNotFoundException {
    checkKx(mno.getKr(), "Kr");
  }

  /**
   * controllo del fattore Ka
   * 
   * @param mno
   *          una misura non oraria
   * @throws DataNotFoundException
   *           se il fattore Ka &egrave; zero
   */
  private final static void checkKa(Mno mno) throws DataNotFoundException {
    checkKx(mno.getKa(), "Ka");
  }

  /**
   * controllo del fattore kx
   * 
   * @param kx
   *          fattore
   * @param key
   *          chiave per la traduzione
   * @throws DataNotFoundException
   *           se il fattore kx &egrave; zero
   */
  private final static void checkKx(Number kx, String key) throws DataNotFoundException {
    // A null factor passes; only an explicit zero is rejected.
    if (kx != null && kx.doubleValue() == 0) {
      throw new DataNotFoundException("coeff.notvalid", key, ErroriElaborazione.COEFF_NONVALIDO.ordinal());
    }
  }

  /**
   * ordina una lista di misure per data prima le più vechie
   * 
   * @param vnos
   *          lista di misure
   */
  public final static void sortByDate(List<Mno> vnos) {
    Collections.sort(vnos, new Comparator<Mno>() {
      @Override
      public int compare(Mno o1, Mno o2) {
        return o1.getDataMisura().compareTo(o2.getDataMisura());
      }
    });
  }

  /**
   * Riempe la pod map e ritorna l'ultimo pod.
   * 
   * @param righePod
   *          lista.
   * @param anno
   *          anno di riferimento
   * @param mese
   *          mese di riferimento
   * @param excluded
   *          pod esclusi
   * @param podMap
   *          mappa
   * @return il codice dell'ultimo pod riempito.
   */
  public final static String fillPodMap(List<RigaPod> righePod, int anno, Month mese, Set<String> excluded,
      DefaultPodMap podMap) {
    // The month runs from its first day (startDate) to its last day (endDate): add one month, then
    // step back one day.
    PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
    Date startDate = calendar.getDate();
    calendar.addMesi(1);
    calendar.addGiorni(-1);
    Date endDate = calendar.getDate();
    Pod pod = null;
    Date prevDate = null;
    String lastCodice = null;
    // Rows must arrive grouped by pod code and then by dispatcher. A new Pod starts whenever
    // either changes from the previous kept row, so interleaved rows would split one pod into
    // several entries.
    for (RigaPod riga : righePod) {
      String codice = riga.getCodice();
      // Excluded rows are skipped before any grouping, so they neither start nor end a pod.
      if (!excluded.contains(codice)) {
        String numatric = riga.getNumatric();
        String ccLettur = riga.getCcLettur();
        PrebillingContext.setContext("fillPodMap", new StringBuilder("pod: ").append(codice).toString());
        Date inizioReale = riga.getInizio();
        Date dataInst = riga.getDataInst();
        String dispatcher = riga.getDispatcher();
        // Example: a real start on day 10 gives a conventional start on day 9. The consumption
        // start is also day 9, or day 8 for a new supply.
        PelvadexCalendar inizioCalendar = new PelvadexCalendar(inizioReale);
        inizioCalendar.addGiorni(-1);
        Date inizioConvenzionale = inizioCalendar.getDate();
        if (riga.isNuovaFornitura()) {
          inizioCalendar.addGiorni(-1);
        }
        Date inizioConsumi = inizioCalendar.getDate();
        boolean attiva = riga.getMisuraAttiva();
        boolean reattiva = riga.getMisuraReattiva();
        boolean potenza = riga.getMisuraPotenza();
        boolean azzcon = riga.isAzzcon();
        boolean orario = riga.isOrario();
        String cdConMag = riga.getCdconmag();
        double attF1 = riga.getAttF1();
        double attF2 = riga.getAttF2();
        double attF3 = riga.getAttF3();
        double reaF1 = riga.getReaF1();
        double reaF2 = riga.getReaF2();
        double reaF3 = riga.getReaF3();
        double kA = riga.getkA();
        double kR = riga.getkR();
        double kP = riga.getkP();
        boolean podNuovo = riga.isPodNuovo();
        String pivaDispatcher = riga.getPivaDispatcher();
        String pivaDistributore = riga.getPivaDistributore();
        SpecificaTecnica specifica = riga.getSpecificaTecnica();
        String codiceOfferta = specifica.getCodiceOfferta();
        Date switchout = riga.getSwitchout();
        String azienda = riga.getAzienda();
        // Dispatcher must not be null, since it is compared with equals.
        if (pod == null || !codice.equals(pod.getCodice()) || !dispatcher.equals(pod.getDispatcher())) {
          // ho rilevato una discontinuità
          List<PodInstance> instances;
          if (pod == null) {
            // caso iniziale estremo
            instances = new ArrayList<PodInstance>();
          } else {
            // On a dispatcher change the new Pod reuses the previous pod's instance list, so the
            // instance history carries across dispatchers. A new code starts an empty list.
            if (codice.equals(pod.getCodice())) {
              // caso cambiamento di dispatcher
              instances = pod.getInstances();
            } else {
              // nuovo pod
              instances = new ArrayList<PodInstance>();
            }
            // in ogni caso aggiungo l'occorrenza precedente...
            podMap.addWithDispatcher(pod);
            lastCodice = pod.getCodice();
          }
          // prevDate is reset so the first specifica of the new pod is always accepted.
          prevDate = null;
          int tensione = riga.getTensione();
          Date dataMax = riga.getDataMax();
          String tarDis = riga.getTarDis();
          double potImp = riga.getPotImp();
          boolean allineato = riga.isAllineato();
          boolean attesaSnm = riga.isAttesaSnm();
          boolean nuovaFornitura = riga.isNuovaFornitura();
          final boolean commerciale = riga.isCommerciale();
          double potDisponibile = riga.getPotDisponibile();
          final String cdcomist = riga.getCdcomist();
          pod = new Pod(codice, orario, tensione, azienda, inizioConsumi, attiva, reattiva, potenza, dataMax,
              dispatcher, allineato, attesaSnm, tarDis, potImp, potDisponibile, nuovaFornitura, attF1, attF2, attF3,
              reaF1, reaF2, reaF3, codiceOfferta, kA, kR, kP, commerciale, numatric, podNuovo, cdcomist, instances);
          // Pod attributes come from the first row of each group. Later rows of the same group
          // only add specifiche and instances.
          pod.setInizioConvenzionale(inizioConvenzionale);
        }

        // For a supply that starts before the month, the row's own specifica is kept only if dated
        // before the month end and before the row end. A closing specifica at the row end is added
        // when that falls before the month end. Otherwise a single specifica dated at the
        // consumption start is added.
        if (inizioConsumi.before(startDate)) {
          // in questo caso ottimizzo ignorando le specifiche tecniche
          // fuori mese ma prima dell'inizio
          // che solo queste possono influenzare l'operativita' del mese.
          Date dataTecnica = specifica.getData();
          Date fine = riga.getFine();
          if (dataTecnica != null && dataTecnica.before(endDate) && (fine == null || dataTecnica.before(fine))) {
            prevDate = addSpecificaTecnica(pod, specifica, prevDate);
          }
          if (fine != null && fine.before(endDate)) {
            SpecificaTecnica fineDateSpec = new SpecificaTecnica(codiceOfferta, fine);
            prevDate = addSpecificaTecnica(pod, fineDateSpec, prevDate);
          }
        } else {
          SpecificaTecnica inizioDateSpec = new SpecificaTecnica(codiceOfferta, inizioConsumi);
          prevDate = addSpecificaTecnica(pod, inizioDateSpec, prevDate);
        }
        Date fine = riga.getFine();
        String statoUtenza = riga.getStatoUtenza();
        boolean rettificaVoltura = riga.isRettificaVoltura();
        PodInstance instance = new PodInstance(dataInst, attiva, reattiva, potenza, azzcon, kA, kR, kP, cdConMag,
            podNuovo, inizioReale, pivaDistributore, pivaDispatcher, numatric, ccLettur, orario, fine, switchout,
            statoUtenza, azienda, attF1, attF2, attF3, rettificaVoltura);
        // Every kept row adds one instance, including the first row of a group.
        pod.addInstance(instance);
      }
    }
    // The pod still being built when the loop ends is not added here. The code returned is that of
    // the last pod actually added, or an empty string if no discontinuity occurred.
    return lastCodice == null ? "" : lastCodice;
  }

  /**
   * @param pod
   *          un pod
   * @param dateSpec
   *          specifica tecnica
   * @param prevDate
   *          data precedente
   * @return la data corrente
   */
  private static Date addSpecificaTecnica(Pod pod, SpecificaTecnica dateSpec, Date prevDate) {
    Date date = dateSpec.getData();
    Date currDate = null;
    // aggiungo solo specifiche successive alla precedente
    if (prevDate == null || prevDate.before(date)) {
      pod.addSpecificaTecnica(dateSpec);
      currDate = date;
    }
    return currDate;
  }

  /**
   * @param mno
   *          una mno
   * @param itEnergyFormat
   *          un formattatore per l'energia
   * @return 000.000
   */
  public final static String getPotMaxXml(Mno mno, DecimalFormat itEnergyFormat) {
    Number potMax = mno.getPotMax();
    // A missing maximum power stays null.
    return potMax == null ? null : itEnergyFormat.format(potMax);
  }

  /**
   * Segna che il pod &egrave; fallito per mancanza di alcuni dati importanti.
   * 
   * @param pod
   *          il pod che ha generato l'errore
   * @param errore
   *          messaggio
   * @param talkManager
   *          gestore del messaggio formato localizzato
   * @return il messaggio formattato.
   */
  public final static String handleErrore(Pod pod, ErroriElaborazione errore, TalkManager talkManager) {
    String message = errore.getMessage();
    Sentence sentence = new Warning("aggregation.strategy", message);
    String codicePod = pod.getCodice();
    sentence.addParam(codicePod);
    sentence.setCss("alert-warning");
    // The sentence is recorded in the talk manager and also returned formatted.
    talkManager.addSentence(sentence);
    return talkManager.getMessage(sentence);
  }

  /**
   * Segna che un pod presenta errori gravi e quindi esclusi dall'elaborazione.
   * 
   * @param exc
   *          eccezione runtime
   * @param codicePod
   *          codice pod
   * @param ambito
   *          ambito messaggio
   * @param talkManager
   *          gestore del messaggio formato localizzato
   * @param status
   *          stato del servizio
   * @return messaggio formattato
   */
  public final static String handleRuntimeException(Exception exc, String codicePod, String ambito,
      TalkManager talkManager, BasicServiceStatus status) {
    Logger logger = status.getLogger();
    return handleRuntimeException(exc, codicePod, ambito, talkManager, logger);
  }

  /**
   * Segna che un pod presenta errori gravi e quindi esclusi dall'elaborazione.
   * 
   * @param exc
   *          eccezione runtime
   * @param codicePod
   *          codice pod
   * @param ambito
   *          ambito messaggio
   * @param talkManager
   *          gestore del messaggio formato localizzato
   * @param logger
   *          un log
   * @return messaggio formattato
   */
  public final static String handleRuntimeException(Exception exc, String codicePod, String ambito,
      TalkManager talkManager, Logger logger) {
    // The message uses the caller's scope with the fixed "excluding.error" key and the pod code as
    // its only parameter.
    Warning sentence = new Warning(ambito, "excluding.error");
    sentence.addParam(codicePod);
    talkManager.addSentence(sentence);
    String userMessage = talkManager.getMessage(sentence);
    // The exception goes both to the logger at SEVERE and to standard error.
    logger.log(Level.SEVERE, userMessage, exc);
    exc.printStackTrace();
    return userMessage;
  }

  /**
   * Crea il cdconmag.
   * 
   * @param pod
   *          un Pod
   * @param azzeramento
   *          se c'&egrave; azzeramento o no
   * @param tarDis
   *          tare di dispacciamento
   * @param mno
   *          mno
   * @param configuration
   *          configurazione
   * @return cdConmag
   */
  public static String createCdconmag(Pod pod, boolean azzeramento, String tarDis, MisuraNonoraria mno,
      PrebillingConfiguration configuration) {
    int tensione = pod.getTensione();
    String keyCdConMag = getKeyCdConMag(tensione, azzeramento, tarDis, mno);
    CdConMag cdConMag = configuration.getCdConMag(keyCdConMag);
    return cdConMag.getValue();
  }

  /**
   * @param tensione
   *          tensione
   * @param isAzzeramento
   *          azzeramento
   * @param tarDis
   *          tarDis
   * @param mno
   *          mno
   * @return key del cod
   */
  public static String getKeyCdConMag(int tensione, boolean isAzzeramento, String tarDis, MisuraNonoraria mno) {
    String flussoFunzionale = mno.getFlussoFunzionale();
    String codiceFlusso = mno.getCodiceFlusso();
    String tipoMisuratore = mno.getTipoMisuratore();
    Trattamento trattamento = mno.getTrattamento();
    // A reading without a second active band counts as single-band.
    boolean mono = mno.getEAF2() == null;
    boolean forfait = mno.isForfait();
    return getKeyCdConMag(codiceFlusso, flussoFunzionale, tensione, trattamento, tipoMisuratore, isAzzeramento, mono,
        forfait, tarDis);
  }

  /**
   * @param codiceFlusso
   *          flssso
   * @param flussoFunzionale
   *          funzionale
   * @param tensione
   *          tensione
   * @param trattamento
   *          tipo di trattamento
   * @param tipoMisuratore
   *          tipo Misuratore
   * @param isAzzeramento
   *          azzeramento
   * @param mono
   *          tariffa mono
   * @param forfait
   *          se la misura &egrave; forfettizzata
   * @param tarDis
   *          tare di disacciamento
   * @return la chiave
   */
  public static String getKeyCdConMag(String codiceFlusso, String flussoFunzionale, int tensione,
      Trattamento trattamento, String tipoMisuratore, boolean isAzzeramento, boolean mono, boolean forfait,
      String tarDis) {
    String keyCdConMag;
    // The order sets precedence: SMIS first, then 2G flows, then forfait, then voltage, then the
    // treatment. A forfait reading on a 2G flow therefore gets a 2G key.
    if ("SMIS".equals(codiceFlusso)) {
      // Under SMIS tipoMisuratore must not be null. "T" always gives MONO, "E" gives MONO only for
      // single-band readings, and any other type gives CE2G.
      if (tipoMisuratore.equals("T")) {
        keyCdConMag = "MONO";
      } else if (tipoMisuratore.equals("E")) {
        keyCdConMag = mono ? "MONO" : "CE";
      } else {
        keyCdConMag = "CE2G";
      }
    } else if ("F2G".equalsIgnoreCase(flussoFunzionale) || codiceFlusso.endsWith("2G")) {
      keyCdConMag = isAzzeramento ? "CEO2G" : "CE2G";
    } else if (forfait) {
      keyCdConMag = "FORFAIT";
    } else if (tensione >= 1000) {
      keyCdConMag = "GME";
    } else {
      keyCdConMag = trattamento.getOrdCdConmag(tarDis);
    }
    return keyCdConMag;
  }

  /**
   * @param vno
   *          rettita la potenza con quella moltiplicata deu valori di potenza di
   *          Misura.
   */
  public final static void fixPotenza(Mno vno) {
    Map<String, Map<String, String>> datiPod = vno.getDatiPod();
    Misura misuraValue = vno.getMisura();
    // The original "Misura" section is changed in place; if it is missing, nothing changes.
    Map<String, String> misuraOrig = datiPod.get("Misura");
    fixPotenza(misuraOrig, misuraValue);
  }

  /**
   * @param misuraOrig
   *          misura originale
   * @param misuraValue
   *          misura con valori corretti
   */
  public final static void fixPotenza(Map<String, String> misuraOrig, Misura misuraValue) {
    if (misuraOrig != null) {
      for (FasciaOraria fascia : FasciaOraria.values()) {
        String key = new StringBuilder("Pot").append(fascia.name()).toString();
        String potenzaOrig = misuraOrig.get(key);
        // Only power keys already present in the original data are overwritten, with the net value
        // from Misura as text, so 12.5 becomes "12.5". Absent bands are not added.
        if (potenzaOrig != null) {
          double potenzaValue = misuraValue.getPotenza(fascia).getNetto();
          potenzaOrig = String.valueOf(potenzaValue);
          misuraOrig.put(key, potenzaOrig);
        }
      }
    }
  }

  /**
   * aggiunge le misure di rettifica rinumerate nelle mappe dei writer.
   * 
   * @param codicePod
   *          codice pod
   * @param azienda
   *          azienda
   * @param misureRettifica
   *          misure di rettifica
   * @param rettificheWriter
   *          mappa di letstd
   * @param status
   *          servizio
   */
  public final static void addMisureRettifica(String codicePod, String azienda,
      Map<String, ListMapKey<String, MisuraMno>> misureRettifica,
      Map<String, Map<String, MapWriter>> rettificheWriter, ServiceStatus status) {
    PrebillingConfiguration configuration = status.getConfiguration();
    WriteLetstdService service = new WriteLetstdService(codicePod, configuration);
    addMisureRettifica(codicePod, azienda, misureRettifica, service, rettificheWriter);
  }

  /**
   * @param codicePod
   *          pod
   * @param azienda
   *          azienda
   * @param misureRettifica
   *          rettifiche
   * @param service
   *          service
   * @param mapMapWriter
   *          map
   */
  private final static void addMisureRettifica(String codicePod, String azienda,
      Map<String, ListMapKey<String, MisuraMno>> misureRettifica, WriteLetstdService service,
      Map<String, Map<String, MapWriter>> mapMapWriter) {
    for (Map.Entry<String, ListMapKey<String, MisuraMno>> entry : misureRettifica.entrySet()) {
      String codiceFlusso = entry.getKey();
      ListMapKey<String, MisuraMno> misureFlusso = entry.getValue();
      addMisureRettifica(codicePod, azienda, codiceFlusso, misureFlusso, service, mapMapWriter);
    }
  }

  /**
   * @param codicePod
   *          codice pod
   * @param azienda
   *          azienda dell'output
   * @param codiceFlusso
   *          flusso
   * @param misureFlusso
   *          misure di rettifica
   * @param service
   *          service
   * @param mapMapWriter
   *          mappa di writer
   */
  private static void addMisureRettifica(String codicePod, String azienda, String codiceFlusso,
      ListMapKey<String, MisuraMno> misureFlusso, WriteLetstdService service,
      Map<String, Map<String, MapWriter>> mapMapWriter) {
    MapWriter mapWriter = ServiceStatus.getMisureWriter(codiceFlusso, azienda, mapMapWriter);
    addMisureRettifica(codicePod, misureFlusso, mapWriter, service);
  }

  /**
   * @param codicePod
   *          codice pod
   * @param misureFlusso
   *          lista di misure rettificate
   * @param mapWriter
   *          writer
   * @param service
   *          service
   */
  private final static void addMisureRettifica(String codicePod, ListMapKey<String, MisuraMno> misureFlusso,
      MapWriter mapWriter, WriteLetstdService service) {
    List<MisuraMno> misurePod = misureFlusso.get(codicePod);
    // The pod must have at least one correction for this flow. The treatment of the first
    // correction picks the handler used for all of them.
    MisuraMno misuraMno = misurePod.get(0);
    Trattamento trattamento = misuraMno.getTrattamento();
    TrattamentoHandler handler = trattamento.getHandler();
    service.write(misurePod, mapWriter, handler, false);
  }

  /**
   * se il dispatcher &egrave; noto si controlla che sia il suo.
   * 
   * @param pod
   *          pod
   * @param dispatcher
   *          suo dispatcher
   * @return true se il dispatcher non &egrave; specificato o corrisponde
   */
  public final static boolean checkDispatcher(Pod pod, String dispatcher) {
    String podDispatcher = pod.getDispatcher();
    // An empty dispatcher accepts any pod. When a dispatcher is given, the pod's dispatcher must
    // not be null.
    if (!dispatcher.isEmpty() && !podDispatcher.equals(dispatcher)) {
      return false;
    }
    return true;
  }

  /**
   * @return formato energia crm italiano
   */
  public final static DecimalFormat getItEnergyFormat() {
    // Three decimals and no grouping. The Italian locale uses a comma, so 1234.5 gives "1234,500".
    // A new instance is built on each call, since DecimalFormat is not thread-safe.
    return Format.newDecimalFormat(Locale.ITALIAN, "#0.000");
  }

  /**
   * @return formato energia crm americano
   */
  public final static DecimalFormat getUsEnergyFormat() {
    // Same pattern with a point as separator: 1234.5 gives "1234.500".
    return Format.newDecimalFormat(Locale.US, "#0.000");
  }

  /**
   * @return formato mesi numerici del crm
   */
  public final static DecimalFormat getMeseNumFormat() {
    // Two digits with a leading zero: 3 gives "03".
    return Format.newDecimalFormat(Locale.ITALIAN, "00");
  }

  /**
   * @return formato data perseo 2g
   */
  public final static DateFormat getPerseoDateFormat() {
    // No time zone is set, so the JVM default applies. A new instance is built on each call, since
    // SimpleDateFormat is not thread-safe.
    return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
  }

  /**
   * @return formato giorno
   */
  public final static DateFormat getGiornoFormat() {
    return new SimpleDateFormat("dd");
  }

  /**
   * @param misuraPdo
   *          misura
   * @return una misura zero
   */
  public final static MisuraPdo buildMisuraZero(final MisuraPdo misuraPdo) {
    Pod pod = misuraPdo.getPod();
    Pdo pdo = misuraPdo.getPdo();
    Date date = misuraPdo.getDataMisura();
    boolean stimata = misuraPdo.getMisura().isStimata();
    String codiceFlusso = misuraPdo.getCodiceFlusso();
    // Keeps the pod, date, estimated flag and flow of the source, but builds a fresh Misura.
    Misura misura = new Misura(date, stimata, 3, codiceFlusso);
    MisuraPdo misuraZero = new MisuraPdo(pod, pdo, misura);
    // The k factors are copied as strings.
    misuraZero.setKa(misuraPdo.getKaString());
    misuraZero.setKr(misuraPdo.getKrString());
    misuraZero.setKp(misuraPdo.getKpString());
    return misuraZero;
  }

  /**
   * @param rettifica
   *          rettifica
   * @param originale
   *          originale
   * @return uno eventuale merge fra originale e rettifica mantenedo i preaggiusti
   *         non presenti nella rettifica.
   */
  public final static RilMese merge(RilMese rettifica, RilMese originale) {
    String codicePod = rettifica.getCodicePod();
    int anno = rettifica.getAnno();
    Month mese = rettifica.getMese();
    String matricola = rettifica.getMatricola();
    // The result keeps the code, year, month and meter of the correction.
    RilMese valore = new RilMese(codicePod, anno, mese, matricola);
    Iterator<RilGiorno> rettIterator = rettifica.iterator();
    Iterator<RilGiorno> origIterator = originale.iterator();
    // Both months must contain at least one day, since these first next() calls are not guarded.
    RilGiorno origGiorno = origIterator.next();
    RilGiorno rettGiorno = rettIterator.next();
    // Two-way merge of date-ordered days. An exhausted side is given the end-of-time date so the
    // other side drains. On equal dates the correction wins. Example: original days 1, 2, 3 and
    // correction days 2, 4 give 1, 2 (correction), 3, 4 (correction).
    while (origGiorno != null || rettGiorno != null) {
      Date origDate = origGiorno == null ? CalendarTools.getEndOfTime() : origGiorno.getDate();
      Date rettDate = rettGiorno == null ? CalendarTools.getEndOfTime() : rettGiorno.getDate();
      if (origDate.equals(rettDate)) {
        // sostituisco
        valore.add(rettGiorno);
        // passo al prossimo
        origGiorno = nextGiorno(origIterator);
        rettGiorno = nextGiorno(rettIterator);
      } else if (origDate.before(rettDate)) {
        valore.add(origGiorno);
        origGiorno = nextGiorno(origIterator);
      } else {
        valore.add(rettGiorno);
        rettGiorno = nextGiorno(rettIterator);
      }
    }

    return valore;
  }

  /**
   * @param iterator
   *          è l'iteratore da far avanzare
   * @return il prossimo oppure null
   */
  private static RilGiorno nextGiorno(Iterator<RilGiorno> iterator) {
    return iterator.hasNext() ? iterator.next() : null;
  }

  /**
   * torna 1 nel caso in cui k sia nullo altrimenti k
   * 
   * @param k
   *          il k
   * @return k oppure 1 se k &egrave; nullo
   */
  public final static Number unoifnull(final Number k) {
    return k == null ? Double.valueOf(1.0) : k;
  }

  /**
   * Ritorna la data odierna arretrata del ritardo in giorni.
   * 
   * @param toDay
   *          la data odierna
   * @param ritardo
   *          ritardo di estrazione
   * @return la data limite per la validit&agrave; dei dati
   */
  public final static Date getTimeout(Date toDay, int ritardo) {
    PelvadexCalendar calendar = new PelvadexCalendar(toDay);
    // Example: a ritardo of 5 gives the date five days before toDay; a negative ritardo moves the
    // date forward.
    calendar.addGiorni(-ritardo);
    return calendar.getDate();
  }

  /**
   * @param k
   *          un k
   * @return 0 se null altrimenti il suo valore
   */
  public final static double getK(Number k) {
    // A null k becomes 0, unlike unoifnull which gives 1. In printDatiPod this 0 reaches the
    // digit-count lookup.
    return k == null ? 0 : k.doubleValue();
  }

  /**
   * Ritorna il periodo di default
   * 
   * @param annoTxt
   *          anno in stringa
   * @param meseTxt
   *          mese in stringa
   * @param configuration
   *          configurazione
   * @return l'oggetto WorkingPeriod
   * @throws InvalidParameterValue
   *           in caso non sia possibile parsare correttamente i parametri
   */
  public final static WorkingPeriod checkWorkingPeriod(String annoTxt, String meseTxt,
      PrebillingConfiguration configuration) throws InvalidParameterValue {
    WorkingPeriod workingPeriod;
    // If either the year or the month is empty, both are ignored and the period of the configured
    // current date is used.
    if (StringUtils.isEmpty(annoTxt) || StringUtils.isEmpty(meseTxt)) {
      Date toDay = configuration.getToDay();
      workingPeriod = new WorkingPeriod(toDay);
    } else {
      int anno = ControllerHelper.checkInt("anno", annoTxt);
      Month mese = ControllerHelper.checkEnum("mese", meseTxt, Month.class);
      workingPeriod = new WorkingPeriod(anno, mese);
    }
    return workingPeriod;
  }

  /**
   * @param obsoleti
   *          obsoleti
   * @param codiceReseller
   *          codice reseller
   * @param status
   *          stato
   * @param talkManager
   *          gestore messaggi
   */
  public final static void addMnoObsoleti(List<Mno> obsoleti, String codiceReseller, ServiceStatus status,
      TalkManager talkManager) {
    DateFormat dateFormat = CommonHelper.getStandardDateFormat();
    ErroriElaborazione errore = ErroriElaborazione.OBSOLETO;
    for (Mno mno : obsoleti) {
      // The reseller code is written onto each reading before its result is built, so the reading
      // itself is changed.
      mno.setCdaziend(codiceReseller);
      MnoResult result = handleResult(mno, errore, talkManager, dateFormat);
      status.addPnoObsoleto(result);
    }
  }

  /**
   * @param mno
   *          mno
   * @param errore
   *          errore
   * @param talkManager
   *          gestore
   * @param dateFormat
   *          dateFormat
   * @return un risultato
   */
  private final static MnoResult handleResult(Mno mno, ErroriElaborazione errore, TalkManager talkManager,
      DateFormat dateFormat) {
    String message = errore.getMessage();
    Sentence sentence = new Message("", message);
    String codicePod = mno.getCodicePod();
    final Date dataMisura = mno.getDataMisura();
    // Pod code first, then measurement date, in this order.
    sentence.addParam(codicePod);
    sentence.addParam(dateFormat.format(dataMisura));
    talkManager.addSentence(sentence);
    String descrizione = talkManager.getMessage(sentence);
    return new MnoResult(mno, errore, descrizione);
  }

  /**
   * @param configuration
   *          configurazione
   * @param flusso
   *          codice flusso
   * @param azienda
   *          cod azienda
   * @param codicePrestazione
   *          codice prestazione
   * @param status
   *          stato
   * @return codice idoc simulatore per late
   * @throws DataNotFoundException
   *           se non trovato
   */
  public static String getDestinazioneLate(PrebillingConfiguration configuration, String flusso, String azienda,
      String codicePrestazione, ServiceStatus status) throws DataNotFoundException {
    // Hourly flows, including their 2G and RFO variants, are dispatched as PDO. Every other code,
    // including null, is dispatched as PNO.
    String flussoDispatch = FLUSSI_POD_ORARI.contains(flusso) ? "PDO" : "PNO";
    return getDestinazione(configuration, flussoDispatch, azienda, codicePrestazione, status);
  }

  /**
   * @param configuration
   *          configurazione
   * @param flusso
   *          codice flusso
   * @param azienda
   *          codice azienda
   * @param codicePrestazione
   *          codice prestazione
   * @param status
   *          status
   * @return codice destinazione idoc
   * @throws DataNotFoundException
   *           la riga non &egrave; presente nel file crm di dispacciamento
   */
  public static String getDestinazione(PrebillingConfiguration configuration, String flusso, String azienda,
      String codicePrestazione, ServiceStatus status) throws DataNotFoundException {
    String destinazione;
    // Without CRM the destination is the empty string, and no reseller lookup is made.
    if (configuration.hasCrm()) {
      SafeMap<String, Reseller> resellers = status.getResellers();
      Reseller reseller = resellers.get(azienda);
      DispatchingFlussi dispatchingFlussi = status.getDispatchingFlussi();
      // The company must have a reseller entry.
      final boolean resellerCrm = reseller.isCrm();
      destinazione = dispatchingFlussi.getDestinazione("E", codicePrestazione, flusso, azienda, resellerCrm);
    } else {
      destinazione = "";
    }
    return destinazione;
  }

}

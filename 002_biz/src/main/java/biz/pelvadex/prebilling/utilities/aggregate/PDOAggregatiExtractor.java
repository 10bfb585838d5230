package biz.pelvadex.prebilling.utilities.aggregate;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.config.FileConfiguration;
import biz.pelvadex.prebilling.dao.JdbcMisureDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.csv.CsvReaderCloseable;
import org.lanbenex.pelvadex.text.Format;

/**
 * Command-line tool that sums hourly active energy for one month for the PODs listed in a CSV. It
 * writes one column per POD to aggregate-anno-mese.csv.
 */
public class PDOAggregatiExtractor {

  /**
   * Avvio programma da linea di comando.
   * 
   * @param args args[0] file di configurazione, args[1] file pod.csv, args[2] anno,
   *        args[3] mese (num)
   * @throws IOException in caso di errore I/O
   */
  public static void main(String[] args) throws IOException {
    // All four arguments are required. A missing one throws ArrayIndexOutOfBoundsException, and a
    // non-numeric year or month throws NumberFormatException.
    String config = args[0];
    String podFileName = args[1];
    int anno = Integer.parseInt(args[2]);
    Month mese = Month.valueOf(Integer.parseInt(args[3]));
    extract(config, podFileName, anno, mese);
  }

  private static final DecimalFormat MESE_FORMAT = StrategyHelper.getMeseNumFormat();

  private static final DecimalFormat ATTIVA_FORMAT = Format.newDecimalFormat(Locale.ITALIAN,
      "0.000");

  private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

  /**
   * Elabora i pod indicati.
   * 
   * @param config file di configurazione
   * @param podFileName file .csv con i pdo
   * @param anno anno da analizzare
   * @param mese mese da analizzare
   */
  private static void extract(String config, String podFileName, int anno, Month mese)
      throws IOException {
    // The configuration file is looked up in the working directory.
    File folder = new File(".");
    FileConfiguration configuration = new FileConfiguration(folder, config, "none");
    MisureDao misureDao = new JdbcMisureDao(configuration);
    ResultMese resultMese = aggregate(podFileName, anno, mese, misureDao);
    export(anno, mese, resultMese);
  }

  /**
   * Effettua le aggregazioni.
   * 
   * @param podFileName file .csv con i pdo
   * @param anno anno da analizzare
   * @param mese mese da analizzare
   * @param misureDao dao delle misure
   * @return dati aggregati
   */
  public static ResultMese aggregate(String podFileName, int anno, Month mese,
      MisureDao misureDao) throws IOException {
    ResultMese resultMese = new ResultMese(anno, mese);
    try (CsvReaderCloseable csvReader = new CsvReaderCloseable()) {
      csvReader.setFile(podFileName);
      while (csvReader.hasNext()) {
        String[] row = csvReader.next();
        // Only the first column is read, trimmed. Every row adds a column, so a repeated POD
        // appears twice in the output.
        String codicePod = row[0].trim();
        resultMese.addCodicePod(codicePod);
        List<Pdo> pdos = misureDao.getPdoMese(anno, mese, codicePod, null,
            Arrays.asList(StatoMisure.values()));
        aggregate(pdos, anno, mese, resultMese);
      }
      return resultMese;
    }
  }

  /**
   * Aggrega dati aggregati dei pdo indicati.
   * 
   * @param pdos lista di pdo da aggregare
   * @param anno anno da analizzare
   * @param mese mese da analizzare
   * @param resultMese risultato dell'aggregazione
   */
  private static void aggregate(List<Pdo> pdos, int anno, Month mese,
      ResultMese resultMese) {
    // A POD with no data still adds one null per hour, so each hour's value list keeps one entry
    // for this POD's header column.
    if (!pdos.isEmpty()) {
      for (Pdo pdo : pdos) {
        aggregate(pdo, anno, mese, resultMese);
      }
    } else {
      // A placeholder month with no readings, used only to push the empty values.
      RilMese rilMese = new RilMese(null, anno, mese, null);
      aggregate(anno, mese, rilMese, resultMese);
    }
  }

  /**
   * Aggrega i dati di una pod.
   * 
   * @param pdo pdo da aggregare
   * @param anno anno da analizzare
   * @param mese mese da analizzare
   * @param resultMese risultato aggregato
   */
  private static void aggregate(Pdo pdo, int anno, Month mese,
      ResultMese resultMese) {
    RilMese rilMese = pdo.getRilMese();
    aggregate(anno, mese, rilMese, resultMese);
  }


  /**
   * Aggrega i dati di un rilMese.
   * 
   * @param anno anno da analizzare
   * @param mese mese da analizzare
   * @param rilMese rilevazioni da aggregare
   * @param resultMese risultato
   */
  public static void aggregate(int anno, Month mese, RilMese rilMese,
      ResultMese resultMese) {
    // Days are visited in order from 1, which ResultMese.get needs to create day entries by
    // appending.
    for (int day : new DaysOfMonthIterable(anno, mese)) {
      Date date = CalendarTools.getDate(anno, mese, day);
      ResultGiorno resultGiorno = resultMese.get(day);
      RilGiorno rilGiorno = rilMese == null ? null : rilMese.getRilGiorno(date);
      aggregate(rilGiorno, date, resultGiorno);
    }
  }

  /**
   * Aggrega i dati di un rilGiorno.
   * 
   * @param rilGiorno rilevazioni da aggregare
   * @param date data dei dati
   * @param resultGiorno risultato
   */
  private static void aggregate(RilGiorno rilGiorno, Date date,
      ResultGiorno resultGiorno) {
    // The hour count comes from the date. Quarter index is indexOra * 4 + quarto, so hour index 2,
    // quarter 3 gives 11.
    for (int indexOra = 0; indexOra < CalendarTools.getHoursOfDay(date); indexOra++) {
      // attiva stays null unless some quarter has a value. An hour with no readings is then
      // exported as an empty cell and not counted, instead of being counted as 0.
      Double attiva = null;
      double attivaValue = 0.;
      for (int quarto = 0; quarto < 4; quarto++) {
        int indexQuarto = indexOra * 4 + quarto;
        // Quarters beyond the size of the day's list count as missing.
        if (rilGiorno != null && indexQuarto < rilGiorno.size()) {
          RilQuarto rilQuarto = rilGiorno.get(indexQuarto);
          if (rilQuarto != null) {
            Double value = rilQuarto.getAttiva();
            if (value != null) {
              double ka = rilQuarto.getKa();
              // Each quarter is scaled by its ka before summing: 1.5 with ka 2 adds 3.0.
              attivaValue += value * ka;
              attiva = attivaValue;
            }
          }
        }
      }
      // Result hours are 1-based.
      int ora = indexOra + 1;
      ResultOra resultOra = resultGiorno.get(ora);
      resultOra.aggregate(attiva);
    }
  }

  /**
   * Esporta i dati.
   * 
   * @param anno anno
   * @param mese mese
   * @param resultMese risultato aggregazione
   */
  private static void export(int anno, Month mese, ResultMese resultMese)
      throws FileNotFoundException {
    // The month is formatted with MESE_FORMAT for the file name. The year is written as is.
    String idMese = MESE_FORMAT.format(mese.getIndex());
    try (PrintWriter writer = new PrintWriter("aggregate-" + anno + "-" + idMese + ".csv")) {
      writer.print("data;ora;");
      for (String codicePod : resultMese.getPods()) {
        writer.print(codicePod + ";");
      }
      // Header order matches the order PODs were read, which is also the order of each hour's
      // values.
      writer.println("totale;numero");
      for (ResultGiorno resultGiorno : resultMese.getResults()) {
        Date date = resultGiorno.getDate();
        String dateFmt = DATE_FORMAT.format(date);
        for (ResultOra resultOra : resultGiorno.getResults()) {
          int ora = resultOra.getOra();
          writer.print(dateFmt + ";" + ora + ";");
          // count includes only non-null values, so "numero" is the number of PODs with readings
          // in that hour. totale is 0 when there are none.
          int count = 0;
          double totale = 0;
          for (Double value : resultOra.getValues()) {
            if (value != null) {
              double attiva = value.doubleValue();
              String attivaFmt = ATTIVA_FORMAT.format(attiva);
              writer.print(attivaFmt);
              totale += attiva;
              count++;
            }
            // The separator is written even for a null value, so the columns stay aligned with the
            // header.
            writer.print(";");
          }
          String totaleFmt = ATTIVA_FORMAT.format(totale);
          writer.println(totaleFmt + ";" + count);
        }
      }
    }
  }

}

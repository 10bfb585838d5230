package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.CommonDownloadPerseoHelper;
import biz.pelvadex.prebilling.common.utils.InvalidResponseException;
import biz.pelvadex.prebilling.common.utils.MissingCodicePerseoException;
import biz.pelvadex.prebilling.common.utils.MissingValueException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;
import biz.pelvadex.prebilling.gas.services.pcs.PcsAzienda;
import biz.pelvadex.prebilling.gas.services.tariffe.ConsumoRemi;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Classe con metodi di utilita' per le strategie che effettuano il download da Perseo.
 * 
 */
public class DownloadPerseoHelper extends CommonDownloadPerseoHelper {
  private static final DateFormat LONG_DATE_FORMAT = CommonHelper.getLongDateFormat();

  /**
   * Scarica i consumi REMI da Perseo.
   * 
   * @param cliente l'oggetto {@code Cliente}
   * @param dataDa la data iniziale del periodo
   * @param dataA la data finale del periodo
   * @param direttiBaseUrl l'URL base del servizio dei diretti
   * @param credentials le credenziali di accesso al servizio dei diretti
   * @param logger il {@code Logger}
   * @return la lista di {@code ConsumoRemi} ricevuti da Perseo
   * @throws DataNotFoundException in caso di consumi mancanti
   * @throws IOException in caso di errore di comunicazione
   * @throws MissingCodicePerseoException in caso di consumi mancanti
   * @throws PerseoUnknownException in caso di consumi mancanti
   */
  public static List<ConsumoRemi> downloadConsumiRemi(Cliente cliente, Date dataDa, Date dataA,
    String direttiBaseUrl, String credentials, Logger logger) throws DataNotFoundException,
      IOException, MissingCodicePerseoException, PerseoUnknownException {
    List<Double> consumi = downloadConsumi(cliente, dataDa, dataA, direttiBaseUrl, credentials,
      logger);
    return buildConsumiRemi(dataDa, consumi);
  }

  /**
   * Costruisce una lista di oggetti {@code ConsumoRemi} dalla lista di semplici consumi ricevuta
   * da Perseo.
   * 
   * @param dataDa la data iniziale del periodo
   * @param consumi i consumi ricevuti da Perseo
   * @return la lista di {@code ConsumoRemi} ricevuti da Perseo
   */
  public static List<ConsumoRemi> buildConsumiRemi(Date dataDa, List<Double> consumi) {
    List<ConsumoRemi> consumiRemi = new ArrayList<ConsumoRemi>();
    PelvadexCalendar calendar = new PelvadexCalendar(dataDa);
    for (Double consumo : consumi) {
      Date date = calendar.getDate();
      ConsumoRemi consumoRemi = new ConsumoRemi(date, consumo);
      consumiRemi.add(consumoRemi);
      calendar.addGiorni(1);
    }
    return consumiRemi;
  }

  /**
   * Scarica i consumi da Perseo.
   * 
   * @param cliente l'oggetto {@code Cliente}
   * @param anno l'anno di riferimento
   * @param mese il mese di riferimento
   * @param direttiBaseUrl l'URL base del servizio dei diretti
   * @param credentials le credenziali di accesso al servizio dei diretti
   * @param logger il {@code Logger}
   * @return la lista dei consumi ricevuta da Perseo
   * @throws DataNotFoundException in caso di consumi mancanti
   * @throws IOException in caso di errore di comunicazione
   * @throws MissingCodicePerseoException in caso di consumi mancanti
   * @throws PerseoUnknownException in caso di consumi mancanti
   */
  public static List<Double> downloadConsumi(Cliente cliente, int anno, Month mese,
    String direttiBaseUrl, String credentials, Logger logger) throws DataNotFoundException,
      IOException, MissingCodicePerseoException, PerseoUnknownException {
    // Period bounds depend on the cliente as well as on anno and mese.
    Date dataDa = StrategyHelper.getStartDate(anno, mese, cliente);
    Date dataA = StrategyHelper.getEndDate(anno, mese, cliente);
    return downloadConsumi(cliente, dataDa, dataA, direttiBaseUrl, credentials, logger);
  }

  /**
   * Scarica i consumi del {@code Cliente} tra le {@code dataDa} e la {@code dataA} da Perseo.
   * 
   * @param cliente il {@code Cliente}
   * @param dataDa la data iniziale del periodo di misura
   * @param dataA la data estrema del periodo di misura
   * @param direttiBaseUrl l'URL base del servizio dei diretti
   * @param credentials le credenziali di accesso al servizio dei diretti
   * @param logger il {@code Logger}
   * @return la lista dei consumi ricevuti da Perseo
   * @throws IOException in caso di errore di comunicazione
   * @throws DataNotFoundException in caso di consumi mancanti
   * @throws MissingCodicePerseoException in caso di consumi mancanti
   * @throws PerseoUnknownException in caso di consumi mancanti
   */
  public static List<Double> downloadConsumi(Cliente cliente, Date dataDa, Date dataA,
    String direttiBaseUrl, String credentials, Logger logger) throws IOException,
      DataNotFoundException, MissingCodicePerseoException, PerseoUnknownException {
    // errore is used only by the old service, to build the DataNotFoundException.
    ErroreElaborazioneGas errore = ErroreElaborazioneGas.CONSUMI_INVALIDI;
    int segno = cliente.getSegno();
    String remi = cliente.getCodiceRemi();
    List<Double> values = null;
    try {
      // Empty credentials select the old service and getCodicePerseo. Otherwise the new service is
      // used with getCodicePerseo2 and the credentials.
      boolean oldPerseo = StringUtils.isEmpty(credentials);
      if (oldPerseo) {
        String codicePerseo = cliente.getCodicePerseo();
        values = downloadValues(cliente, dataDa, dataA, segno, codicePerseo, direttiBaseUrl, errore, logger);
      } else {
        String codicePerseo = cliente.getCodicePerseo2();
        values = downloadValuesNew(dataDa, dataA, segno, codicePerseo, credentials, direttiBaseUrl, logger);
      }
    } catch (InvalidResponseException exc) {
      throw new MissingCodicePerseoException(remi, "consumi");
    }
    return values;
  }

  /**
   * Scarica i PCS da Perseo.
   * 
   * @param cliente il {@code Cliente}
   * @param anno l'anno di riferimento
   * @param mese il mese di riferimento
   * @param direttiBaseUrl l'URL base del servizio dei diretti
   * @param credentials le credenziali di accesso al servizio dei diretti
   * @param logger il {@code Logger}
   * @return la lista di PCS ricevuta da Perseo
   * @throws DataNotFoundException in caso di consumi mancanti
   * @throws IOException in caso di errore di comunicazione
   * @throws MissingCodicePerseoException in caso di consumi mancanti
   * @throws PerseoUnknownException in caso di consumi mancanti
   */
  public static List<Double> downloadPcs(Cliente cliente, int anno, Month mese, String direttiBaseUrl,
    String credentials, Logger logger) throws DataNotFoundException, IOException,
      MissingCodicePerseoException, PerseoUnknownException {
    ErroreElaborazioneGas errore = ErroreElaborazioneGas.PCS_INVALIDI;
    Date dataDa = StrategyHelper.getStartDate(anno, mese, cliente);
    Date dataA = StrategyHelper.getEndDate(anno, mese, cliente);
    // Passed in the same slot that downloadConsumi fills with cliente.getSegno(). How it is
    // applied to the values is decided by getValues and getValuesNew.
    double segno = 3603.5999999999995;
    boolean oldPerseo = StringUtils.isEmpty(credentials);
    String remi = cliente.getCodiceRemi();
    List<Double> values = null;
    try {
      if (oldPerseo) {
        String codicePerseo = cliente.getCodicePerseoPcs();
        values = downloadValues(cliente, dataDa, dataA, segno, codicePerseo, direttiBaseUrl, errore, logger);
      } else {
        String codicePerseo = cliente.getCodicePerseoPcs2();
        values = downloadValuesNew(dataDa, dataA, segno, codicePerseo, credentials, direttiBaseUrl, logger);
      }
    } catch (InvalidResponseException exc) {
      throw new MissingCodicePerseoException(remi, "pcs");
    }
    return values;
  }

  /**
   * Unlike downloadValues, the dates use the standard format and the end date is dataA plus one
   * day.
   */
  private static List<Double> downloadValuesNew(Date dataDa, Date dataA, double segno,
    String codicePerseo, String credentials, String direttiBaseUrl, Logger logger) throws IOException,
      PerseoUnknownException, InvalidResponseException {
    DateFormat standardDateFormat = CommonHelper.getStandardDateFormat();
    String startDate = standardDateFormat.format(dataDa);
    // La data finale passata al servizio e' il giorno successivo a dataA
    PelvadexCalendar calendar = new PelvadexCalendar(dataA);
    calendar.addGiorni(1);
    String endDate = standardDateFormat.format(calendar.getDate());

    URL url = new URL(new StringBuilder(String.valueOf(direttiBaseUrl)).append("?name=").append(codicePerseo)
      .append("&startDate=").append(startDate).append("&endDate=").append(endDate).toString());
    logger.info(url.toString());
    return getValuesNew(url, credentials, segno);
  }

  /**
   * A MissingValueException becomes a DataNotFoundException keyed "<remi> - <startDate> /
   * <endDate>", with both dates in plain format. It carries errore.ordinal(), which equals
   * getCodice() only while the enum codes follow declaration order.
   */
  private static List<Double> downloadValues(Cliente cliente, Date dataDa, Date dataA, double segno,
    String codicePerseo, String direttiBaseUrl, ErroreElaborazioneGas errore, Logger logger)
      throws IOException, DataNotFoundException, PerseoUnknownException, InvalidResponseException {
    DateFormat plainDateFormat = CommonHelper.getPlainDateFormat();
    String startDate = plainDateFormat.format(dataDa);
    String endDate = plainDateFormat.format(dataA);
    URL url = new URL(new StringBuilder(String.valueOf(direttiBaseUrl)).append("/").append(codicePerseo)
        .append("?startDate=").append(startDate).append("&endDate=").append(endDate)
        .append("&dates=true").append("&simulation=0").append("&scenario=0").toString());
    logger.info(url.toString());
    try {
      return getValues(url, segno);
    } catch (MissingValueException exc) {
      String message = errore.getMessage();
      String remi = cliente.getCodiceRemi();
      String key = new StringBuilder(String.valueOf(remi)).append(" - ")
        .append(startDate).append(" / ").append(endDate).toString();
      throw new DataNotFoundException(message, key, errore.ordinal());
    }
  }

  /**
   * Controlla se i consumi di Perseo sono validi, ovvero non contengono discontinuita' nelle
   * date.
   * 
   * @param dataDa la data iniziale del periodo
   * @param dataA la data finale del periodo
   * @param consumiPerseo i consumi di Perseo
   * @return {@code true} se i consumi di Perseo sono validi
   */
  public static boolean checkDates(Date dataDa, Date dataA, List<ConsumoRemi> consumiPerseo) {
    PelvadexCalendar calendar = new PelvadexCalendar(dataDa);
    Iterator<ConsumoRemi> iterator = consumiPerseo.iterator();
    Date expected;
    ConsumoRemi current;
    boolean ok = true;
    do {
      expected = calendar.getDate();
      if (expected.after(dataA)) {
        break;
      } else {
        current = iterator.hasNext() ? iterator.next() : null;
        if (current == null) {
          ok = false;
        } else {
          Date dataMisura = current.getDataMisura();
          if (dataMisura.equals(expected)) {
            calendar.addGiorni(1);
          } else if (dataMisura.after(expected)) {
            ok = false;
          }
        }
      }
    } while (ok == true);
    return ok;
  }

  /**
   * Crea un oggetto {@code ConsumoRemi} a partire da una riga dal CSV fornito da Perseo.
   * 
   * @param lineaCsv la riga del CSV
   * @return l'oggetto {@code ConsumoRemi} corrispondente alla riga
   * @throws ParseException in caso di errore di parsing
   */
  public static ConsumoRemi createConsumo(String lineaCsv) throws ParseException {
    // Expects at least two comma-separated fields: a long-format date, then a number. Fewer fields
    // throw ArrayIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
    // A NaN value returns null without parsing the date.
    String[] row = lineaCsv.split(","); 
    Double valore = Double.valueOf(row[1]);
    ConsumoRemi consumoPerseo = null;
    if (! valore.isNaN()) {
      Date dataMisura = LONG_DATE_FORMAT.parse(row[0]);
      double consumo = valore.doubleValue();
      consumoPerseo = new ConsumoRemi(dataMisura, consumo);
    }
    return consumoPerseo;
  }

  /**
   * Aggiunge al {@code PcsAzienda} con {@code codiceReseller} i {@code pcs} con il relativo
   * elenco di {@code consumi} per un {@code Cliente} di quel {@code Reseller}.
   * 
   * @param codiceReseller il codice del {@code Reseller}
   * @param cliente l'oggetto {@code Cliente}
   * @param consumi la lista dei consumi
   * @param pcs la lista PCS corrispondente
   * @param pcsAziende la mappa dei {@code PcsAzienda}
   */
  public static void addPcs(String codiceReseller, Cliente cliente, List<Double> consumi,
    List<Double> pcs, Map<String, PcsAzienda> pcsAziende) {
    // Each reseller's PcsAzienda is created on its first client. Later clients of the same
    // reseller are added to that instance.
    PcsAzienda pcsAzienda = pcsAziende.get(codiceReseller);
    if (pcsAzienda == null) {
      pcsAzienda = new PcsAzienda();
      pcsAziende.put(codiceReseller, pcsAzienda);
    }
    pcsAzienda.add(cliente, consumi, pcs);
  }
}

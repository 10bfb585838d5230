/*
 * Fetches daily consumption or PCS values for a customer and month, using the customer's
 * codicePerseo values and a base URL supplied by the caller. Both public methods share
 * downloadValues. It builds the request URL from the customer's start and end dates and reads the
 * values through the inherited getValues with a coefficient. It then rejects a result whose count
 * does not match the days in the interval. Caught failures are turned into
 * MissingCodicePerseoException, which names the codiceRemi and which kind of values failed.
 */
package biz.pelvadex.prebilling.gas.services.common;

import biz.pelvadex.prebilling.common.BasicServiceStatus;
import biz.pelvadex.prebilling.common.utils.CommonDownloadPerseoHelper;
import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;
import biz.pelvadex.prebilling.gas.services.StrategyHelper;

import java.io.IOException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

public class DownloadPerseoHelper extends CommonDownloadPerseoHelper {

    public static List<Double> downloadConsumi(Cliente cliente, int anno, Month mese, String direttiBaseUrl, BasicServiceStatus status)
                                                                                                                                       throws IOException, MissingCodicePerseoException,
                                                                                                                                       DataNotFoundException {
        Logger logger = status.getLogger();
        String codicePerseo = cliente.getCodicePerseo();
        try {
            ErroreElaborazioneGas errore = ErroreElaborazioneGas.CONSUMI_INVALIDI;
            // The customer's sign is passed as the coefficient for consumption values.
            int segno = cliente.getSegno();
            List<Double> consumi = downloadValues(anno, mese, cliente, segno, codicePerseo, direttiBaseUrl, errore, logger);
            return consumi;
        } catch (RuntimeException exc) {
            logger.info(exc.toString());
            String codiceRemi = cliente.getCodiceRemi();
            throw new MissingCodicePerseoException(codiceRemi, "consumi");
        }
    }

    public static List<Double> downloadPcs(Cliente cliente, int anno, Month mese, String direttiBaseUrl, Logger logger)
                                                                                                                       throws MissingCodicePerseoException,
                                                                                                                       DataNotFoundException {
        String codicePerseo = cliente.getCodicePerseoPcs();
        try {
            ErroreElaborazioneGas errore = ErroreElaborazioneGas.PCS_INVALIDI;
            // PCS values use this fixed coefficient instead of the customer's sign.
            List<Double> pcs = downloadValues(anno, mese, cliente, 3603.5999999999995, codicePerseo, direttiBaseUrl, errore, logger);
            return pcs;
        } catch (RuntimeException | IOException exc) {
            logger.info(exc.toString());
            String codiceRemi = cliente.getCodiceRemi();
            throw new MissingCodicePerseoException(codiceRemi, "pcs");
        }
    }

    private static List<Double> downloadValues(int anno, Month mese, Cliente cliente, double coeff, String codicePerseo,
                                               String direttiBaseUrl, ErroreElaborazioneGas errore, Logger logger) throws IOException,
                                                                                                                   DataNotFoundException {

        DateFormat plainDateFormat = StrategyHelper.getPlainDateFormat();
        Date startDate = StrategyHelper.getStartDate(anno, mese, cliente);
        String startDateFmt = plainDateFormat.format(startDate);
        Date endDate = StrategyHelper.getEndDate(anno, mese, cliente);
        String endDateFmt = plainDateFormat.format(endDate);
        // String.valueOf turns a null base URL into the text null; the code and formatted dates
        // are appended without encoding.
        URL url = new URL(new StringBuilder(String.valueOf(direttiBaseUrl)).append("/").append(codicePerseo).append("?startDate=").append(startDateFmt)
                                                           .append("&endDate=").append(endDateFmt).append("&dates=true")
                                                           .append("&simulation=0").append("&scenario=0").toString());
        logger.info(url.toString());
        List<Double> values = getValues(url, coeff);
        // one value per day in the requested interval
        if (values.size() != CalendarTools.getGiorno(endDate) - CalendarTools.getGiorno(startDate) + 1) {
            String message = errore.getMessage();
            String remi = cliente.getCodiceRemi();
            String key = new StringBuilder(String.valueOf(remi)).append(" - ").append(startDateFmt).append(" / ").append(endDateFmt).toString();
            // For getGiorno values 1 and 30 the check expects 30 values, so 29 values raise this
            // exception with key "remi - start / end". The code passed is the ordinal, which
            // equals getCodice for every constant.
            throw new DataNotFoundException(message, key, errore.ordinal());
        }
        return values;
    }

}

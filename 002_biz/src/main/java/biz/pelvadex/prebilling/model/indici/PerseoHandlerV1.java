/*
 * Fetches one month of index values from the first-version price service and turns them into a
 * monthly curve. It builds a URL from the configured base address, the offer's V1 code, and the
 * first and last dates of the month. The downloaded list then goes through the inherited
 * buildCurvaMese. The fields anno, mese, offerta, configuration and status are set through the
 * parent constructor. A failed download, or a missing value, becomes a DataNotFoundException keyed
 * by index, market, zone and month.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.misure.model.WorkingPeriod;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.CommonDownloadPerseoHelper;
import biz.pelvadex.prebilling.common.utils.InvalidResponseException;
import biz.pelvadex.prebilling.common.utils.MissingValueException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

class PerseoHandlerV1 extends AbstractPerseoHandler {

	public PerseoHandlerV1(int anno, Month mese, Offerta offerta, PrebillingConfiguration configuration, ServiceStatus status) {
		super(anno, mese, offerta, configuration,status);
	}

	@Override
	protected String getCodicePerseo() {
		return offerta.getCodicePerseoV1();
	}

	@Override
	public CurvaIndiciMensile getCurvaIndiciMensile() throws DataNotFoundException {
		String baseUrl = configuration.getUrlPrezziEleV1();
		DateFormat plainDateFormat = CommonHelper.getPlainDateFormat();
		// WorkingPeriod supplies the first and last dates of the month, and both are formatted
		// with the plain date format for the query string.
		WorkingPeriod workingPeriod = new WorkingPeriod(anno, mese);
		Date startDate = workingPeriod.getStartDate();
		String startDateFmt = plainDateFormat.format(startDate);
		Date endDate = workingPeriod.getLastDate();
		String endDateFmt = plainDateFormat.format(endDate);
		List<Double> values;
		try {
			String codicePerseo = getCodicePerseo();
			// The query asks for dates with the values, no simulation and the CET time zone; the
			// code and dates are concatenated without URL encoding.
			URL url = new URL(baseUrl + "/" + codicePerseo + "?startDate=" + startDateFmt + "&endDate=" + endDateFmt
					+ "&dates=true" + "&simulation=0" + "&timeZone=CET");
			Logger logger = status.getLogger();
			logger.info(url.toString());
			values = CommonDownloadPerseoHelper.getValues(url, 1.);
			CurvaIndiciMensile curva = buildCurvaMese(values);
			return curva;
		} catch (MissingValueException exc) {
			ErroriElaborazione errore = ErroriElaborazione.PERSEO_NOTFOUND;
			String message = errore.getMessage();
			String indice = offerta.getCodIndiceEnergetico();
			PelvadexCalendar calendar = new PelvadexCalendar(anno, mese);
			Date inizioMese = calendar.getDate();
			String meseFmt = CommonHelper.getMeseAnnoDateFormat().format(inizioMese);
			int mercato = offerta.getMercato();
			int zona = offerta.getZona();
			String key = indice + "/" + mercato + "/" + zona + " - mese " + meseFmt;
			throw new DataNotFoundException(message, key, errore.ordinal());
		} catch (MalformedURLException exc) {
			throw new RuntimeException(exc);
		} catch (IOException | PerseoUnknownException | InvalidResponseException exc) {
			ErroriElaborazione errore = ErroriElaborazione.PERSEO_NOTFOUND;
			String message = errore.getMessage();
			String indice = offerta.getCodIndiceEnergetico();
			int mercato = offerta.getMercato();
			int zona = offerta.getZona();
			Date inizioMese = CalendarTools.getDate(anno, mese, 1);
			String meseFmt = CommonHelper.getMeseAnnoDateFormat().format(inizioMese);
			String key = indice + "/" + mercato + "/" + zona + " - mese " + meseFmt;
			throw new DataNotFoundException(message, key, errore.ordinal());
		}
	}
}

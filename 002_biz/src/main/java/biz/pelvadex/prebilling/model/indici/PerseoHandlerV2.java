/*
 * Fetches one month of index values from the second-version price service and converts them with
 * the inherited buildCurvaMese. The offer's V2 code is passed as the name parameter. The month's
 * bounds are formatted with StrategyHelper's date format. The credentials chosen by
 * PerseoHandler's factory are stored and handed to the download helper. Failures map to a
 * DataNotFoundException keyed by index, market, zone and month, as in the first version.
 */
package biz.pelvadex.prebilling.model.indici;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.utils.CommonDownloadPerseoHelper;
import biz.pelvadex.prebilling.common.utils.InvalidResponseException;
import biz.pelvadex.prebilling.common.utils.PerseoUnknownException;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.prebilling.Offerta;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.StrategyHelper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;

class PerseoHandlerV2 extends AbstractPerseoHandler {

	/**
	 * Non-empty value selected by the factory; it is read only when passed to getValuesNew.
	 */
	private final String credentials;

	public PerseoHandlerV2(int anno, Month mese, String credentials, Offerta offerta,
			PrebillingConfiguration configuration, ServiceStatus status) {
		super(anno, mese, offerta, configuration, status);
		this.credentials = credentials;
	}

	@Override
	protected String getCodicePerseo() {
		return offerta.getCodicePerseoV2();
	}

	@Override
	public CurvaIndiciMensile getCurvaIndiciMensile() throws DataNotFoundException {
		String baseUrl = configuration.getUrlPrezziEleV2();
		DateFormat perseogDateFormat = StrategyHelper.getPerseoDateFormat();
		Date startDate = CalendarTools.getDate(anno, mese, 1);
		String startDateFmt = perseogDateFormat.format(startDate);
		Date endDate = CalendarTools.getEndDate(anno, mese);
		PelvadexCalendar calendar = new PelvadexCalendar(endDate);
		// Adds 23 hours and 59 minutes to the end date returned by CalendarTools; for example, a
		// last day at midnight becomes 23:59 of that day, so the range reaches into the final
		// day's hours.
		calendar.addOre(23);
		calendar.addMinuti(59);
		endDate = calendar.getDate();
		String endDateFmt = perseogDateFormat.format(endDate);
		// The code is read before the try, so anything it throws is not turned into a
		// DataNotFoundException.
		String codicePerseo = getCodicePerseo();

		try {
			URL url = new URL(
							baseUrl + "?name=" + codicePerseo + "&startDate=" + startDateFmt + "&endDate=" + endDateFmt);
			status.getLogger().info(url.toString());
			// Unlike V1, there is no MissingValueException branch here; the checked failures of
			// this call must be among those caught below or DataNotFoundException, the only
			// exception the method declares.
			List<Double> values = CommonDownloadPerseoHelper.getValuesNew(url, credentials, 1.);
			CurvaIndiciMensile curva = buildCurvaMese(values);
			return curva;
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

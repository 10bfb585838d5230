/*
 * Treats every practice as late, since check always returns true, and reads measures through the
 * parent's getMisuraPraticaTardiva. Both getMno variants try E-type data first and fall back to
 * all data types. The tolerant variant re-dates its result to the day before the practice. The
 * exact variant requires the reading date to equal the requested day and otherwise fails with
 * "pno.notfound".
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.text.DateFormat;
import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;

//code=VT4
class VT4TPManager extends AbstractBasicTPManager {

	@Override
	public boolean check(Date dataPratica, Date timeout) {
		return true;
	}

	@Override
	public Mno getMno(Pod pod, Pratica pratica, int scostamento,
			PraticaTardivaHandler handler, MisureDao misureDao)
			throws DataNotFoundException {
		Date dataPratica = pratica.getSpecificaTecnica().getData();
		String codicePod = pod.getCodice();
		Mno r;

		try {
			r = getMisuraPraticaTardiva(codicePod, dataPratica, scostamento,
					TipoPrestazione.E_TIPI_DATO, handler, misureDao);
		} catch (DataNotFoundException exc) {
			// The fallback widens to every data type with the same tolerance; a miss here reaches
			// the caller.
			r = getMisuraPraticaTardiva(codicePod, dataPratica, scostamento,
					TipoPrestazione.ALL_TIPI_DATO, handler, misureDao);
		}

		// Whatever reading was found, its measure date becomes the practice date minus one day.
		Date requested = CalendarTools.previousDay(dataPratica);
		r.setDataMisura(requested);
		return r;
	}
	
	@Override
	public Mno getMno(Pod pod, Pratica pratica,
			PraticaTardivaHandler handler, MisureDao misureDao)
			throws DataNotFoundException {
		
		Date dataPratica = pratica.getSpecificaTecnica().getData();
		String codicePod = pod.getCodice();
		Mno r;

		try {
			r = getMisuraPraticaTardiva(codicePod, dataPratica, 0,
					TipoPrestazione.E_TIPI_DATO, handler, misureDao);
			// A checkDate failure is caught by the same catch, so a reading on the wrong date also
			// triggers the fallback. For a practice on day D, an E-type reading on D is kept;
			// otherwise a reading of any type on D-1 must fall exactly on D-1, or the call fails.
			checkDate(r, dataPratica);
		} catch (DataNotFoundException exc) {
			Date requested = CalendarTools.previousDay(dataPratica);
			r = getMisuraPraticaTardiva(codicePod, requested, 0,
					TipoPrestazione.ALL_TIPI_DATO, handler, misureDao);
			checkDate(r, requested);
		}

		return r;
	}

	private static void checkDate(Mno mno, Date requested)
			throws DataNotFoundException {
		Date dataMisura = mno.getDataMisura();
		// Date.equals compares milliseconds, so the stored date must match including the time of
		// day.
		if (!dataMisura.equals(requested)) {
			DateFormat dataFormat = CommonHelper.getDataFormat();
			String codicePod = mno.getCodicePod();

			// The key is the pod code and the requested date joined by "|"; a null pod code prints
			// as "null".
			String key = new StringBuilder(String.valueOf(codicePod)).append("|")
					.append(dataFormat.format(requested)).toString();

			throw new DataNotFoundException("pno.notfound", key);
		}
	}
}

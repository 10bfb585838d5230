package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.TipoLetStd;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.StatusTransaction;

import java.util.Date;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Generic prestazioni add no switch-out and record hourly periods as NOPIV.
 */
abstract class AbstractGenericTPManager extends AbstractBasicTPManager {
	
	@Override
	public void addSwitchOut(String destinazione, String codicePrestazione, MisuraPod misura, StatusTransaction transaction) {
		// generic non fa nulla
	}
	
	@Override
	public void addMisuraOrariaPeriodo(MisuraPdo misuraPdo, StatusTransaction transaction) {
		transaction.addMisuraOrariaPeriodo(misuraPdo, TipoLetStd.NOPIV);
	}
	
	@Override
	public boolean check(Date dataPratica, Date timeout) {
		// Never reports a match for generic prestazioni.
		return false;
	}
	
	@Override
	public Mno getMno(Pod pod, Pratica pratica, PraticaTardivaHandler handler, MisureDao misureDao) throws DataNotFoundException {

		// valorizzare sempre la data con data pratica - 1
		SpecificaTecnica specificaTecnica = pratica.getSpecificaTecnica();
		Date dataPratica = specificaTecnica.getData();
		Date dataMisuraDesiderata = CalendarTools.previousDay(dataPratica);
		Mno mno;
		try {
			String codicePod = pod.getCodice();
			// The lookup uses the pratica date itself; the day before is applied only at the end.
			mno = getMisuraCP1Tardiva(codicePod, dataPratica, handler, misureDao);
			/* controlliamo se la misura ha la data anomala */
			Date dataMisura = mno.getDataMisura();
			Date dataMax = pod.getDataMax();
			// A measure dated strictly before the pod's dataMax is replaced by one built from the
			// pod; a measure on dataMax is kept.
			if (dataMisura.before(dataMax)) {
				/* costruiamo la misura dal pod */
				mno = handler.buildMnoFromPod(pod, dataPratica); 
			}
		} catch (DataNotFoundException exc) {
			/* costruiamo la misura dal pod */
			mno = handler.buildMnoFromPod(pod, dataPratica); 
		}
		/* 
		 * finalmente sistemiamo la data 
		 */
		mno.setDataMisura(dataMisuraDesiderata);
		return mno;
	}


	/**
	 * Estrae una misura per calcolo prestazione CP1 tardiva, pnoCP1Tardiva se c'è, altrimenti pdo2grCP1Tardiva
	 * @param codicePod
	 * @param dataPratica
	 * @param handler
	 * @param misureDao
	 * @return
	 * @throws DataNotFoundException 
	 */
	private static Mno getMisuraCP1Tardiva(String codicePod, Date dataPratica, 
			PraticaTardivaHandler handler, final MisureDao misureDao) throws DataNotFoundException {
		Mno mno;
		try {
			// Both lookups request all data types. A DataNotFoundException from the second one
			// makes getMno build the measure from the pod.
			mno = handler.getPnoCP1Tardiva(codicePod, dataPratica, TipoPrestazione.ALL_TIPI_DATO, misureDao);
		} catch (DataNotFoundException exc) {
			mno = handler.getPdo2GRCP1Tardiva(codicePod, dataPratica, TipoPrestazione.ALL_TIPI_DATO, misureDao);
		}
		return mno;
	}

}

/*
 * Finds the late switchout measure for a pod on the day before the practice's technical date. It
 * tries Pno records first and falls back to Pdo2GR records only when none exist. The getMno
 * overload without an offset delegates with offset 0, and check always answers false.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.db.DataNotFoundException;

/**
 * Recupera la misura di switch-out tardiva del pod (Pno o, in mancanza,
 * Pdo2GR) relativa al giorno precedente la data della pratica.
 * 
 * 
 */
class SE3RC1TPManager extends AbstractBasicTPManager {

	@Override
	public boolean check(Date dataPratica, Date deadLine) {
		return false;
	}

	@Override
	public Mno getMno(Pod pod, Pratica pratica, PraticaTardivaHandler handler,
			MisureDao misureDao) throws DataNotFoundException {
		return getMno(pod, pratica, 0, handler, misureDao);
	}

	@Override
	public Mno getMno(Pod pod, Pratica pratica, int scostamento,
			PraticaTardivaHandler handler, MisureDao misureDao) throws DataNotFoundException {
		SpecificaTecnica st = pratica.getSpecificaTecnica();
		Date dataPratica = st.getData();
		String codicePod = pod.getCodice();
		
		// Example: a practice dated 10 March searches the measures of 9 March, and that day also
		// becomes the measure date set on the returned Mno.
		java.util.Date data = CalendarTools.previousDay(dataPratica);
		List<? extends Mno> mnoList = misureDao.getPnoSoTardivo(data, scostamento, codicePod);
		if (mnoList.isEmpty()) {
			mnoList = misureDao.getPdo2GRSoTardivo(data, scostamento, codicePod);
		}
		if (mnoList.isEmpty()) {
			// The error key pairs the pod code with the practice date, not with the day that was
			// searched.
			String df = CommonHelper.getDataFormat().format(dataPratica);
			String key = codicePod + " " + df;
			throw new DataNotFoundException("misura.notfound", key);
		}
		// la data di misura e' il giorno precedente la data della pratica
		Mno mno = mnoList.get(0);
		mno.setDataMisura(data);
		return mno;
	}

}

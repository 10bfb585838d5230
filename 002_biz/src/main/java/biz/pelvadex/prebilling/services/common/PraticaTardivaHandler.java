/*
 * Contract for getting the Mno measure tied to a late practice on a pod. The measure can be read
 * from Pno or Pdo2GR data, for generic or CP1 practices, or built from the Pod itself. Only the
 * generic lookups take an offset (scostamento), and every method may throw DataNotFoundException
 * when no measure can be supplied.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

public interface PraticaTardivaHandler {

	Mno getPnoPraticaTardiva(String codicePod, Date dataPratica,
			int scostamento, Iterable<String> sogliaMisure, MisureDao misureDao)
			throws DataNotFoundException;

	Mno getPdo2GRPraticaTardiva(String codicePod, Date dataPratica,
			int scostamento, Iterable<String> sogliaMisure, MisureDao misureDao)
			throws DataNotFoundException;

	Mno buildMnoFromPod(Pod pod, Date dataPratica)
			throws DataNotFoundException;

	Mno getPnoCP1Tardiva(String codicePod, Date dataPratica,
			Iterable<String> sogliaMisure, MisureDao misureDao)
			throws DataNotFoundException;

	Mno getPdo2GRCP1Tardiva(String codicePod, Date dataPratica,
			Iterable<String> sogliaMisure, MisureDao misureDao)
			throws DataNotFoundException;

}

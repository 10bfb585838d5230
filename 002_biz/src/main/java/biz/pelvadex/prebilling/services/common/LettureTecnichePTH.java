/*
 * PraticaTardivaHandler for technical readings, where each lookup delegates straight to MisureDao.
 * scostamento is never used, so the pratica and CP1 variants of the PNO lookup run the same DAO
 * query, and so do those of the PDO2GR lookup. buildMnoFromPod never builds a value; it always
 * throws DataNotFoundException with the POD code.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;

import org.lanbenex.pelvadex.db.DataNotFoundException;

class LettureTecnichePTH implements PraticaTardivaHandler {

    @Override
    public Mno getPnoPraticaTardiva(String codicePod, Date dataPratica,
            int scostamento, Iterable<String> tipiDato, MisureDao misureDao)
            throws DataNotFoundException {

        // scostamento is dropped, so this returns the same as getPnoCP1Tardiva for the same POD,
        // date and data types.
        return misureDao.getPnoPraticaTardiva(codicePod, dataPratica, tipiDato);
    }

    @Override
    public Mno getPnoCP1Tardiva(String codicePod, Date dataPratica,
            Iterable<String> tipiDato, MisureDao misureDao)
            throws DataNotFoundException {

        return misureDao.getPnoPraticaTardiva(codicePod, dataPratica, tipiDato);
    }

    @Override
    public Mno getPdo2GRPraticaTardiva(String codicePod, Date dataPratica,
            int scostamento, Iterable<String> tipiDato, MisureDao misureDao)
            throws DataNotFoundException {

        // Same query as getPdo2GRCP1Tardiva; scostamento has no effect.
        return misureDao
                .getPdo2GRPraticaTardiva(codicePod, dataPratica, tipiDato);
    }

    @Override
    public Mno getPdo2GRCP1Tardiva(String codicePod, Date dataPratica,
            Iterable<String> tipiDato, MisureDao misureDao)
            throws DataNotFoundException {

        return misureDao
                .getPdo2GRPraticaTardiva(codicePod, dataPratica, tipiDato);
    }

    @Override
    public Mno buildMnoFromPod(Pod pod, Date dataPratica)
            throws DataNotFoundException {
        String codicePod = pod.getCodice();
        // Thrown for every POD, so callers of this handler always get DataNotFoundException here.
        throw new DataNotFoundException("misure_pod_non_orari", codicePod);
    }
}

/*
 * Fixes the service code to "E" and the measurement type to MisuraPdo for PDO handlers, so
 * subclasses only pass the DAO.
 */
package biz.pelvadex.prebilling.services.letture.statopod;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;

public abstract class AbstractPdoSubStatoPodHandler extends AbstractPdoStatoPodHandler<MisuraPdo> {

    public AbstractPdoSubStatoPodHandler(final MisureDao misureDao) {
        super("E", misureDao);
    }

}

/*
 * Declares the reads from the giada database used for gas: ContrattoGas lists for a month, the
 * latest ContrattoGas of a PDR, and a ProfiloPrelievo by code and date, plus close().
 */
package biz.pelvadex.prebilling.gas.dao.giada;

import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.ProfiloPrelievo;

import java.util.Date;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.db.LoggingDao;
import org.lanbenex.pelvadex.db.MultipleRowException;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public interface GiadaGasDao extends LoggingDao {

    void close();

    /**
     * In JdbcGiadaGasDao, agenzia "*" reads every reseller, and a null or empty PDR set applies no
     * PDR filter.
     */
    ListMap<String, ContrattoGas> getContratti(Date mese, String agenzia, Set<String> pdrErratiSet, boolean direttiOnly);

    ContrattoGas getUltimoContratto(String codicePdr);

    ProfiloPrelievo getProfiloPrelievo(String profilo, Date dataValidita)
            throws DataNotFoundException, MultipleRowException;

}

/*
 * Replaces the lookups below with fixed results and ignores every argument, so callers see no
 * measurements. Any DAO method not overridden here keeps the behaviour of NullMockMisureDao. Each
 * call builds a fresh object, and no state is shared between calls.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.Partition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stub for the SelectSnf, GetSof and GetVno tests. Every stato pod lookup returns a new
 * MockSnfStatoPod whatever the arguments; the sof, vno and pdo2grv lookups and both deprecated 2G
 * queries return new empty lists.
 */
public class MockMisureDao extends NullMockMisureDao {

    @Override
    public List<Sof> getSofs(final List<String> pods, final Iterable<StatoMisure> stati) {
        // A new list on each call, so a test that adds to it does not change what later calls
        // return.
        return new ArrayList<Sof>();
    }

    @Override
    public Misure<Mno> getVnos(final List<String> pods, final Iterable<StatoMisure> stati) {
        // Nothing is added to this Misure here. The label vno keeps it apart from the pdo2grv
        // result.
        return new Misure<Mno>("vno");
    }

    @Override
    public Misure<Mno> getPdo2GRV(final List<String> pods, final Iterable<StatoMisure> stati) {
        return new Misure<Mno>("pdo2grv");
    }

    @Override
    public StatoPod getStatoPodGestore(final String servizio, final String flusso, final String codicePod, final String codicePratica) {
        // Any servizio, flusso, pod or pratica, null included, yields the same fixed stato pod.
        return new MockSnfStatoPod();
    }

    @Override
    @Deprecated
    public List<Mno2GE> getPdo2gREaXml(final String servizio, final int semaforo, final String statoSa, final Date dataInizio, final Date dataFine, final TipoFlusso tipo,
            final String codicePod, final Partition partition) {
        // The date range, semaforo and partition filters are all ignored.
        return new ArrayList<Mno2GE>();
    }

    @Override
    @Deprecated
    public List<Mno2GE> getPdo2gRErXml(final String servizio, final int semaforo, final String statoSa, final Date dataInizio, final Date dataFine, final TipoFlusso tipo,
            final String codicePod, final Partition partition) {
        return new ArrayList<Mno2GE>();
    }
}

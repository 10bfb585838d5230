package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.common.model.StatoMisure;
import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.ArrayList;
import java.util.List;

class GetSnmMockMisureDao extends NullMockMisureDao {

    /**
     * Returns a new empty list for any pods and states.
     */
    @Override
    public List<Mno> getSnm(final List<String> pods, final Iterable<StatoMisure> stati) {
        return new ArrayList<>();
    }
}

/*
 * Test double for the DAO whose getPiv ignores every argument and returns the same three
 * PraticaVolo records, pod1 to pod3, each with a matching azienda; the other DAO methods come from
 * NullMockGiadaDao.
 */
package biz.pelvadex.prebilling.services;

import biz.pelvadex.prebilling.dao.NullMockGiadaDao;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

class GetPivMockGiadaDao extends NullMockGiadaDao {

    @Override
    public ListMap<String, PraticaVolo> getPiv(final Iterable<String> cdunipre,
            final Date dataFine, final String azienda, final List<String> pods) {
        // A new map is built on every call, so one caller's changes never reach the next call's
        // result.
        final ListMapKey<String, PraticaVolo> piv = new DefaultListMapKey<>();
        piv.add(new PraticaVolo("pod1", "azienda1", null, null, null, null, 0));
        piv.add(new PraticaVolo("pod2", "azienda2", null, null, null, null, 0));
        piv.add(new PraticaVolo("pod3", "azienda3", null, null, null, null, 0));
        return piv;
    }
}

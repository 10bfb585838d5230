/*
 * Implements IndiciDao with no behaviour and no fields: close, setLogger and upsertIndiciMensili
 * ignore their arguments and do nothing, and getIndici answers every year and month the same way.
 */
package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.IndiceQuartorario;
import biz.pelvadex.prebilling.model.prebilling.Offerta;

import java.util.List;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class NullMockIndiciDao implements IndiciDao {

    @Override
    public void close() {

    }

    @Override
    public void setLogger(Logger mainLogger) {

    }

    @Override
    public void upsertIndiciMensili(Offerta offerta, CurvaIndiciMensile newCurvaMensile,
            CurvaIndiciMensile oldCurvaMensile, TalkManager tm) {

    }

    @Override
    public List<IndiceQuartorario> getIndici(int annoRef, Month month) {
        // Returns null, not an empty list, for any annoRef and month, so a caller that iterates
        // the result must check for null first.
        return null;
    }

}

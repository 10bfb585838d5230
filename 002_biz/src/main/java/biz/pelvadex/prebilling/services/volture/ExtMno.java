/*
 * Wraps an Mno together with a real flag and a ReferenceHandler for MisuraPod. setForcedStatoPod
 * passes the stato straight to that handler, so the handler's behaviour decides what forcing
 * means.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;

public class ExtMno {
    private final Mno mno;
    private final boolean real;
    private final ReferenceHandler<MisuraPod> handler;

    /**
     * Short form: marks the reading real and gives it a new NullReferenceHandler.
     */
    public ExtMno(Mno mno) {
        this(mno, true, new NullReferenceHandler());
    }

    public ExtMno(Mno mno, boolean real, ReferenceHandler<MisuraPod> handler) {
        this.mno = mno;
        this.real = real;
        this.handler = handler;
    }

    public Mno getMno() {
        return mno;
    }

    public boolean isReal() {
        return real;
    }

    public ReferenceHandler<MisuraPod> getHandler() {
        return handler;
    }

    public void setForcedStatoPod(StatoPod statoPod) {
        this.handler.setForcedStatoPod(statoPod);
    }

}

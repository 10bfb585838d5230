/*
 * Package-private strategy that each TipoPrestazione constant delegates to, so a service type's
 * rules sit in one implementation: date checks, building the Mno or Pdo for a pod and pratica,
 * recording switch-outs and hourly measures in the status transaction, choosing the stato-pod
 * handler and specification row, and late-service handling. Implementations may extend one another
 * and override single methods, as VPTPManager does over VT3TPManager.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.Pratica;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.common.statopod.AbstractStatoPodHandler;
import biz.pelvadex.prebilling.services.common.statopod.PraticaAnnullataException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodInvalidoException;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodObsoletoException;
import biz.pelvadex.prebilling.services.letture.statopod.SwitchoutStatoPodBuilder;
import biz.pelvadex.prebilling.web.letture.SpecificaPrestazione;

import java.util.Date;
import java.util.Map;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

interface TipoPrestazioneManager {

    /**
     * Receives the enum's check(t0, t) arguments in the same order.
     */
    public boolean check(Date t, Date data);

    public Mno getMno(Pod pod, Pratica pratica,
	    PraticaTardivaHandler praticaTardivaHandler, MisureDao misureDao)
	    throws DataNotFoundException;

    public Mno getMno(Pod pod, Pratica pratica, int azzeramento,
	    PraticaTardivaHandler praticaTardivaHandler, MisureDao misureDao)
	    throws DataNotFoundException;

    public boolean checkTardivo(Date t, Date data, boolean crm);

    public void addMisuraOrariaPeriodo(MisuraPdo misuraOraria,
	    StatusTransaction statusTransaction);

    public void addSwitchOut(String eDataType, String codprest, MisuraPod misura,
	    StatusTransaction statusTransaction);

    public <T extends MisuraPod> AbstractStatoPodHandler<T> getStatoPodHandler(
	    SwitchoutStatoPodBuilder<T> builder);

    /**
     * Receives the calling constant so one implementation can serve several types when picking its
     * row from rows.
     */
    public SpecificaPrestazione getSpecificaPrestazione(
	    TipoPrestazione tipoPrestazione,
	    Map<String, SpecificaPrestazione> rows);

    /**
     * Both tardiva overloads receive the calling constant; this one works from an Mno and an
     * execution id, the other from a Pdo and a flag the enum calls crm.
     */
    public void handlePrestazioneTardiva(Funzionalita funzionalita,
	    TipoPrestazione tipoPrestazione, String idEsecuzione, Pod pod,
	    Pratica pratica, Mno mno, StatusTransaction statusTransaction,
	    MisureDao misureDao, PrebillingConfiguration config,
	    TalkManager talkManager) throws DataNotFoundException,
	    StatoPodInvalidoException, StatoPodObsoletoException,
	    PraticaAnnullataException;

    public void handlePrestazioneTardiva(TipoPrestazione tipoPrestazione,
	    boolean b, Pod pod, Pratica pratica, Pdo pdo,
	    StatusTransaction statusTransaction, MisureDao misureDao,
	    PrebillingConfiguration config, TalkManager talkManager)
	    throws DataNotFoundException;

    public Pdo getPdo(Pod pod, Pratica pratica, int azzeramento, MisureDao misureDao);

}

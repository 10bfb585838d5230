/*
 * For each pod in the virtual PIV map, finds a pno measure dated on or after the practice's
 * technical-specification date and records a transfer on it through VnoStatoPodHandler. Measures
 * are gathered from every company in the status pno map. Each pod runs in its own
 * StatusTransaction, committed under the pod code, so a failure on one pod suspends only that pod
 * and the loop goes on. Pods with no qualifying measure are skipped without any message.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.common.statopod.NullReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.NullStatoPodChecker;
import biz.pelvadex.prebilling.services.common.statopod.ReferenceHandler;
import biz.pelvadex.prebilling.services.common.statopod.StatoPodChecker;
import biz.pelvadex.prebilling.services.volture.VnoStatoPodHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class ExportVoltureVirtualiStrategy implements ServiceStrategy {
    
    private final VnoStatoPodHandler statoPodHandler;
    private final TalkManager talkManager;
    private final PrebillingConfiguration configuration;

    public ExportVoltureVirtualiStrategy(final MisureDao misureDao, final TalkManager talkManager,
            final PrebillingConfiguration configuration) {
        super();
        this.talkManager = talkManager;
        this.configuration = configuration;
        // The handler is built once from the DAO and reused for every pod.
        this.statoPodHandler = new VnoStatoPodHandler(misureDao);
    }
    @Override
    public boolean execute(final ServiceStatus status) {
        final Map<String, PraticaVolo> voloMap = status.getVirtualPiv();
        for (final Entry<String, PraticaVolo> entry : voloMap.entrySet()) {
            final String codicePod = entry.getKey();
            final PraticaVolo pratica = entry.getValue();
            // This date serves as the search threshold and as the transfer date set on the
            // measure, and it is passed twice to handleStato.
            final Date data = pratica.getSpecificaTecnica().getData();
            final Mno mno = getFirstMno(codicePod, status, data);
            if(mno!=null){
                // The found measure is changed in place before the handler runs, so the date stays
                // set even if the handler then fails.
                mno.setDataVoltura(data);
                final String cpGestore = pratica.getCodPratAtt();
                try {
                    final StatusTransaction transaction = new StatusTransaction(null, status, this.configuration);
                    final StatoPodChecker<MisuraPod> checker = new NullStatoPodChecker<MisuraPod>();
                    final ReferenceHandler<MisuraPod> referenceHandler = new NullReferenceHandler<MisuraPod>();
                    final MisuraMno misuraMno = new MisuraMno(null, mno);
                    // The codes "AE1" and "PNO" and the Null checker and reference handler are the
                    // same for every pod; only the measure, the practice code and the date vary.
                    this.statoPodHandler.handleStato(misuraMno, "AE1", "PNO", cpGestore, data, data, null, transaction, checker, referenceHandler);
                    // Commit runs only when handleStato returns normally; both catch blocks
                    // suspend the pod instead.
                    transaction.commit(codicePod);
                } catch (final DataNotFoundException exc) {
                    // The exception message serves as the message key, with the missing key and
                    // the pod as parameters; the same rendered text becomes the suspension reason.
                    final String message = exc.getMessage();
                    final String key = exc.getKey();
                    final Sentence sentence = new Message("export.vnovirtuali.strategy", message);
                    sentence.setCss("alert-danger");
                    sentence.addParam(key);
                    sentence.addParam(codicePod);
                    this.talkManager.addSentence(sentence);
                    final String description = this.talkManager.getMessage(sentence );
                    status.suspendPod(codicePod, description);
                } catch (final Exception exc) {
                    // Any other exception is turned into a description by StrategyHelper, which
                    // also receives the talk manager and the status.
                    final String description = StrategyHelper.handleRuntimeException(exc, codicePod,
                            "export.vnovirtuali.strategy", this.talkManager, status);
                    status.suspendPod(codicePod, description);
                }
            }
        }
        // Always true: per-pod failures are recorded as suspensions, not as a failed step.
        return true;
    }
    /**
     * Every company is scanned. Companies without the pod are skipped, but each company that has
     * it with a qualifying measure overwrites the result, so the value returned comes from the
     * last such company in iteration order.
     */
    private static Mno getFirstMno(final String codicePod, final ServiceStatus status, final Date data) {
        Mno mno = null;
        final MappaMisureAzienda mappaMisureAzienda = status.getPnos();
        for (final Entry<String, MisureAzienda> entry : mappaMisureAzienda.entrySet()) {
            final MisureAzienda misureAzienda = entry.getValue();
            final SafeMap<String, MnoPod> misure = misureAzienda.getMisure();
            try {
                final MnoPod mnoPod = misure.get(codicePod);
                final Collection<Mno> misurePeriodo = mnoPod.getMisurePno();
                final Collection<Mno> misureTecniche = mnoPod.getMisureTecniche();
                final Mno trovata = getFirstMno(misurePeriodo, misureTecniche, data);
                if (trovata != null) {
                    mno = trovata;
                }
            } catch (final DataNotFoundException e) {
            }
        }
        return mno;
    }
    private static Mno getFirstMno(final Collection<Mno> misurePeriodo,
            final Collection<Mno> misureTecniche, final Date data) {
        // Both collections are copied into a new list, so sorting does not reorder the pod's own
        // collections.
        final List<Mno> misure = new ArrayList<Mno>(misurePeriodo);
        misure.addAll(misureTecniche);
        final Comparator<Mno> comparator = new MnoDateComparator();
        // The list is ordered by MnoDateComparator, and the scan below returns the first match in
        // that order.
        Collections.sort(misure, comparator );
        return getFirstMno(misure, data);
    }
    private static Mno getFirstMno(final List<Mno> misure, final Date data) {
        Mno mno = null;
        final Iterator<Mno> iterator = misure.iterator();
        while (mno == null && iterator.hasNext()) {
            final Mno misura = iterator.next();
            final Date dataMisura = misura.getDataMisura();
            // A measure on the threshold date qualifies. Example: with the list in the order day
            // 3, 7, 12 and threshold day 7, the day-7 measure is returned; with threshold day 13
            // the result is null.
            if (!dataMisura.before(data)) {
                mno = misura;
            }
        }
        return mno;
    }

}

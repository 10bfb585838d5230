/*
 * Computes monthly average tariffs for one month. It widens a set of POD codes with their
 * multipoint partners and hands the work to the Destinatari constant chosen at construction. Every
 * input arrives through the constructor and is kept in fields. execute first puts a new empty
 * tariff map into the ServiceStatus. compute then reads the month's multipoint map, grows the POD
 * set in place and forwards everything to Destinatari.compute. Calendar and missing-index failures
 * become TalkManager messages, while InconsistentOptionException reaches the caller.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.services.CalendarNotFoundException;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.StructuresHelper;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class CalcolaMedieStrategy
{

    private final Destinatari destinatari;

    private final int anno;
    private final Month mese;
    private final TipoCalcolo tipo;
    /**
     * compute adds to this set in place, so the caller's set grows and must be modifiable.
     */
    private final Set<String> podSet;
    private final String onlyPod;
    private final String codiceReseller;
    private final TalkManager talkManager;
    private final PrebillingConfiguration configuration;
    private final MisureDao misureDao;
    private final GiadaDao giadaDao;
    private final boolean scivoloEnabled;
    private final boolean scivoloForced;
    // parametri di calcolo
    private int annoStart;
    private Month meseStart;
    /**
     * annoRif and meseRif are also compared with anno and mese in execute to decide whether a
     * missing index is reported.
     */
    private int annoRif;
    private Month meseRif;

    private final TipoTrattamento onlyTipoTrattamento;

    private final boolean bloccoIndice;

    /**
     * Stores the arguments without checks. The parameter named tipo is the Destinatari and goes
     * into destinatari, while the TipoCalcolo arrives as service and goes into the field tipo.
     */
    public CalcolaMedieStrategy (final Destinatari tipo, final int anno, // NOPMD
                                 final Month mese, final TipoCalcolo service, final Set<String> podSet, // NOPMD
                                 final String onlyPod, final String codiceReseller,
                                 final MisureDao misureDao, final GiadaDao giadadao, // NOPMD
                                 final PrebillingConfiguration conf, final TalkManager talkManager,
                                 int annoStart, Month meseStart, int annoRif, Month meseRif,
                                 boolean scivoloEnabled, boolean scivoloForced,
                                 final TipoTrattamento onlyTipoTrattamento,
                                 final boolean bloccoIndice) // NOPMD
    {
        this.destinatari = tipo;
        this.anno = anno;
        this.mese = mese;
        this.tipo = service;
        this.podSet = podSet;
        this.codiceReseller = codiceReseller;
        this.onlyPod = onlyPod;
        this.misureDao = misureDao;
        this.giadaDao = giadadao;
        this.talkManager = talkManager;
        this.configuration = conf;
        this.annoStart = annoStart;
        this.meseStart = meseStart;
        this.annoRif = annoRif;
        this.meseRif = meseRif;
        this.scivoloEnabled = scivoloEnabled;
        this.scivoloForced = scivoloForced;
        this.onlyTipoTrattamento = onlyTipoTrattamento;
        this.bloccoIndice = bloccoIndice;
    }

    /**
     * The result is the constant true on every path, so callers learn about the two caught
     * failures only through the TalkManager.
     */
    public boolean execute (ServiceStatus status) throws InconsistentOptionException
    {
        final boolean result = true;
        try
        {
            initTariffe(status);
            compute(status);
        }
        catch (final CalendarNotFoundException e)
        {
            // The exception message becomes the sentence text, followed by the calendar key and
            // the POD code as parameters.
            final String message = e.getMessage();
            final Message sentence = new Message("compute.tariffe", message);
            sentence.addParam(e.getKey());
            sentence.addParam(e.getCodicePod());
            this.talkManager.addSentence(sentence);
        }
        catch (final MissingIndiceException e)
        {
            // segnala solo se il mese e' quello di riferimento
            if (anno == annoRif && mese.equals(meseRif))
            {
                // The reported date is the first day of the computed month in the shared data
                // format; in any other month the missing index is dropped without a message.
                final Date date = CalendarTools.getDate(anno, mese, 1);
                final Sentence sentence = new Message("compute.tariffe", "missing.indice");
                final DateFormat dataFormat = CommonHelper.getDataFormat();
                final String dataString = dataFormat.format(date);
                sentence.addParam(dataString);
                this.talkManager.addSentence(sentence);
            }
        }
        return result;
    }

    /**
     * The same newly built map is handed to both the dispatcher and the reseller setter.
     */
    private static void initTariffe (final ServiceStatus status)
    {
        final ListMap<String, TariffaMultiApplicazione> tariffe = new BasicListMap<>();
        status.setTariffeMedieMensiliDispatcher(tariffe);
        status.setTariffeMedieMensiliReseller(tariffe);
    }

    private void compute (final ServiceStatus status)
            throws CalendarNotFoundException, MissingIndiceException,
            InconsistentOptionException
    {
        final Map<String, Multipunto> multiPodMap = this.misureDao.getMultiPodMap(anno, mese);
        final Logger logger = status.getLogger();
        logger.info("multipod: " + multiPodMap.size());

        // Must run before the delegation so the manager receives the POD set already widened with
        // multipoint partners.
        this.completePodSet(multiPodMap);
        this.destinatari.compute(status, this.anno, this.mese, this.tipo, this.podSet, this.onlyPod,
                multiPodMap, this.codiceReseller, this.misureDao, this.giadaDao,
                this.configuration, this.talkManager, this.annoStart, this.meseStart, this.annoRif,
                this.meseRif, this.scivoloEnabled, this.scivoloForced, this.onlyTipoTrattamento,
                this.bloccoIndice);
    }

    /**
     * Collects every POD of each multipoint that contains a POD already in podSet. Additions wait
     * in toAdd until the loops end, because adding to podSet while iterating it would raise
     * ConcurrentModificationException. Example: podSet {A} and a multipoint with entries A, B, C
     * give {A, B, C}. A pod with no multipoint leaves the set unchanged.
     */
    private void completePodSet (final Map<String, Multipunto> multiPodMap)
    {
        final Set<String> toAdd = new HashSet<>();
        for (final String pod : podSet)
        {
            for (final Map.Entry<String, Multipunto> entry : multiPodMap.entrySet())
            {
                final Multipunto multi = entry.getValue();
                final List<MultipuntoEntry> entries = multi.getEntries();
                final List<String> elencoPod = StructuresHelper.buildList(entries, e -> e.getKey());
                for (final String multiPod : elencoPod)
                {
                    if (multiPod.equals(pod))
                    {
                        // aggiungi tutto l'elenco
                        toAdd.addAll(elencoPod);
                        // Ends only the scan of this multipoint's list; other multipoints are
                        // still checked, so a pod found in several groups pulls in all of them.
                        break;
                    }
                }
            }
        }
        this.podSet.addAll(toAdd);
    }

}

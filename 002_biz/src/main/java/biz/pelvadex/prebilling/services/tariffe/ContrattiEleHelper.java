/*
 * Loads electricity contracts from GiadaDao and groups them by reseller into a MappaContratti. The
 * dispatcher and reseller variants query one side and filter by reseller code. getContratti lets
 * the Destinatari constant choose the query and widens a single requested POD to its multipoint
 * group. Every path ends in the same grouping routine. getFixingSwap is separate: it feeds a POD's
 * fixing-swap contracts to an accumulator.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.dao.MultipuntoEntry;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.dao.ContrattoEle;
import biz.pelvadex.prebilling.dao.GiadaDao;
import biz.pelvadex.prebilling.dao.Multipunto;
import biz.pelvadex.prebilling.model.MissingCoeffPerditeException;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.ContrattiPodList;
import biz.pelvadex.prebilling.model.giada.MappaContratti;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.tools.StringUtils;

/**
 * Contiene la logica per caricare la mappa dei contratti di giada.
 */
public class ContrattiEleHelper
{

    /**
     * Recupera i contratti di giada solo se dispatcher.
     */
    public static MappaContratti getContrattiDispatcher (final int anno, final Month mese,
                                                         final Set<String> podset,
                                                         final String reseller,
                                                         final GiadaDao giadaDao)
    {
        final List<ContrattoEle> contratti = giadaDao.getContrattiDispatcher(anno, mese, podset);
        // Keeps only contracts of the given reseller, or all of them when the code is empty.
        final MappaContratti elenco = buildMappaContratti(contratti, reseller);
        return elenco;
    }

    /**
     * Recupera i contratti di giada solo se reseller.
     */
    public static MappaContratti getContrattiReseller (final int anno, final Month mese,
                                                       final Set<String> podset,
                                                       final String reseller,
                                                       final GiadaDao giadaDao)
    {
        // Differs from the dispatcher variant only in the DAO query.
        final List<ContrattoEle> contratti = giadaDao.getContrattiReseller(anno, mese, podset);
        final MappaContratti elenco = buildMappaContratti(contratti, reseller);
        return elenco;
    }

    /**
     * Recupera i contratti di giada in base ai destinatari.
     */
    public static MappaContratti getContratti (final Destinatari tipo, final int anno, // NOPMD
                                               final Month mese // NOPMD
                                               , final String onlyPod, // NOPMD
                                               final Set<String> podSet, // NOPMD
                                               final Map<String, Multipunto> multiPodMap, // NOPMD
                                               final String codiceReseller, // NOPMD
                                               final GiadaDao giadaDao, // NOPMD
                                               final ServiceStatus status) // NOPMD
            throws MissingIndiceException
    {
        final MappaContratti mappaContratti = new MappaContratti();
        boolean podFound = false;
        for (final Multipunto multipunto : multiPodMap.values())
        {
            for (final MultipuntoEntry pod : multipunto.getEntries())
            {
                // A null onlyPod equals no key, so the standard case below is taken.
                if (pod.getKey().equals(onlyPod))
                {
                    // il pod e' multi.
                    podFound = true;
                    for (final MultipuntoEntry entry : multipunto.getEntries())
                    {
                        final String codice = entry.getKey();
                        // carica i contratti di ciascun pod del multipunto
                        final Set<String> podSetMulti = new HashSet<>();
                        podSetMulti.add(codice);
                        fillMappaContratti(tipo, giadaDao, anno, mese, onlyPod, podSetMulti,
                                codiceReseller,
                                mappaContratti, status);

                    }
                }
            }
            // Stops at the first multipoint containing onlyPod; later groups are not loaded.
            if (podFound)
            {
                break;
            }
        }
        if (!podFound)
        {
            Set<String> fixPodSet;
            if (StringUtils.isEmpty(onlyPod))
            {
                fixPodSet = new HashSet<>(podSet);
                // The entry "dummy" is removed from a copy, leaving the caller's set untouched.
                fixPodSet.remove("dummy");
            }
            else
            {
                fixPodSet = new HashSet<>();
                fixPodSet.add(onlyPod);
            }
            // standard case
            // recupera tutti i contratti attraverso il pod o i pod
            fillMappaContratti(tipo, giadaDao, anno, mese, onlyPod, fixPodSet, codiceReseller,
                    mappaContratti, status);

        }

        if (mappaContratti.isEmpty())
        {
            throw new MissingIndiceException(anno, mese, onlyPod);
        }
        return mappaContratti;
    }

    /**
     * Contracts are added only if no onlyPod filter is set, podSet holds onlyPod, or one of them
     * is fixing; isFixing runs only when the first two tests fail. Example: with multipoint A, B
     * and onlyPod A, the call for {A} always adds A's contracts. The call for {B} adds B's only if
     * a B contract or its TipoFlat is fixing or fixing-swap.
     */
    private static void fillMappaContratti (final Destinatari tipo, // NOPMD
                                            final GiadaDao giadaDao,
                                            final int anno, final Month mese, final String onlyPod,
                                            final Set<String> podSet, String codiceReseller,
                                            final MappaContratti mappaContratti,
                                            final ServiceStatus status)
    {
        final List<ContrattoEle> contratti = tipo.getContratti(giadaDao, anno, mese, podSet,
                codiceReseller);
        if (StringUtils.isEmpty(onlyPod) ||
                podSet.contains(onlyPod) ||
                isFixing(contratti, status))
        {
            fillMappaContratti(contratti, codiceReseller, mappaContratti);
        }
    }

    /**
     * Returns true at the first contract that is itself fixing or whose Applicazione's TipoFlat is
     * fixing or fixing-swap; an empty list gives false.
     */
    private static boolean isFixing (List<ContrattoEle> contratti, ServiceStatus status)
    {
        boolean fixing = false;
        for (ContrattoEle contratto : contratti)
        {
            Applicazione app = status.getApplicazione(contratto);
            TipoFlat tipoFlat = app.getTipoFlat();
            if (contratto.isFixing() ||
                    tipoFlat.isFixing() ||
                    tipoFlat.isFixingSwap())
            {
                fixing = true;
                break;
            }
        }
        return fixing;
    }

    /**
     * Passes every contract whose TipoFlat is fixing-swap to the accumulator, in list order. If
     * none qualifies, an empty list included, it throws DataNotFoundException with the error
     * message, the POD code and the enum ordinal.
     */
    public static void getFixingSwap (final String codicePod,
                                      final List<ContrattoEle> contrattiPod,
                                      final ServiceStatus status,
                                      final FixingSwapAccumulator accumulator)
            throws DataNotFoundException, InconsistentOptionException, MissingCoeffPerditeException
    {
        boolean fixingSwapFound = false;
        for (ContrattoEle contratto : contrattiPod)
        {
            final Applicazione applicazione = status.getApplicazione(contratto);
            final TipoFlat tipoFlat = applicazione.getTipoFlat();
            if (tipoFlat.isFixingSwap())
            {
                fixingSwapFound = true;
                accumulator.accumulate(contratto);
            }
        }
        if (!fixingSwapFound)
        {
            final ErroriElaborazione error = ErroriElaborazione.FIXING_SWAP_NOTFOUND;
            final String message = error.getMessage();
            // The ordinal follows the declaration order of ErroriElaborazione, so reordering its
            // constants changes this code.
            final int ordinal = error.ordinal();
            throw new DataNotFoundException(message, codicePod, ordinal);
        }
    }

    private static MappaContratti buildMappaContratti (final List<ContrattoEle> contratti,
                                                       final String reseller)
    {
        final MappaContratti mappaContratti = new MappaContratti();
        fillMappaContratti(contratti, reseller, mappaContratti);
        return mappaContratti;
    }

    /**
     * Groups contracts by getReseller. Example: resellers X, X, Y with no filter give two lists, X
     * with two contracts and Y with one; with filter X only the X list is built.
     */
    private static void fillMappaContratti (final List<ContrattoEle> contratti,
                                            final String reseller,
                                            final MappaContratti mappaContratti)
    {
        for (final ContrattoEle contratto : contratti)
        {
            final String azienda = contratto.getReseller();
            if (StringUtils.isEmpty(reseller) || reseller.equals(azienda))
            {
                ContrattiPodList contrattiPod;
                try
                {
                    // A reseller without a list yet raises DataNotFoundException, which creates
                    // and registers the list the first time that reseller appears.
                    contrattiPod = mappaContratti.get(azienda);
                }
                catch (final DataNotFoundException exc)
                {
                    // init
                    contrattiPod = new ContrattiPodList(azienda);
                    mappaContratti.add(contrattiPod);
                }
                contrattiPod.add(contratto);
            }
        }
    }
}

package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ListMapKeyDate;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.prebilling.DispatchingFlussi;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.letture.MockMisureDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

/**
 * Three test methods each pair the crm flag with one fixture, covering crm off and two crm-on
 * cases with opposite outcomes.
 */
public class SelectSnfCrmStrategyTest extends TestCase {

    /**
     * Reassigned in setUp before each test, so every strategy gets its own MockMisureDao.
     */
    private MisureDao misureDao;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        misureDao = new MockMisureDao();
    }

    /**
     * With crm on and the defineStatusCrm fixture, the one snf must land in the CRM group for
     * pod1, and the non-CRM map must stay empty.
     */
    public void testExecuteCrm() {
        TestConfiguration configuration = new TestConfiguration();
        boolean crm = true;
        configuration.setCrm(crm);
        TalkManager talkManager = new TalkManager();
        ServiceStrategy strategy = new SelectSnfStrategy(configuration, this.misureDao, talkManager);

        ServiceStatus status = defineStatusCrm(configuration);
        strategy.execute(status);
        // The outer size check and the iterator's first list together require one group holding
        // exactly one snf.
        ListMapKeyDate<SnfD65> snfsCrm = status.getSnfsCrm();
        assertEquals(1, snfsCrm.size());
        Iterator<List<SnfD65>> iterator = snfsCrm.iterator();
        List<SnfD65> next = iterator.next();
        assertEquals(1, next.size());
        SnfD65 snfCrm = next.get(0);
        assertEquals("pod1", snfCrm.getCodicePod());

        Map<String, List<SnfD65>> snfsNoCrm = status.getSnfsNoCrm();
        boolean empty = snfsNoCrm.isEmpty();
        assertEquals(true, empty);
    }

    /**
     * With crm off, the same kind of pod1 snf is expected as the only entry of the non-CRM map,
     * and the CRM group must stay empty.
     */
    public void testExecuteNoCrm() {
        TestConfiguration configuration = new TestConfiguration();
        boolean crm = false;
        configuration.setCrm(crm);

        TalkManager talkManager = new TalkManager();
        ServiceStrategy strategy = new SelectSnfStrategy(configuration, this.misureDao, talkManager);

        ServiceStatus status = defineStatusNoCrm(configuration);
        strategy.execute(status);
        Map<String, List<SnfD65>> snfsNoCrm = status.getSnfsNoCrm();
        // A single entry means a single key, and its list must hold only the pod1 snf.
        Set<Map.Entry<String, List<SnfD65>>> entrySet = snfsNoCrm.entrySet();
        assertEquals(1, entrySet.size());
        Iterator<Map.Entry<String, List<SnfD65>>> iterator = entrySet.iterator();
        Map.Entry<String, List<SnfD65>> next = iterator.next();
        List<SnfD65> values = next.getValue();
        assertEquals(1, values.size());
        assertEquals("pod1", values.get(0).getCodicePod());

        ListMapKeyDate<SnfD65> snfsCrm = status.getSnfsCrm();
        boolean empty = snfsCrm.isEmpty();
        assertEquals(true, empty);
    }

    /**
     * crm is on as in testExecuteCrm, yet the expected outcome is the non-CRM placement, so the
     * difference comes from the defineStatusCrmConPraticheVolo fixture alone.
     */
    public void testExecuteCrmConPratiche() {
        TestConfiguration configuration = new TestConfiguration();
        boolean crm = true;
        configuration.setCrm(crm);

        TalkManager talkManager = new TalkManager();
        ServiceStrategy strategy = new SelectSnfStrategy(configuration, this.misureDao, talkManager);
        ServiceStatus status = defineStatusCrmConPraticheVolo(configuration);
        strategy.execute(status);
        Map<String, List<SnfD65>> snfsNoCrm = status.getSnfsNoCrm();
        Set<Map.Entry<String, List<SnfD65>>> entrySet = snfsNoCrm.entrySet();
        assertEquals(1, entrySet.size());
        Iterator<Map.Entry<String, List<SnfD65>>> iterator = entrySet.iterator();
        Map.Entry<String, List<SnfD65>> next = iterator.next();
        List<SnfD65> values = next.getValue();
        assertEquals(1, values.size());
        assertEquals("pod1", values.get(0).getCodicePod());

        ListMapKeyDate<SnfD65> snfsCrm = status.getSnfsCrm();
        boolean empty = snfsCrm.isEmpty();
        assertEquals(true, empty);
    }

    /**
     * Fixture for crm off: reseller azienda1 with both flags false, a pratica for pod1 and
     * azienda1 with no SpecificaTecnica, and an snf naming azienda1 and the file nomeFile_R.xml.
     */
    private static ServiceStatus defineStatusNoCrm(final PrebillingConfiguration configuration) {
        ServiceStatus status = new TestServiceStatus(configuration);

        // The pod is built the same way in all three fixtures, so it does not decide which group
        // an snf goes to.
        Pod pod = new Pod("pod1", false, 0, "azienda1", null, true, true, true, null, "dispatcher", false, false, null, 0.0D, 0.0D, false, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, "1",
                1.0D, 1.0D, 1.0D, false, null);
        DefaultPodMap pods = new DefaultPodMap();
        pods.add(pod);
        status.setPodMap(pods);

        // Only in this fixture does the snf's eighth argument carry azienda1; the other two leave
        // it null.
        Snf snf = new Snf(null, "pod1", "", "", "", null, null, "azienda1", "nomeFile_R.xml", null);
        List<Snf> snfs = new ArrayList<Snf>();
        snfs.add(snf);
        status.setSnfs(snfs);

        // The same two prestazioni, SNF and F2G, appear in every fixture.
        SimpleSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
        prestazioni.add(new Prestazione("E", "SE1", "SNF", 0, 2, null, null, "", false));
        prestazioni.add(new Prestazione("E", "SE1", "F2G", 0, 2, null, null, "", false));
        status.setPrestazioni(prestazioni);

        ListMapKey<String, PraticaVolo> piv = new DefaultListMapKey<>();
        piv.add(new PraticaVolo("pod1", "azienda1", null, null, null, null, 0));
        status.setPiv(piv);

        // No DispatchingFlussi is set here, while both crm-on fixtures set an empty one.
        List<Reseller> resellers = new ArrayList<Reseller>();
        resellers.add(new Reseller("azienda1", null, null, false, false));
        status.setResellers(resellers);
        return status;
    }

    /**
     * Crm-on fixture expected to go to the non-CRM group. Compared with defineStatusCrm, the
     * reseller is reseller1 with its fourth argument false, and the pratica belongs to reseller1
     * with no SpecificaTecnica. The snf also has no date and an empty file name.
     */
    private static ServiceStatus defineStatusCrmConPraticheVolo(final PrebillingConfiguration configuration) {
        ServiceStatus status = new TestServiceStatus(configuration);

        // Reseller and pratica both name reseller1, while the pod's owner stays azienda1.
        Reseller reseller = new Reseller("reseller1", "reseller1", "pivaAzienda", false, false);
        List<Reseller> resellers = new ArrayList<Reseller>();
        resellers.add(reseller);
        status.setResellers(resellers);

        ListMapKey<String, PraticaVolo> piv = new DefaultListMapKey<>();
        PraticaVolo pratica = new PraticaVolo("pod1", "reseller1", null, null, null, null, 0);
        piv.add(pratica);
        status.setPiv(piv);

        Pod pod = new Pod("pod1", false, 0, "azienda1", null, true, true, true, null, "dispatcher", false, false, null, 0.0D, 0.0D, false, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, "1",
                1.0D, 1.0D, 1.0D, false, null);
        DefaultPodMap pods = new DefaultPodMap();
        pods.add(pod);
        status.setPodMap(pods);

        // No date, no azienda and an empty file name, where defineStatusCrm's snf has a date and
        // nomeFile_R.xml.
        Snf snf = new Snf(null, "pod1", "", "", "", null, null, null, "", null);
        List<Snf> snfs = new ArrayList<Snf>();
        snfs.add(snf);
        status.setSnfs(snfs);

        SimpleSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
        prestazioni.add(new Prestazione("E", "SE1", "SNF", 0, 2, null, null, "", false));
        prestazioni.add(new Prestazione("E", "SE1", "F2G", 0, 2, null, null, "", false));
        status.setPrestazioni(prestazioni);

        DispatchingFlussi dispatchingFlussi = new DispatchingFlussi();
        status.setDispatchingFlussi(dispatchingFlussi);
        return status;
    }

    /**
     * Crm-on fixture expected to go to the CRM group. Reseller azienda1 has its fourth argument
     * true, the pratica for pod1 and azienda1 carries a SpecificaTecnica starting at dataInizio,
     * and the snf is dated the same dataInizio.
     */
    private static ServiceStatus defineStatusCrm(final PrebillingConfiguration configuration) {
        ServiceStatus status = new TestServiceStatus(configuration);

        List<Reseller> resellers = new ArrayList<Reseller>();
        resellers.add(new Reseller("azienda1", null, null, true, false));
        status.setResellers(resellers);

        ListMapKey<String, PraticaVolo> piv = new DefaultListMapKey<>();

        // 100000000 ms is 100000 s, just over one day after the epoch. The single Date instance is
        // shared by the specifica and the snf, so their dates compare equal.
        Date dataInizio = new Date(100000000l);
        SpecificaTecnica specifica = new SpecificaTecnica(null, dataInizio);

        piv.add(new PraticaVolo("pod1", "azienda1", specifica, null, null, null, 0));
        status.setPiv(piv);

        Pod pod = new Pod("pod1", false, 0, "azienda1", null, true, true, true, null, "dispatcher", false, false, null, 0.0D, 0.0D, false, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, 0.0D, "1",
                1.0D, 1.0D, 1.0D, false, null);
        DefaultPodMap pods = new DefaultPodMap();
        pods.add(pod);
        status.setPodMap(pods);

        // The sixth argument reuses dataInizio, and the file name matches the crm-off fixture's
        // nomeFile_R.xml.
        Snf snf = new Snf(null, "pod1", "", "", "", dataInizio, null, null, "nomeFile_R.xml", null);
        List<Snf> snfs = new ArrayList<Snf>();
        snfs.add(snf);
        status.setSnfs(snfs);

        SimpleSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
        prestazioni.add(new Prestazione("E", "SE1", "SNF", 0, 2, null, null, "", false));
        prestazioni.add(new Prestazione("E", "SE1", "F2G", 0, 2, null, null, "", false));
        status.setPrestazioni(prestazioni);

        DispatchingFlussi dispatchingFlussi = new DispatchingFlussi();
        status.setDispatchingFlussi(dispatchingFlussi);
        return status;
    }
}

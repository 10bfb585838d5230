/*
 * Checks the SNM export for the switch function. defineStatus fills a test status with three Mno
 * measures (two for pod1, one for pod2), an empty Snf list, a map holding both pods, one reseller
 * azienda1 and two prestazioni. testExecute runs ExportSnmStrategy with a NullMockMisureDao and
 * expects exactly one log sentence, snm.nonatteso. It also expects one text file in the temporary
 * import folder for azienda1. That file must match CONTENT exactly: a header record, then one %G
 * record for each pod1 measure in the order they were added, with no record for pod2.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class ExportSnmStrategyTest extends TestCase {

    private static final String[] CONTENT = new String[]{
        "@16C                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    S",
        "%G    pod1                                   24092016000000001                                                                                111001     FITTIZIA                 FITTIZIA                 FITTIZIA                                                              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a               01001MatrAtt1123456789    01001MatrRea1123456789    01001MatrPot1123456789                                                       a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a                                                             124/09/16    0000000000000000000000000000009                        9900000        0000+00000001,00000+00000001,00000+00000001,00000+00000000,00000+00000001,00000+00000001,00000+00000001,00000+00000000,00000",
        "%G    pod1                                   05092016000000001                                                                                111003     FITTIZIA                 FITTIZIA                 FITTIZIA                                                              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a               01002MatrAtt0123456789    01002MatrRea0123456789    01002MatrPot0123456789                                                       a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a              a                                                             105/09/16    0000000000000000000000000000009                        9900000        0000+00000001,00000+00000001,00000+00000001,00000+00000000,00000+00000002,00000+00000002,00000+00000002,00000+00000000,00000"
    };

    public void testExecute() throws UnsupportedEncodingException, IOException {

        PrebillingConfiguration configuration = new TestConfiguration();
        ServiceStatus status = defineStatus(configuration);
        // The folder lookup uses azienda1, the same code given to both pods and to the reseller in
        // defineStatus.
        File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "azienda1", Funzionalita.SWITCH);
        TextTestHelper.clearFolder(folder);
        TalkManager talkMgr = new TalkManager();
        MisureDao misureDao = new NullMockMisureDao();
        // Unlike the two SNF export strategies, this one also takes a MisureDao, here a
        // NullMockMisureDao.
        ServiceStrategy strategy = new ExportSnmStrategy(Funzionalita.SWITCH, configuration, misureDao, talkMgr);
        strategy.execute(status);
        List<Sentence> sentences = talkMgr.getSentences();
        // Exactly one sentence is expected even though three measures go in; the file then holds
        // records for pod1 only, so the pod2 measure is the one left out of it.
        assertEquals(1, sentences.size());
        assertEquals("snm.nonatteso", sentences.get(0).getDescription());

        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        File file = files[0];
        String fileName = file.getName();
        // The prefix is switch-snm-misure followed by the code azienda1; the suffix is .txt.
        assertTrue(fileName.startsWith("switch-snm-misure-azienda1-"));
        assertTrue(fileName.endsWith(".txt"));
        TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
    }

    private static ServiceStatus defineStatus(PrebillingConfiguration configuration) {
        ServiceStatus status = new TestServiceStatus(configuration);
        Map<String, String> datiPdp1 = new LinkedHashMap<String, String>();
        datiPdp1.put("Trattamento", "M");
        datiPdp1.put("Tensione", "100");
        datiPdp1.put("PotContrImp", "1,000");
        datiPdp1.put("PotDisp", "1,000");
        // Ka, Kr and Kp are written with a dot here, while PotContrImp and PotDisp keep a comma;
        // in the SNF tests all of them use a comma.
        datiPdp1.put("Ka", "1.000");
        datiPdp1.put("Kr", "1.000");
        datiPdp1.put("Kp", "1.000");
        datiPdp1.put("MatrAtt", "MatrAtt1123456789");
        datiPdp1.put("MatrRea", "MatrRea1123456789");
        datiPdp1.put("MatrPot", "MatrPot1123456789");
        // CifreAtt is empty for the first Pdp, as in the no-CRM SNF test, while CifreRea and
        // CifrePot are 3.
        datiPdp1.put("CifreAtt", "");
        datiPdp1.put("CifreRea", "3");
        datiPdp1.put("CifrePot", "3");
        datiPdp1.put("CodiceTariffa", "codTar1");
        datiPdp1.put("ServizioTutela", "S");

        Map<String, String> misuraPod1 = new LinkedHashMap<String, String>();
        // Each Misura map starts with TipoDato E, followed by keys for the M, F1, F2 and F3 values
        // of Ea, Er and Pot.
        misuraPod1.put("TipoDato", "E");
        misuraPod1.put("EaM", "30,125");
        misuraPod1.put("EaF1", "11,001");
        misuraPod1.put("EaF2", "11,002");
        misuraPod1.put("EaF3", "11,003");
        misuraPod1.put("ErM", "30,125");
        misuraPod1.put("ErF1", "11,001");
        misuraPod1.put("ErF2", "11,002");
        misuraPod1.put("ErF3", "11,003");
        misuraPod1.put("PotM", "30,125");
        misuraPod1.put("PotF1", "11,001");
        misuraPod1.put("PotF2", "11,002");
        misuraPod1.put("PotF3", "11,003");

        Map<String, String> datiPdp2 = new LinkedHashMap<String, String>();
        datiPdp2.put("Trattamento", "F");
        datiPdp2.put("Tensione", "200");
        datiPdp2.put("PotContrImp", "2,000");
        datiPdp2.put("PotDisp", "2,000");
        datiPdp2.put("Ka", "2.000");
        datiPdp2.put("Kr", "2.000");
        datiPdp2.put("Kp", "2.000");
        datiPdp2.put("MatrAtt", "MatrAtt0123456789");
        datiPdp2.put("MatrRea", "MatrRea0123456789");
        datiPdp2.put("MatrPot", "MatrPot0123456789");
        datiPdp2.put("CifreAtt", "6");
        datiPdp2.put("CifreRea", "6");
        datiPdp2.put("CifrePot", "6");
        datiPdp2.put("CodiceTariffa", "codTar2");
        datiPdp2.put("ServizioTutela", "S");

        Map<String, String> misuraPod2 = new LinkedHashMap<String, String>();
        misuraPod2.put("TipoDato", "E");
        misuraPod2.put("EaM", "22,125");
        misuraPod2.put("EaF1", "22,001");
        misuraPod2.put("EaF2", "22,002");
        misuraPod2.put("EaF3", "22,003");
        misuraPod2.put("ErM", "30,125");
        misuraPod2.put("ErF1", "22,001");
        misuraPod2.put("ErF2", "22,002");
        misuraPod2.put("ErF3", "22,003");
        misuraPod2.put("PotM", "30,125");
        misuraPod2.put("PotF1", "22,001");
        misuraPod2.put("PotF2", "22,002");
        misuraPod2.put("PotF3", "22,003");

        // The later date is built first and attached to snm1, which is also the first record
        // expected in CONTENT.
        Date dataMisura1 = CalendarTools.getDate(2016, Month.SEPTEMBER, 24);
        Date dataMisura2 = CalendarTools.getDate(2016, Month.SEPTEMBER, 5);
        
        Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<String, Map<String, String>>();
        datiPod1.put("DatiPdp", datiPdp1);
        datiPod1.put("Misura", misuraPod1);
        Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<String, Map<String, String>>();
        datiPod2.put("DatiPdp", datiPdp2);
        datiPod2.put("Misura", misuraPod2);

        // newMisura gets the same flag and number for both measures, so misura1 and misura2 differ
        // only in their date.
        Misura misura1 = PrebillingTestHelper.newMisura(dataMisura1, false, 0);
        // snm1 and snm2 both target pod1. They differ in the first argument (null versus idsnm),
        // in CodPratAtt1 versus CodPratAtt2, and in their Misura and datiPod maps.
        Mno snm1 = new Mno(null, "SNM", "pod1", misura1, null, null, "dispatcher", "CodPratAtt1",
            null, null, null, datiPod1, "", "", null, null, null, "", "", null, "");

        Misura misura2 = PrebillingTestHelper.newMisura(dataMisura2, false, 0);
        Mno snm2 = new Mno("idsnm", "SNM", "pod1", misura2, null, null, "dispatcher", "CodPratAtt2",
            null, null, null, datiPod2, "", "", null, null, null, "", "", null, "");

        // This measure reuses misura2, CodPratAtt2 and datiPod2 from snm2. Apart from the null
        // first argument, only its pod, pod2, differs from snm2.
        Mno snm3NonAtteso = new Mno(null, "SNM", "pod2", misura2, null, null, "dispatcher", "CodPratAtt2",
            null, null, null, datiPod2, "", "", null, null, null, "", "", null, "");
        List<Mno> snms = new ArrayList<Mno>();
        snms.add(snm1);
        snms.add(snm2);
        snms.add(snm3NonAtteso);
        // All three measures are added in a single addSnm call, as one list in this order.
        status.addSnm(snms);

        // non ci sono snf quindi metto una lista vuota.
        List<Snf> snfs = new ArrayList<Snf>(0);
        // setSnfs gets an empty list, not null.
        status.setSnfs(snfs);

        // pod1 and pod2 share reseller azienda1 and dispatcher. They differ only in the twelfth
        // argument (true for pod1, false for pod2) and the fourteenth (30.000 versus 0.0).
        Pod pod1 = new Pod("pod1", false, 0, "azienda1",
            null, true, true, true, null, "dispatcher", false, true, null,
            30.000, 0.000, false, 0.0,
            0.000, 0.000, 0.000, 0.000, 0.000,
            "1", 1.000, 1.000, 1.000, false, null);
        Pod pod2 = new Pod("pod2", false, 0, "azienda1",
            null, true, true, true, null, "dispatcher", false, false, null,
            0.0, 0.000, false, 0.0,
            0.000, 0.000, 0.000, 0.000, 0.000,
            "1", 1.000, 1.000, 1.000, false, null);

        DefaultPodMap pods = new DefaultPodMap();
        pods.add(pod1);
        pods.add(pod2);
        // pod2 is in the map even though no record for it is expected in the file.
        status.setPodMap(pods);

        List<Reseller> resellers = new ArrayList<Reseller>();
        // The reseller code matches the pods and the folder lookup in testExecute.
        Reseller reseller1 = new Reseller("azienda1", null, null, true, false);
        resellers.add(reseller1);
        status.setResellers(resellers);

        // Two prestazioni are added, for SNM and SNM2G; every other constructor argument is
        // identical between them.
        SimpleSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
        prestazioni.add(new Prestazione("E", "SE1", "SNM", 0, 1, null, null, "", false));
        prestazioni.add(new Prestazione("E", "SE1", "SNM2G", 0, 1, null, null, "", false));
        status.setPrestazioni(prestazioni);

        return status;
    }
}

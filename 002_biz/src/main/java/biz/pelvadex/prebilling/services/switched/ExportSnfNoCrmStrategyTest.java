/*
 * Checks the no-CRM SNF export for the switch function. defineStatus builds a status with two Snf
 * records for the same pod pod1, plus a pod map that holds that pod under code a1. testExecute
 * runs ExportSnfNoCrmStrategy and expects no log sentences and a single CSV file in the reseller
 * temporary import folder for a1. The CSV must equal CONTENT exactly, with one row per Snf in the
 * order the records were added.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportSnfNoCrmStrategyTest extends TestCase {

    /**
     * A header followed by one semicolon-separated row per Snf. Ka 1,000 is expected as 1,000000.
     * Near the end of each row, ServizioTutela, Trattamento, Tensione, PotContrImp and PotDisp
     * appear in that order. The MatrAtt, MatrRea and MatrPot values do not appear in the rows.
     */
    private static final String[] CONTENT = new String[]{
        "D65;POD;DATAEVASIO;MATRICOLA1",
        ";pod1;01/01/1970;;;;5;;;;;;;3;;;;;;;3;;;;;;;;;;;1;;;1,000000;;SE1;1,000000;1,000000;;codTar1;S;M;100;1,000;1,000;*",
        ";pod1;01/01/1970;;;;6;;;;;;;6;;;;;;;6;;;;;;;;;;;3;;;2,000000;;SE1;2,000000;2,000000;;codTar2;MT;F;200;2,000;2,000;*"
    };

    public void testExecute() throws UnsupportedEncodingException, IOException {

        PrebillingConfiguration configuration = new TestConfiguration();
        ServiceStatus status = defineStatus(configuration);
        // The folder depends on the run id of the status, the code a1 and the function. a1 is the
        // same code passed to both Snf constructors and to the Pod in defineStatus.
        File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "a1", Funzionalita.SWITCH);
        TextTestHelper.clearFolder(folder);
        TalkManager talkMgr = new TalkManager();
        ServiceStrategy strategy = new ExportSnfNoCrmStrategy(Funzionalita.SWITCH, configuration, talkMgr);
        strategy.execute(status);
        List<Sentence> sentences = talkMgr.getSentences();
        assertEquals(0, sentences.size()); // nessun messaggio di log!
        File[] files = folder.listFiles();
        // Both Snf records end up in one file, so exactly one file is expected, not one per
        // record.
        assertEquals(1, files.length);
        File file = files[0];
        String fileName = file.getName();
        // The prefix carries the function, d65 and the code a1; the .csv suffix matches the
        // semicolon-separated content.
        assertTrue(fileName.startsWith("switch-d65-dati-funzionali-nonorari-a1-"));
        assertTrue(fileName.endsWith(".csv"));
        TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
    }

    private static ServiceStatus defineStatus(PrebillingConfiguration configuration) {
        ServiceStatus status = new TestServiceStatus(configuration);
        Map<String, String> datiPdp1 = new LinkedHashMap<String, String>();
        datiPdp1.put("Trattamento", "M");
        datiPdp1.put("Tensione", "100");
        datiPdp1.put("PotContrImp", "1,000");
        datiPdp1.put("PotDisp", "1,000");
        datiPdp1.put("Ka", "1,000");
        datiPdp1.put("Kr", "1,000");
        datiPdp1.put("Kp", "1,000");
        datiPdp1.put("MatrAtt", "MatrAtt1");
        datiPdp1.put("MatrRea", "MatrRea1");
        datiPdp1.put("MatrPot", "MatrPot1");
        // CifreAtt is left empty for the first Pdp. In the first row, the expected value is 5
        // where the second row, whose CifreAtt is 6, expects 6; CifreRea and CifrePot 3 appear as
        // 3.
        datiPdp1.put("CifreAtt", "");
        datiPdp1.put("CifreRea", "3");
        datiPdp1.put("CifrePot", "3");
        datiPdp1.put("CodiceTariffa", "codTar1");
        datiPdp1.put("ServizioTutela", "S");

        Map<String, String> datiPdp2 = new LinkedHashMap<String, String>();
        datiPdp2.put("Trattamento", "F");
        datiPdp2.put("Tensione", "200");
        datiPdp2.put("PotContrImp", "2,000");
        datiPdp2.put("PotDisp", "2,000");
        datiPdp2.put("Ka", "2,000");
        datiPdp2.put("Kr", "2,000");
        datiPdp2.put("Kp", "2,000");
        datiPdp2.put("MatrAtt", "matratt2");
        datiPdp2.put("MatrRea", "matrrea2");
        datiPdp2.put("MatrPot", "matrpot2");
        datiPdp2.put("CifreAtt", "6");
        datiPdp2.put("CifreRea", "6");
        datiPdp2.put("CifrePot", "6");
        datiPdp2.put("CodiceTariffa", "codTar2");
        datiPdp2.put("ServizioTutela", "MT");

        Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<String, Map<String, String>>();
        datiPod1.put("DatiPdp", datiPdp1);
        Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<String, Map<String, String>>();
        datiPod2.put("DatiPdp", datiPdp2);

        Date dataEvasioRaccolta = new Date(0);
        // Both Snf objects share pod, date, code and file name and differ only in their Pdp data.
        // CONTENT shows that each one still produces its own row instead of being merged.
        Snf snf1 = new Snf(null, "pod1", "", "", "", dataEvasioRaccolta, null, "a1", "nomeFile_R.xml", datiPod1);
        Snf snf2 = new Snf(null, "pod1", "", "", "", dataEvasioRaccolta, null, "a1", "nomeFile_R.xml", datiPod2);
        status.addSnfNoCrm(snf1);
        status.addSnfNoCrm(snf2);
        DefaultPodMap pods = new DefaultPodMap();
        // Only pod1 is in the map, registered under a1.
        Pod pod = new Pod("pod1", false, 0, "a1",
            null, true, true, true, null,
            "dispatcher", 
            false,
            false, null,
            0.0, 0.0, 
            false, 0.0,
            0.0, 0.0, 0.0, 0.0, 0.0, 
            "1", 1.0, 1.0, 1.0,
            false, null);

        pods.add(pod);
        status.setPodMap(pods);
        return status;
    }
}

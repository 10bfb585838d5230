/*
 * Checks the CRM variant of the SNF export for the switch function. defineStatus puts one Snf for
 * pod pod1 into a test status. testExecute runs ExportSnfCrmStrategy on that status and expects no
 * log sentences and exactly one XML file in the middleware temporary folder for that run. The file
 * must match CONTENT line by line in UTF-8, so the strategy's element order, number formats and
 * date format are all fixed by this test.
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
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

public class ExportSnfCrmStrategyTest extends TestCase {

    /**
     * Expected XML, one element per line. The MatrAtt, MatrRea and MatrPot entries set in
     * defineStatus do not appear. A Misura block with EaM 0 is expected even though the Snf
     * carries no Misura map, and CodProcesso SE1 does not come from the Pdp data either.
     */
    private static final String[] CONTENT = new String[]{
        "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
        "<FlussoMisure xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\">",
        "<CodProcesso>SE1</CodProcesso>",
        "<DatiPod>",
        "<Pod>pod1</Pod>",
        "<DataMisura>01/01/1970</DataMisura>",
        "<DatiPdp>",
        "<Trattamento>M</Trattamento>",
        "<Tensione>100</Tensione>",
        "<PotContrImp>3,000</PotContrImp>",
        "<PotDisp>3,000</PotDisp>",
        "<Ka>1,000</Ka>",
        "<CifreAtt>3</CifreAtt>",
        "<CifreRea>3</CifreRea>",
        "<CifrePot>3</CifrePot>",
        "<GruppoMis>SI</GruppoMis>",
        "<Forfait>NO</Forfait>",
        "<CodiceTariffa>CodiceTariffa</CodiceTariffa>",
        "<ServizioTutela>ServizioTutela</ServizioTutela>",
        "</DatiPdp>",
        "<Misura>",
        "<EaM>0</EaM>",
        "</Misura>",
        "</DatiPod>",
        "</FlussoMisure>"
    };

    public void testExecute() throws UnsupportedEncodingException, IOException {

        PrebillingConfiguration configuration = new TestConfiguration();
        Funzionalita funzionalita = Funzionalita.SWITCH;
        ServiceStatus status = defineStatus(configuration);
        File folder = ConfigurationHelper.getMiddlewareTmpFolder(configuration, status.getIdEsecuzione(), funzionalita);
        // The directory is created first because File.listFiles returns null for a missing
        // directory, and assertNotNull would then fail before the file count is checked.
        folder.mkdirs();
        // Emptying the folder removes files left by earlier runs, which would otherwise break the
        // check for exactly one file.
        TextTestHelper.clearFolder(folder);
        TalkManager talkMgr = new TalkManager();
        ServiceStrategy strategy = new ExportSnfCrmStrategy(funzionalita, configuration, talkMgr);
        strategy.execute(status);
        List<Sentence> sentences = talkMgr.getSentences();
        assertEquals(0, sentences.size()); // nessun messaggio di log!
        File[] files = folder.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        File file = files[0];
        String fileName = file.getName();
        // Only the pod-based prefix and the .xml suffix are checked; whatever lies between them is
        // not checked.
        assertTrue(fileName.startsWith("snf-pod-pod1-"));
        assertTrue(fileName.endsWith(".xml"));
        TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
    }

    private static ServiceStatus defineStatus(PrebillingConfiguration configuration) {

        ServiceStatus status = new TestServiceStatus(configuration);
        // LinkedHashMap keeps insertion order, and the expected Pdp elements in CONTENT follow
        // that same order.
        Map<String, String> datiPdp = new LinkedHashMap<String, String>();
        datiPdp.put("Trattamento", "M");
        datiPdp.put("Tensione", "100");
        datiPdp.put("PotContrImp", "3,000");
        datiPdp.put("PotDisp", "3,000");
        datiPdp.put("Ka", "1,000");
        datiPdp.put("MatrAtt", "12345678912345att");
        datiPdp.put("MatrRea", "12345678912345rea");
        datiPdp.put("MatrPot", "12345678912345pot");
        datiPdp.put("CifreAtt", "3");
        datiPdp.put("CifreRea", "3");
        datiPdp.put("CifrePot", "3");
        datiPdp.put("GruppoMis", "SI");
        datiPdp.put("Forfait", "NO");
        datiPdp.put("CodiceTariffa", "CodiceTariffa");
        datiPdp.put("ServizioTutela", "ServizioTutela");
        
        
        Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();
        datiPod.put("DatiPdp", datiPdp);

        Snf snf = new Snf(null, "pod1", "", "", "", new Date(0), null, null,
            "nomeFile_R.xml", datiPod);

        // The record is added with addSnfCrm; the no-CRM test uses addSnfNoCrm for the same kind
        // of object.
        status.addSnfCrm(snf);

        return status;
    }

}

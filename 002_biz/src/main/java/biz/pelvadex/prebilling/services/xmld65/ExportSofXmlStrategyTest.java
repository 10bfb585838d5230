/*
 * Runs ExportSofXmlStrategy end to end for two Sof records that belong to different resellers. It
 * checks that each reseller folder receives exactly one XML file with the expected name and
 * content. defineStatus builds the records through defineSofs and sets them on a
 * TestServiceStatus. testExecute prepares and empties both folders and executes the strategy once,
 * then compares the azienda1 output with CONTENT and the azienda2 output with CONTENT2.
 */
package biz.pelvadex.prebilling.services.xmld65;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.export.ExportSofXmlStrategy;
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
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportSofXmlStrategyTest extends TestCase {

    /**
     * Expected file for azienda1. The input PotContrImp "3" appears as PotImp "3,000" and PotDisp
     * "3" as "3,000", so the strategy renames and formats these numbers. No Misura element is
     * present because the record's Misura entry is null, and DataInizio 24/06/2016 comes from
     * dataMisura1.
     */
    private static final String[] CONTENT = new String[] {
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
            "<FlussoDati xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"SOF\">",
            "<IdentificativiFlusso>",
            "<PIvaUtente>pivaUtente1</PIvaUtente>",
            "<PIvaDistributore>pivaDistributore1</PIvaDistributore>",
            "<CodContrDisp>codContrDisp1</CodContrDisp>",
            "</IdentificativiFlusso>",
            "<DatiPod>",
            "<Pod>pod1</Pod>",
            "<CodPratAtt>codPratAtt1</CodPratAtt>",
            "<DataInizio>24/06/2016</DataInizio>",
            "<DatiPdp>",
            "<PuntoDispacciamento>CNOR</PuntoDispacciamento>",
            "<Trattamento>M</Trattamento>",
            "<Tensione>100</Tensione>",
            "<PotImp>3,000</PotImp>",
            "<PotDisp>3,000</PotDisp>",
            "<CodiceTariffa>codiceTariffa1</CodiceTariffa>",
            "<ServizioTutela>servizioTutela1</ServizioTutela>",
            "<Prestazioni>prestazioni1</Prestazioni>",
            "</DatiPdp>",
            "</DatiPod>",
            "</FlussoDati>" };

    /**
     * Expected file for azienda2; it differs from CONTENT in the identifiers, in DataInizio (from
     * dataMisura2, 5 June 2016), in PuntoDispacciamento and in Trattamento O.
     */
    private static final String[] CONTENT2 = new String[] {
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
            "<FlussoDati xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"SOF\">",
            "<IdentificativiFlusso>",
            "<PIvaUtente>pivaUtente2</PIvaUtente>",
            "<PIvaDistributore>pivaDistributore2</PIvaDistributore>",
            "<CodContrDisp>codContrDisp2</CodContrDisp>",
            "</IdentificativiFlusso>",
            "<DatiPod>",
            "<Pod>pod2</Pod>",
            "<CodPratAtt>codPratAtt2</CodPratAtt>",
            "<DataInizio>05/06/2016</DataInizio>",
            "<DatiPdp>",
            "<PuntoDispacciamento>PUNTODISP</PuntoDispacciamento>",
            "<Trattamento>O</Trattamento>",
            "<Tensione>100</Tensione>",
            "<PotImp>3,000</PotImp>",
            "<PotDisp>3,000</PotDisp>",
            "<CodiceTariffa>codiceTariffa2</CodiceTariffa>",
            "<ServizioTutela>servizioTutela2</ServizioTutela>",
            "<Prestazioni>prestazioni2</Prestazioni>",
            "</DatiPdp>",
            "</DatiPod>",
            "</FlussoDati>" };

    /**
     * JUnit 3 runs this method because its name starts with test in a TestCase subclass.
     */
    public void testExecute() throws UnsupportedEncodingException, IOException {
        PrebillingConfiguration pc = new TestConfiguration();
        ServiceStatus status = defineStatus(pc);
        File azienda1 = ConfigurationHelper.getResellerTmpXmlFolder(pc, status.getIdEsecuzione(), "azienda1", Funzionalita.XML_DEL65, "-suffix");
        // The folder is created if absent and then emptied, so the one-file count below sees only
        // this run's output.
        azienda1.mkdirs();
        TextTestHelper.clearFolder(azienda1);
        File azienda2 = ConfigurationHelper.getResellerTmpXmlFolder(pc, status.getIdEsecuzione(), "azienda2", Funzionalita.XML_DEL65, "-suffix");
        azienda2.mkdirs();
        TextTestHelper.clearFolder(azienda2);

        TalkManager talkManager = new TalkManager();
        // A single execution handles both records, and the output is split by the azienda value of
        // each Sof.
        ServiceStrategy ss = new ExportSofXmlStrategy(Funzionalita.XML_DEL65, new DefaultExportXmlHandler(), "", pc,
                talkManager, "-suffix");
        ss.execute(status);

        // Output sits in a D65 subfolder of each reseller folder.
        File folder = new File(azienda1, "D65");
        File[] files = folder.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        File file = files[0];
        String name = file.getName();
        // The whole name must match: distributor VAT, user VAT, a free part, SOF, another free
        // part, then 1 and the contract code. Unlike the SNM2G case, no _R suffix is expected even
        // though the record's file name is nomefile_R.xml.
        boolean ok = name.matches("pivaDistributore1_pivaUtente1_(.*)_SOF_(.*)_1codContrDisp1.xml");
        assertTrue(ok);

        TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);

        // Same checks for the second reseller, reusing the local variables.
        folder = new File(azienda2, "D65");
        files = folder.listFiles();
        assertNotNull(files);
        assertEquals(1, files.length);
        file = files[0];
        name = file.getName();
        ok = name.matches("pivaDistributore2_pivaUtente2_(.*)_SOF_(.*)_1codContrDisp2.xml");
        assertTrue(ok);

        TextTestHelper.checkTextFile(file, "UTF-8", CONTENT2);
    }

    /**
     * Only the Sof list is set on the status, through setSofs1GXml.
     */
    private static ServiceStatus defineStatus(PrebillingConfiguration pc) {
        ServiceStatus ss = new TestServiceStatus(pc);
        List<Sof> sofs = defineSofs();
        ss.setSofs1GXml(sofs);

        return ss;
    }

    private static List<Sof> defineSofs() {

        // The two dates become the DataInizio values, printed day/month/year: 24 June 2016 appears
        // as 24/06/2016.
        Date dataMisura1 = CalendarTools.getDate(2016, Month.JUNE, 24);
        Date dataMisura2 = CalendarTools.getDate(2016, Month.JUNE, 5);

        // Insertion order here matches the DatiPdp element order in CONTENT, with PotContrImp
        // written out as PotImp.
        Map<String, String> datiPdp1 = new LinkedHashMap<String, String>();
        datiPdp1.put("PuntoDispacciamento", "CNOR");
        datiPdp1.put("Trattamento", "M");
        datiPdp1.put("Tensione", "100");
        datiPdp1.put("PotContrImp", "3");
        datiPdp1.put("PotDisp", "3");
        datiPdp1.put("CodiceTariffa", "codiceTariffa1");
        datiPdp1.put("ServizioTutela", "servizioTutela1");
        datiPdp1.put("Prestazioni", "prestazioni1");

        Map<String, String> datiPdp2 = new LinkedHashMap<String, String>();
        datiPdp2.put("PuntoDispacciamento", "PUNTODISP");
        datiPdp2.put("Trattamento", "O");
        datiPdp2.put("Tensione", "100");
        datiPdp2.put("PotContrImp", "3");
        datiPdp2.put("PotDisp", "3");
        datiPdp2.put("CodiceTariffa", "codiceTariffa2");
        datiPdp2.put("ServizioTutela", "servizioTutela2");
        datiPdp2.put("Prestazioni", "prestazioni2");

        Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<String, Map<String, String>>();
        datiPod1.put("DatiPdp", datiPdp1);
        // A null Misura map leads to no Misura element in the expected output.
        datiPod1.put("Misura", null);
        Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<String, Map<String, String>>();
        datiPod2.put("DatiPdp", datiPdp2);
        datiPod2.put("Misura", null);

        // Going by CONTENT, the arguments supply the pod, user VAT, distributor VAT, contract code
        // and CodPratAtt. They are followed by the reseller that selects the output folder, the
        // date used for DataInizio and a file name.
        Sof sof1 = new Sof(null, "pod1", "pivaUtente1", "pivaDistributore1", "codContrDisp1", "codPratAtt1",
                "azienda1", dataMisura1, "nomefile_R.xml", datiPod1);
        Sof sof2 = new Sof(null, "pod2", "pivaUtente2", "pivaDistributore2", "codContrDisp2", "codPratAtt2",
                "azienda2", dataMisura2, "nomefile_R.xml", datiPod2);

        List<Sof> sofs = new ArrayList<Sof>();
        sofs.add(sof1);
        sofs.add(sof2);
        return sofs;
    }

}

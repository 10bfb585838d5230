/*
 * Checks the two SOF export strategies for the SWITCH feature against fixed expected text. Both
 * tests build the same two Sof records in defineSofs and load them into a test ServiceStatus, one
 * through the CRM adder and one through the non-CRM adder. Each test then runs its strategy, lists
 * the target folder and compares a file line by line with the expected text. The CRM path must
 * write two files into the middleware temp folder, the first being the pod1 XML. The non-CRM path
 * must write a single CSV holding both records into the reseller import folder for "a1".
 */
package biz.pelvadex.prebilling.services.switched;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

public class ExportSofStrategyTest extends TestCase {

	/**
	 * Expected XML for pod1 alone. The numeric inputs "3" and "0" from defineSofs must come out as
	 * "3.000" and "0.000", with three decimals and a dot. The date must come out as dd/MM/yyyy, so
	 * 24 June 2016 becomes 24/06/2016. Element order matches the insertion order kept by the
	 * LinkedHashMaps.
	 */
	private static final String[] CONTENT_XML = {
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoMisure xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\">",
			"<CodProcesso>SE1</CodProcesso>",
			"<IdentificativiFlusso>",
			"<CodContrDisp>codContrDisp1</CodContrDisp>",
			"</IdentificativiFlusso>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<CodPratAtt>codPratAtt1</CodPratAtt>",
			"<DataMisura>24/06/2016</DataMisura>",
			"<DatiPdp>",
			"<Trattamento>C</Trattamento>",
			"<Tensione>100</Tensione>",
			"<PotContrImp>3.000</PotContrImp>",
			"<PotDisp>3.000</PotDisp>",
			"<CodiceTariffa>codiceTariffa1</CodiceTariffa>",
			"<ServizioTutela>servizioTutela1</ServizioTutela>",
			"</DatiPdp>",
			"<Misura>",
			"<EaM>0.000</EaM>",
			"<ErM>0.000</ErM>",
			"<PotM>0.000</PotM>",
			"</Misura>",
			"</DatiPod>",
			"</FlussoMisure>", };

	/**
	 * Expected CSV is a header and then one semicolon-separated row per Sof, in the order
	 * defineSofs adds them. The powers "3" appear here as "3,000", with a comma, unlike the XML.
	 * pod2's row keeps its own date 05/06/2016 and Trattamento O.
	 */
	private static final String[] CONTENT_CSV = {
			"D65;POD;DATAEVASIO;MATRICOLA1",
			";pod1;24/06/2016;;;;;;;;;;;;;;;;;;;;;;;;;;;;;3;;;;;SE1;;;;;;C;100;3,000;3,000;*",
			";pod2;05/06/2016;;;;;;;;;;;;;;;;;;;;;;;;;;;;;3;;;;;SE1;;;;;;O;100;3,000;3,000;*" };

	public void testExecuteCrm() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = defineStatusCrm(configuration);
		File folder = ConfigurationHelper.getMiddlewareTmpFolder(configuration, status.getIdEsecuzione(), Funzionalita.SWITCH);
		// The folder is created first so clearFolder has something to empty. Clearing removes
		// files left by earlier runs, which would break the exact file count below.
		folder.mkdirs();
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new ExportSofCrmStrategy(Funzionalita.SWITCH, configuration, talkManager);
		strategy.execute(status);
		File[] files = folder.listFiles();
		assertNotNull(files);
		// Two files are expected from the two records added with addSofCrm.
		assertEquals(2, files.length);
		// listFiles returns names in no fixed order. Sorting by path makes files[0] the
		// lexicographically first name, which the pod1 prefix check relies on.
		Arrays.sort(files);
		File file = files[0];
		String fileName = file.getName();
		assertTrue(fileName.startsWith("sof-pod-pod1-"));
		assertTrue(fileName.endsWith(".xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT_XML);
	}

	public void testExecuteNoCrm() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = defineStatusNoCrm(configuration);
		// This "a1" matches the value given to each Sof in defineSofs and the reseller part of the
		// expected file name.
		File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "a1", Funzionalita.SWITCH);
		folder.mkdirs();
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new ExportSofNoCrmStrategy(Funzionalita.SWITCH, configuration, talkManager);
		strategy.execute(status);
		File[] files = folder.listFiles();
		assertNotNull(files);
		// Both records land in one CSV file, unlike the CRM path.
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		assertTrue(fileName.startsWith("switch-d65-dati-funzionali-orari-a1-"));
		assertTrue(fileName.endsWith(".csv"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT_CSV);
	}

	/**
	 * Uses the same records as defineStatusNoCrm; the only difference is that they are added with
	 * addSofCrm.
	 */
	private static ServiceStatus defineStatusCrm(PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		List<Sof> sofs = defineSofs();
		for (Sof sof : sofs) {
			status.addSofCrm(sof);
		}
		return status;
	}

	private static ServiceStatus defineStatusNoCrm(PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		List<Sof> sofs = defineSofs();
		for (Sof sof : sofs) {
			status.addSofNoCrm(sof);
		}
		return status;
	}

	/**
	 * Builds Sofs for pod1 and pod2, each holding a DatiPdp map and a Misura map keyed by element
	 * name. New objects are created on every call, so the two tests never share instances.
	 */
	private static List<Sof> defineSofs() {
		Date dataMisura1 = CalendarTools.getDate(2016, Month.JUNE, 24);
		Date dataMisura2 = CalendarTools.getDate(2016, Month.JUNE, 5);
		// Pod1
		Map<String, String> datiPdp1 = new LinkedHashMap<>();
		datiPdp1.put("Trattamento", "C");
		datiPdp1.put("Tensione", "100");
		datiPdp1.put("PotContrImp", "3");
		datiPdp1.put("PotDisp", "3");
		datiPdp1.put("CodiceTariffa", "codiceTariffa1");
		datiPdp1.put("ServizioTutela", "servizioTutela1");
		Map<String, String> misura1 = new LinkedHashMap<>();
		misura1.put("EaM", "0");
		misura1.put("ErM", "0");
		misura1.put("PotM", "0");
		// Pod2
		Map<String, String> datiPdp2 = new LinkedHashMap<>();
		datiPdp2.put("Trattamento", "O");
		datiPdp2.put("Tensione", "100");
		datiPdp2.put("PotContrImp", "3");
		datiPdp2.put("PotDisp", "3");
		datiPdp2.put("CodiceTariffa", "codiceTariffa2");
		datiPdp2.put("ServizioTutela", "servizioTutela2");
		Map<String, String> misura2 = new LinkedHashMap<>();
		// Unlike misura1, misura2 has no PotM entry.
		misura2.put("EaM", "0");
		misura2.put("ErM", "0");
		// datiPod, valori generici
		Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<>();
		datiPod1.put("DatiPdp", datiPdp1);
		datiPod1.put("Misura", misura1);

		Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<>();
		datiPod2.put("DatiPdp", datiPdp2);
		datiPod2.put("Misura", misura2);

		// Both Sofs share the file name "nomefile_R.xml" and "a1". Only the pod, the contract and
		// practice codes, the date and the maps differ.
		Sof sof1 = new Sof(null, "pod1", "", "", "codContrDisp1", "codPratAtt1", "a1", dataMisura1, "nomefile_R.xml", datiPod1);
		Sof sof2 = new Sof(null, "pod2", "", "", "codContrDisp2", "codPratAtt2", "a1", dataMisura2, "nomefile_R.xml", datiPod2);

		List<Sof> sofs = new ArrayList<>();
		sofs.add(sof1);
		sofs.add(sof2);
		return sofs;
	}

}

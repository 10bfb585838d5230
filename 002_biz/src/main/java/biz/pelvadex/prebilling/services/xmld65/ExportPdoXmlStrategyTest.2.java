package biz.pelvadex.prebilling.services.xmld65;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.services.HelperTest;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.export.ExportPdoXmlStrategy;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.DaysOfMonthIterable;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

/**
 * Tests ExportPdoXmlStrategy for the XML_DEL65 function and the PDO flow by running it on prepared
 * statuses and comparing the single written file with an expected text.
 */
public class ExportPdoXmlStrategyTest extends TestCase {

	public void testExecuteMarzo() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		TalkManager talkManager = new TalkManager();
		String suffix = "-suffix";
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(configuration, "azienda1", Funzionalita.XML_DEL65, suffix);
		// Clearing first makes the one-file assertion below count only what this run writes.
		TextTestHelper.clearFolder(folder);
		ServiceStrategy strategy = new ExportPdoXmlStrategy(Funzionalita.XML_DEL65, TipoFlusso.PDO, "", new DefaultExportXmlHandler(), configuration, talkManager, suffix);
		ServiceStatus status = defineMarchStatus(configuration);
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		// A clean run must leave no sentences in the talk manager.
		assertEquals(0, sentences.size());
		// The export writes into a "D65" subfolder of the reseller folder; listFiles returns null
		// if that subfolder was never created.
		File[] files = new File(folder, "D65").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		// Distributor VAT code comes first, then the user's; the unescaped dots match any
		// character and the two groups accept whatever the strategy puts there.
		assertTrue(fileName.matches("pivadistributore_pivautente_(.*)_PDO_(.*)_1codcontrdisp.xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT_MARCH);
	}
	
	private static ServiceStatus defineMarchStatus(PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		List<Pdo> pdos = new ArrayList<Pdo>();
		RilMese rilMese = new RilMese("pod1", 2016, Month.MARCH, "matricola");
		// Fills every day of March 2016 so the month includes whatever hour count CalendarTools
		// gives each day, not only 24-hour days.
		for (int day : new DaysOfMonthIterable(2016, Month.MARCH)) {
			Date date = CalendarTools.getDate(2016, Month.MARCH, day);
			RilGiorno rilGiorno = new RilGiorno(date);
			// Quarter-hour readings: a 24-hour day gets 96 quarters, a 23-hour day 92 and a
			// 25-hour day 100, so every day is filled exactly to its own length.
			int indexCount = CalendarTools.getHoursOfDay(date) * 4;
			for (int index = 0; index < indexCount; index++) {
				RilQuarto rilQuarto = HelperTest.createRilQuarto(index, 1.0, 2.0, 2.0, 2.0);
				rilGiorno.add(rilQuarto);
			}
			rilMese.add(rilGiorno);
		}
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();
		Map<String, String> curvaMap = new HashMap<String, String>();
		datiPod.put("Curva", curvaMap);
		// The "Curva" entry is an empty map here, unlike the populated one in defineStatus.
		Pdo pdo = new Pdo(null, true, rilMese,"pivautente","pivadistributore","codcontrdisp",null,"azienda1",
				datiPod,"","", null,"fielname.xml");
		pdos.add(pdo);
		status.setPdos1GXml(pdos);
		return status;
	}
	
	
	public void testExecuteOttobre() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		TalkManager talkManager = new TalkManager();
		String suffix = "-suffix";
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(configuration, "azienda1", Funzionalita.XML_DEL65, suffix);
		TextTestHelper.clearFolder(folder);
		ServiceStrategy strategy = new ExportPdoXmlStrategy(Funzionalita.XML_DEL65, TipoFlusso.PDO, "", new DefaultExportXmlHandler(), configuration, talkManager, suffix);
		ServiceStatus status = defineOctoberStatus(configuration);
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(0, sentences.size());
		File[] files = new File(folder, "D65").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		assertTrue(fileName.matches("pivadistributore_pivautente_(.*)_PDO_(.*)_1codcontrdisp.xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT_OCTOBER);
	}
	
	private static ServiceStatus defineOctoberStatus(PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		List<Pdo> pdos = new ArrayList<Pdo>();
		RilMese rilMese = new RilMese("pod1", 2016, Month.OCTOBER, "matricola");
		// October 2016 is filled the same way as March; only the month, the file name and the
		// expected content differ.
		for (int day : new DaysOfMonthIterable(2016, Month.OCTOBER)) {
			Date date = CalendarTools.getDate(2016, Month.OCTOBER, day);
			RilGiorno rilGiorno = new RilGiorno(date);
			int indexCount = CalendarTools.getHoursOfDay(date) * 4;
			for (int index = 0; index < indexCount; index++) {
				RilQuarto rilQuarto = HelperTest.createRilQuarto(index, 1.0, 2.0, 2.0, 2.0);
				rilGiorno.add(rilQuarto);
			}
			rilMese.add(rilGiorno);
		}
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();
		Map<String, String> curvaMap = new HashMap<String, String>();
		datiPod.put("Curva", curvaMap);
		Pdo pdo = new Pdo(null, true, rilMese,"pivautente","pivadistributore","codcontrdisp",null,"azienda1",
				datiPod,"","", null,"fielname_R.xml");
		pdos.add(pdo);
		status.setPdos1GXml(pdos);
		return status;
	}


	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		String suffix = "-suffix";
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(configuration, "azienda1", Funzionalita.XML_DEL65, suffix);
		TextTestHelper.clearFolder(folder);
		ServiceStatus status = defineStatus(configuration);
		TalkManager talkManager = new TalkManager();
		DefaultExportXmlHandler defaultEXH = new DefaultExportXmlHandler();
		ServiceStrategy strategy = new ExportPdoXmlStrategy(Funzionalita.XML_DEL65, TipoFlusso.PDO, "", defaultEXH, configuration, talkManager, suffix);
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(0, sentences.size());
		File[] files = new File(folder, "D65").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		// Here the VAT codes and contract code come from defineStatus, with their mixed case kept
		// in the name.
		assertTrue(fileName.matches("pivaD_pIvaUtente_(.*)_PDO_(.*)_1codContrDisp.xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
	}

	/**
	 * Builds three Pdo objects with sparse, irregular readings so the export has to cope with gaps
	 * and unordered input.
	 */
	private static ServiceStatus defineStatus(PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		Date data1 = CalendarTools.getDate(2016, Month.JUNE, 2);
		Date data2 = CalendarTools.getDate(2016, Month.JUNE, 3);
		Date data3 = CalendarTools.getDate(2016, Month.JUNE, 4);
		RilQuarto rilQuarto1 = HelperTest.createRilQuarto(0, 2, 3, 3, 3);
		RilQuarto rilQuarto2 = HelperTest.createRilQuarto(1, 3, 4, 4, 4);
		RilQuarto rilQuarto3 = HelperTest.createRilQuarto(2, 5, 6, 6, 6);
		// Day two of pod1 uses quarter indices 5 to 7, leaving indices 3 and 4 empty between the
		// two days' data.
		RilQuarto rilQuarto4 = HelperTest.createRilQuarto(5, 1, 2, 2, 2);
		RilQuarto rilQuarto5 = HelperTest.createRilQuarto(6, 3, 4, 4, 4);
		RilQuarto rilQuarto6 = HelperTest.createRilQuarto(7, 5, 6, 6, 6);
		RilQuarto rilQuarto7 = HelperTest.createRilQuarto(0, 1, 2, 2, 2);
		RilQuarto rilQuarto8 = HelperTest.createRilQuarto(1, 3, 4, 4, 4);
		RilQuarto rilQuarto9 = HelperTest.createRilQuarto(2, 5, 6, 6, 6);
		RilQuarto rilQuarto10 = HelperTest.createRilQuarto(0, 1, 2, 2, 2);
		RilQuarto rilQuarto11 = HelperTest.createRilQuarto(1, 3, 4, 4, 4);
		RilQuarto rilQuarto12 = HelperTest.createRilQuarto(2, 5, 6, 6, 6);
		RilQuarto rilQuarto13 = HelperTest.createRilQuarto(0, 1, 2, 2, 2);
		RilQuarto rilQuarto14 = HelperTest.createRilQuarto(1, 1, 2, 2, 2);
		RilQuarto rilQuarto15 = HelperTest.createRilQuarto(2, 1, 2, 2, 2);
		RilQuarto rilQuarto16 = HelperTest.createRilQuarto(0, 1, 2, 2, 2);
		RilQuarto rilQuarto17 = HelperTest.createRilQuarto(1, 3, 4, 4, 4);
		RilQuarto rilQuarto18 = HelperTest.createRilQuarto(2, 5, 6, 6, 6);
		// Indices 90 to 92 sit near the end of a 96-quarter day, while the other days start at
		// index 0.
		RilQuarto rilQuarto19 = HelperTest.createRilQuarto(90, 1, 2, 2, 2);
		RilQuarto rilQuarto20 = HelperTest.createRilQuarto(91, 3, 4, 4, 4);
		RilQuarto rilQuarto21 = HelperTest.createRilQuarto(92, 5, 6, 6, 6);
		RilQuarto rilQuarto22 = HelperTest.createRilQuarto(0, 1, 2, 2, 2);
		RilQuarto rilQuarto23 = HelperTest.createRilQuarto(1, 3, 4, 4, 4);
		RilQuarto rilQuarto24 = HelperTest.createRilQuarto(2, 5, 6, 6, 6);
		RilGiorno rilGiorno1 = new RilGiorno(data1);
		RilGiorno rilGiorno2 = new RilGiorno(data2);
		RilGiorno rilGiorno3 = new RilGiorno(data3);
		// rilGiorno4 and rilGiorno7 share data1 with rilGiorno1, but each goes to a different
		// month object.
		RilGiorno rilGiorno4 = new RilGiorno(data1);
		RilGiorno rilGiorno5 = new RilGiorno(data2);
		RilGiorno rilGiorno6 = new RilGiorno(data3);
		RilGiorno rilGiorno7 = new RilGiorno(data1);
		RilGiorno rilGiorno8 = new RilGiorno(data2);
		RilMese rilMese1 = new RilMese("pod1", 2016, Month.JUNE, "matricolaO1");
		RilMese rilMese2 = new RilMese("pod2", 2016, Month.JUNE, "matricolaO2");
		RilMese rilMese3 = new RilMese("pod3", 2016, Month.JUNE, "matricolaO3");
		rilGiorno1.add(rilQuarto1);
		rilGiorno1.add(rilQuarto2);
		rilGiorno1.add(rilQuarto3);
		rilGiorno2.add(rilQuarto4);
		rilGiorno2.add(rilQuarto5);
		rilGiorno2.add(rilQuarto6);
		rilGiorno3.add(rilQuarto7);
		rilGiorno3.add(rilQuarto8);
		rilGiorno3.add(rilQuarto9);
		rilMese1.add(rilGiorno1);
		rilMese1.add(rilGiorno2);
		rilMese1.add(rilGiorno3);
		rilGiorno6.add(rilQuarto10);
		rilGiorno6.add(rilQuarto11);
		rilGiorno6.add(rilQuarto12);
		rilGiorno7.add(rilQuarto13);
		rilGiorno7.add(rilQuarto14);
		rilGiorno7.add(rilQuarto15);
		rilGiorno8.add(rilQuarto16);
		rilGiorno8.add(rilQuarto17);
		rilGiorno8.add(rilQuarto18);
		// pod2's days are added as June 4, 2, 3, so any date order in the output must come from
		// the strategy, not from insertion order.
		rilMese2.add(rilGiorno6);
		rilMese2.add(rilGiorno7);
		rilMese2.add(rilGiorno8);
		rilGiorno4.add(rilQuarto19);
		rilGiorno4.add(rilQuarto20);
		rilGiorno4.add(rilQuarto21);
		rilGiorno5.add(rilQuarto22);
		rilGiorno5.add(rilQuarto23);
		rilGiorno5.add(rilQuarto24);
		// pod3 has only two days, June 2 and 3.
		rilMese3.add(rilGiorno4);
		rilMese3.add(rilGiorno5);
		Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<String, Map<String, String>>();
		Map<String, Map<String, String>> datiPod3 = new LinkedHashMap<String, Map<String, String>>();
		// LinkedHashMap keeps insertion order, so iterating these entries always yields the same
		// order across runs.
		Map<String, String> datiPdp1 = new LinkedHashMap<String, String>();
		datiPdp1.put("PuntoDispacciamento", "CNOR"); 
		datiPdp1.put("Trattamento", "M");
		datiPdp1.put("Tensione", "100");
		datiPdp1.put("CifreAtt", "3");
		datiPdp1.put("CifreRea", "3");
		Map<String, String> curva1 = new LinkedHashMap<String, String>();
		curva1.put("Raccolta", "P");
		curva1.put("TipoDato", "E");
		curva1.put("Validato", "S");
		curva1.put("PotContrImp", "12.240");
		curva1.put("PotDisp", "13.000");
		datiPod1.put("DatiPdp", datiPdp1);
		datiPod1.put("Curva", curva1);
		// All three Pdo objects share the same datiPdp1 and curva1 instances, so changing one map
		// changes it for every pod.
		datiPod2.put("DatiPdp", datiPdp1);
		datiPod2.put("Curva", curva1);
		datiPod3.put("DatiPdp", datiPdp1);
		datiPod3.put("Curva", curva1);
		Pdo pdo1 = new Pdo(null, false, rilMese1,
				"pIvaUtente", "pivaD", "codContrDisp", null, "azienda1",
				datiPod1,"","", null,"fielname.xml");
		// pdo2 belongs to azienda2 while the checked folder is azienda1's; the test still expects
		// exactly one file there.
		Pdo pdo2 = new Pdo(null, false, rilMese2,
				"pIvaUtente", "pivaD", "codContrDisp", null, "azienda2",
				datiPod2,"","", null,"fielname.xml");
		Pdo pdo3 = new Pdo(null, false, rilMese3,
				"pIvaUtente", "pivaD", "codContrDisp", null, "azienda1",
				datiPod3,"","", null,"fielname.xml");
		List<Pdo> pdos = new ArrayList<Pdo>();
		pdos.add(pdo1);
		pdos.add(pdo2);
		pdos.add(pdo3);
		status.setPdos1GXml(pdos);
		return status;
	}
}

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
import biz.pelvadex.prebilling.services.xml.export.ExportRfoXmlStrategy;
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
 * Checks that ExportRfoXmlStrategy writes exactly one RFO file into the D65 subfolder and that its
 * text equals the expected content. The March and October cases fill whole months for one pod; the
 * June case gives three pods a few quarters each.
 */
public class ExportRfoXmlStrategyTest extends TestCase {

	public void testExecuteMarzo() throws UnsupportedEncodingException,
			IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		TalkManager talkManager = new TalkManager();
		// The folder is built from "azienda1", XML_DEL65 and "-suffix". The Pdo company and the
		// strategy's functionality and suffix carry the same values, so the file is looked for
		// where it is written.
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(
				configuration, "azienda1", Funzionalita.XML_DEL65, "-suffix");
		// svuoto cartella temporanea xml
		TextTestHelper.clearFolder(folder);
		ServiceStrategy strategy = new ExportRfoXmlStrategy(TipoFlusso.RFO,
				Funzionalita.XML_DEL65, "", new DefaultExportXmlHandler(),
				configuration, talkManager, "-suffix");
		// costruisco status dell'operazione di pre-fatturazione
		ServiceStatus status = defineMarchStatus(configuration);
		strategy.execute(status);
		// controllo output:
		// - messaggi
		List<Sentence> sentences = talkManager.getSentences();
		// The export must finish without adding any sentence to the TalkManager.
		assertEquals(0, sentences.size());
		// - file
		File[] files = new File(folder, "D65").listFiles();
		// listFiles returns null when D65 is not a directory, so this fails if the strategy did
		// not create it.
		assertNotNull(files);
		// Exactly one file holds only because the folder was cleared first; leftovers from another
		// run would raise the count.
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		// The Pdo's pivadistributore, pivautente and codcontrdisp values make up the name; each
		// (.*) group accepts any text.
		assertTrue(fileName
				.matches("pivadistributore_pivautente_(.*)_RFO_(.*)_1codcontrdisp.xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT_MARCH);
	}

	private static ServiceStatus defineMarchStatus(
			PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		final RilMese rilMese = new RilMese("pod1", 2016, Month.MARCH,
				"matricola");
		// giorni
		for (int day : new DaysOfMonthIterable(2016, Month.MARCH)) {
			Date date = CalendarTools.getDate(2016, Month.MARCH, day);
			RilGiorno rilGiorno = new RilGiorno(date);
			// quarti
			int indexCount = CalendarTools.getHoursOfDay(date) * 4;
			for (int index = 0; index < indexCount; index++) {
				// Every quarter carries the same values, so the days differ only in how many
				// quarters they hold.
				RilQuarto rilQuarto = HelperTest.createRilQuarto(index, 1.0,
						2.0, 2.0, 2.0);
				rilGiorno.add(rilQuarto);
			}
			// aggiungo giorno al mese
			rilMese.add(rilGiorno);
		}
		// The pod has only an empty Curva entry and no DatiPdp entry.
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
		Map<String, String> curvaMap = new HashMap<>();
		datiPod.put("Curva", curvaMap);
		Pdo pdo = new Pdo(null, true, rilMese, "pivautente", "pivadistributore",
				"codcontrdisp",
				null, "azienda1", datiPod, "", "",
				null, "fielname.xml");
		List<Pdo> rfos = new ArrayList<>();
		rfos.add(pdo);
		status.setRfosXml(rfos);
		return status;
	}

	public void testExecuteOttobre() throws UnsupportedEncodingException,
			IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		TalkManager talkManager = new TalkManager();
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(
				configuration, "azienda1", Funzionalita.XML_DEL65, "-suffix");
		// svuoto cartella temporanea xml
		TextTestHelper.clearFolder(folder);
		ServiceStrategy strategy = new ExportRfoXmlStrategy(TipoFlusso.RFO,
				Funzionalita.XML_DEL65, "", new DefaultExportXmlHandler(),
				configuration, talkManager, "-suffix");
		// costruisco status dell'operazione di pre-fatturazione
		ServiceStatus status = defineOctoberStatus(configuration);
		strategy.execute(status);
		// controllo output:
		// - messaggi
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(0, sentences.size());
		// - file
		File[] files = new File(folder, "D65").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		assertTrue(fileName
				.matches("pivadistributore_pivautente_(.*)_RFO_(.*)_1codcontrdisp.xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT_OCTOBER);
	}

	private static ServiceStatus defineOctoberStatus(
			PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		final RilMese rilMese = new RilMese("pod1", 2016, Month.OCTOBER,
				"matricola");
		// giorni
		for (int day : new DaysOfMonthIterable(2016, Month.OCTOBER)) {
			Date date = CalendarTools.getDate(2016, Month.OCTOBER, day);
			RilGiorno rilGiorno = new RilGiorno(date);
			// quarti
			int indexCount = CalendarTools.getHoursOfDay(date) * 4;
			for (int index = 0; index < indexCount; index++) {
				RilQuarto rilQuarto = HelperTest.createRilQuarto(index, 1.0,
						2.0, 2.0, 2.0);
				rilGiorno.add(rilQuarto);
			}
			// aggiungo giorno al mese
			rilMese.add(rilGiorno);
		}
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<>();
		Map<String, String> curvaMap = new HashMap<>();
		datiPod.put("Curva", curvaMap);
		// Differs from the March Pdo only in the file name passed as the last argument.
		Pdo pdo = new Pdo(null, true, rilMese, "pivautente", "pivadistributore",
				"codcontrdisp",
				null, "azienda1", datiPod, "", "",
				null, "fielname_R.xml");
		List<Pdo> rfos = new ArrayList<>();
		rfos.add(pdo);
		status.setRfosXml(rfos);
		return status;
	}

	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(
				configuration, "azienda1", Funzionalita.XML_DEL65, "-suffix");
		// svuoto cartella temporanea xml
		TextTestHelper.clearFolder(folder);
		// costruisco status dell'operazione di pre-fatturazione
		ServiceStatus status = defineStatus(configuration);
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new ExportRfoXmlStrategy(TipoFlusso.RFO,
				Funzionalita.XML_DEL65, "", new DefaultExportXmlHandler(),
				configuration, talkManager, "-suffix");
		strategy.execute(status);
		// controllo file in output
		File[] files = new File(folder, "D65").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);
		File file = files[0];
		String fileName = file.getName();
		// The name comes from the pIvaUtente, pivaD and codContrDisp values shared by all three
		// Pdo objects.
		assertTrue(fileName
				.matches("pivaD_pIvaUtente_(.*)_RFO_(.*)_1codContrDisp.xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
	}

	private static ServiceStatus defineStatus(
			PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		Date data1 = CalendarTools.getDate(2016, Month.JUNE, 2);
		Date data2 = CalendarTools.getDate(2016, Month.JUNE, 3);
		Date data3 = CalendarTools.getDate(2016, Month.JUNE, 4);
		// mese pod1
		// quarti
		RilQuarto rilQuarto1 = HelperTest.createRilQuarto(0, 2.0, 3.0, 3.0,
				3.0);
		RilQuarto rilQuarto2 = HelperTest.createRilQuarto(1, 3.0, 4.0, 4.0,
				4.0);
		RilQuarto rilQuarto3 = HelperTest.createRilQuarto(2, 5.0, 6.0, 6.0,
				6.0);
		// Pod1's second day holds quarters 5 to 7 only, leaving quarters 3 and 4 without a
		// reading.
		RilQuarto rilQuarto4 = HelperTest.createRilQuarto(5, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto5 = HelperTest.createRilQuarto(6, 3.0, 4.0, 4.0,
				4.0);
		RilQuarto rilQuarto6 = HelperTest.createRilQuarto(7, 5.0, 6.0, 6.0,
				6.0);
		RilQuarto rilQuarto7 = HelperTest.createRilQuarto(0, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto8 = HelperTest.createRilQuarto(1, 3.0, 4.0, 4.0,
				4.0);
		RilQuarto rilQuarto9 = HelperTest.createRilQuarto(2, 5.0, 6.0, 6.0,
				6.0);
		// mese pod2
		// quarti
		RilQuarto rilQuarto10 = HelperTest.createRilQuarto(0, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto11 = HelperTest.createRilQuarto(1, 3.0, 4.0, 4.0,
				4.0);
		RilQuarto rilQuarto12 = HelperTest.createRilQuarto(2, 5.0, 6.0, 6.0,
				6.0);
		RilQuarto rilQuarto13 = HelperTest.createRilQuarto(0, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto14 = HelperTest.createRilQuarto(1, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto15 = HelperTest.createRilQuarto(2, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto16 = HelperTest.createRilQuarto(0, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto17 = HelperTest.createRilQuarto(1, 3.0, 4.0, 4.0,
				4.0);
		RilQuarto rilQuarto18 = HelperTest.createRilQuarto(2, 5.0, 6.0, 6.0,
				6.0);
		// mese pod3
		// quarti
		RilQuarto rilQuarto19 = HelperTest.createRilQuarto(90, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto20 = HelperTest.createRilQuarto(91, 3.0, 4.0, 4.0,
				4.0);
		RilQuarto rilQuarto21 = HelperTest.createRilQuarto(92, 5.0, 6.0, 6.0,
				6.0);
		RilQuarto rilQuarto22 = HelperTest.createRilQuarto(0, 1.0, 2.0, 2.0,
				2.0);
		RilQuarto rilQuarto23 = HelperTest.createRilQuarto(1, 3.0, 4.0, 4.0,
				4.0);
		RilQuarto rilQuarto24 = HelperTest.createRilQuarto(2, 5.0, 6.0, 6.0,
				6.0);
		// giorni pod1
		RilGiorno rilGiorno1 = new RilGiorno(data1);
		RilGiorno rilGiorno2 = new RilGiorno(data2);
		RilGiorno rilGiorno3 = new RilGiorno(data3);
		// giorni pod3 (4, 5) e pod2 (6)
		RilGiorno rilGiorno4 = new RilGiorno(data1);
		RilGiorno rilGiorno5 = new RilGiorno(data2);
		RilGiorno rilGiorno6 = new RilGiorno(data3);
		// giorni pod2
		RilGiorno rilGiorno7 = new RilGiorno(data1);
		RilGiorno rilGiorno8 = new RilGiorno(data2);
		// mese
		RilMese rilMese1 = new RilMese("pod1", 2016, Month.JUNE, "matricolaO1");
		RilMese rilMese2 = new RilMese("pod2", 2016, Month.JUNE, "matricolaO2");
		RilMese rilMese3 = new RilMese("pod3", 2016, Month.JUNE, "matricolaO3");
		// aggiungo quarti a rilgiorno
		rilGiorno1.add(rilQuarto1);
		rilGiorno1.add(rilQuarto2);
		rilGiorno1.add(rilQuarto3);
		rilGiorno2.add(rilQuarto4);
		rilGiorno2.add(rilQuarto5);
		rilGiorno2.add(rilQuarto6);
		rilGiorno3.add(rilQuarto7);
		rilGiorno3.add(rilQuarto8);
		rilGiorno3.add(rilQuarto9);
		// aggiungo giorni al mese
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
		rilMese2.add(rilGiorno6);
		rilMese2.add(rilGiorno7);
		rilMese2.add(rilGiorno8);
		rilGiorno4.add(rilQuarto19);
		rilGiorno4.add(rilQuarto20);
		rilGiorno4.add(rilQuarto21);
		rilGiorno5.add(rilQuarto22);
		rilGiorno5.add(rilQuarto23);
		rilGiorno5.add(rilQuarto24);
		// aggiungo giorni al mese
		rilMese3.add(rilGiorno4);
		rilMese3.add(rilGiorno5);
		// All three pods share the same DatiPdp and Curva map instances, so a change to one map
		// reaches every pod. LinkedHashMap iterates in put order.
		Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<>();
		Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<>();
		Map<String, Map<String, String>> datiPod3 = new LinkedHashMap<>();
		Map<String, String> datiPdp1 = new LinkedHashMap<>();
		datiPdp1.put("PuntoDispacciamento", "CNOR");
		datiPdp1.put("Trattamento", "M");
		datiPdp1.put("Tensione", "100");
		datiPdp1.put("CifreAtt", "3");
		datiPdp1.put("CifreRea", "3");
		Map<String, String> curva1 = new LinkedHashMap<>();
		curva1.put("Raccolta", "P");
		curva1.put("TipoDato", "E");
		curva1.put("Validato", "S");
		curva1.put("PotContrImp", "12.240");
		curva1.put("PotDisp", "13.000");
		datiPod1.put("DatiPdp", datiPdp1);
		datiPod1.put("Curva", curva1);
		datiPod2.put("DatiPdp", datiPdp1);
		datiPod2.put("Curva", curva1);
		datiPod3.put("DatiPdp", datiPdp1);
		datiPod3.put("Curva", curva1);
		// Only pdo1 passes "motivazione" as the eleventh argument; the others pass an empty string
		// there.
		Pdo pdo1 = new Pdo(null, false, rilMese1, "pIvaUtente", "pivaD",
				"codContrDisp",
				null, "azienda1", datiPod1, "", "motivazione",
				null, "fielname.xml");
		// pdo2 belongs to azienda2, while the test only inspects the azienda1 folder.
		Pdo pdo2 = new Pdo(null, false, rilMese2, "pIvaUtente", "pivaD",
				"codContrDisp",
				null, "azienda2", datiPod2, "", "",
				null, "fielname.xml");
		Pdo pdo3 = new Pdo(null, false, rilMese3, "pIvaUtente", "pivaD",
				"codContrDisp",
				null, "azienda1", datiPod3, "", "",
				null, "fielname.xml");
		List<Pdo> rfos = new ArrayList<>();
		rfos.add(pdo1);
		rfos.add(pdo2);
		rfos.add(pdo3);
		status.setRfosXml(rfos);
		return status;
	}

}

/*
 * Checks that the SNF export strategy writes one XML file per company when given records for two
 * companies. defineStatus stores the list from defineSnfs on a new ServiceStatus. testExecute then
 * creates and empties both company folders, runs the strategy once, and expects exactly one file
 * in each folder's D65 subfolder, with the right name and lines. The records carry no Misura data,
 * so the expected files hold only identifiers and DatiPdp values.
 */
package biz.pelvadex.prebilling.services.xmld65;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.export.ExportSnfXmlStrategy;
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

public class ExportSnfXmlStrategyTest extends TestCase {

	/**
	 * Expected lines for azienda1. The input PotContrImp of 3 appears as PotImp 3,000, and the
	 * date 24 June 2016 appears as 24/06/2016. The other DatiPdp values keep the order they were
	 * put in.
	 */
	private static final String[] CONTENT = new String[] {
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoDati xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"SNF\">",
			"<IdentificativiFlusso>",
			"<PIvaUtente>pivaUtente1</PIvaUtente>",
			"<PIvaDistributore>pivaDistributore1</PIvaDistributore>",
			"<CodContrDisp>codContrDisp1</CodContrDisp>",
			"</IdentificativiFlusso>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<CodPratAtt>cpa</CodPratAtt>",
			"<DataInizio>24/06/2016</DataInizio>",
			"<DatiPdp>",
			"<PuntoDispacciamento>CNOR</PuntoDispacciamento>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<PotImp>3,000</PotImp>",
			"<PotDisp>3,000</PotDisp>",
			"<Ka>1,000</Ka>",
			"<Kr>1,000</Kr>",
			"<Kp>1,000</Kp>",
			"<CifreAtt>3</CifreAtt>",
			"<CifreRea>3</CifreRea>",
			"<CifrePot>3</CifrePot>",
			"<GruppoMis>SI</GruppoMis>",
			"<Forfait>NO</Forfait>",
			"<CodiceTariffa>codiceTariffa1</CodiceTariffa>",
			"<ServizioTutela>servizioTutela1</ServizioTutela>",
			"<Prestazioni>prestazioni1</Prestazioni>",
			"</DatiPdp>",
			"</DatiPod>",
			"</FlussoDati>" };

	/**
	 * Expected lines for azienda2, built from pod2: the same layout, with 05/06/2016, while
	 * PUNTODISP and Trattamento O pass through unchanged.
	 */
	private static final String[] CONTENT2 = new String[] {
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoDati xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"SNF\">",
			"<IdentificativiFlusso>",
			"<PIvaUtente>pivaUtente2</PIvaUtente>",
			"<PIvaDistributore>pivaDistributore2</PIvaDistributore>",
			"<CodContrDisp>codContrDisp2</CodContrDisp>",
			"</IdentificativiFlusso>",
			"<DatiPod>",
			"<Pod>pod2</Pod>",
			"<CodPratAtt>cpa</CodPratAtt>",
			"<DataInizio>05/06/2016</DataInizio>",
			"<DatiPdp>",
			"<PuntoDispacciamento>PUNTODISP</PuntoDispacciamento>",
			"<Trattamento>O</Trattamento>",
			"<Tensione>100</Tensione>",
			"<PotImp>3,000</PotImp>",
			"<PotDisp>3,000</PotDisp>",
			"<Ka>1,000</Ka>",
			"<Kr>1,000</Kr>",
			"<Kp>1,000</Kp>",
			"<CifreAtt>3</CifreAtt>",
			"<CifreRea>3</CifreRea>",
			"<CifrePot>3</CifrePot>",
			"<GruppoMis>SI</GruppoMis>",
			"<Forfait>NO</Forfait>",
			"<CodiceTariffa>codiceTariffa2</CodiceTariffa>",
			"<ServizioTutela>servizioTutela2</ServizioTutela>",
			"<Prestazioni>prestazioni2</Prestazioni>",
			"</DatiPdp>",
			"</DatiPod>",
			"</FlussoDati>" };

	/**
	 * JUnit 3 runs this method because the class extends TestCase and the name starts with test.
	 */
	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		// mock services status
		ServiceStatus status = defineStatus(configuration);
		File folderAzienda1 = ConfigurationHelper.getResellerTmpXmlFolder(configuration, status.getIdEsecuzione(), "azienda1",
				Funzionalita.XML_DEL65, "-suffix");
		// mkdirs comes before the clear so the folder exists; the clear then removes files left by
		// an earlier run, keeping the one-file counts exact.
		folderAzienda1.mkdirs();
		TextTestHelper.clearFolder(folderAzienda1);
		File folderAzienda2 = ConfigurationHelper.getResellerTmpXmlFolder(configuration, status.getIdEsecuzione(), "azienda2",
				Funzionalita.XML_DEL65, "-suffix");
		folderAzienda2.mkdirs();
		TextTestHelper.clearFolder(folderAzienda2);
		TalkManager talkManager = new TalkManager();
		// run service TEST
		ServiceStrategy strategy = new ExportSnfXmlStrategy(
				Funzionalita.XML_DEL65,
				new DefaultExportXmlHandler(),
				"",
				configuration,
				talkManager,
				"-suffix");
		// A single call handles both records; the company on each Snf decides which folder its
		// file lands in.
		strategy.execute(status);

		// azienda1
		File[] files = new File(folderAzienda1, "D65").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);

		File file = files[0];
		String fileName = file.getName();
		// The name starts with pivaDistributore1 and pivaUtente1, then the SNF code, and ends with
		// 1 followed by codContrDisp1, with no _R part before .xml as in SMIS names.
		assertTrue(fileName.matches("pivaDistributore1_pivaUtente1_(.*)_SNF_(.*)_1codContrDisp1.xml"));

		// checkContent
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);

		// azienda2
		files = new File(folderAzienda2, "D65").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);

		file = files[0];
		fileName = file.getName();
		assertTrue(fileName.matches("pivaDistributore2_pivaUtente2_(.*)_SNF_(.*)_1codContrDisp2.xml"));

		// checkContent
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT2);
	}

	private static ServiceStatus defineStatus(
			PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		List<Snf> snfs = defineSnfs();
		// Stores the records as the SNF input of the status passed to execute.
		status.setSnfs1GXml(snfs);
		return status;
	}

	/**
	 * Builds two Snf records that differ in pod, identifiers, date, company and DatiPdp values, so
	 * swapping the two files would fail the content checks.
	 */
	private static List<Snf> defineSnfs() {
		Date dataMisura1 = CalendarTools.getDate(2016, Month.JUNE, 24);
		Date dataMisura2 = CalendarTools.getDate(2016, Month.JUNE, 5);
		// dati pdp -----------------------------------------------------------
		// snf 1
		Map<String, String> datiPdp1 = new LinkedHashMap<String, String>();
		datiPdp1.put("PuntoDispacciamento", "CNOR");
		datiPdp1.put("Trattamento", "M");
		datiPdp1.put("Tensione", "100");
		// Given as 3 without decimals, yet the expected output shows 3,000 under the tag PotImp,
		// so the strategy must reformat the number.
		datiPdp1.put("PotContrImp", "3");
		datiPdp1.put("PotDisp", "3");
		datiPdp1.put("Ka", "1,000");
		datiPdp1.put("Kr", "1,000");
		datiPdp1.put("Kp", "1,000");
		datiPdp1.put("CifreAtt", "3");
		datiPdp1.put("CifreRea", "3");
		datiPdp1.put("CifrePot", "3");
		datiPdp1.put("GruppoMis", "SI");
		datiPdp1.put("Forfait", "NO");
		datiPdp1.put("CodiceTariffa", "codiceTariffa1");
		datiPdp1.put("ServizioTutela", "servizioTutela1");
		datiPdp1.put("Prestazioni", "prestazioni1");
		datiPdp1.put("Prestazioni", "prestazioni1");
		// snf 2
		Map<String, String> datiPdp2 = new LinkedHashMap<String, String>();
		datiPdp2.put("PuntoDispacciamento", "PUNTODISP");
		datiPdp2.put("Trattamento", "O");
		datiPdp2.put("Tensione", "100");
		datiPdp2.put("PotContrImp", "3");
		datiPdp2.put("PotDisp", "3");
		datiPdp2.put("Ka", "1,000");
		datiPdp2.put("Kr", "1,000");
		datiPdp2.put("Kp", "1,000");
		datiPdp2.put("CifreAtt", "3");
		datiPdp2.put("CifreRea", "3");
		datiPdp2.put("CifrePot", "3");
		datiPdp2.put("GruppoMis", "SI");
		datiPdp2.put("Forfait", "NO");
		datiPdp2.put("CodiceTariffa", "codiceTariffa2");
		datiPdp2.put("ServizioTutela", "servizioTutela2");
		datiPdp2.put("Prestazioni", "prestazioni2");
		// dati pod -----------------------------------------------------------
		// snf 1
		Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<String, Map<String, String>>();
		datiPod1.put("DatiPdp", datiPdp1);
		// No Misura map for this record, and the expected file has no measurement section.
		datiPod1.put("Misura", null);
		// snf 2
		Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<String, Map<String, String>>();
		datiPod2.put("DatiPdp", datiPdp2);
		datiPod2.put("Misura", null);

		// dati snf -----------------------------------------------------------
		Snf snf1 = new Snf(
				"id",
				"pod1",
				"pivaUtente1",
				"pivaDistributore1",
				"codContrDisp1",
				dataMisura1,
				"cpa",
				"azienda1",
				"nomeFile_R.xml",
				datiPod1
		);
		// The second record goes to azienda2 with the 5 June date, giving DataInizio 05/06/2016.
		Snf snf2 = new Snf(
				"id",
				"pod2",
				"pivaUtente2",
				"pivaDistributore2",
				"codContrDisp2",
				dataMisura2,
				"cpa",
				"azienda2",
				"nomeFile_R.xml",
				datiPod2
		);
		List<Snf> snfs = new ArrayList<Snf>();
		snfs.add(snf1);
		snfs.add(snf2);
		return snfs;
	}

}

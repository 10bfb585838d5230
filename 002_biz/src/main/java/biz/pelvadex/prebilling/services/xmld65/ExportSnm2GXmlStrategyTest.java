/*
 * Runs ExportSnm2GXmlStrategy end to end against a test configuration and checks the single XML
 * file it writes. defineStatus fills a TestServiceStatus with three Mno records for one pod on
 * consecutive June 2016 days, plus matching Mno2GE energy lists and a misure type map. testExecute
 * empties the target folder and executes the strategy. It then asserts that no messages were
 * reported, that the file name fits a pattern, and that the content matches CONTENT line by line.
 */
package biz.pelvadex.prebilling.services.xmld65;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.d479.ExportSnm2GXmlStrategy;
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
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.junit.Test;

public class ExportSnm2GXmlStrategyTest extends TestCase {

	/**
	 * Expected output, one entry per line as compared by TextTestHelper.checkTextFile. The three
	 * DatiPod blocks differ only in DataMisura and DataPrest, because defineStatus gives all three
	 * records the same datiPod map; day1 (5 June 2016) appears as "05/06/2016". Several keys put
	 * into datiPdp and misura do not appear here, such as PotContrImp, CifreAtt, PotMax and
	 * MotivazioneStima. Forfait and GruppoMis also come before Ka although they were inserted
	 * last, so selection and order come from the strategy, not from the input maps.
	 */
	private static final String[] CONTENT = new String[] {
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoMisure xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"SNM2G\">",
			"<IdentificativiFlusso>",
			"<PIvaUtente>pIvaUtente</PIvaUtente>",
			"<PIvaDistributore>pivaD</PIvaDistributore>",
			"<CodContrDisp>codContrDisp</CodContrDisp>",
			"</IdentificativiFlusso>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<DataMisura>05/06/2016</DataMisura>",
			"<DataPrest>05/06/2016</DataPrest>",
			"<CodPrat_SII>codPratSii</CodPrat_SII>",
			"<DatiPdp>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<Forfait>NO</Forfait>",
			"<GruppoMis>SI</GruppoMis>",
			"<Ka>1,000</Ka>",
			"<Kr>1,000</Kr>",
			"<Kp>1,000</Kp>",
			"</DatiPdp>",
			"<Misura xsi:type=\"DettaglioMisuraSNM2GType\">",
			"<Raccolta>S</Raccolta>",
			"<TipoDato>E</TipoDato>",
			"<Validato>S</Validato>",
			"<EaF2>12,000</EaF2>",
			"<EaF3>13,000</EaF3>",
			"<EaF4>14,000</EaF4>",
			"<EaF6>16,000</EaF6>",
			"<ErF1>1,000</ErF1>",
			"<ErF2>2,000</ErF2>",
			"<ErF3>3,000</ErF3>",
			"<ErF4>4,000</ErF4>",
			"<ErF5>5,000</ErF5>",
			"<ErF6>6,000</ErF6>",
			"<PotF1>21,000</PotF1>",
			"<PotF2>22,000</PotF2>",
			"<PotF3>23,000</PotF3>",
			"<PotF4>24,000</PotF4>",
			"<PotF5>25,000</PotF5>",
			"<PotF6>26,000</PotF6>",
			"</Misura>",
			"</DatiPod>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<DataMisura>06/06/2016</DataMisura>",
			"<DataPrest>06/06/2016</DataPrest>",
			"<CodPrat_SII>codPratSii</CodPrat_SII>",
			"<DatiPdp>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<Forfait>NO</Forfait>",
			"<GruppoMis>SI</GruppoMis>",
			"<Ka>1,000</Ka>",
			"<Kr>1,000</Kr>",
			"<Kp>1,000</Kp>",
			"</DatiPdp>",
			"<Misura xsi:type=\"DettaglioMisuraSNM2GType\">",
			"<Raccolta>S</Raccolta>",
			"<TipoDato>E</TipoDato>",
			"<Validato>S</Validato>",
			"<EaF2>12,000</EaF2>",
			"<EaF3>13,000</EaF3>",
			"<EaF4>14,000</EaF4>",
			"<EaF6>16,000</EaF6>",
			"<ErF1>1,000</ErF1>",
			"<ErF2>2,000</ErF2>",
			"<ErF3>3,000</ErF3>",
			"<ErF4>4,000</ErF4>",
			"<ErF5>5,000</ErF5>",
			"<ErF6>6,000</ErF6>",
			"<PotF1>21,000</PotF1>",
			"<PotF2>22,000</PotF2>",
			"<PotF3>23,000</PotF3>",
			"<PotF4>24,000</PotF4>",
			"<PotF5>25,000</PotF5>",
			"<PotF6>26,000</PotF6>",
			"</Misura>",
			"</DatiPod>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<DataMisura>07/06/2016</DataMisura>",
			"<DataPrest>07/06/2016</DataPrest>",
			"<CodPrat_SII>codPratSii</CodPrat_SII>",
			"<DatiPdp>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<Forfait>NO</Forfait>",
			"<GruppoMis>SI</GruppoMis>",
			"<Ka>1,000</Ka>",
			"<Kr>1,000</Kr>",
			"<Kp>1,000</Kp>",
			"</DatiPdp>",
			"<Misura xsi:type=\"DettaglioMisuraSNM2GType\">",
			"<Raccolta>S</Raccolta>",
			"<TipoDato>E</TipoDato>",
			"<Validato>S</Validato>",
			"<EaF2>12,000</EaF2>",
			"<EaF3>13,000</EaF3>",
			"<EaF4>14,000</EaF4>",
			"<EaF6>16,000</EaF6>",
			"<ErF1>1,000</ErF1>",
			"<ErF2>2,000</ErF2>",
			"<ErF3>3,000</ErF3>",
			"<ErF4>4,000</ErF4>",
			"<ErF5>5,000</ErF5>",
			"<ErF6>6,000</ErF6>",
			"<PotF1>21,000</PotF1>",
			"<PotF2>22,000</PotF2>",
			"<PotF3>23,000</PotF3>",
			"<PotF4>24,000</PotF4>",
			"<PotF5>25,000</PotF5>",
			"<PotF6>26,000</PotF6>",
			"</Misura>",
			"</DatiPod>",
			"</FlussoMisure>" };

	@Test
	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration pc = new TestConfiguration();
		ServiceStatus status = defineStatus(pc);
		File tmpD479 = ConfigurationHelper.getResellerTmpXmlFolder(pc, status.getIdEsecuzione(),
				"azienda1", Funzionalita.XML_DEL65, "-suffix");
		// Emptying the per-execution reseller folder first keeps leftovers from an earlier run
		// from breaking the one-file assertion below.
		TextTestHelper.clearFolder(tmpD479);

		TalkManager talkManager = new TalkManager();
		ServiceStrategy ss = new ExportSnm2GXmlStrategy(Funzionalita.XML_DEL65,
				new DefaultExportXmlHandler(), "", pc, talkManager, "-suffix");
		ss.execute(status);
		List<Sentence> sentenceList = talkManager.getSentences();
		// An empty sentence list means the strategy reported no messages through the TalkManager
		// during execution.
		assertEquals(0, sentenceList.size());

		// Output lands in a D479 subfolder of the reseller temporary folder.
		File folder = new File(tmpD479, "D479");
		File[] files = folder.listFiles();
		assertNotNull(files);
		// The three records share pod, VAT numbers and contract code, and are expected to end up
		// in a single file.
		assertEquals(1, files.length);
		File file = files[0];
		String name = file.getName();
		// String.matches must cover the whole name: distributor VAT, user VAT, a free part, the
		// SNM2G code, another free part, then a 1 before the contract code and the _R suffix; the
		// unescaped dots match any character.
		boolean ok = name.matches("pivaD_pIvaUtente_(.*)_SNM2G_(.*)_1codContrDisp_R.xml");
		assertTrue(ok);

		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
	}

	/**
	 * Builds the input status: the Mno list set through setSnms2GXml supplies the identifiers and
	 * the DatiPdp/Misura maps written to XML, while the Mno2GE lists and the misure type map are
	 * set alongside it.
	 */
	private static ServiceStatus defineStatus(PrebillingConfiguration pc) {
		ServiceStatus ss = new TestServiceStatus(pc);

		// LinkedHashMap keeps insertion order when iterated; values are already the text expected
		// in the output, for example "1,000" for Ka.
		Map<String, String> datiPdp = new LinkedHashMap<String, String>();
		datiPdp.put("Trattamento", "M");
		datiPdp.put("Tensione", "100");
		datiPdp.put("PotContrImp", "3,000");
		datiPdp.put("PotDisp", "3,000");
		datiPdp.put("Ka", "1,000");
		datiPdp.put("Kr", "1,000");
		datiPdp.put("Kp", "1,000");
		datiPdp.put("CifreAtt", "3");
		datiPdp.put("CifreRea", "3");
		datiPdp.put("CifrePot", "3");
		datiPdp.put("MatrAtt", "3");
		datiPdp.put("MatrRea", "3");
		datiPdp.put("MatrPot", "3");
		datiPdp.put("DataInstMisAtt", "3");
		datiPdp.put("DataInstMisRea", "3");
		datiPdp.put("DataInstMisPot", "3");
		datiPdp.put("GruppoMis", "SI");
		datiPdp.put("Forfait", "NO");

		Map<String, String> misura = new LinkedHashMap<String, String>();
		misura.put("Raccolta", "S");
		misura.put("TipoDato", "E");
		misura.put("Validato", "S");
		misura.put("PotMax", "potMax");
		misura.put("MotivazioneStima", "motivazioneStima");
		misura.put("EaF2", "12,000");
		misura.put("EaF3", "13,000");
		misura.put("EaF4", "14,000");
		misura.put("EaF6", "16,000");
		misura.put("ErF1", "1,000");
		misura.put("ErF2", "2,000");
		misura.put("ErF3", "3,000");
		misura.put("ErF4", "4,000");
		misura.put("ErF5", "5,000");
		misura.put("ErF6", "6,000");
		misura.put("PotF1", "21,000");
		misura.put("PotF2", "22,000");
		misura.put("PotF3", "23,000");
		misura.put("PotF4", "24,000");
		misura.put("PotF5", "25,000");
		misura.put("PotF6", "26,000");

		// The outer keys DatiPdp and Misura match the two nested sections inside each DatiPod
		// block of CONTENT.
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();
		datiPod.put("DatiPdp", datiPdp);
		datiPod.put("Misura", misura);

		List<Mno> pnos = new ArrayList<Mno>();

		Date day1 = CalendarTools.getDate(2016, Month.JUNE, 5);
		// Only the date differs between the three records; day1 is passed for the measurement and
		// for the three later date arguments, and it appears in the output as both DataMisura and
		// DataPrest.
		Mno pno1 = new Mno(null, "PNO2G", "pod1", PrebillingTestHelper.newMisura(day1, false, 3),
				"pIvaUtente", "pivaD", "codContrDisp", "codPratSii",
				"azienda1", null, null, datiPod, "motivazione", "", day1,
				day1, day1, "tiporettifica", "filename_R.xml", null, "R");
		pnos.add(pno1);
		Date day2 = CalendarTools.getDate(2016, Month.JUNE, 6);
		Mno pno2 = new Mno(null, "PNO2G", "pod1", PrebillingTestHelper.newMisura(day2, false, 3),
				"pIvaUtente", "pivaD", "codContrDisp", "codPratSii",
				"azienda1", null, null, datiPod, "motivazione", "", day2,
				day2, day2, "tiporettifica", "filename_R.xml", null, "R");
		pnos.add(pno2);
		Date day3 = CalendarTools.getDate(2016, Month.JUNE, 7);
		Mno pno3 = new Mno(null, "PNO2G", "pod1", PrebillingTestHelper.newMisura(day3, false, 3),
				"pIvaUtente", "pivaD", "codContrDisp", "codPratSii",
				"azienda1", null, null, datiPod, "motivazione", "", day3,
				day3, day3, "tiporettifica", "filename_R.xml", null, "R");
		pnos.add(pno3);
		ss.setSnms2GXml(pnos);

		// The same energy array and the same six-slot energiaFascia array, left all null, are
		// shared by the three Mno2GE entries.
		Double[] energia = generaEnergia();
		Double[] energiaFascia = new Double[6];
		List<Mno2GE> pno2glist = new ArrayList<Mno2GE>();
		pno2glist.add(new Mno2GE("pod1", day1, null, energia, energiaFascia));
		pno2glist.add(new Mno2GE("pod1", day2, null, energia, energiaFascia));
		pno2glist.add(new Mno2GE("pod1", day3, null, energia, energiaFascia));
		// One list backs both setSnm2gea and setSnm2ger, so both receive identical entries for the
		// three days.
		ss.setSnm2gea(pno2glist);
		ss.setSnm2ger(pno2glist);

		Map<String, String> misureType = new HashMap<String, String>();
		// The value DettaglioMisuraSNM2GType appears in CONTENT as the xsi:type of every Misura
		// element.
		misureType.put("6", "DettaglioMisuraSNM2GType");
		ss.setMisureType(misureType);

		return ss;
	}

	/**
	 * Returns 96 values counting up from 1.0, so energia[0] is 1.0 and energia[95] is 96.0.
	 */
	private static Double[] generaEnergia() {
		Double[] energia = new Double[96];
		for (int index = 0; index < energia.length; index++) {
			energia[index] = Double.valueOf(index + 1);
		}

		return energia;
	}

}

/*
 * Checks that the CRM volture export writes the VNO records it accepts into one XML file and
 * reports the record it rejects through the TalkManager. defineStatus fills a test ServiceStatus
 * with four pods, three VNO records (two for pod1, one for pod2), two resellers and three
 * prestazioni. testExecute runs ExportVnoCrmStrategy on that status, then checks the single
 * message and the single file produced. The expected XML shows that some DatiPdp values come from
 * the pod map rather than from the record maps. It also shows that only some keys of each record
 * map reach the output.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;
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
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

public class ExportVnoCrmStrategyTest extends TestCase {

	/**
	 * Expected output is one file for pod1 holding both its VNO records in the order they were
	 * added, so 24/06 comes before 05/06 and not in date order. PotContrImp and PotDisp read
	 * 27.000 and 32.000, the values given to pod1's Pod, not the "3,000" in the record maps.
	 * DataInstMisAtt "2008-08-31 00:00:00.0" becomes 31/08/2008. MatrRea, MatrPot, CifreRea,
	 * CifrePot, ErM and PotM never appear. The second block has no DataInstMisAtt because datiPdp2
	 * has none.
	 */
	private static final String[] CONTENT = {
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoMisure xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D65\">",
			"<CodProcesso>VT1</CodProcesso>",
			"<IdentificativiFlusso>",
			"<CodContrDisp>codContrDisp</CodContrDisp>",
			"</IdentificativiFlusso>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<CodPratAtt>CodPratAtt</CodPratAtt>",
			"<DataMisura>24/06/2016</DataMisura>",
			"<DatiPdp>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<PotContrImp>27.000</PotContrImp>",
			"<PotDisp>32.000</PotDisp>",
			"<Ka>1.000</Ka>",
			"<MatrAtt>12345678912345att</MatrAtt>",
			"<DataInstMisAtt>31/08/2008</DataInstMisAtt>",
			"<CifreAtt>3</CifreAtt>",
			"<GruppoMis>SI</GruppoMis>",
			"<Forfait>NO</Forfait>",
			"</DatiPdp>",
			"<Misura>",
			"<TipoDato>E</TipoDato>",
			"<EaM>30,125</EaM>",
			"</Misura>",
			"</DatiPod>",
			"<DatiPod>",
			"<Pod>pod1</Pod>",
			"<CodPratAtt>CodPratAtt</CodPratAtt>",
			"<DataMisura>05/06/2016</DataMisura>",
			"<DatiPdp>",
			"<Trattamento>M</Trattamento>",
			"<Tensione>100</Tensione>",
			"<PotContrImp>27.000</PotContrImp>",
			"<PotDisp>32.000</PotDisp>",
			"<Ka>1.000</Ka>",
			"<MatrAtt>matratt</MatrAtt>",
			"<CifreAtt>6</CifreAtt>",
			"<GruppoMis>SI</GruppoMis>",
			"<Forfait>NO</Forfait>",
			"</DatiPdp>",
			"<Misura>",
			"<TipoDato>E</TipoDato>",
			"<EaM>30,125</EaM>",
			"</Misura>",
			"</DatiPod>",
			"</FlussoMisure>", };

	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = defineStatus(configuration);
		File folder = ConfigurationHelper.getMiddlewareTmpFolder(configuration, status.getIdEsecuzione(), Funzionalita.VOLTURE);
		// Files left in the folder from earlier runs would break the single-file count below.
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new ExportVnoCrmStrategy(Funzionalita.VOLTURE, configuration, null, talkManager);
		strategy.execute(status);

		// The rejected record is reported as exactly one Sentence: title export.volture.crm,
		// description gruppomisura, and the pod as its first param. pod2's record is the only one
		// with GruppoMis "NO", and it is absent from the file.
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(1, sentences.size());
		Sentence sentence = sentences.get(0);
		assertEquals("export.volture.crm", sentence.getTitle());
		assertEquals("gruppomisura", sentence.getDescription());
		assertEquals("pod2", sentence.getParams().get(0));

		File[] files = folder.listFiles();
		assertNotNull(files);
		// Only pod1 yields a file, even though pod2 also has a record.
		assertEquals(1, files.length);
		// With a single file the sort changes nothing; it only keeps files[0] stable if more files
		// appear.
		Arrays.sort(files);
		File file = files[0];
		String fileName = file.getName();
		assertTrue(fileName.startsWith("vno-pod-pod1-"));
		assertTrue(fileName.endsWith(".xml"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
	}

	private static ServiceStatus defineStatus(PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);

		// pod1 belongs to azienda1 and pod2 to azienda2, and both companies are listed as
		// resellers below. pod1's 27 and 32 are the powers that appear in the expected DatiPdp.
		// pod3 and pod4 have no VNO record.
		Pod pod1 = new Pod("pod1", false, 1001, "azienda1", null, true, false, false, null, "codContrDisp",
				false, false, null, 27, 32, false, 0, 0, 0, 0, 0, 0, "1", 1d, 1d, 1d, false, null);
		Pod pod2 = new Pod("pod2", false, 900, "azienda2", null, true, true, false, null, "codContrDisp",
				false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1d, 1d, 1d, false, null);
		Pod pod3 = new Pod("pod3", false, 900, "azienda1", null, true, true, true, null, "codContrDisp",
				false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1d, 1d, 1d, false, null);
		Pod pod4 = new Pod("pod4", false, 900, "azienda1", null, true, true, true, null, "codContrDisp",
				true, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1d, 1d, 1d, false, null);
		DefaultPodMap podMap = new DefaultPodMap();
		podMap.add(pod1);
		podMap.add(pod2);
		podMap.add(pod3);
		podMap.add(pod4);
		status.setPodMap(podMap);
		// VNO pod1.1
		Map<String, String> datiPdp1 = new LinkedHashMap<>();
		datiPdp1.put("Trattamento", "M");
		datiPdp1.put("Tensione", "100");
		datiPdp1.put("PotContrImp", "3,000");
		datiPdp1.put("PotDisp", "3,000");
		datiPdp1.put("Ka", "1.000");
		datiPdp1.put("MatrAtt", "12345678912345att");
		datiPdp1.put("DataInstMisAtt", "2008-08-31 00:00:00.0");
		datiPdp1.put("MatrRea", "12345678912345rea");
		datiPdp1.put("MatrPot", "12345678912345pot");
		datiPdp1.put("CifreAtt", "3");
		datiPdp1.put("CifreRea", "3");
		datiPdp1.put("CifrePot", "3");
		datiPdp1.put("GruppoMis", "SI");
		datiPdp1.put("Forfait", "NO");

		Map<String, String> misure1 = new LinkedHashMap<>();
		misure1.put("TipoDato", "E");
		misure1.put("EaM", "30,125");
		misure1.put("ErM", "30,125");
		misure1.put("PotM", "30,125");
		// VNO pod1.2
		Map<String, String> datiPdp2 = new LinkedHashMap<>();
		datiPdp2.put("Trattamento", "M");
		datiPdp2.put("Tensione", "100");
		datiPdp2.put("PotContrImp", "3,000");
		datiPdp2.put("PotDisp", "3,000");
		datiPdp2.put("Ka", "1.000");
		datiPdp2.put("MatrAtt", "matratt");
		datiPdp2.put("MatrRea", "matrrea");
		datiPdp2.put("MatrPot", "matrpot");
		datiPdp2.put("CifreAtt", "6");
		datiPdp2.put("CifreRea", "6");
		datiPdp2.put("CifrePot", "6");
		datiPdp2.put("GruppoMis", "SI");
		datiPdp2.put("Forfait", "NO");

		Map<String, String> misure2 = new LinkedHashMap<>();
		misure2.put("TipoDato", "E");
		misure2.put("EaM", "30,125");
		misure2.put("ErM", "30,125");
		// VNO pod2.1
		Map<String, String> datiPdp3 = new LinkedHashMap<>();
		datiPdp3.put("Trattamento", "M");
		datiPdp3.put("Tensione", "100");
		datiPdp3.put("PotContrImp", "3,000");
		datiPdp3.put("PotDisp", "3,000");
		datiPdp3.put("Ka", "1.000");
		datiPdp3.put("MatrAtt", "matratt");
		datiPdp3.put("MatrRea", "matrrea");
		datiPdp3.put("MatrPot", "matrpot");
		datiPdp3.put("CifreAtt", "6");
		datiPdp3.put("CifreRea", "6");
		datiPdp3.put("CifrePot", "6");
		datiPdp3.put("GruppoMis", "NO");
		datiPdp3.put("Forfait", "NO");

		Map<String, String> misure3 = new LinkedHashMap<>();
		misure3.put("TipoDato", "E");
		misure3.put("EaM", "30,125");
		misure3.put("ErM", "30,125");
		misure3.put("PotM", "30,125");

		Date dataMisura1 = CalendarTools.getDate(2016, Month.JUNE, 24);
		// 05 and 06 are Java octal literals equal to 5 and 6. Writing 08 or 09 this way would not
		// compile.
		Date dataMisura2 = CalendarTools.getDate(2016, Month.JUNE, 05);
		Date dataMisura3 = CalendarTools.getDate(2016, Month.JUNE, 06);

		Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<>();
		datiPod1.put("DatiPdp", datiPdp1);
		datiPod1.put("Misura", misure1);

		Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<>();
		datiPod2.put("DatiPdp", datiPdp2);
		datiPod2.put("Misura", misure2);

		Map<String, Map<String, String>> datiPod3 = new LinkedHashMap<>();
		datiPod3.put("DatiPdp", datiPdp3);
		datiPod3.put("Misura", misure3);

		// Each Mno pairs a Misura built for its date with the same date as its measure date. That
		// date is what appears as DataMisura in the output.
		Misura misura1 = PrebillingTestHelper.newMisura(dataMisura1, false, 3);
		Mno vno1 = new Mno(null, "VNO", "pod1", misura1, null, null, "codContrDisp", "CodPratAtt", null, null,
				dataMisura1, datiPod1, "", "", null, null, null, "", "", null, "");

		Misura misura2 = PrebillingTestHelper.newMisura(dataMisura2, false, 3);
		Mno vno2 = new Mno(null, "VNO", "pod1", misura2, null, null, "codContrDisp", "CodPratAtt", null, null,
				dataMisura2, datiPod2, "", "", null, null, null, "", "", null, "");

		Misura misura3 = PrebillingTestHelper.newMisura(dataMisura3, false, 3);
		Mno vno3 = new Mno(null, "VNO", "pod2", misura3, null, null, "codContrDisp", "CodPratAtt", null, null,
				dataMisura3, datiPod3, "", "", null, null, null, "", "", null, "");

		// Records are added in the order vno1, vno2, vno3 and set as the CRM list. The file keeps
		// vno1 before vno2.
		Misure<Mno> vnos = new Misure<Mno>("vno");
		vnos.add(vno1);
		vnos.add(vno2);
		vnos.add(vno3);
		status.setVnosCrm(vnos);
		// These resellers match the companies named on the pods.
		List<Reseller> resellers = new ArrayList<>();
		resellers.add(new Reseller("azienda1", null, null, true, false));
		resellers.add(new Reseller("azienda2", null, null, true, false));
		status.setResellers(resellers);
		// Two prestazioni are tied to VNO (VT1 and VT3) and one to PNO (AE1). The expected
		// CodProcesso is VT1, the first VNO one added.
		SimpleSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
		Prestazione p1 = new Prestazione("E", "VT1", "VNO", 0, 1, null, null, "", false);
		Prestazione p2 = new Prestazione("E", "VT3", "VNO", 0, 1, null, null, "", false);
		Prestazione p3 = new Prestazione("E", "AE1", "PNO", 0, 1, null, null, "", false);
		prestazioni.add(p1);
		prestazioni.add(p2);
		prestazioni.add(p3);
		status.setPrestazioni(prestazioni);
		return status;
	}

}

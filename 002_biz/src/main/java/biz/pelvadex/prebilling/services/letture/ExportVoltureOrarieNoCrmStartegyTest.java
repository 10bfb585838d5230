/*
 * Tests that the strategy for hourly transfers without CRM writes one CSV file for reseller a1 and
 * reports nothing to its TalkManager. defineStatus fills a ServiceStatus with pods, no-CRM VNO
 * transfers for resellers a1 and a2, one hourly measure for a1, and a reseller list holding only
 * a1. testExecute clears that reseller's temporary LETTURE import folder, runs the strategy on the
 * status, and compares the file it finds there with CONTENT.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.misure.model.fasce.FasciaOraria;
import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.MisuraPdo;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.volture.model.Voltura;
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
import org.junit.Test;

public class ExportVoltureOrarieNoCrmStartegyTest extends TestCase {

	/**
	 * Expected file lines: a header, then one row built from the hourly measure added at the end
	 * of defineStatus. For example, active F1..F3 values 1, 2, 3 appear as "1,000+", "2,000+" and
	 * "3,000+". The same row also carries the code VT1, the TipoDato "TD", the Trattamento "C" and
	 * the Tensione "1000". None of the VNO entries put in the no-CRM map produce a row here.
	 */
	private static final String[] CONTENT = new String[] { 
		"D65;POD;DATAEVASIO;MATRICOLA1",
		";pod1;24/09/2016;;;;;1,000+;2,000+;3,000+;;;;;4,000+;5,000+;6,000+;;;;;7,000+;8,000+;9,000+;;;;;;;;3;;;;;VT1;;;TD;;;C;1000;0,000;0,000;*"
		};


	@Test
	public void testExecute() throws UnsupportedEncodingException, IOException {

		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = defineStatus();
		// The folder is resolved from the status's execution id, reseller a1 and LETTURE. It must
		// be the same path the strategy writes to, or no file is found.
		File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "a1", Funzionalita.LETTURE);
		// Clearing the folder keeps files left by earlier runs from being taken as files[0].
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new ExportVoltureOrarieNoCrmStartegy(configuration, talkManager);
		strategy.execute(status);
		List<Sentence> sentences = talkManager.getSentences();
		// The strategy must report no sentences at all, so any warning it raises fails the test.
		assertEquals(true, sentences.isEmpty());
		// If the folder is empty, listFiles returns an empty array and files[0] throws
		// ArrayIndexOutOfBoundsException instead of failing an assertion.
		File[] files = folder.listFiles();
		assertNotNull(files);
		File file = files[0];
		
		String fileName = file.getName();
		// The prefix combines "D65", the first header column in CONTENT, with the reseller id a1;
		// whatever follows it is not checked.
		assertTrue(fileName.startsWith(("Voltura-orari-D65-a1-")));
		assertTrue(fileName.endsWith(".csv"));
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);

	}

	/**
	 * Builds a fresh status with its own TestConfiguration. The only hourly measure it holds is
	 * the one for reseller a1, and that measure gives the single expected row.
	 */
	private static ServiceStatus defineStatus() {

		PrebillingConfiguration configuration = new TestConfiguration();
		ServiceStatus status = new TestServiceStatus(configuration);

		Pod pod1 = new Pod("pod1", false, 1001, "azienda1", null, true, true, true, null, "codContrDisp", false, false, null, 0d, 0d, false, 0d, 0d, 0d, 0d, 0d, 0d, "1", 1d, 1d, 1d, false, null);
		Pod pod2 = new Pod("pod2", false, 900, "azienda2", null, true, true, false, null, "codContrDisp", false, false, null, 0d, 0d, false, 0d, 0d, 0d, 0d, 0d, 0d, "1", 1d, 1d, 1d, false, null);
		Pod pod3 = new Pod("pod3", false, 900, "azienda1", null, true, true, true, null, "codContrDisp", false, false, null, 0d, 0d, false, 0d, 0d, 0d, 0d, 0d, 0d, "1", 1d, 1d, 1d, false, null);

		DefaultPodMap podMap = new DefaultPodMap();
		podMap.add(pod1);
		podMap.add(pod2);
		podMap.add(pod3);
		status.setPodMap(podMap);

		// LinkedHashMap keeps insertion order, so any code that walks these data maps sees the
		// keys in the order they are put.
		Map<String, String> datiPdp1 = new LinkedHashMap<String, String>();
		datiPdp1.put("Trattamento", "M");
		datiPdp1.put("Tensione", "100");
		datiPdp1.put("PotContrImp", "1,000");
		datiPdp1.put("PotDisp", "1,000");
		datiPdp1.put("Ka", "1.000");
		datiPdp1.put("Kr", "1.000");
		datiPdp1.put("Kp", "1.000");
		datiPdp1.put("MatrAtt", "MatrAtt1");
		datiPdp1.put("MatrRea", "MatrRea1");
		datiPdp1.put("MatrPot", "MatrPot1");
		datiPdp1.put("CifreAtt", "3");
		datiPdp1.put("CifreRea", "3");
		datiPdp1.put("CifrePot", "3");
		datiPdp1.put("CodiceTariffa", "codTar1");
		datiPdp1.put("ServizioTutela", "S");
		Map<String, String> misure1 = new LinkedHashMap<String, String>();
		misure1.put("TipoDato", "E");
		misure1.put("EaM", "30,125");
		misure1.put("EaF1", "11,001");
		misure1.put("EaF2", "11,002");
		misure1.put("EaF3", "11,003");
		misure1.put("ErM", "30,125");
		misure1.put("ErF1", "11,001");
		misure1.put("ErF2", "11,002");
		misure1.put("ErF3", "11,003");
		misure1.put("PotM", "30,125");
		misure1.put("PotF1", "11,001");
		misure1.put("PotF2", "11,002");
		misure1.put("PotF3", "11,003");

		Map<String, String> datiPdp2 = new LinkedHashMap<String, String>();
		datiPdp2.put("Trattamento", "F");
		datiPdp2.put("Tensione", "200");
		datiPdp2.put("PotContrImp", "2,000");
		datiPdp2.put("PotDisp", "2,000");
		datiPdp2.put("Ka", "2.000");
		datiPdp2.put("Kr", "2.000");
		datiPdp2.put("Kp", "2.000");
		datiPdp2.put("MatrAtt", "matratt2");
		datiPdp2.put("MatrRea", "matrrea2");
		datiPdp2.put("MatrPot", "matrpot2");
		datiPdp2.put("CifreAtt", "6");
		datiPdp2.put("CifreRea", "6");
		datiPdp2.put("CifrePot", "6");
		datiPdp2.put("CodiceTariffa", "codTar2");
		datiPdp2.put("ServizioTutela", "S");
		Map<String, String> misure2 = new LinkedHashMap<String, String>();
		misure2.put("TipoDato", "E");
		misure2.put("EaM", "22,125");
		misure2.put("EaF1", "22,001");
		misure2.put("EaF2", "22,002");
		misure2.put("EaF3", "22,003");
		misure2.put("ErM", "30,125");
		misure2.put("ErF1", "22,001");
		misure2.put("ErF2", "22,002");
		misure2.put("ErF3", "22,003");
		misure2.put("PotM", "30,125");
		misure2.put("PotF1", "22,001");
		misure2.put("PotF2", "22,002");
		misure2.put("PotF3", "22,003");

		Map<String, String> datiPdp3 = new LinkedHashMap<String, String>();
		datiPdp3.put("Trattamento", "M");
		datiPdp3.put("Tensione", "300");
		datiPdp3.put("PotContrImp", "3,000");
		datiPdp3.put("PotDisp", "3,000");
		datiPdp3.put("Ka", "3.00");
		datiPdp3.put("Kr", "3.000");
		datiPdp3.put("Kp", "3.000");
		datiPdp3.put("MatrAtt", "matratt3");
		datiPdp3.put("MatrRea", "matrrea3");
		datiPdp3.put("MatrPot", "matrpot3");
		datiPdp3.put("CifreAtt", "6");
		datiPdp3.put("CifreRea", "6");
		datiPdp3.put("CifrePot", "6");
		datiPdp3.put("CodiceTariffa", "codTar3");
		datiPdp3.put("ServizioTutela", "MT");
		Map<String, String> misure3 = new LinkedHashMap<String, String>();
		misure3.put("TipoDato", "E");
		misure3.put("EaM", "33,125");
		misure3.put("EaF1", "33,001");
		misure3.put("EaF2", "33,002");
		misure3.put("EaF3", "33,003");
		misure3.put("ErM", "30,125");
		misure3.put("ErF1", "33,001");
		misure3.put("ErF2", "33,002");
		misure3.put("ErF3", "33,003");
		misure3.put("PotM", "30,125");
		misure3.put("PotF1", "33,001");
		misure3.put("PotF2", "33,002");
		misure3.put("PotF3", "33,003");

		Date dataMisura1 = CalendarTools.getDate(2016, Month.SEPTEMBER, 24);
		Date dataMisura2 = CalendarTools.getDate(2016, Month.SEPTEMBER, 5);
		Date dataMisura3 = CalendarTools.getDate(2016, Month.SEPTEMBER, 6);

		Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<String, Map<String, String>>();
		datiPod1.put("DatiPdp", datiPdp1);
		datiPod1.put("Misura", misure1);
		Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<String, Map<String, String>>();
		datiPod2.put("DatiPdp", datiPdp2);
		datiPod2.put("Misura", misure2);
		Map<String, Map<String, String>> datiPod3 = new LinkedHashMap<String, Map<String, String>>();
		datiPod3.put("DatiPdp", datiPdp3);
		datiPod3.put("Misura", misure3);

		Misura misura1 = PrebillingTestHelper.newMisura(dataMisura1, false, 3);
		Mno vno1 = new Mno(null, "VNO", "pod1", misura1, null, null, "codContrDisp", "CodPratAtt1", null, null, null,
				datiPod1, "", "", null, null, null, "", "", null, "");

		Misura misura2 = PrebillingTestHelper.newMisura(dataMisura2, false, 3);
		Mno vno2 = new Mno(null, "VNO", "pod1", misura2, null, null, "codContrDisp", "CodPratAtt2", null, null, null,
				datiPod2, "", "", null, null, null, "", "", null, "");

		Misura misura3 = PrebillingTestHelper.newMisura(dataMisura3, false, 3);
		Mno vno3 = new Mno(null, "VNO", "pod2", misura3, null, null, "codContrDisp", "CodPratAtt3", null, null, null,
				datiPod3, "", "", null, null, null, "", "", null, "");

		// Both lists take the name "vno"; vnos1 goes under reseller a1 and vnos2 under a2 in the
		// map passed to setVnosNoCrm.
		Misure<Voltura> vnos1 = new Misure<Voltura>("vno");
		Misure<Voltura> vnos2 = new Misure<Voltura>("vno");
		vnos1.add(new MisuraVoltura("VT1", new MisuraMno(pod1, vno1)));
		// This entry pairs pod2 with vno2, whose Mno was built with pod code "pod1"; it is left as
		// it stands.
		vnos1.add(new MisuraVoltura("VT1", new MisuraMno(pod2, vno2)));
		vnos2.add(new MisuraVoltura("VT1", new MisuraMno(pod3, vno3)));

		Map<String, Misure<Voltura>> mapVnos = new LinkedHashMap<String, Misure<Voltura>>();
		mapVnos.put("a1", vnos1);
		mapVnos.put("a2", vnos2);
		// Only a1 appears in the reseller list set further down, even though this map also has an
		// entry for a2.
		status.setVnosNoCrm(mapVnos);

		
		// This is a separate Pod object with code pod1 and company "a1", used only for the hourly
		// measure. It is not one of the pods in the pod map.
		Pod pod = new Pod("pod1", true, 0, "a1", null, true, true, true, null, "dispatcher", false,
				false, null, 0d, 0d, false, 0d, 0d, 0d, 0d, 0d, 0d, "1", 1d, 1d, 1d, false, null);
		// The date 24/09/2016 is the DATAEVASIO value expected in the CSV row.
		Date date = CalendarTools.getDate(2016, Month.SEPTEMBER, 24);
		RilMese rilMese = new RilMese(null, 0, null, "Matricola1");
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();
		Map<String, String> datiPdp = new LinkedHashMap<String, String>();
		// The Trattamento "C" and Tensione "1000" values show up in the expected row.
		datiPdp.put("Trattamento", "C");
		datiPdp.put("Tensione", "1000");
		datiPdp.put("PotDisp", "100");
		datiPdp.put("PotContrImp", "150");
		datiPod.put("DatiPdp", datiPdp);
		Map<String, String> datiCurva = new LinkedHashMap<String, String>();
		// This TipoDato sits under the "Curva" key rather than "Misura", and its value "TD" is the
		// one expected in the output.
		datiCurva.put("TipoDato", "TD");
		datiPod.put("Curva", datiCurva);
		Pdo pdo = new Pdo(null, false, rilMese, null, null, "codContrDisp", null, null, datiPod, "", "", null, "");
		MisuraPdo misura = new MisuraPdo(pod,pdo, PrebillingTestHelper.newMisura(date, pdo.isStimata(), 3));
		// Nine values, 1 to 9, are set over the F1..F3 bands for active, reactive and power. In
		// the expected row they appear as three groups: "1,000+;2,000+;3,000+", then
		// "4,000+…6,000+", then "7,000+…9,000+".
		misura.setAttiva(FasciaOraria.F1, 1);
		misura.setAttiva(FasciaOraria.F2, 2);
		misura.setAttiva(FasciaOraria.F3, 3);
		misura.setReattiva(FasciaOraria.F1, 4);
		misura.setReattiva(FasciaOraria.F2, 5);
		misura.setReattiva(FasciaOraria.F3, 6);
		misura.setPotenza(FasciaOraria.F1, 7);
		misura.setPotenza(FasciaOraria.F2, 8);
		misura.setPotenza(FasciaOraria.F3, 9);
		
		// This registers the measure under reseller a1 with code VT1. It is the one entry that
		// becomes a data row in the expected file.
		status.addMisuraOrariaVolturaNoCrm("a1", new MisuraVoltura("VT1",misura));
		
		List<Reseller> resellers = new ArrayList<Reseller>();
		// a1 is the only reseller listed, which matches the single folder checked in testExecute.
		resellers.add(new Reseller("a1", null, null, false, false));
		status.setResellers(resellers);

		return status;
	}

}

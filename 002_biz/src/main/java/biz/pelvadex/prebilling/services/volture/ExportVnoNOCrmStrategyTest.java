/*
 * Runs the no-CRM voltura export strategy end to end and checks the files it writes. defineStatus
 * builds a ServiceStatus holding four pods, four VNO measurements grouped under two reseller keys,
 * the reseller list and a prestazioni map. testExecute clears each reseller's temporary import
 * folder, runs the strategy with a null MisureDao and a fresh TalkManager, and then inspects the
 * folders. For azienda1 it compares a CSV and a fixed-width realignment text file line by line
 * with CONTENT and CONTENT1. For azienda2 it checks only the name of the single CSV.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.MisureDao;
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
import biz.pelvadex.prebilling.services.letture.MisuraMno;
import biz.pelvadex.prebilling.services.letture.MisuraVoltura;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;
import biz.pelvadex.prebilling.services.volture.model.Voltura;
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

public class ExportVnoNOCrmStrategyTest extends TestCase {

	/**
	 * Expected CSV for azienda1: a header, then one row per measurement in vnos1. Decimals are
	 * written with commas, so EaM "30.125" becomes 30,125+, and the M;100, F;200 and M;300 columns
	 * match each record's Trattamento and Tensione. The M rows carry one energy value, while the F
	 * row carries the three band values 22,001+, 22,002+ and 22,003+. The 05/09/2016 row comes
	 * from vno2: it is paired with pod2 but is expected under pod1, the pod id given to vno2.
	 */
	private static final String[] CONTENT = new String[] //
	{ //
			"D65;POD;DATAEVASIO;MATRICOLA1", //
			";pod1;24/09/2016;;;;;30,125+;;;;;;;;;;;;;;;;;;;;;;;;1;;;1,000000;;VT1;;;E;;;M;100;0,000;0,000;*", //
			";pod1;05/09/2016;;;;;22,001+;22,002+;22,003+;;;;;;;;;;;;;;;;;;;;;;3;;;2,000000;;VT1;;;E;;;F;200;0,000;0,000;*", //
			";pod4;24/09/2016;;;;;33,125+;;;;;;;;;;;;;;0,000+;;;;;;;;;;1;;;3,000000;;VT1;3,000000;3,000000;E;;;M;300;0,000;0,000;*", //
	};

	/**
	 * Expected realignment file for azienda1: a header line, then one fixed-width record, for pod4
	 * only, with the matratt3, matrrea3 and matrpot3 meters from datiPdp4. pod4 is the only pod in
	 * azienda1's list that is built with the eleventh Pod argument set to true.
	 */
	private static final String[] CONTENT1 = new String[] {
			"@16C                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                                    S",
			"%5    pod4                                   24092016000000001                                                                                101001     matratt3                 matrrea3                 matrpot3                                                              p+000000000,000p+000000000,000p+000000000,000a              p+000000000,000p+000000000,000p+000000000,000a              p+000000000,000p+000000000,000p+000000000,000a              a              a              a              a              a              a              a              a               01001matratt3                                       01001matrpot3                                                                p+000000000,000p+000000000,000p+000000000,000a              a              a              a              a              p+000000000,000p+000000000,000p+000000000,000a              a              a              a              a              a              a              a              a                                                             124/09/16    0000000000000000000000000000009                        9900000        0000+00000001,00000+00000001,00000+00000001,00000+00000000,00000+00000003,00000+00000000,00000+00000003,00000+00000000,00000",//
	};

	/**
	 * Runs the full flow once; the assertions rely on the fixed data from defineStatus and on the
	 * folders being empty beforehand.
	 */
	public void testExecute() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		// preparo i dati di input
		ServiceStatus status = defineStatus(configuration);
		// clear folder di import
		File folder = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "azienda1", Funzionalita.VOLTURE);
		// The folders are cleared first because the checks below count the files; files left from
		// an earlier run would break those counts.
		TextTestHelper.clearFolder(folder);
		File folder2 = ConfigurationHelper.getResellerTmpImportFolder(configuration, status.getIdEsecuzione(), "azienda2", Funzionalita.VOLTURE);
		TextTestHelper.clearFolder(folder2);

		// defino la strategia di test
		TalkManager talkManager = new TalkManager();
		// No DAO is given, so the measurements reach the strategy only through the status that
		// defineStatus fills.
		MisureDao misureDao = null;
		ServiceStrategy strategy = new ExportVnoNoCrmStrategy(Funzionalita.VOLTURE, misureDao, configuration,
				talkManager);
		// eseguo la strategia di test
		strategy.execute(status);
		// controllo che le sentences siano corrette
		List<Sentence> sentences = talkManager.getSentences();
		// execute must record no sentences on the talk manager for this data set.
		assertEquals(true, sentences.isEmpty());
		// controllo che il file generato sia corretto
		File[] files = folder.listFiles();
		// Sorting by path gives a fixed order, and the index checks below rely on it: the Voltura
		// CSV is expected at index 0 and the realignment text at index 1.
		Arrays.sort(files);
		assertNotNull(files);
		// azienda1 must get exactly two files: the CSV and the realignment text.
		assertEquals(2, files.length);

		// il primo deve essere il csv
		File file = files[0];
		String fileName = file.getName();
		assertTrue(fileName.startsWith("Voltura-D65-azienda1-"));
		assertTrue(fileName.endsWith(".csv"));
		// Reads the file as UTF-8 and compares it with CONTENT; the file-name prefix and suffix
		// are checked separately because the rest of the name varies.
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);

		file = files[1];
		fileName = file.getName();
		assertTrue(fileName.startsWith("riallineamento-volture-nocrm-azienda1-"));
		assertTrue(fileName.endsWith(".txt"));
		// The fixed-width content, trailing spaces included, must match CONTENT1 exactly.
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT1);

		// controllo il file generato per azienda2
		File[] files2 = folder2.listFiles();
		Arrays.sort(files2);
		assertNotNull(files2);
		// azienda2 gets only a CSV. Its one measurement is vno3 on pod3, which is built with the
		// eleventh argument false, so no realignment file is expected.
		assertEquals(1, files2.length);

		File file2 = files2[0];
		String fileName2 = file2.getName();
		assertTrue(fileName2.startsWith("Voltura-D65-azienda2-"));
		// Only the name of azienda2's CSV is asserted, not its content.
		assertTrue(fileName2.endsWith(".csv"));
	}

	/**
	 * Builds the input status: the pods, per-pod supply data and readings wrapped in Mno records,
	 * the per-reseller measurement lists, the resellers and the prestazioni.
	 */
	private static ServiceStatus defineStatus(PrebillingConfiguration configuration) {
		// inizializzazione del service status
		ServiceStatus status = new TestServiceStatus(configuration);
		final DefaultPodMap podMap = new DefaultPodMap();
		// The pods differ only in id, the numeric third argument (1001 for pod1, 900 for the
		// rest), the reseller name and a few boolean flags; every one shares the contract code
		// "codContrDisp" that the Mno records also use.
		Pod pod1 = new Pod("pod1", false, 1001, "azienda1", null, true, false, false, null, "codContrDisp",
				false, false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false,
				null);
		Pod pod2 = new Pod("pod2", false, 900, "azienda2", null, true, true, false, null, "codContrDisp",
				false, false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false,
				null);
		Pod pod3 = new Pod("pod3", false, 900, "azienda1", null, true, true, true, null, "codContrDisp",
				false, false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false,
				null);
		// pod4 matches pod3 except for the eleventh argument, which is true here and false for
		// every other pod.
		Pod pod4 = new Pod("pod4", false, 900, "azienda1", null, true, true, true, null, "codContrDisp",
				true, false, null, 0.0, 0.0, false, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "1", 1.0, 1.0, 1.0, false,
				null);

		podMap.add(pod1);
		podMap.add(pod2);
		podMap.add(pod3);
		podMap.add(pod4);
		status.setPodMap(podMap);

		// LinkedHashMap keeps the keys in insertion order. Power values use commas ("1,000") and
		// the K factors use dots ("1.000"), and they are passed to the strategy as written.
		Map<String,String> datiPdp1 = new LinkedHashMap<>();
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
		// Readings are stored as dot-decimal strings; the expected CSV shows them with commas and
		// a trailing sign.
		Map<String,String> misure1 = new LinkedHashMap<>();
		misure1.put("TipoDato", "E");
		misure1.put("EaM", "30.125");
		misure1.put("EaF1", "11.001");
		misure1.put("EaF2", "11.002");
		misure1.put("EaF3", "11.003");
		misure1.put("ErM", "30.125");
		misure1.put("ErF1", "11.001");
		misure1.put("ErF2", "11.002");
		misure1.put("ErF3", "11.003");
		misure1.put("PotM", "30.125");
		misure1.put("PotF1", "11.001");
		misure1.put("PotF2", "11.002");
		misure1.put("PotF3", "11.003");
		
		Map<String,String> datiPdp2 = new LinkedHashMap<>();
		// Trattamento "F" makes this the only band-type record; it matches the row in CONTENT that
		// carries three values.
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
		Map<String,String> misure2 = new LinkedHashMap<>();
		misure2.put("TipoDato", "E");
		misure2.put("EaM", "22.125");
		misure2.put("EaF1", "22.001");
		misure2.put("EaF2", "22.002");
		misure2.put("EaF3", "22.003");
		misure2.put("ErM", "30.125");
		misure2.put("ErF1", "22.001");
		misure2.put("ErF2", "22.002");
		misure2.put("ErF3", "22.003");
		misure2.put("PotM", "30.125");
		misure2.put("PotF1", "22.001");
		misure2.put("PotF2", "22.002");
		misure2.put("PotF3", "22.003");
		

		Map<String,String> datiPdp3 = new LinkedHashMap<>();
		datiPdp3.put("Trattamento", "M");
		datiPdp3.put("Tensione", "300");
		datiPdp3.put("PotContrImp", "3,000");
		datiPdp3.put("PotDisp", "3,000");
		// Ka is "3.00" with two decimals, while the other factors have three.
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
		Map<String,String> misure3 = new LinkedHashMap<>();
		misure3.put("TipoDato", "E");
		misure3.put("EaM", "33.125");
		misure3.put("EaF1", "33.001");
		misure3.put("EaF2", "33.002");
		misure3.put("EaF3", "33.003");
		misure3.put("ErM", "30.125");
		misure3.put("ErF1", "33.001");
		misure3.put("ErF2", "33.002");
		misure3.put("ErF3", "33.003");
		misure3.put("PotM", "30.125");
		misure3.put("PotF1", "33.001");
		misure3.put("PotF2", "33.002");
		misure3.put("PotF3", "33.003");
		

		Map<String,String> datiPdp4 = new LinkedHashMap<>();
		datiPdp4.put("Trattamento", "M");
		datiPdp4.put("Tensione", "300");
		datiPdp4.put("PotContrImp", "3,000");
		datiPdp4.put("PotDisp", "3,000");
		datiPdp4.put("Ka", "3.00");
		datiPdp4.put("Kr", "3.000");
		datiPdp4.put("Kp", "3.000");
		datiPdp4.put("MatrAtt", "matratt3");
		datiPdp4.put("MatrRea", "matrrea3");
		datiPdp4.put("MatrPot", "matrpot3");
		datiPdp4.put("CifreAtt", "6");
		datiPdp4.put("CifreRea", "6");
		datiPdp4.put("CifrePot", "6");
		datiPdp4.put("CodiceTariffa", "codTar3");
		datiPdp4.put("ServizioTutela", "MT");
		// Unlike the other three reading maps, misure4 has no ErM or ErF1 entry, yet execute must
		// still finish without sentences.
		Map<String,String> misure4 = new LinkedHashMap<>();
		misure4.put("TipoDato", "E");
		misure4.put("EaM", "33.125");
		misure4.put("EaF1", "33.001");
		misure4.put("EaF2", "33.002");
		misure4.put("EaF3", "33.003");
		misure4.put("ErF2", "33.002");
		misure4.put("ErF3", "33.003");
		misure4.put("PotM", "30.125");
		misure4.put("PotF1", "33.001");
		misure4.put("PotF2", "33.002");
		misure4.put("PotF3", "33.003");	
	

		// dataMisura1 and dataMisura4 are both 24/09/2016. dataMisura2 gives the 05/09/2016 CSV
		// row. dataMisura3 belongs to the azienda2 measurement, whose CSV content is not checked.
		Date dataMisura1 = CalendarTools.getDate(2016, Month.SEPTEMBER, 24);
		Date dataMisura2 = CalendarTools.getDate(2016, Month.SEPTEMBER, 5);
		Date dataMisura3 = CalendarTools.getDate(2016, Month.SEPTEMBER, 6);
		Date dataMisura4 = CalendarTools.getDate(2016, Month.SEPTEMBER, 24);
		// Each per-pod map holds two sections, "DatiPdp" for supply data and "Misura" for
		// readings.
		Map<String,Map<String,String>> datiPod1 = new LinkedHashMap<>();
		datiPod1.put("DatiPdp", datiPdp1);
		datiPod1.put("Misura", misure1);
		Map<String,Map<String,String>> datiPod2 = new LinkedHashMap<>();
		datiPod2.put("DatiPdp", datiPdp2);
		datiPod2.put("Misura", misure2);
		Map<String,Map<String,String>> datiPod3 = new LinkedHashMap<>();
		datiPod3.put("DatiPdp", datiPdp3);
		datiPod3.put("Misura", misure3);
		Map<String,Map<String,String>> datiPod4 = new LinkedHashMap<>();
		datiPod4.put("DatiPdp", datiPdp4);
		datiPod4.put("Misura", misure4);

		// misura1 and misura4 share a date but are separate objects, one for each Mno.
		Misura misura1 = PrebillingTestHelper.newMisura(dataMisura1, false, 3);
		Misura misura4 = PrebillingTestHelper.newMisura(dataMisura4, false, 3);
		// Each Mno is of type "VNO", which matches the prestazione type registered below; the pod
		// id given here is the one expected in the CSV POD column.
		Mno vno1 = new Mno(null, "VNO", "pod1", misura1, null, null, "codContrDisp", "CodPratAtt1", null, null, null,
				datiPod1, "", "", null, null, null, "", "", null, "");
		Misura misura2 = PrebillingTestHelper.newMisura(dataMisura2, false, 3);
		Mno vno2 = new Mno(null, "VNO", "pod1", misura2, null, null, "codContrDisp", "CodPratAtt2", null, null, null,
				datiPod2, "", "", null, null, null, "", "", null, "");
		Misura misura3 = PrebillingTestHelper.newMisura(dataMisura3, false, 3);
		Mno vno3 = new Mno(null, "VNO", "pod2", misura3, null, null, "codContrDisp", "CodPratAtt3", null, null, null,
				datiPod3, "", "", null, null, null, "", "", null, "");
		
		// vno4 reuses the practice code "CodPratAtt1" from vno1 but refers to pod4.
		Mno vno4 = new Mno(null, "VNO", "pod4", misura4, null, null, "codContrDisp", "CodPratAtt1", null, null, null,
				datiPod4, "", "", null, null, null, "", "", null, "");
		
		// popolo il service status
		Misure<Voltura> vnos1 = new Misure<>("vno");
		Misure<Voltura> vnos2 = new Misure<>("vno");
		// Every measurement is tagged "VT1", which matches the first prestazione and the VT1
		// column in CONTENT. The pairings cross resellers: pod2 belongs to azienda2 but sits in
		// azienda1's list, and pod3 belongs to azienda1 but sits in azienda2's list. The expected
		// files follow the map key, not the pod's reseller.
		vnos1.add(new MisuraVoltura("VT1", new MisuraMno(pod1, vno1)));
		vnos1.add(new MisuraVoltura("VT1", new MisuraMno(pod2, vno2)));
		vnos1.add(new MisuraVoltura("VT1", new MisuraMno(pod4, vno4)));
		vnos2.add(new MisuraVoltura("VT1", new MisuraMno(pod3, vno3)));
		Map<String, Misure<Voltura>> mapVnos = new LinkedHashMap<>();
		mapVnos.put("azienda1", vnos1);
		mapVnos.put("azienda2", vnos2);

		// The keys of this map match the folder names checked in testExecute, so files are grouped
		// per key.
		status.setVnosNoCrm(mapVnos);
		// lista di resellers
		List<Reseller> resellers = new ArrayList<>();
		// The reseller names match the map keys above and the folder names cleared in testExecute.
		resellers.add(new Reseller("azienda1", null, null, false, false));
		resellers.add(new Reseller("azienda2", null, null, false, false));

		status.setResellers(resellers);

		// mappa delle prestazioni
		SimpleSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<>("");
		// Only the VT1/VNO prestazione matches the measurements; the VT3 and AE1/PNO entries are
		// registered but no measurement here uses them.
		prestazioni.add(new Prestazione("E", "VT1", "VNO", 0, 1, null, null, "", false));
		prestazioni.add(new Prestazione("E", "VT3", "VNO", 0, 1, null, null, "", false));
		prestazioni.add(new Prestazione("E", "AE1", "PNO", 0, 1, null, null, "", false));
		status.setPrestazioni(prestazioni);
		return status;
	}
}

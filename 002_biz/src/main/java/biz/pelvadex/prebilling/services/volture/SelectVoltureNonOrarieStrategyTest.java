/*
 * Checks SelectVoltureNonOrarieStrategy against a hand-built service status. defineStatus fills a
 * TestServiceStatus with two VNO records, for pod1 and pod2, each with its own measurement and a
 * nested map of DatiPdp and Misura fields. It also adds a PraticaVolo entry for pod1 alone, and
 * empty resellers, pod map and pdo2grv containers. testExecute runs the strategy once on that
 * status and then reads back the VNO CRM collection. The expected result follows the test
 * configuration: some records when hasCrm is true, none when it is false.
 */
package biz.pelvadex.prebilling.services.volture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.PodMap;
import biz.pelvadex.prebilling.model.giada.PraticaVolo;
import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Misure;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

public class SelectVoltureNonOrarieStrategyTest extends TestCase {

	public void testExecute() {
		PrebillingConfiguration configuration = new TestConfiguration();
		// The CRM flag comes from the same configuration object that is handed to the strategy, so
		// the expected outcome matches what the strategy was built with.
		boolean crm = configuration.hasCrm();
		TalkManager talkManager = new TalkManager();
		ServiceStrategy strategy = new SelectVoltureNonOrarieStrategy(null, configuration, talkManager);
		// The status is built in full before execute, and the outcome is read back from this same
		// object through getVnosCrm.
		ServiceStatus status = defineStatus(configuration);
		strategy.execute(status);
		Misure<Mno> vnosCrm = status.getVnosCrm();
		// With CRM on, at least one record must reach the CRM collection; with CRM off it must
		// stay empty, e.g. hasCrm false with two input records still expects size zero.
		if (crm) {
			assertTrue(!vnosCrm.isEmpty());
		} else {
			assertTrue(vnosCrm.isEmpty());
		}
		
	}

	/**
	 * Builds the input status for testExecute; every map is a LinkedHashMap, so the field order
	 * follows the order of the puts.
	 */
	private static ServiceStatus defineStatus(
			PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		// Field values are kept as plain strings exactly as written, comma included, e.g. "1,000"
		// for PotContrImp.
		Map<String, String> datiPdp1 = new LinkedHashMap<>();
		datiPdp1.put("Trattamento", "M");
		datiPdp1.put("Tensione", "100");
		datiPdp1.put("PotContrImp", "1,000");
		datiPdp1.put("PotDisp", "1,000");
		datiPdp1.put("Ka", "1,000");
		datiPdp1.put("Kr", "1,000");
		datiPdp1.put("Kp", "1,000");
		datiPdp1.put("MatrAtt", "MatrAtt1");
		datiPdp1.put("MatrRea", "MatrRea1");
		datiPdp1.put("MatrPot", "MatrPot1");
		datiPdp1.put("CifreAtt", "3");
		datiPdp1.put("CifreRea", "3");
		datiPdp1.put("CifrePot", "3");
		datiPdp1.put("CodiceTariffa", "codTar1");
		datiPdp1.put("ServizioTutela", "S");

		Map<String, String> misure1 = new LinkedHashMap<>();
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

		Map<String, String> datiPdp2 = new LinkedHashMap<>();
		datiPdp2.put("Trattamento", "F");
		datiPdp2.put("Tensione", "200");
		datiPdp2.put("PotContrImp", "2,000");
		datiPdp2.put("PotDisp", "2,000");
		datiPdp2.put("Ka", "2,000");
		datiPdp2.put("Kr", "2,000");
		datiPdp2.put("Kp", "2,000");
		datiPdp2.put("MatrAtt", "matratt2");
		datiPdp2.put("MatrRea", "matrrea2");
		datiPdp2.put("MatrPot", "matrpot2");
		datiPdp2.put("CifreAtt", "6");
		datiPdp2.put("CifreRea", "6");
		datiPdp2.put("CifrePot", "6");
		datiPdp2.put("CodiceTariffa", "codTar2");
		datiPdp2.put("ServizioTutela", "S");

		Map<String, String> misure2 = new LinkedHashMap<>();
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

		Map<String, String> datiPdp3 = new LinkedHashMap<>();
		datiPdp3.put("Trattamento", "M");
		datiPdp3.put("Tensione", "300");
		datiPdp3.put("PotContrImp", "3,000");
		datiPdp3.put("PotDisp", "3,000");
		datiPdp3.put("Ka", "3,00");
		datiPdp3.put("Kr", "3,000");
		datiPdp3.put("Kp", "3,000");
		datiPdp3.put("MatrAtt", "matratt3");
		datiPdp3.put("MatrRea", "matrrea3");
		datiPdp3.put("MatrPot", "matrpot3");
		datiPdp3.put("CifreAtt", "6");
		datiPdp3.put("CifreRea", "6");
		datiPdp3.put("CifrePot", "6");
		datiPdp3.put("CodiceTariffa", "codTar3");
		datiPdp3.put("ServizioTutela", "MT");

		Map<String, String> misure3 = new LinkedHashMap<>();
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

		// Each record gets its own measurement day; the two days fall in the same month but
		// differ.
		Date dataMisura1 = CalendarTools.getDate(2016, Month.SEPTEMBER, 24);

		Date dataMisura2 = CalendarTools.getDate(2016, Month.SEPTEMBER, 5);

		// Each pod's extra data nests two named sections, DatiPdp and Misura, each mapping field
		// names to string values.
		Map<String, Map<String, String>> datiPod1 = new LinkedHashMap<>();
		datiPod1.put("DatiPdp", datiPdp1);
		datiPod1.put("Misura", misure1);

		Map<String, Map<String, String>> datiPod2 = new LinkedHashMap<>();
		datiPod2.put("DatiPdp", datiPdp2);
		datiPod2.put("Misura", misure2);

		Map<String, Map<String, String>> datiPod3 = new LinkedHashMap<>();
		datiPod3.put("DatiPdp", datiPdp3);
		datiPod3.put("Misura", misure3);

		Misura misura1 = PrebillingTestHelper.newMisura(dataMisura1, false, 3);
		// Only the pod code, codContrDisp, the CodPratAtt value, the measurement and the nested
		// pod data are filled; the other arguments are null or empty strings. Both records share
		// codContrDisp and differ in pod and CodPratAtt value.
		Mno vno1 = new Mno(null, null, "pod1", misura1, null, null,
				"codContrDisp", "CodPratAtt1", null, null, null, datiPod1, "",
				"", null, null, null, "", "", null, "");

		
		Misura misura2 = PrebillingTestHelper.newMisura(dataMisura2, false, 3);
		Mno vno2 = new Mno(null, null, "pod2", misura2, null, null,
				"codContrDisp", "CodPratAtt2", null, null, null, datiPod2, "",
				"", null, null, null, "", "", null, "");

		// The collection is named vno and holds the two records in insertion order before it is
		// stored on the status.
		Misure<Mno> vnos = new Misure<>("vno");
		vnos.add(vno1);
		vnos.add(vno2);
		status.setVno(vnos);
		
		// Only pod1 gets a PraticaVolo entry, so pod2 has no matching practice in this map.
		ListMapKey<String, PraticaVolo> piv = new DefaultListMapKey<>();
		SpecificaTecnica voltura = new SpecificaTecnica("1", new Date(0L));
		piv.add(new PraticaVolo("pod1", "reseller", voltura, null, null, null, 0));
		status.setPiv(piv);
		
		// Resellers, pod map and pdo2grv are provided but left empty, so only the VNO list and the
		// PraticaVolo map carry data.
		List<Reseller> resellers = new ArrayList<>();
		status.setResellers(resellers);
		
		PodMap podMap = new DefaultPodMap();
		status.setPodMap(podMap);
		
		Misure<Mno> pdo2grv = new Misure<>("pdo2grv");
		status.setPdo2GRV(pdo2grv);
		
		return status;
	}
}

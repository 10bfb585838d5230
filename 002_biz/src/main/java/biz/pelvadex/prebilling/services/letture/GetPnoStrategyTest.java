/*
 * Tests GetPnoStrategy for June 2016. Each case fills a MockGetPnoStrategyMisureDao with PNO
 * measures and builds a test ServiceStatus with a pod map, a MappaMisureAzienda and, in some
 * cases, a PDO map. It then runs execute and checks the per-company measures, the suspended PNOs
 * and the sentences collected by the TalkManager. The DAO and TalkManager are recreated in setUp,
 * and the same DAO instance is given to both the strategy and MappaMisureAzienda, so data inserted
 * into it before execute is available to both.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.TipoEstrazione;
import biz.pelvadex.prebilling.model.giada.DefaultPodMap;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.MappaMisureAzienda;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMapError;

public class GetPnoStrategyTest extends TestCase {

	/**
	 * The strategy is built inside each test so that it receives the DAO and TalkManager created
	 * fresh by setUp.
	 */
	private GetPnoStrategy strategy;
	/**
	 * Collects the sentences counted in testExecute and testExecutePnoPdo. Because it is recreated
	 * per test, sentences from an earlier test do not add to those counts.
	 */
	private TalkManager talkManager;
	private MockGetPnoStrategyMisureDao dao;

	@Override
	public void setUp() throws Exception {
		super.setUp();
		dao = new MockGetPnoStrategyMisureDao();
		talkManager = new TalkManager();
	}

	public void testExecute() {
		PrebillingConfiguration configuration = new TestConfiguration();
		// This reseller has code "*" and name "tutti". Compare testExecuteReseller, which uses
		// azienda1 and expects other companies to be absent.
		Reseller tutti = new Reseller("*", "tutti", null, false, false);
		strategy = new GetPnoStrategy(2016, Month.JUNE, new ArrayList<String>(), dao, talkManager);
		ServiceStatus status = new TestServiceStatus(configuration);
		status.setPno(new MappaMisureAzienda(TipoEstrazione.TUTTI, tutti, talkManager, dao));
		DefaultPodMap pods = new DefaultPodMap();
		Date da = new Date(0);
		// Ten non-hourly pods, pod10 to pod19, all under "azienda". insertPnosPeriodoInMisureDao
		// gives each of them a PNO: June for the first five and May for the rest.
		for (int i = 10; i < 20; i++) {
			Pod pod = new Pod("pod" + i, false, 0, "azienda", da, false, false, false, da, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1",
							1, 1, 1, false, null);
			pods.add(pod);
		}
		// pod orario
		pods.add(new Pod("pod4", true, 0, null, da, false, false, false, da, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1, 1, 1,
				false, null));
		status.setPodMap(pods);

		// The PDO map is left empty and built with a PDO_NOTFOUND error wrapper, so no pod in this
		// test has a PDO.
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
		DefaultSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		status.setPdo(pdos);
		// PNOs must be in the DAO before execute, since the strategy and the measure map both hold
		// this DAO.
		insertPnosPeriodoInMisureDao();
		strategy.execute(status);
		List<Sentence> sentences = this.talkManager.getSentences();
		// Two of the twelve inserted PNOs fall outside pod10..pod19: one on "nonce", which has no
		// pod in the map, and one on pod4, the hourly pod. The test expects pod.notfound first,
		// then pod.orario.
		assertEquals(2, sentences.size());
		Sentence sentence = sentences.get(0);
		assertEquals("pod.notfound", sentence.getDescription());
		sentence = sentences.get(1);
		assertEquals("pod.orario", sentence.getDescription());

		MappaMisureAzienda pnos = status.getPnos();
		MisureAzienda misureAzienda = pnos.get("azienda");
		SafeMap<String, MnoPod> misure = misureAzienda.getMisure();
		// 10 is the five June and five May PNOs of pod10..pod19 combined. The other two of the
		// twelve match the 2 suspended PNOs expected next.
		assertEquals(10, misure.size());
		List<MnoResult> residue = status.getPnoSospesi();
		assertEquals(2, residue.size());
	}

	/**
	 * Uses the same twelve PNOs, but the pod map splits pod10..pod14 (azienda1) from pod15..pod19
	 * (azienda2), pod4 is not in the map and no PDO map is set. With reseller azienda1, only the
	 * five June measures of azienda1 are expected, azienda2 gets no entry, and the suspended count
	 * is still 2.
	 */
	public void testExecuteReseller() {
		PrebillingConfiguration configuration = new TestConfiguration();
		Reseller reseller = new Reseller("azienda1", "azienda1", null, false, false);
		strategy = new GetPnoStrategy(2016, Month.JUNE, new ArrayList<String>(), dao, talkManager);
		ServiceStatus status = new TestServiceStatus(configuration);
		status.setPno(new MappaMisureAzienda(TipoEstrazione.TUTTI, reseller, talkManager, dao));
		DefaultPodMap pods = new DefaultPodMap();
		Date da = new Date(0);
		for (int i = 10; i < 15; i++) {
			Pod pod = new Pod("pod" + i, false, 0, "azienda1", da, false, false, false, da, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1",
							1, 1, 1, false, null);
			pods.add(pod);
		}
		for (int i = 15; i < 20; i++) {
			Pod pod = new Pod("pod" + i, false, 0, "azienda2", da, false, false, false, da, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1",
							1, 1, 1, false, null);
			pods.add(pod);
		}
		status.setPodMap(pods);
		insertPnosPeriodoInMisureDao();
		strategy.execute(status);
		MappaMisureAzienda pnos = status.getPnos();
		MisureAzienda misureAzienda1 = pnos.get("azienda1");
		MisureAzienda misureAzienda2 = pnos.get("azienda2");
		SafeMap<String, MnoPod> misure1 = misureAzienda1.getMisure();
		// MisureAzienda vuote non vengono create
		assertNull(misureAzienda2);
		assertEquals(5, misure1.size());
		List<MnoResult> pnoSospesi = status.getPnoSospesi();
		assertEquals(2, pnoSospesi.size());
	}

	/**
	 * Thirty pods, pod10..pod39, under azienda, with PNOs from two sources: periodo records for
	 * pod10..pod19 and tecniche records for pod30..pod39. pod20..pod29 get none. 10 + 10 gives the
	 * 20 measures expected, and because every PNO has a matching pod, none is suspended.
	 */
	public void testExecuteDate() {
		PrebillingConfiguration configuration = new TestConfiguration();
		Reseller tutti = new Reseller("*", "tutti", null, false, false);
		strategy = new GetPnoStrategy(2016, Month.JUNE, new ArrayList<String>(), dao, talkManager);
		ServiceStatus status = new TestServiceStatus(configuration);
		status.setPno(new MappaMisureAzienda(TipoEstrazione.TUTTI, tutti, talkManager, dao));
		DefaultPodMap pods = new DefaultPodMap();
		Date da = new Date(0);
		for (int i = 10; i < 40; i++) {
			Pod pod = new Pod("pod" + i, false, 0, "azienda", da, false, false, false, da, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1",
							1, 1, 1, false, null);
			pods.add(pod);
		}
		status.setPodMap(pods);
		this.insertPnosTecnicheInMisureDaoTestExecuteDate();
		insertPnosPeriodoInMisureDaoTestExecuteDate();
		strategy.execute(status);

		MappaMisureAzienda pnos = status.getPnos();
		MisureAzienda misureAzienda = pnos.get("azienda");
		SafeMap<String, MnoPod> misure = misureAzienda.getMisure();
		assertEquals(20, misure.size());
		List<MnoResult> pnoResidue = status.getPnoSospesi();
		assertEquals(0, pnoResidue.size());
	}

	/**
	 * A single hourly pod that, unlike pod4 in testExecute, has a Pdo for its code and for June
	 * 2016 in the PDO map. With a June PNO on it, the only sentence expected is
	 * pod.orarioConTutteMisure.
	 */
	public void testExecutePnoPdo() {
		PrebillingConfiguration configuration = new TestConfiguration();
		Reseller tutti = new Reseller("*", "tutti", null, false, false);
		strategy = new GetPnoStrategy(2016, Month.JUNE, new ArrayList<String>(), dao, talkManager);
		ServiceStatus status = new TestServiceStatus(configuration);
		status.setPno(new MappaMisureAzienda(TipoEstrazione.TUTTI, tutti, talkManager, dao));
		DefaultPodMap pods = new DefaultPodMap();
		Date da = new Date(0);
		// da un pod orario
		Pod pod = new Pod("pod", true, 0, "azienda", da, false, false, false, da, "dispatcher", false, false, null, 0, 0, false, 0, 0, 0, 0, 0, 0, "1", 1,
				1, 1, false, null);
		pods.add(pod);
		status.setPodMap(pods);
		SafeMapError error = new ErrorWrapper("pdo", ErroriElaborazione.PDO_NOTFOUND);
		DefaultSafeListMap<String, Pdo> pdos = new DefaultSafeListMap<String, Pdo>(error);
		// The RilMese ties this Pdo to pod "pod" and June 2016, the same year and month the
		// strategy is built for.
		RilMese rilMese = new RilMese("pod", 2016, Month.JUNE, "");
		Pdo pdo = new Pdo(null, false, rilMese, null, null, "dispatcher", null, null, null, "", "", null, "");
		pdos.add(pdo);
		status.setPdo(pdos);
		insertPnosPeriodoTestExecutePnoPdo();
		strategy.execute(status);
		List<Sentence> sentences = this.talkManager.getSentences();
		assertEquals(1, sentences.size());
		Sentence sentence = sentences.get(0);
		assertEquals("pod.orarioConTutteMisure", sentence.getDescription());
	}

	/**
	 * Loads one PNO, dated June 30, for the hourly pod "pod" used by testExecutePnoPdo.
	 */
	private void insertPnosPeriodoTestExecutePnoPdo() {
		List<Mno> pnos = new ArrayList<>();
		Date dateJune = CalendarTools.getDate(2016, Month.JUNE, 30);
		Misura misuraJune = PrebillingTestHelper.newMisura(dateJune, false, 3);
		Map<String, Map<String, String>> datipod = new HashMap<String, Map<String, String>>();
		datipod.put("DatiPdp", new HashMap<String, String>());
		Mno pno = new Mno(null, null, "pod", misuraJune, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		pnos.add(pno);
		dao.insertPnosPeriodo(pnos);
	}

	/**
	 * Loads twelve PNOs. With i + 10, the first loop gives June PNOs for pod10..pod14 and the
	 * second gives May PNOs for pod15..pod19. Two more June PNOs go on "nonce" and pod4, the two
	 * codes testExecute sets up without a matching non-hourly pod.
	 */
	private void insertPnosPeriodoInMisureDao() {
		List<Mno> pnos = new ArrayList<>();
		Date dateJune = CalendarTools.getDate(2016, Month.JUNE, 30);
		Date dateMay = CalendarTools.getDate(2016, Month.MAY, 30);
		Misura misuraMay = PrebillingTestHelper.newMisura(dateMay, false, 3);
		Misura misuraJune = PrebillingTestHelper.newMisura(dateJune, false, 3);
		// A single map, holding only an empty DatiPdp entry, is shared by every Mno built below.
		Map<String, Map<String, String>> datipod = new HashMap<String, Map<String, String>>();
		datipod.put("DatiPdp", new HashMap<String, String>());		
		
		for (int i = 0; i < 5; i++) {
			Mno pno = new Mno(null, null, "pod" + (i + 10), misuraJune, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
			pnos.add(pno);
		}
		for (int i = 5; i < 10; i++) {
			Mno pno = new Mno(null, null, "pod" + (i + 10), misuraMay, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
			pnos.add(pno);
		}
		Mno pnoSenzaPod = new Mno(null, null, "nonce", misuraJune, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		pnos.add(pnoSenzaPod);
		Mno pnoOrario = new Mno(null, null, "pod4", misuraJune, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
		pnos.add(pnoOrario);
		dao.insertPnosPeriodo(pnos);
	}

	/**
	 * Same as insertPnosPeriodoInMisureDao but without the "nonce" and pod4 records: ten PNOs,
	 * June for pod10..pod14 and May for pod15..pod19. Every one of them therefore has a pod in
	 * testExecuteDate.
	 */
	private void insertPnosPeriodoInMisureDaoTestExecuteDate() {
		List<Mno> pnos = new ArrayList<>();
		Date dateJune = CalendarTools.getDate(2016, Month.JUNE, 30);
		Date dateMay = CalendarTools.getDate(2016, Month.MAY, 30);
		Misura misuraMay = PrebillingTestHelper.newMisura(dateMay, false, 3);
		Misura misuraJune = PrebillingTestHelper.newMisura(dateJune, false, 3);
		Map<String, Map<String, String>> datipod = new HashMap<String, Map<String, String>>();
		datipod.put("DatiPdp", new HashMap<String, String>());
				
		for (int i = 0; i < 5; i++) {
			Mno pno = new Mno(null, null, "pod" + (i + 10), misuraJune, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
			pnos.add(pno);
		}
		for (int i = 5; i < 10; i++) {
			Mno pno = new Mno(null, null, "pod" + (i + 10), misuraMay, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
			pnos.add(pno);
		}
		dao.insertPnosPeriodo(pnos);
	}

	/**
	 * Loads ten PNOs through insertPnosTecniche instead of insertPnosPeriodo. i from 20 to 29 plus
	 * 10 gives pod30..pod39, June for the first five and May for the rest.
	 */
	private void insertPnosTecnicheInMisureDaoTestExecuteDate() {
		List<Mno> pnos = new ArrayList<>();
		Date dateJune = CalendarTools.getDate(2016, Month.JUNE, 30);
		Date dateMay = CalendarTools.getDate(2016, Month.MAY, 30);
		Misura misuraMay = PrebillingTestHelper.newMisura(dateMay, false, 3);
		Misura misuraJune = PrebillingTestHelper.newMisura(dateJune, false, 3);
		Map<String, Map<String, String>> datipod = new HashMap<String, Map<String, String>>();
		datipod.put("DatiPdp", new HashMap<String, String>());
			
		for (int i = 20; i < 25; i++) {
			Mno pno = new Mno(null, null, "pod" + (i + 10), misuraJune, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
			pnos.add(pno);
		}
		for (int i = 25; i < 30; i++) {
			Mno pno = new Mno(null, null, "pod" + (i + 10), misuraMay, null, null, "dispatcher", null, null, null, null, datipod, "", "", null, null, null, "", "", null, "");
			pnos.add(pno);
		}
		// fillMno is applied to these PNOs before they are inserted; the periodo helpers skip this
		// step.
		PrebillingTestHelper.fillMno(pnos);
		dao.insertPnosTecniche(pnos);
	}

}

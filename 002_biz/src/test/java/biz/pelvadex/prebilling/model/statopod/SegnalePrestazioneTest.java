/*
 * Checks how a Prestazione row builds its key, which rows count as switch-outs, and how its signal
 * number maps to a SegnalePrestazione. It also checks which DAO lookup each signal uses to find
 * the stato pod it refers to. A recording DAO stands in for the measures DAO, so the tests can
 * assert the exact lookup and its arguments. Small proxies supply the D65StatoPod and the
 * referenced StatoPod.
 */
package biz.pelvadex.prebilling.model.statopod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.D65StatoPod;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * How a prestazione row finds the stato pod it refers to.
 */
public class SegnalePrestazioneTest {

	/**
	 * Builds a row on service E and flow PNO in which only the code and the signal number vary, so
	 * each case differs only in what it tests.
	 */
	private static Prestazione prestazione(String codice, int segnale) {
		return new Prestazione("E", codice, "PNO", 0, segnale, "C", "E", "", false);
	}

	/** Records the lookups and answers with the given state. */
	private static class RecordingDao extends NullMockMisureDao {
		/**
		 * Each lookup appends one pipe-joined line naming its kind and its arguments, so the
		 * list's toString shows both the call order and the values that reached the DAO.
		 */
		private final List<String> calls = new ArrayList<String>();
		private final StatoPod answer;

		RecordingDao(StatoPod answer) {
			this.answer = answer;
		}

		@Override
		public StatoPod getStatoPodGestore(String servizio, String prestazione, String codicePod, String cpGestore) {
			calls.add("gestore|" + servizio + "|" + prestazione + "|" + codicePod + "|" + cpGestore);
			return answer;
		}

		@Override
		public StatoPod getStatoPodUtente(String servizio, String prestazione, String azienda, String codicePod,
				String cpUtente) {
			calls.add("utente|" + servizio + "|" + prestazione + "|" + azienda + "|" + codicePod + "|" + cpUtente);
			return answer;
		}
	}

	/**
	 * Supplies only pod, company and flow PNO, with both dates null; none of the recorded lookups
	 * takes a date.
	 */
	private static D65StatoPod d65(final String pod, final String azienda) {
		return new D65StatoPod() {
			public String getCodicePod() {
				return pod;
			}

			public Date getDataMisura() {
				return null;
			}

			public String getCodiceFlusso() {
				return "PNO";
			}

			public Date getDataMovimento() {
				return null;
			}

			public String getCdaziend() {
				return azienda;
			}
		};
	}

	/** A state whose only answer is its gestore pratica code. */
	private static StatoPod riferimento(final String cpGestore) {
		// The proxy answers getCpGestore with the given code and null for every other method, so
		// this state carries nothing but that code.
		return (StatoPod) Proxy.newProxyInstance(StatoPod.class.getClassLoader(), new Class<?>[] { StatoPod.class },
				(proxy, method, args) -> "getCpGestore".equals(method.getName()) ? cpGestore : null);
	}

	@Test
	public void rowsAreKeyedByServiceCodeAndFlow() {
		Prestazione prestazione = new Prestazione("E", "SE1", "SNF", 0, 1, "", "EN", "", false);
		assertEquals("E|SE1|SNF", prestazione.getKey());
		assertEquals(Prestazione.getKey("E", "SE1", "SNF"), prestazione.getKey());
		assertTrue(prestazione("SE3", 2).isSwitchout());
		assertTrue(prestazione("VT4", 2).isSwitchout());
		assertFalse(prestazione("VT1", 1).isSwitchout());
	}

	@Test
	public void signalCodesSelectTheLookup() {
		assertSame(SegnalePrestazione.UNO, prestazione("SE1", 1).getSegnale());
		assertSame(SegnalePrestazione.TRE, prestazione("RC1", 3).getSegnale());
		// Signal 2 maps to no SegnalePrestazione. The exception built for such a row carries the
		// message key and the row's key, here E|SE3|PNO.
		assertNull(prestazione("SE3", 2).getSegnale());
		SegnaleNotHandledException exc = new SegnaleNotHandledException(prestazione("SE3", 2));
		assertEquals("segnale.nothandled", exc.getMessage());
		assertEquals("E|SE3|PNO", exc.getKey());
	}

	@Test
	public void unoReadsTheGestorePraticaAndKeepsItsCode() throws Exception {
		StatoPod riferimento = riferimento("G-REF");
		RecordingDao dao = new RecordingDao(riferimento);
		StatoPod found = SegnalePrestazione.UNO.getStatoPod("E", "SE1", "CP1", d65("POD1", "AZ"), null, dao, null);
		assertSame(riferimento, found);
		// UNO makes exactly one gestore lookup with service, prestazione code, the D65's pod and
		// the caller's cp. Its getCpGestore keeps the caller's CP1, not the state's G-REF.
		assertEquals("[gestore|E|SE1|POD1|CP1]", dao.calls.toString());
		assertEquals("CP1", SegnalePrestazione.UNO.getCpGestore("CP1", riferimento));
	}

	@Test
	public void treReadsTheUtentePraticaOfTheCompanyAndTakesTheReferenceCode() throws Exception {
		StatoPod riferimento = riferimento("G-REF");
		RecordingDao dao = new RecordingDao(riferimento);
		SegnalePrestazione.TRE.getStatoPod("E", "RC1", "CP1", d65("POD1", "AZ"), null, dao, null);
		// TRE makes a utente lookup instead and adds the D65's company code before the pod. Its
		// getCpGestore returns G-REF, taken from the found state rather than from the caller.
		assertEquals("[utente|E|RC1|AZ|POD1|CP1]", dao.calls.toString());
		assertEquals("G-REF", SegnalePrestazione.TRE.getCpGestore("CP1", riferimento));
	}
}

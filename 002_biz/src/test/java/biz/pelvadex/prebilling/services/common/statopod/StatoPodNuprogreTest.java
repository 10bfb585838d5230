/*
 * Checks that an RnoStatoPodHandler keeps numbering nuprogre across handleStato calls for the same
 * pod and date. The DAO always reports 5 as the stored nuprogre. The transaction hands out a fixed
 * list of prestazioni and records the nuprogre of every stato pod passed to addStatiPod. A proxy
 * measure supplies pod, flow, date, id and treatment.
 */
package biz.pelvadex.prebilling.services.common.statopod;

import static org.junit.Assert.assertEquals;

import biz.pelvadex.prebilling.dao.NullMockMisureDao;
import biz.pelvadex.prebilling.model.misure.MisuraPod;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.model.statopod.Prestazione;
import biz.pelvadex.prebilling.model.statopod.StatoPod;
import biz.pelvadex.prebilling.services.NullMockStatoPod;
import biz.pelvadex.prebilling.services.StatusTransaction;
import biz.pelvadex.prebilling.services.letture.statopod.RnoStatoPodHandler;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.lanbenex.pelvadex.structures.listmap.SafeListMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;

/**
 * Successive handleStato calls for one pod and date on one handler continue the numbering: each
 * stato pod gets the next nuprogre after the last one handed out, never one already used.
 */
public class StatoPodNuprogreTest {

	private static final Date DAY = new Date(1700000000000L);

	/**
	 * Runs handleStato twice with the same measure, prestazione code and transaction, and returns
	 * in order the nuprogre of every stato pod added. Because the DAO answers 5 on both calls, a
	 * second call that started again from the DAO would repeat 6, so distinct values show that the
	 * handler continues from its own last number.
	 */
	private static List<Integer> nuprogreOfTwoCalls(int prestazioniPerCall) throws Exception {
		final StatoPod riferimento = new NullMockStatoPod() {
			@Override
			public Date getDataMovimento() {
				return DAY;
			}
		};
		final RnoStatoPodHandler handler = new RnoStatoPodHandler("E", new NullMockMisureDao() {
			@Override
			public int getNuprogre(String servizio, String codicePod, Date dataMisura) {
				return 5;
			}
		}, riferimento);
		final SimpleSafeListMap<String, Prestazione> prestazioni = new SimpleSafeListMap<String, Prestazione>("");
		for (int i = 0; i < prestazioniPerCall; i++) {
			prestazioni.add(new Prestazione("E", "SE1", "PNO", 0, 1, "C", "E", "", false));
		}
		final List<Integer> nuprogre = new ArrayList<Integer>();
		final StatusTransaction transaction = new StatusTransaction(null, null, null) {
			@Override
			public SafeListMap<String, Prestazione> getPrestazioni() {
				return prestazioni;
			}

			@Override
			public void addStatiPod(List<StatoPod> stati) {
				stati.forEach(stato -> nuprogre.add(stato.getNuprogre()));
			}
		};
		// A measure of POD1 on flow PNO dated DAY; every other getter answers its type's default.
		final MisuraPod misura = (MisuraPod) Proxy.newProxyInstance(MisuraPod.class.getClassLoader(),
				new Class<?>[] { MisuraPod.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getCodicePod":
						return "POD1";
					case "getCodiceFlusso":
						return "PNO";
					case "getDataMisura":
						return DAY;
					case "getId":
						return Collections.singleton("ID1");
					case "getTrattamento":
						return Trattamento.M;
					default:
						final Class<?> type = method.getReturnType();
						// An element of a new one-element array gives the primitive's zero or
						// false. Returning null for a primitive-returning proxy method would
						// throw, so only void and object types get null.
						return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
					}
				});
		handler.handleStato(misura, "SE1", "CP1", transaction);
		handler.handleStato(misura, "SE1", "CP1", transaction);
		return nuprogre;
	}

	@Test
	public void secondCallContinuesAfterTheLastBuiltNuprogre() throws Exception {
		// Two prestazioni per call give 6 and 7, then 8 and 9; one per call gives 6, then 7.
		assertEquals("[6, 7, 8, 9]", nuprogreOfTwoCalls(2).toString());
		assertEquals("[6, 7]", nuprogreOfTwoCalls(1).toString());
	}
}

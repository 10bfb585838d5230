/*
 * Drives TariffaCalculator for April 2023 with one contract valid from the 28th, a price for every
 * day of the month and a consumption for each given day from the 28th. The shared helper builds
 * the daily details, the prices and a status with one non-flat application; the DAOs and
 * configuration are Proxy stubs answering defaults unless one method is singled out. The cases
 * cover the weighted tariff, a missing last-day consumption, the PCS conversion guard and a
 * missing scivolo price.
 */
package biz.pelvadex.prebilling.gas.services.tariffe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import biz.pelvadex.prebilling.InconsistentOptionException;
import biz.pelvadex.prebilling.common.model.Applicazione;
import biz.pelvadex.prebilling.common.model.TipoFlat;
import biz.pelvadex.prebilling.common.model.TipoProfilo;
import biz.pelvadex.prebilling.common.model.TipoTrattamento;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.dao.giada.GiadaGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.MisureGasDao;
import biz.pelvadex.prebilling.gas.dao.misure.model.ContrattoGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.OffertaGas;
import biz.pelvadex.prebilling.gas.dao.misure.model.PrezzoGas;
import biz.pelvadex.prebilling.gas.services.GasServiceStatus;
import biz.pelvadex.prebilling.gas.services.common.ErroreElaborazioneGas;
import biz.pelvadex.prebilling.gas.services.tariffe.model.Consumo;
import biz.pelvadex.prebilling.gas.services.tariffe.model.DettaglioGiorno;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.safe.SafeMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeListMap;
import org.lanbenex.pelvadex.structures.safe.SimpleSafeMap;

/**
 * Tariff of a PDR from its daily consumption and the daily index price (converted with the PCS).
 */
public class TariffaCalculatorTest {

	private static final int ANNO = 2023;
	private static final Month MESE = Month.APRIL;
	private static final String INDICE = "PSV";

	@Test
	public void nonFlatTariffIsTheConsumptionWeightedPrice() throws Exception {
		// prices 36, 72, 108 with inpcs 10 become 0.1, 0.2, 0.3: cost 1 + 4 + 9 over 60
		TariffeContratto tariffe = calcola(contratto(10), new double[] { 10, 20, 30 }, 30);
		// 14 / 60 is 0.23333..., so the value is rounded to four decimals; the tolerance would not
		// admit the unrounded quotient.
		assertEquals(0.2333, tariffe.getValore(), 1e-9);
		assertEquals(14, tariffe.getCostoTotale(), 1e-9);
		assertEquals(60, tariffe.getConsumoTariffa(), 1e-9);
	}

	@Test(expected = MissingMisuraException.class)
	public void missingConsumptionAtMonthEndFails() throws Exception {
		// Only the 28th and 29th have a consumption while the period ends on the 30th.
		calcola(contratto(10), new double[] { 10, 20 }, 30);
	}

	@Test
	public void zeroPcsOnlyFailsForAPositivePrice() throws Exception {
		// With inpcs 0 a zero price still converts to 0, while 36 throws InvalidInpcsException.
		assertEquals(0, TariffeGasHelper.getPrezzoConvertito(0, 4, contratto(0)), 0);
		try {
			TariffeGasHelper.getPrezzoConvertito(36, 4, contratto(0));
			fail();
		} catch (InvalidInpcsException exc) {
			// expected
		}
	}

	@Test
	public void missingScivoloPriceIsReportedAsSuch() throws Exception {
		SimpleSafeMap<String, OffertaGas> offerte = new SimpleSafeMap<>("offerte");
		// The offer carries SCI, the same code the DataNotFoundException below is built with.
		offerte.add(new OffertaGas(INDICE, "ID", "ID", "SCI", 1));
		MisureGasDao misureDao = stub(MisureGasDao.class, "getPrezzoScivolo",
				new DataNotFoundException("prezzo_scivolo.notfound", "SCI", 0));
		try {
			// Price checking and the index block are both on here, unlike in the short helper.
			calcola(contratto(10), new double[] { 10, 20, 30 }, 30, offerte, misureDao,
					stub(PrebillingGasConfiguration.class, "isCheckPrezzi", true), true);
			fail();
		} catch (InconsistentOptionException exc) {
			assertEquals(ErroreElaborazioneGas.PREZZO_SCIVOLO_NOTFOUND, exc.getErrore());
		}
	}

	private static TariffeContratto calcola(ContrattoGas contratto, double[] consumi, int fine) throws Exception {
		// No offers, all-default stubs and no index block: the plain path used by the first two
		// tests.
		return calcola(contratto, consumi, fine, null, stub(MisureGasDao.class),
				stub(PrebillingGasConfiguration.class), false);
	}

	/**
	 * Contract valid from the 28th; one consumption per day from the 28th and the index prices of the
	 * whole month (36 * (day - 27) from the 28th).
	 */
	private static TariffeContratto calcola(ContrattoGas contratto, double[] consumi, int fine,
			SafeMap<String, OffertaGas> offerte, MisureGasDao misureDao, PrebillingGasConfiguration configuration,
			boolean bloccoIndice) throws Exception {
		List<DettaglioGiorno> dettagli = new ArrayList<>();
		for (int i = 0; i < consumi.length; i++) {
			// Element i of the array is the consumption of the (28 + i)th, each tagged F.
			dettagli.add(new DettaglioGiorno(new Consumo(day(28 + i), consumi[i], "F")));
		}
		SimpleSafeListMap<String, PrezzoGas> prezzi = new SimpleSafeListMap<>("prezzi");
		for (int day = 1; day <= 30; day++) {
			// Days 1 to 27 get price 0 and the 28th to 30th get 36, 72 and 108; April has 30 days,
			// so every day has a price.
			prezzi.add(new PrezzoGas(INDICE, day(day), Math.max(0, day - 27) * 36.));
		}
		GasServiceStatus status = new GasServiceStatus("1");
		Applicazione applicazione = new Applicazione("", 1, TipoTrattamento.BOTH, TipoFlat.NON_FLAT, TipoProfilo.ANNUALE);
		status.setApplicazioni(Collections.singletonMap(Applicazione.getKey("", 1), applicazione));
		TariffaCalculator calculator = new TariffaCalculator(ANNO, MESE, offerte, status, 4, bloccoIndice,
				misureDao, stub(GiadaGasDao.class), configuration, null, new TalkManager());
		// Pricing is asked up to day(fine), so a shorter consumption array leaves the last days
		// uncovered.
		return calculator.calcolaTariffe(contratto, false, day(fine), 60, dettagli, prezzi, new ConsumiGruppo("G", true));
	}

	private static ContrattoGas contratto(double inpcs) {
		// Valid from the 28th, with inpcs as the only varying field.
		return new ContrattoGas("PDR1", "R1", day(28), 1, null, 1, INDICE, null, null, day(1), null, null,
				null, "P1", null, 0, 5, 5, "M1", 0, 0, null, 1, false, null, inpcs,
				0, null, 0, 0, 0, null, false, 0, 0, 0, null);
	}

	private static Date day(int day) {
		return CalendarTools.getDate(ANNO, MESE, day);
	}

	private static <T> T stub(Class<T> type) {
		// A null name matches no method, so every method answers its default.
		return stub(type, null, null);
	}

	/**
	 * Every method answers false, 0 or null, except the one named, which answers (or throws) the given answer.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T stub(Class<T> type, String name, Object answer) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals(name)) {
				if (answer instanceof Throwable) {
					// A Throwable answer is thrown instead of returned, letting one method fail on
					// demand.
					throw (Throwable) answer;
				}
				return answer;
			}
			Class<?> r = method.getReturnType();
			if (r == boolean.class) {
				return false;
			}
			if (r == int.class || r == long.class || r == double.class) {
				// The Object casts keep each zero boxed as its own type; without them the
				// conditional would promote all three to Double, and a proxy returning Double for
				// an int method throws ClassCastException.
				return r == int.class ? (Object) 0 : r == long.class ? (Object) 0L : (Object) 0.;
			}
			// Every other return type gets null.
			return null;
		});
	}
}

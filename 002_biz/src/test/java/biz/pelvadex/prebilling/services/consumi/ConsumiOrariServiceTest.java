/*
 * Checks that printConsumi fills each pod's column from its own entry when two pods share a month.
 * A's entry has a null pdo, while B's holds one full day of quarter readings. The service writes
 * its file under the dispatcher folder of a configuration pointed at a temporary folder. The test
 * reads back the row of the first hour of that day and expects A's reading to be empty and B's to
 * be 4,000.
 */
package biz.pelvadex.prebilling.services.consumi;

import static org.junit.Assert.assertEquals;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.RilMese;
import biz.pelvadex.prebilling.model.misure.RilQuarto;
import biz.pelvadex.prebilling.model.misure.RilQuartoType;
import biz.pelvadex.prebilling.services.letture.PdoContratto;
import biz.pelvadex.prebilling.services.letture.PodConsumi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.BasicListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * Each pod column is matched to its own entry: an entry with a null pdo (left by a
 * ConsumiException) is passed with its own contract, and the next pod keeps its readings.
 */
public class ConsumiOrariServiceTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void podWithoutMeasuresDoesNotHideTheNextPod() throws Exception {
		final File output = this.temp.newFolder("dispatcher");
		TestConfiguration configuration = new TestConfiguration() {

			@Override
			public File getDispatcherOutputFolder() {
				return output;
			}
		};
		DateFormat format = CommonHelper.getDataFormat();
		Date day = format.parse("10/04/2024");
		Date inizioMese = format.parse("01/04/2024");

		// Ninety-six quarters of 1.0 fill the day, so each hour of B sums four quarters to 4.
		RilGiorno rilGiorno = new RilGiorno(day);
		for (int index = 0; index < 96; index++) {
			rilGiorno.add(new RilQuarto(index, null, null, 1.0, 0.0, null, null, 1.0, RilQuartoType.REALE));
		}
		RilMese rilMese = new RilMese("B", 2024, Month.APRIL, null);
		rilMese.add(rilGiorno);
		Pdo pdoB = new Pdo(null, false, rilMese, null, null, null, null, null, null, null, null, null, null);

		ListMap<Date, PdoContratto> pdoMap = new BasicListMap<>();
		// Both entries sit under the month start in the order A then B, the same order as the pod
		// list given to the service. A's null pdo stands for a pod without measures inside its own
		// contract.
		pdoMap.add(inizioMese, new PdoContratto(null, contratto("A", inizioMese)));
		pdoMap.add(inizioMese, new PdoContratto(pdoB, contratto("B", inizioMese)));

		ConsumiOrariService service = new ConsumiOrariService(Arrays.asList("A", "B"), day, day, null, null, null,
				null, configuration, new TalkManager(), false);
		service.printConsumi("multipod", pdoMap);

		// A is missing inside its own contract, B's hour is 4 quarters of 1.
		assertEquals("10/04/2024;1;;M;4,000;;4,000;1",
				Files.readAllLines(service.getFile().toPath(), StandardCharsets.UTF_8).get(5));
	}

	/**
	 * Builds a contract for the pod running from the given start to a fixed end date. The three
	 * quantities are zero and the other fields are null.
	 */
	private static PodConsumi contratto(String codicePod, Date inizio) throws Exception {
		return new PodConsumi(codicePod, null, inizio, CommonHelper.getDataFormat().parse("30/04/2024"), null, null,
				null, 0D, 0D, 0D);
	}
}

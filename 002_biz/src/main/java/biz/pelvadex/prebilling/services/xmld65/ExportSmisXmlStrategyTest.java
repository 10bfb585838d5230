/*
 * Checks that the SMIS export strategy turns two measurement records for the same pod into a
 * single XML file holding an Smontaggio and a Montaggio section. defineStatus puts both records on
 * one ServiceStatus, building their data with buildDatiPod and the two buildMisura helpers. Each
 * test then empties the output folder, runs the strategy once, and checks that nothing was
 * reported, then checks the file name and every line of the file. The two tests differ only in the
 * Trattamento value, which decides whether the six band values F1..F6 or the single EaM/ErM/PotM
 * values appear in the file.
 */
package biz.pelvadex.prebilling.services.xmld65;

import biz.pelvadex.prebilling.TestConfiguration;
import biz.pelvadex.prebilling.TestServiceStatus;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Trattamento;
import biz.pelvadex.prebilling.services.ServiceStrategy;
import biz.pelvadex.prebilling.services.letture.PrebillingTestHelper;
import biz.pelvadex.prebilling.services.xml.DefaultExportXmlHandler;
import biz.pelvadex.prebilling.services.xml.export.ExportSmisXmlStrategy;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.calendar.CalendarTools;
import org.lanbenex.pelvadex.calendar.Month;
import org.lanbenex.pelvadex.springtools.web.widgets.Sentence;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.DefaultListMapKey;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;
import org.junit.Test;

public class ExportSmisXmlStrategyTest extends TestCase {

	/**
	 * Expected lines for Trattamento F: both sections carry EaF1..PotF6 and none of the
	 * EaM/ErM/PotM values that the input map also holds. The date 5 June 2016 appears as
	 * 05/06/2016. Only Smontaggio carries TipoDato, and only Montaggio carries DataMessaRegime2G,
	 * Tensione, the K factors and the Matr and Cifre fields.
	 */
	private static final String[] CONTENT = new String[] { "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoMisure xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"SMIS\">",
			"<IdentificativiFlusso>", "<PIvaUtente>pIvaUtente</PIvaUtente>", "<PIvaDistributore>pivaD</PIvaDistributore>",
			"<CodContrDisp>codContrDisp</CodContrDisp>", "</IdentificativiFlusso>", "<DatiPod>", "<Pod>pod1</Pod>",
			"<Motivazione>motivazione</Motivazione>", "<Smontaggio>", "<TipoMisuratore>tipoMisuratore</TipoMisuratore>",
			"<DataMisura>05/06/2016</DataMisura>", "<TipoDato>E</TipoDato>", "<EaF1>0,000</EaF1>", "<EaF2>0,000</EaF2>",
			"<EaF3>0,000</EaF3>", "<EaF4>0,000</EaF4>", "<EaF5>0,000</EaF5>", "<EaF6>0,000</EaF6>", "<ErF1>0,000</ErF1>",
			"<ErF2>0,000</ErF2>", "<ErF3>0,000</ErF3>", "<ErF4>0,000</ErF4>", "<ErF5>0,000</ErF5>", "<ErF6>0,000</ErF6>",
			"<PotF1>0,000</PotF1>", "<PotF2>0,000</PotF2>", "<PotF3>0,000</PotF3>", "<PotF4>0,000</PotF4>",
			"<PotF5>0,000</PotF5>", "<PotF6>0,000</PotF6>", "</Smontaggio>", "<Montaggio>",
			"<TipoMisuratore>tipoMisuratore</TipoMisuratore>", "<DataMisura>05/06/2016</DataMisura>",
			"<DataMessaRegime2G>05/06/2016</DataMessaRegime2G>", "<Tensione>100</Tensione>", "<Ka>1,000</Ka>",
			"<Kr>1,000</Kr>", "<Kp>1,000</Kp>", "<MatrAtt>matrAtt</MatrAtt>", "<MatrRea>matrRea</MatrRea>",
			"<MatrPot>matrPot</MatrPot>", "<CifreAtt>3</CifreAtt>", "<CifreRea>3</CifreRea>", "<CifrePot>3</CifrePot>",
			"<EaF1>0,000</EaF1>", "<EaF2>0,000</EaF2>", "<EaF3>0,000</EaF3>", "<EaF4>0,000</EaF4>",
			"<EaF5>0,000</EaF5>", "<EaF6>0,000</EaF6>", "<ErF1>0,000</ErF1>", "<ErF2>0,000</ErF2>",
			"<ErF3>0,000</ErF3>", "<ErF4>0,000</ErF4>", "<ErF5>0,000</ErF5>", "<ErF6>0,000</ErF6>",
			"<PotF1>0,000</PotF1>", "<PotF2>0,000</PotF2>", "<PotF3>0,000</PotF3>", "<PotF4>0,000</PotF4>",
			"<PotF5>0,000</PotF5>", "<PotF6>0,000</PotF6>", "</Montaggio>", "</DatiPod>", "</FlussoMisure>", };

	/**
	 * Expected lines for Trattamento M: the same layout, but each section holds only EaM, ErM and
	 * PotM (30,125 each) instead of the band values, so the treatment alone switches the
	 * measurement tags.
	 */
	private static final String[] CONTENT_1 = new String[] { "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>",
			"<FlussoMisure xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" CodFlusso=\"SMIS\">",
			"<IdentificativiFlusso>", "<PIvaUtente>pIvaUtente</PIvaUtente>", "<PIvaDistributore>pivaD</PIvaDistributore>",
			"<CodContrDisp>codContrDisp</CodContrDisp>", "</IdentificativiFlusso>", "<DatiPod>", "<Pod>pod1</Pod>",
			"<Motivazione>motivazione</Motivazione>", "<Smontaggio>", "<TipoMisuratore>tipoMisuratore</TipoMisuratore>",
			"<DataMisura>05/06/2016</DataMisura>", "<TipoDato>E</TipoDato>", "<EaM>30,125</EaM>", "<ErM>30,125</ErM>",
			"<PotM>30,125</PotM>", "</Smontaggio>", "<Montaggio>", "<TipoMisuratore>tipoMisuratore</TipoMisuratore>",
			"<DataMisura>05/06/2016</DataMisura>", "<DataMessaRegime2G>05/06/2016</DataMessaRegime2G>",
			"<Tensione>100</Tensione>", "<Ka>1,000</Ka>", "<Kr>1,000</Kr>", "<Kp>1,000</Kp>", "<MatrAtt>matrAtt</MatrAtt>",
			"<MatrRea>matrRea</MatrRea>", "<MatrPot>matrPot</MatrPot>", "<CifreAtt>3</CifreAtt>",
			"<CifreRea>3</CifreRea>", "<CifrePot>3</CifrePot>", "<EaM>30,125</EaM>", "<ErM>30,125</ErM>",
			"<PotM>30,125</PotM>", "</Montaggio>", "</DatiPod>", "</FlussoMisure>", };

	@Test
	public void testExecuteFasce() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		// mock services status
		ServiceStatus status = defineStatus(Trattamento.F, configuration);
		// The folder comes from the run id of this status and the company azienda1, the company
		// set on both records, so the strategy writes where the test looks.
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(configuration, status.getIdEsecuzione(), "azienda1",
				Funzionalita.XML_DEL65, "-suffix");
		// Emptied first so that the one-file count below reflects only this run.
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		// run service TEST
		ServiceStrategy strategy = new ExportSmisXmlStrategy(
				Funzionalita.XML_DEL65,
				new DefaultExportXmlHandler(),
				"",
				configuration,
				talkManager,
				"-suffix");
		// One call exports every record stored on the status.
		strategy.execute(status);
		// check output
		List<Sentence> sentences = talkManager.getSentences();
		// An empty sentence list means the strategy reported nothing through the TalkManager
		// during the export.
		assertEquals(0, sentences.size());

		// Output lands in the D479 subfolder; listFiles returns null if that folder was never
		// created, which the next assert catches.
		File[] files = new File(folder, "D479").listFiles();
		assertNotNull(files);
		// Both records share pod1 and the same identifiers, and exactly one file is expected, so
		// they must end up together in one file.
		assertEquals(1, files.length);

		File file = files[0];
		String fileName = file.getName();
		// The fixed parts are pivaD, then pIvaUtente, the SMIS code, and 1 followed by
		// codContrDisp and _R; the two groups match whatever the strategy generates, and each dot
		// also matches any character.
		assertTrue(fileName.matches("pivaD_pIvaUtente_(.*)_SMIS_(.*)_1codContrDisp_R.xml"));

		// checkContent
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT);
	}

	@Test
	public void testExecuteMono() throws UnsupportedEncodingException, IOException {
		PrebillingConfiguration configuration = new TestConfiguration();
		// mock services status
		ServiceStatus status = defineStatus(Trattamento.M, configuration);
		File folder = ConfigurationHelper.getResellerTmpXmlFolder(configuration, status.getIdEsecuzione(), "azienda1",
				Funzionalita.XML_DEL65, "-suffix");
		TextTestHelper.clearFolder(folder);
		TalkManager talkManager = new TalkManager();
		// run service TEST
		ServiceStrategy strategy = new ExportSmisXmlStrategy(
				Funzionalita.XML_DEL65,
				new DefaultExportXmlHandler(),
				"",
				configuration,
				talkManager,
				"-suffix");
		strategy.execute(status);
		// check output
		List<Sentence> sentences = talkManager.getSentences();
		assertEquals(0, sentences.size());

		File[] files = new File(folder, "D479").listFiles();
		assertNotNull(files);
		assertEquals(1, files.length);

		File file = files[0];
		String fileName = file.getName();
		// Same pattern as the F case, so the treatment must not change the file name.
		assertTrue(fileName.matches("pivaD_pIvaUtente_(.*)_SMIS_(.*)_1codContrDisp_R.xml"));

		// checkContent
		TextTestHelper.checkTextFile(file, "UTF-8", CONTENT_1);
	}

	/**
	 * Builds a status holding two Mno records that are identical except for their datiPod maps:
	 * the first has Raccolta S, the second Raccolta M. Both share one Misura, the date 5 June 2016
	 * and the company azienda1.
	 */
	private static ServiceStatus defineStatus(final Trattamento trattamento, PrebillingConfiguration configuration) {
		ServiceStatus status = new TestServiceStatus(configuration);
		ListMapKey<String, Mno> smis = new DefaultListMapKey<String, Mno>();
		Date data = CalendarTools.getDate(2016, Month.JUNE, 5);
		Misura misura = buildMisura(data);
		Map<String, Map<String, String>> datiPod = buildDatiPod(trattamento, "S");
		Mno mno1 = new Mno(null,
				"xxx",
				"pod1",
				misura,
				"pIvaUtente",
				"pivaD",
				"codContrDisp",
				null,
				"azienda1",
				null,
				null,
				datiPod,
				"motivazione",
				"tipoMisuratore",
				data,
				null,
				null,
				"",
				"filename_R.xml",
				null,
				"R");
		// A new map is built for the second record, so the first record keeps its own S map rather
		// than sharing one that is changed later.
		datiPod = buildDatiPod(trattamento, "M");
		Mno mno2 = new Mno(null,
				"xxx",
				"pod1",
				misura,
				"pIvaUtente",
				"pivaD",
				"codContrDisp",
				null,
				"azienda1",
				null,
				null,
				datiPod,
				"motivazione",
				"tipoMisuratore",
				data,
				null,
				null,
				"",
				"filename_R.xml",
				null,
				"R");

		smis.add(mno1);
		smis.add(mno2);
		// Stores both records as the SMIS input of the status passed to execute.
		status.setSmisXml(smis);
		return status;
	}

	/**
	 * Returns a two-level map with the keys DatiPdp and Misura; LinkedHashMap keeps key order the
	 * same on every run.
	 */
	private static Map<String, Map<String, String>> buildDatiPod(
			final Trattamento trattamento,
			final String raccolta) {
		Map<String, Map<String, String>> datiPod = new LinkedHashMap<String, Map<String, String>>();
		// datiPdp
		Map<String, String> datiPdp = new LinkedHashMap<String, String>();
		// Stored by enum name, so Trattamento.F becomes F and Trattamento.M becomes M.
		datiPdp.put("Trattamento", trattamento.name());
		datiPdp.put("Tensione", "100");
		// PotContrImp and PotDisp are supplied, but neither appears in either expected SMIS file.
		datiPdp.put("PotContrImp", "3,000");
		datiPdp.put("PotDisp", "3,000");
		datiPdp.put("Ka", "1,000");
		datiPdp.put("Kr", "1,000");
		datiPdp.put("Kp", "1,000");
		datiPdp.put("CifreAtt", "3");
		datiPdp.put("CifreRea", "3");
		datiPdp.put("CifrePot", "3");
		datiPdp.put("MatrAtt", "matrAtt");
		datiPdp.put("MatrRea", "matrRea");
		datiPdp.put("MatrPot", "matrPot");
		datiPod.put("DatiPdp", datiPdp);
		// misura
		Map<String, String> misuraFile = buildMisura(raccolta);
		datiPod.put("Misura", misuraFile);
		return datiPod;
	}

	/**
	 * Holds both the six band values and EaM, ErM and PotM, so one map serves both treatments.
	 * Validato and Raccolta are never written as tags in the expected output.
	 */
	private static Map<String, String> buildMisura(
			final String raccolta) {
		Map<String, String> misuraFile = new LinkedHashMap<String, String>();
		misuraFile.put("TipoDato", "E");
		misuraFile.put("Validato", "S");
		misuraFile.put("EaM", "30,125");
		misuraFile.put("ErM", "30,125");
		misuraFile.put("PotM", "30,125");
		misuraFile.put("EaF1", "0,000");
		misuraFile.put("EaF2", "0,000");
		misuraFile.put("EaF3", "0,000");
		misuraFile.put("EaF4", "0,000");
		misuraFile.put("EaF5", "0,000");
		misuraFile.put("EaF6", "0,000");
		misuraFile.put("ErF1", "0,000");
		misuraFile.put("ErF2", "0,000");
		misuraFile.put("ErF3", "0,000");
		misuraFile.put("ErF4", "0,000");
		misuraFile.put("ErF5", "0,000");
		misuraFile.put("ErF6", "0,000");
		misuraFile.put("PotF1", "0,000");
		misuraFile.put("PotF2", "0,000");
		misuraFile.put("PotF3", "0,000");
		misuraFile.put("PotF4", "0,000");
		misuraFile.put("PotF5", "0,000");
		misuraFile.put("PotF6", "0,000");
		// Raccolta is the only value that differs between the two records of a status.
		misuraFile.put("Raccolta", raccolta);
		return misuraFile;
	}

	/**
	 * The returned Misura is passed to both Mno constructors as a single shared instance.
	 */
	private static Misura buildMisura(final Date data) {
		return PrebillingTestHelper.newMisura(data, false, 6);
	}

}

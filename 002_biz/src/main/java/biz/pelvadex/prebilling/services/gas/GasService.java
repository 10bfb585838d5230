package biz.pelvadex.prebilling.services.gas;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.prebilling.config.ConfigurationHelper;
import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.dao.PrebillingDao;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.prebilling.Reseller;
import biz.pelvadex.prebilling.util.Messages;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.springtools.web.widgets.Message;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.springtools.web.widgets.Warning;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * TMV-0350: reads the gas request XML files of the input folder and writes the D06 output. A
 * request of a reseller with CRM (and CRM configured) becomes one XML file for the middleware;
 * the other requests become one CSV file per reseller in its import folder. Every input handled
 * is then moved to the "save" subfolder of the input folder.
 */
public class GasService {

	private static final String SAVE = "save";

	private static final String TESTATA = "D06;PDR;DATAEVASIO;MATRICOLA1";

	/**
	 * Values columns of a D06 CSV row; the row then ends with ";*".
	 */
	private static final int COLONNE = 46;

	private static final String COD_PROCESSO = "CodProcesso";

	private static final String PIVA_UTENTE = "piva_utente";

	/**
	 * Elements of the middleware document, in output order, per section.
	 */
	private static final String[] IDENTIFICATIVI_RICHIESTA = { PIVA_UTENTE, "piva_distr", "cod_prat_attivazione" };

	private static final String[] DATI_TECNICI = { "cod_pdr", "matr_mis", "data_att_contr", "vol_annuo_sost",
			"classe_gruppo_mis", "n_cifre_mis" };

	private static final String[] DATI_LETTURA = { "segn_mis_sost", "tipo_lettura", "pre_conv", "coeff_corr",
			"data_mis_eff" };

	private final PrebillingConfiguration configuration;

	private final TalkManager talkManager;

	private final DateFormat timestampFormat;

	public GasService(PrebillingConfiguration configuration, TalkManager talkManager) {
		this.configuration = configuration;
		this.talkManager = talkManager;
		this.timestampFormat = CommonHelper.getTimestampFormat();
	}

	/**
	 * A null idEsecuzione writes straight into the gas folders of the tmp folder. Returns false when
	 * any input could not be read or any output written; the other inputs are still handled, and an
	 * input whose output failed stays in the input folder.
	 */
	public boolean execute(PrebillingDao prebillingDao, String idEsecuzione) {
		final String id = idEsecuzione == null ? "" : idEsecuzione;
		final File inputFolder = this.configuration.getInputFolder();
		final File[] files = inputFolder.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {
				return file.isFile() && file.getName().toLowerCase().endsWith(".xml");
			}
		});
		if (files == null) {
			Warning sentence = new Warning(Messages.TMV_0350, "not.directory");
			sentence.addParam(inputFolder.getAbsolutePath());
			sentence.setCss("alert-danger");
			this.talkManager.addSentence(sentence);
			return false;
		}
		Arrays.sort(files);
		boolean ok = true;
		final Map<String, List<Richiesta>> noCrm = new TreeMap<>();
		for (File file : files) {
			try {
				final Richiesta richiesta = read(file);
				final Reseller reseller = prebillingDao.getResellerByPiva(richiesta.get(PIVA_UTENTE));
				final String azienda = reseller.getCodice();
				if (this.configuration.hasCrm() && reseller.isCrm()) {
					ok &= exportCrm(richiesta, azienda, id);
				} else {
					List<Richiesta> richieste = noCrm.get(azienda);
					if (richieste == null) {
						richieste = new ArrayList<>();
						noCrm.put(azienda, richieste);
					}
					richieste.add(richiesta);
				}
			} catch (DataNotFoundException exc) {
				Warning sentence = new Warning(Messages.TMV_0350, exc.getMessage());
				sentence.addParam(exc.getKey());
				sentence.setCss("alert-danger");
				this.talkManager.addSentence(sentence);
				ok = false;
			} catch (IOException | SAXException | ParserConfigurationException exc) {
				Warning sentence = new Warning(Messages.TMV_0350, Messages.FILE_INVALIDFORMAT);
				sentence.addParam(file.getName());
				sentence.setCss("alert-danger");
				this.talkManager.addSentence(sentence);
				ok = false;
			}
		}
		for (Map.Entry<String, List<Richiesta>> entry : noCrm.entrySet()) {
			ok &= exportNoCrm(entry.getKey(), entry.getValue(), id);
		}
		return ok;
	}

	/**
	 * Reads the value of every element named in the output sections, plus the process code. An
	 * element that is missing reads as the empty string.
	 */
	private static Richiesta read(File file) throws IOException, SAXException, ParserConfigurationException {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		final Document document = factory.newDocumentBuilder().parse(file);
		final Richiesta richiesta = new Richiesta(file);
		richiesta.read(document, COD_PROCESSO);
		for (String[] sezione : new String[][] { IDENTIFICATIVI_RICHIESTA, DATI_TECNICI, DATI_LETTURA }) {
			for (String nome : sezione) {
				richiesta.read(document, nome);
			}
		}
		return richiesta;
	}

	/**
	 * One middleware document per request.
	 */
	private boolean exportCrm(Richiesta richiesta, String azienda, String idEsecuzione) {
		final File folder = ConfigurationHelper.getMiddlewareTmpFolder(this.configuration, idEsecuzione, Funzionalita.GAS);
		final String fileName = new StringBuilder("gas-d06-").append(azienda).append("-")
				.append(richiesta.getFile().getName()).toString();
		final File file = new File(folder, fileName);
		try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
			writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
			writer.println("<Prestazione xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" CodFlusso=\"D06\">");
			printTag(writer, richiesta, COD_PROCESSO);
			printSezione(writer, richiesta, "IdentificativiRichiesta", IDENTIFICATIVI_RICHIESTA);
			printSezione(writer, richiesta, "DatiTecnici", DATI_TECNICI);
			printSezione(writer, richiesta, "DatiLettura", DATI_LETTURA);
			writer.println("</Prestazione>");
			if (writer.checkError()) {
				throw new IOException("Error writing " + file.getAbsolutePath());
			}
		} catch (IOException exc) {
			createFailed(file);
			return false;
		}
		return save(richiesta);
	}

	private static void printSezione(PrintWriter writer, Richiesta richiesta, String sezione, String[] nomi) {
		writer.println(new StringBuilder("<").append(sezione).append(">").toString());
		for (String nome : nomi) {
			printTag(writer, richiesta, nome);
		}
		writer.println(new StringBuilder("</").append(sezione).append(">").toString());
	}

	private static void printTag(PrintWriter writer, Richiesta richiesta, String nome) {
		writer.println(new StringBuilder("<").append(nome).append(">")
				.append(StringEscapeUtils.escapeXml(richiesta.get(nome))).append("</").append(nome).append(">")
				.toString());
	}

	/**
	 * One CSV file for all the requests of the reseller.
	 */
	private boolean exportNoCrm(String azienda, List<Richiesta> richieste, String idEsecuzione) {
		final File folder = ConfigurationHelper.getResellerTmpImportFolder(this.configuration, idEsecuzione, azienda,
				Funzionalita.GAS);
		final String fileName = new StringBuilder("gas-d06-").append(azienda).append("-")
				.append(this.timestampFormat.format(new Date())).append(".csv").toString();
		final File file = new File(folder, fileName);
		try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
			writer.println(TESTATA);
			for (Richiesta richiesta : richieste) {
				writer.println(getRiga(richiesta));
			}
			if (writer.checkError()) {
				throw new IOException("Error writing " + file.getAbsolutePath());
			}
		} catch (IOException exc) {
			createFailed(file);
			return false;
		}
		boolean ok = true;
		for (Richiesta richiesta : richieste) {
			ok &= save(richiesta);
		}
		return ok;
	}

	/**
	 * The row starts with an empty column; every column not listed here stays empty. Gas has a
	 * single band, hence the constant 1.
	 */
	private static String getRiga(Richiesta richiesta) {
		final String[] colonne = new String[COLONNE];
		Arrays.fill(colonne, "");
		colonne[1] = richiesta.get("cod_pdr");
		colonne[2] = richiesta.get("data_att_contr");
		colonne[4] = richiesta.get("matr_mis");
		colonne[5] = richiesta.get("classe_gruppo_mis");
		colonne[6] = richiesta.get("n_cifre_mis");
		colonne[7] = richiesta.get("segn_mis_sost");
		colonne[31] = "1";
		colonne[33] = richiesta.get("vol_annuo_sost");
		colonne[34] = richiesta.get("coeff_corr");
		colonne[36] = richiesta.get(COD_PROCESSO);
		colonne[39] = richiesta.get("tipo_lettura");
		return StringUtils.join(colonne, ';') + ";*";
	}

	/**
	 * Moves the exported input to the save folder and reports it as exported.
	 */
	private boolean save(Richiesta richiesta) {
		final File file = richiesta.getFile();
		final File saveFolder = new File(file.getParentFile(), SAVE);
		saveFolder.mkdirs();
		final File saved = new File(saveFolder, file.getName());
		try {
			Files.move(file.toPath(), saved.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException exc) {
			createFailed(saved);
			return false;
		}
		Message sentence = new Message(Messages.TMV_0350, "file.exported");
		sentence.addParam(file.getName());
		this.talkManager.addSentence(sentence);
		return true;
	}

	private void createFailed(File file) {
		Warning sentence = new Warning(Messages.TMV_0350, "file.createFailed");
		sentence.setCss("alert-danger");
		sentence.addParam(file.getAbsolutePath());
		this.talkManager.addSentence(sentence);
	}

	/**
	 * The values of one input file, by element name.
	 */
	private static class Richiesta {

		private final File file;

		private final Map<String, String> valori = new HashMap<>();

		Richiesta(File file) {
			this.file = file;
		}

		/**
		 * Takes the text of the first element with that name.
		 */
		void read(Document document, String nome) {
			final NodeList nodes = document.getElementsByTagName(nome);
			final String valore = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
			this.valori.put(nome, valore);
		}

		String get(String nome) {
			return this.valori.get(nome);
		}

		File getFile() {
			return this.file;
		}
	}
}

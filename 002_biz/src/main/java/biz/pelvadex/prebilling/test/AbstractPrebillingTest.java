package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.common.CommonHelper;
import biz.pelvadex.test.TextTestHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import junit.framework.TestCase;

import org.lanbenex.pelvadex.csv.CsvReader;
import org.lanbenex.pelvadex.csv.CsvReaderCloseable;
import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.junit.Test;
import org.springframework.context.support.ResourceBundleMessageSource;

/**
 * Classe base per i test funzionali di prebilling.
 */
public abstract class AbstractPrebillingTest extends TestCase {

	/**
	 * Cartella del caso di test.
	 */
	protected	static	File			testFolder;
	private static	boolean			failed;
	
	/**
	 * Consente di aprire il test.
	 * 
	 * @param configFiles - (List<File>) la lista dei file di configurazione
	 * 
	 * @throws IOException - Segnala un problema di lettura.
	 * @throws SQLException - Segnala un problema nell'esecuzione di un'istruzione SQL.
	 * @throws ParseException - Segnala un problema di lettura di un dato.
	 */
	protected abstract void openTest(List<File> configFiles) throws IOException, SQLException, ParseException ;

	/**
	 * Richiama la funzione di prebilling da testare.
	 *
	 * @return stringa restituita dalla funzione (che è in JSON)
	 * @throws TestInvalidParameterValue Segnala un parametro non corretto.
	 */
	protected abstract String performTest() throws TestInvalidParameterValue;

	/**
	 * Deve salvare su file i contenuti del database alla fine del test, in modo da poterli
	 * confrontare con la situazione attesa.
	 *
	 * @param dumpFolder - (File) la cartella in cui fare il dump della base dati
	 * @throws SQLException - Segnala un problema nell'esecuzione di un'istruzione SQL.
	 * @throws FileNotFoundException - Segnala un problema nell'accesso al file dei dati attuali.
	 */
	protected abstract void dumpDatabase(File dumpFolder) throws SQLException, FileNotFoundException;

	/**
	 * Deve chiudere tutti gli oggetti aperti.
	 */
	protected abstract void closeTest();
	
	private static void initRootLogger() {
		Logger rootLogger = Logger.getLogger("");
		Formatter formatter = new Formatter() {
			@Override
			public String format(LogRecord record) {
				StringBuilder buffer = new StringBuilder();
				DateFormat df = CommonHelper.getFullDateFormat();
				buffer.append(df.format(new Date(record.getMillis())));
				buffer.append("\t");
				buffer.append(record.getLoggerName());
				buffer.append("\t");
				buffer.append(record.getLevel());
				buffer.append("\t");
				buffer.append(record.getMessage());
				buffer.append("\n");
				return buffer.toString();
			}
		};
		for (Handler handler : rootLogger.getHandlers()) {
			handler.setFormatter(formatter);
		}
	}
	
	/**
	 * Imposta la cartella che contiene i dati di test.
	 * 
	 * @param folder - (File) cartella con le configurazioni
	 */
	public static void initTest(File folder) {
		testFolder = folder;
	}
	
	/**
	 * Restituisce il valore di failed.
	 * 
	 * @return il failed
	 */
	public boolean isFailed() {
		return failed;
	}
	
	@Test
	public void test() {
		try {
			initRootLogger();
			File checkFolder = new File(testFolder, "output");
			File outputFolder = new File("out-folder");
			
			prepareTest(outputFolder);
			String response = performTest();
			checkResults(response, outputFolder, checkFolder);			
		} catch (Exception exc) {
			exc.printStackTrace();
			fail();
		} finally {
			closeTest();
		}
	}
	private void checkResults(String response, File outputFolder, File checkFolder)
			throws UnsupportedEncodingException, IOException, SQLException, FileNotFoundException {
		dumpDatabase(outputFolder);
		checkResponse(response);
		TextTestHelper.checkFolder(checkFolder, outputFolder);
	}

	private void prepareTest(File outputFolder) throws IOException, SQLException, ParseException {
		clearOutputFolder(outputFolder);
		List<File> configFiles = new ArrayList<File>();
		File anchestorFolder = testFolder;
		do {
			anchestorFolder = anchestorFolder.getParentFile();
			if (anchestorFolder == null){
				break;
			}
			File siteConfigFile = new File(anchestorFolder, "test.cfg");
			if (siteConfigFile.exists()){
				configFiles.add(siteConfigFile);
				break;
			}
		} while (true);

		File testConfigFile = new File(testFolder, "test.cfg");
		if (testConfigFile.exists()){
			configFiles.add(testConfigFile);
		}

		openTest(configFiles);
	}
	private static void clearOutputFolder(File outputFolder) {
		TextTestHelper.clearFolder(outputFolder);
		outputFolder.delete();
	}

	/**
	 * Carica i parametri di test da file.
	 * 
	 * @param file - (File) file che contiene i parametri (in formato CSV)
	 * @return array di stringhe con i parametri caricati
	 * @throws IOException - Segnala un problema di lettura.
	 */
	public static String[] loadParams(File file) throws IOException {
		try (CsvReaderCloseable reader =  new CsvReaderCloseable(";")){
			reader.setFile(file);
			return reader.getNextRow();
		}
	}
	private static void checkResponse(String actual) throws UnsupportedEncodingException, IOException {
		TextTestHelper.checkJsonFile(testFolder, "response.json", actual);
	}

	/**
	 * Importa i file CSV nella base dati.
	 * 
	 * @param folder - (File) la cartella in cui sono collocati i file CSV da importare
	 * @param names - (String[]) la lista dei file da importare (ciascuno contiene i dati di una tabella)
	 * @param dao - (TestDao) il Data Access Object
	 * @param dbType - (DbmsType) il tipo di database
	 * @throws IOException - Segnala un problema di lettura.
	 * @throws SQLException - Segnala un problema nell'esecuzione di un'istruzione SQL.
	 * @throws ParseException - Segnala un problema di lettura di un dato.
	 */
	public static void importFiles(File folder, String[] names, TestDao dao, DbmsType dbType) throws IOException, SQLException, ParseException {
		for (String name : names){
			importFile(folder, name, dao, dbType);
		}
	}
	private static void importFile(File folder, String name, TestDao dao, DbmsType dbType) throws IOException, SQLException, ParseException {
		String fileName = name+".csv";
		File file = new File(folder, fileName);
		if (! file.exists()) {
			file = new File(folder, fileName.toUpperCase());
		}
		if (file.exists()){
			System.out.println(file.getName());
			CsvReader reader = new CsvReader(";");
			try {
				reader.setFile(file);
				dao.insert(name, reader, dbType);
			} finally {
				reader.close();
			}
		}
	}

	/**
	 * Dump delle tabelle temporanee nei rispettivi file CSV.
	 * 
	 * @param dumpFolder - (File) la cartella in cui salvare i dump
	 * @param dao - (TestDao) il Data Access Object
	 * @throws SQLException - Segnala un problema nell'esecuzione di un'istruzione SQL.
	 * @throws FileNotFoundException - Segnala un problema nell'accesso al file dei dati attuali.
	 */
	public static void dumpTemporaryTables(File dumpFolder, TestDao dao) throws SQLException, FileNotFoundException {
		String[] names = dao.getTemporaryTableNames();
		dumpFiles(dumpFolder, names, dao);
	}
	/**
	 * Dump di tabelle nei rispettivi file CSV.
	 * 
	 * @param dumpFolder - (File) la cartella in cui salvare i dump
	 * @param names - (String[]) l'elenco delle tabelle di cui fare il dump
	 * @param dao - (TestDao) il Data Access Object
	 * @throws SQLException - Segnala un problema nell'esecuzione di un'istruzione SQL.
	 * @throws FileNotFoundException - Segnala un problema nell'accesso al file dei dati attuali.
	 */
	public static void dumpFiles(File dumpFolder, String[] names, TestDao dao) throws SQLException, FileNotFoundException {
		for (String name : names){
			dao.dumpFile(dumpFolder, name);
		}
	}
	
	/**
	 * Pulisce le tabelle temporanee.
	 * 
	 * @param dao - (TestDao) il Data Access Object
	 * @throws SQLException - Segnala un problema nell'esecuzione di un'istruzione SQL.
	 */
	public static void clearTemporaryTables(TestDao dao) throws SQLException {
		String[] names = dao.getTemporaryTableNames();
		clearDatabase(names, dao);
	}
	
	/**
	 * Pulisce le tabelle con il nome passato. Rende le tabelle vuote.
	 * 
	 * @param names - (String[]) l'elenco dei nomi delle tabelle
	 * @param dao - (TestDao) il Data Access Object
	 * @throws SQLException - Segnala un problema nell'esecuzione di un'istruzione SQL.
	 */
	public static void clearDatabase(String[] names, TestDao dao) throws SQLException {
		for (String name : names){
			dao.clearTable(name);
		}
	}
	
	/**
	 * Costruisce la classe per inviare all'interfaccia i messaggi di esito.
	 * 
	 * @return TalkManager
	 */
	protected static TalkManager buildTalkManager() {
		TalkManager response = new TalkManager();
		ResourceBundleMessageSource messages = new ResourceBundleMessageSource();
		messages.setBasename("messages");
		response.setMessageSource(messages);
		return response;
	}

}

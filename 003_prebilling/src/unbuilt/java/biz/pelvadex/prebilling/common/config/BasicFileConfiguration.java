/*
 * Reads prebilling settings from XML property files into one Properties map and serves them
 * through BasicPrebillingConfiguration getters. Files load in list order, so a key in a later file
 * replaces the same key from an earlier one. The constructor's version is stored last and replaces
 * any version key found in the files. Folder getters use a configured path or fall back to a
 * subfolder of mainFolder, and create it. Dates derive from getToDay, which a today property can
 * pin.
 */
package biz.pelvadex.prebilling.common.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Properties;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.tools.StringUtils;

public class BasicFileConfiguration implements BasicPrebillingConfiguration {

/**
 * A missing or malformed file aborts construction with an IOException or
 * InvalidPropertiesFormatException, and try-with-resources still closes its stream.
 */
public BasicFileConfiguration(File mainFolder, List<File> configFiles, String version) throws InvalidPropertiesFormatException, IOException {
		this.mainFolder = mainFolder;
		properties = new Properties();
		for (File configFile : configFiles) {
			try(FileInputStream in=new FileInputStream(configFile)){
				properties.loadFromXML(in);
			}
		}
		properties.put("version", version);
	}
	
	@Override
	public String getVersion() {
		return properties.getProperty("version");
	}

	@Override
	public String getGiadaHost() {
		return properties.getProperty("giada.dbHost");
	}

	@Override
	public DbmsType getGiadaType() {
		return DbmsType.valueOf(properties.getProperty("giada.dbType"));
	}

	@Override
	public String getGiadaDbName() {
		return properties.getProperty("giada.dbName");
	}

	@Override
	public String getGiadaDbUser() {
		return properties.getProperty("giada.dbUser");
	}

	@Override
	public String getGiadaDbPassword() {
		return properties.getProperty("giada.dbPass");
	}
	
	@Override
	public String getMisureHost() {
		return properties.getProperty("misure.dbHost");
	}
	
	@Override
	public DbmsType getMisureType() {
		return DbmsType.valueOf(properties.getProperty("misure.dbType"));
	}
	
	@Override
	public String getMisureDbName() {
		return properties.getProperty("misure.dbName");
	}
	
	@Override
	public String getMisureDbUser() {
		return properties.getProperty("misure.dbUser");
	}
	
	@Override
	public String getMisureDbPassword() {
		return properties.getProperty("misure.dbPass");
	}
	
	
	@Override
	public Date getToDay() {
		// Without today the real clock is used. Otherwise the text is parsed as midnight of that
		// day in the default time zone, and malformed text becomes a RuntimeException.
		String toDayString = properties.getProperty("today");
		Date toDay;
		if (toDayString==null)
			toDay = new Date();
		else {
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			try {
				toDay = dateFormat.parse(toDayString);
			} catch (ParseException exc) {
				throw new RuntimeException(exc);
			}			
		}
		return toDay;
	}
	
	@Override
	public String getIdEsecuzione(String prefix, Sequence sequence) {
		// A configured identificativo.esecuzione wins and the sequence is not advanced. Otherwise,
		// prefix PB and next value 42 give PB-42.
		String idEsecuzione = properties.getProperty("identificativo.esecuzione",null);
		if (idEsecuzione==null)
			idEsecuzione = prefix + "-" + sequence.getNextValue();
		return idEsecuzione;
	}
	
	@Override
	public boolean isLogMemory() {
		return properties.getProperty("log.memory", "false").equalsIgnoreCase("true");
	}

	/**
	 * Merged settings from every file plus version, which subclasses can read through getDouble
	 * and getBoolean.
	 */
	protected final Properties properties;


	@Override
	public File getTmpFolder() {
		return getFolder("tmp.folder", "tmp");
	}
	
	@Override
	public File getCodaFolder() {
		return getFolder("code.output.folder", "coda");
	}
	
	@Override
	public File getResellerOutputFolder(String id) {
		String folderId;
		String defaultValue;
		// An id that StringUtils.isEmpty accepts, or *, maps to the shared output.folder key with
		// default no-reseller. Id R1 maps to key reseller.output.folder.R1 with default
		// mainFolder/reseller-R1.
		if(StringUtils.isEmpty(id) || id.equals("*")) {
			folderId = "output.folder";
			defaultValue = "no-reseller";
		} else {
			folderId = "reseller.output.folder." + id;
			defaultValue = "reseller-" + id;			
		}
		return getFolder(folderId, defaultValue);
	}
	
	protected double getDouble(String name, String defaultValue) {
		String value = properties.getProperty(name,defaultValue);
		return Double.parseDouble(value);
	}
	
	protected boolean getBoolean(String name, String defaultValue) {
		String value = properties.getProperty(name,defaultValue);
		return Boolean.parseBoolean(value);
	}

	protected final File mainFolder;
	
	@Override
	public Date getTimeout(int ritardo) {
		// Counts ritardo days back from getToDay, so a pinned today moves the timeout with it.
		Date toDay=getToDay();
		PelvadexCalendar calendar = new PelvadexCalendar(toDay);
		calendar.addGiorni(-ritardo);
		return calendar.getDate();
	}
	
	@Override
	public int getLunghezzaMatricola() {
		String value = properties.getProperty("lunghezza.matricola", "20");
		return Integer.parseInt(value);
	}
	
	@Override
	public int getCifreTariffe(){
		String value = properties.getProperty("cifre.tariffe", "8");
		return Integer.parseInt(value);
	}
	
	protected File getFolder(String name, String defaultValue) {		
		File folder;
		// A configured path is used as given, so a relative one resolves against the working
		// directory, not mainFolder. mkdirs then creates any missing directories along it.
		String path = properties.getProperty(name);
		if (path==null)
			folder=new File(mainFolder, defaultValue);
		else
			folder=new File(path);
		folder.mkdirs();
		return folder;
	}
	
	public String getCdmeslet(String flusso, List<String> idFlussi, String defaultValue) {
		String cdmeslet=null;
		for(String idFlusso : idFlussi) {
			// The prefix test ignores case, and the first matching idFlusso in list order wins.
			// The property key keeps that idFlusso's own case, so flusso ABC01 with idFlussi xy,
			// Abc reads cdmesAbc. With no match, null is returned, not defaultValue.
			if(flusso.toLowerCase().startsWith(idFlusso.toLowerCase())) {
				cdmeslet = properties.getProperty("cdmes"+idFlusso, defaultValue);
				break;
			}
		}
		return cdmeslet;
	}
}

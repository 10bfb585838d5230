/*
 * Reads prebilling settings from one or more XML property files and serves them through typed
 * getters for two database connections, working folders, dates and numeric or boolean options. The
 * constructor fills one shared Properties object, and every getter reads from it, falling back to
 * a built-in default where one is given. Folder getters create the directory they return, and the
 * run id can come from the files or from a Sequence. No setting is re-read after construction.
 */
package biz.pelvadex.prebilling.common.config;

import biz.pelvadex.prebilling.common.CommonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.InvalidPropertiesFormatException;
import java.util.List;
import java.util.Properties;

import org.lanbenex.pelvadex.calendar.PelvadexCalendar;
import org.lanbenex.pelvadex.db.DbmsType;
import org.lanbenex.pelvadex.tools.StringUtils;

public class BasicFileConfiguration implements BasicPrebillingConfiguration {

  protected final Properties properties;
  protected final File mainFolder;

  /**
   * Files are loaded in list order into the same Properties, so a key in a later file replaces the
   * same key from an earlier one. The version argument is stored last, so it overrides any
   * "version" key in the files. An unreadable file or malformed XML aborts construction with the
   * thrown exception.
   */
  public BasicFileConfiguration(File mainFolder, List<File> configFiles, String version)
      throws InvalidPropertiesFormatException, IOException {
    this.mainFolder = mainFolder;
    properties = new Properties();
    for (File file : configFiles) {
      try (FileInputStream stream = new FileInputStream(file)) {
        properties.loadFromXML(stream);
      }
    }
    properties.put("version", version);
  }

  @Override
  public String getVersion() {
    return properties.getProperty("version");
  }

  /**
   * host di giada
   */
  @Override
  public String getGiadaHost() {
    return properties.getProperty("giada.dbHost");
  }

  @Override
  public DbmsType getGiadaType() {
    // Enum valueOf fails when the key is missing (null name) or holds a name that is not a
    // DbmsType constant; the same holds for the misure type below.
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

  /**
   * host di misure
   */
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
    Date result;
    // A "today" key pins the run date for every date-based getter; when absent the current clock
    // is used, and text not matching the standard date format becomes an unchecked exception.
    String today = properties.getProperty("today");
    if (today == null) {
      result = new Date();
    }
    else {
      DateFormat df = CommonHelper.getStandardDateFormat();
      try {
        result = df.parse(today);
      }
      catch (ParseException exc) {
        throw new RuntimeException(exc);
      }
    }
    return result;
  }

  @Override
  public boolean isLogMemory() {
    // Missing key means false; the comparison ignores case, so "TRUE" also enables it.
    return properties.getProperty("log.memory", "false").equalsIgnoreCase("true");
  }

  /**
   * A configured path under key id is used as given; otherwise folderName is resolved under
   * mainFolder. Missing directories and parents are created on every call.
   */
  protected File getFolder(String id, String folderName) {
    File result;
    String dirName = properties.getProperty(id);
    if (dirName == null) {
      result = new File(mainFolder, folderName);
    }
    else {
      result = new File(dirName);
    }
    result.mkdirs();
    return result;
  }

  @Override
  public File getTmpFolder() {
    return getFolder("tmp.folder", "tmp");
  }

  @Override
  public File getCodaFolder() {
    return getFolder("code.output.folder", "coda");
  }

  @Override
  public File getResellerOutputFolder(String reseller) {
    String id;
    String defaultValue;
    // Null, empty or "*" selects the shared key "output.folder" with default "no-reseller";
    // reseller "R1" selects key "reseller.output.folder.R1" with default folder "reseller-R1".
    if (StringUtils.isEmpty(reseller) || reseller.equals("*")) {
      id = "output.folder";
      defaultValue = "no-reseller";
    }
    else {
      id = "reseller.output.folder." + reseller;
      defaultValue = "reseller-" + reseller;
    }
    return getFolder(id, defaultValue);
  }

  /**
   * The default is text and goes through the same parse as a configured value, so malformed text
   * in either throws NumberFormatException; getBoolean instead treats anything but "true" (any
   * case) as false.
   */
  protected double getDouble(String id, String defaultValue) {
    String temp = properties.getProperty(id, defaultValue);
    return Double.parseDouble(temp);
  }

  protected int getInteger(String id, String defaultValue) {
    String temp = properties.getProperty(id, defaultValue);
    return Integer.parseInt(temp);
  }

  protected boolean getBoolean(String id, String defaultValue) {
    String temp = properties.getProperty(id, defaultValue);
    return Boolean.parseBoolean(temp);
  }

  @Override
  public Date getTimeout(int days) {
    Date today = getToDay();
    // Starts from getToDay, so a pinned "today" also shifts the timeout, and moves the calendar by
    // -days.
    PelvadexCalendar ec = new PelvadexCalendar(today);
    ec.addGiorni(-days);
    return ec.getDate();
  }

  @Override
  public int getLunghezzaMatricola() {
    String temp = properties.getProperty("lunghezza.matricola", "20");
    return Integer.parseInt(temp);
  }

  @Override
  public int getCifreTariffe() {
    String temp = properties.getProperty("cifre.tariffe", "8");
    return Integer.parseInt(temp);

  }

  /**
   * Takes the first type that is a case-insensitive prefix of flusso and reads key "cdmes" plus
   * that type as written; flusso "GAS01" with types ["ele","gas"] reads "cdmesgas". Returns null
   * when no type matches, defaultValue when the key is absent.
   */
  public String getCdmeslet(String flusso, List<String> types, String defaultValue) {
    String cdmeslet = null;
    for (String type : types) {
      if (flusso.toLowerCase().startsWith(type.toLowerCase())) {
        StringBuilder sb = new StringBuilder();
        sb.append("cdmes");
        sb.append(type);
        String id = sb.toString();
        cdmeslet = properties.getProperty(id, defaultValue);
        break;
      }
    }
    return cdmeslet;
  }

  @Override
  public double getTolleranzaPrezzi() {
    return getDouble("tolleranza.prezzi", "0");
  }

  @Override
  public boolean isCheckPrezzi() {
    return getBoolean("check.prezzi", "true");
  }

  @Override
  public boolean isNullExported() {
    return getBoolean("export.null", "false");
  }

  @Override
  public String getCodiceCauVar() {
    return properties.getProperty("cdcauvar.ele");
  }

  @Override
  public String getIdEsecuzione(String defaultId, Sequence sequenceChecker) {
    // A configured id wins and the sequence is never touched; otherwise defaultId "run" with next
    // value 42 yields "run-42".
    String result = properties.getProperty("identificativo.esecuzione", null);
    if (result == null) {
      StringBuilder sb = new StringBuilder();
      sb.append(defaultId);
      sb.append("-");
      long seq = sequenceChecker.getNextValue();
      sb.append(seq);
      result = sb.toString();
    }
    return result;
  }
}

/*
 * Supplies prebilling settings from one or more XML properties files through getters that read a
 * single shared Properties table and apply defaults. The constructor loads every file before any
 * getter can run; later files override keys from earlier ones, and the version passed in always
 * replaces any "version" key. Folder getters resolve a configured path or fall back to a subfolder
 * of mainFolder and call mkdirs on each call. Numeric and boolean getters parse a string default
 * when the key is absent. The reference day and the timeouts derived from it come from the
 * optional "today" key.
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

    public BasicFileConfiguration(final File mainFolder,
            final List<File> configFiles, final String version)
            throws InvalidPropertiesFormatException, IOException {
        this.mainFolder = mainFolder;
        this.properties = new Properties();
        // Files are loaded in list order into the same table, so for a key present in several
        // files the last file wins; an empty list leaves only the version.
        for (final File file : configFiles) {
            try (final FileInputStream stream = new FileInputStream(file);) {
                this.properties.loadFromXML(stream);
            }
        }
        this.properties.put("version", version);
    }

    @Override
    public String getVersion() {
        return this.properties.getProperty("version");
    }

    @Override
    public String getGiadaHost() {
        return this.properties.getProperty("giada.dbHost");
    }

    @Override
    public DbmsType getGiadaType() {
        return DbmsType.valueOf(this.properties.getProperty("giada.dbType"));
    }

    @Override
    public String getGiadaDbName() {
        return this.properties.getProperty("giada.dbName");
    }

    @Override
    public String getGiadaDbUser() {
        return this.properties.getProperty("giada.dbUser");
    }

    @Override
    public String getGiadaDbPassword() {
        return this.properties.getProperty("giada.dbPass");
    }

    @Override
    public String getMisureHost() {
        return this.properties.getProperty("misure.dbHost");
    }

    @Override
    public DbmsType getMisureType() {
        return DbmsType.valueOf(this.properties.getProperty("misure.dbType"));
    }

    @Override
    public String getMisureDbName() {
        return this.properties.getProperty("misure.dbName");
    }

    @Override
    public String getMisureDbUser() {
        return this.properties.getProperty("misure.dbUser");
    }

    @Override
    public String getMisureDbPassword() {
        return this.properties.getProperty("misure.dbPass");
    }

    @Override
    public Date getToDay() {
        final String toDayString = this.properties.getProperty("today");
        final Date toDay;
        // Without a "today" key the current clock is used, so each call can return a different
        // instant; a set key pins every date-based calculation, such as getTimeout, to that day.
        if (toDayString == null) {
            toDay = new Date();
        } else {
            final DateFormat dateFormat = CommonHelper.getStandardDateFormat();
            try {
                toDay = dateFormat.parse(toDayString);
            } catch (final ParseException exc) {
                throw new RuntimeException(exc);
            }
        }
        return toDay;
    }

    @Override
    public String getIdEsecuzione(final String prefix,
            final Sequence sequence) {
        String idEsecuzione = this.properties
                .getProperty("identificativo.esecuzione", null);
        // A configured identifier takes precedence and leaves the sequence untouched; otherwise
        // the id is prefix, dash and the next sequence value, so prefix "PB" and value 42 give
        // "PB-42", and a null prefix gives "null-42".
        if (idEsecuzione == null) {
            idEsecuzione =
                    new StringBuilder(String.valueOf(prefix)).append("-")
                            .append(sequence.getNextValue()).toString();
        }
        return idEsecuzione;
    }

    @Override
    public boolean isLogMemory() {
        // Only a value equal to "true", ignoring case, turns memory logging on; any other value,
        // or an absent key, is false.
        return this.properties.getProperty("log.memory", "false")
                .equalsIgnoreCase("true");
    }

    protected File getFolder(final String name, final String defaultValue) {
        final String path = this.properties.getProperty(name);
        final File folder;
        // A configured path is used as given, with relative paths resolving against the working
        // directory; otherwise the default name resolves under mainFolder.
        if (path == null) {
            folder = new File(this.mainFolder, defaultValue);
        } else {
            folder = new File(path);
        }
        // Creates the directory and any missing parents on every call, so callers need not create
        // it themselves.
        folder.mkdirs();
        return folder;
    }

    @Override
    public File getTmpFolder() {
        return this.getFolder("tmp.folder", "tmp");
    }

    @Override
    public File getCodaFolder() {
        return this.getFolder("code.output.folder", "coda");
    }

    @Override
    public File getResellerOutputFolder(final String id) {
        final String folderId;
        final String defaultValue;
        // An empty id or the wildcard "*" selects the shared output folder; any other id gets its
        // own key and default, so id "r1" reads "reseller.output.folder.r1" or falls back to
        // mainFolder/reseller-r1.
        if (StringUtils.isEmpty(id) || id.equals("*")) {
            folderId = "output.folder";
            defaultValue = "no-reseller";
        } else {
            folderId = new StringBuilder("reseller.output.folder.").append(id)
                    .toString();
            defaultValue = new StringBuilder("reseller-").append(id).toString();
        }
        return this.getFolder(folderId, defaultValue);
    }

    /**
     * The default is a string parsed the same way as a configured value, so a malformed value in
     * either throws NumberFormatException.
     */
    protected double getDouble(final String name, final String defaultValue) {
        final String value = this.properties.getProperty(name, defaultValue);
        return Double.parseDouble(value);
    }

    protected int getInteger(final String name, final String defaultValue) {
        final String value = this.properties.getProperty(name, defaultValue);
        return Integer.parseInt(value);
    }

    /**
     * Boolean.parseBoolean never throws: any value other than "true", ignoring case, reads as
     * false.
     */
    protected boolean getBoolean(final String name,
            final String defaultValue) {
        final String value = this.properties.getProperty(name, defaultValue);
        return Boolean.parseBoolean(value);
    }

    @Override
    public Date getTimeout(final int ritardo) {
        // The timeout is measured back from the configured reference day rather than from the
        // clock, by passing the negated ritardo to addGiorni.
        final Date toDay = this.getToDay();
        final PelvadexCalendar calendar = new PelvadexCalendar(toDay);
        calendar.addGiorni(-ritardo);
        return calendar.getDate();
    }

    @Override
    public int getLunghezzaMatricola() {
        final String value = this.properties.getProperty("lunghezza.matricola",
                "20");
        return Integer.parseInt(value);
    }

    @Override
    public int getCifreTariffe() {
        final String value = this.properties.getProperty("cifre.tariffe", "8");
        return Integer.parseInt(value);
    }

    /**
     * Compares case-insensitively and takes the first entry in idFlussi that prefixes flusso, then
     * reads the key "cdmes" plus that entry in its original case; flusso "ABC01" with entries "xy"
     * and "abc" reads "cdmesabc". When no entry matches, null is returned rather than
     * defaultValue.
     */
    public String getCdmeslet(final String flusso,
            final List<String> idFlussi, final String defaultValue) {
        String cdmeslet = null;
        for (final String idFlusso : idFlussi) {
            if (flusso.toLowerCase().startsWith(idFlusso.toLowerCase())) {
                cdmeslet =
                        this.properties.getProperty(
                                new StringBuilder("cdmes").append(idFlusso)
                                        .toString(),
                                defaultValue);
                break;
            }
        }
        return cdmeslet;
    }

    @Override
    public double getTolleranzaPrezzi() {
        return this.getDouble("tolleranza.prezzi", "0");
    }

    @Override
    public boolean isCheckPrezzi() {
        return this.getBoolean("check.prezzi", "true");
    }

    @Override
    public boolean isNullExported() {
        return this.getBoolean("export.null", "false");
    }

}

/*
 * Builds the temporary and queue folder paths for one execution, rooted under
 * configuration.getTmpFolder() or configuration.getCodaFolder() and keyed by the execution id.
 * Under the tmp folder the paths nest as idEsecuzione, then the Funzionalita name in lowercase,
 * then dispatcher, middleware or reseller-azienda subfolders, with import, letture or xmldel65
 * below those. Most getters create their folder and any missing parents with mkdirs before
 * returning it. getExecutionTmpFolder, getTmpFolder, getDispatcherTmpFolder and getResellerFolder
 * only compose a path and create nothing. getResellerTmpFolders then lists the reseller folders
 * that already exist under a function's tmp folder.
 */
package biz.pelvadex.prebilling.config;

import biz.pelvadex.prebilling.common.FileCopyHelper;
import biz.pelvadex.prebilling.model.Funzionalita;

import java.io.File;
import java.io.FilenameFilter;

import org.lanbenex.pelvadex.file.PatternFileFilter;

public class ConfigurationHelper {
    private static final String IMPORT = "import";
    private static final String XML = "xmldel65";
    private static final String LETTURE = "letture";

    private static final String DISPATCHER = "dispatcher";
    private static final String RESELLER = "reseller";
    private static final String MIDDLEWARE = "middleware";

    /**
     * Returns idEsecuzione/funzionalita/dispatcher/letture under the tmp folder and creates it
     * with its parents; the boolean result of mkdirs is ignored, so a failed creation is not
     * reported here.
     */
    public static File getDispatcherTmpLettureFolder(final PrebillingConfiguration configuration,
            final String idEsecuzione, final Funzionalita funzionalita) {
        final File tmpDispatcherFolder = getDispatcherTmpFolder(configuration, idEsecuzione, funzionalita);
        final File folder = new File(tmpDispatcherFolder, LETTURE);
        folder.mkdirs();
        return folder;
    }

    public static File getDispatcherTmpFolder(final PrebillingConfiguration configuration, final String idEsecuzione,
            final Funzionalita funzionalita) {
        final File funcTmpFolder = getTmpFolder(configuration, idEsecuzione, funzionalita);
        return new File(funcTmpFolder, DISPATCHER);
    }

    /**
     * Only composes the path, so nothing exists on disk until a creating getter runs; the
     * execution id becomes one folder directly under the configured tmp folder.
     */
    public static File getExecutionTmpFolder(final PrebillingConfiguration configuration, final String idEsecuzione) {
        final File tmpFolder = configuration.getTmpFolder();
        final File executionTmpFolder = new File(tmpFolder, idEsecuzione);
        return executionTmpFolder;
    }

    public static File getTmpFolder(final PrebillingConfiguration configuration, final String idEsecuzione,
            final Funzionalita funzionalita) {
        final File executionTmpFolder = getExecutionTmpFolder(configuration, idEsecuzione);
        // The enum constant name is lowercased for the folder name, so a constant named FOO maps
        // to the folder foo.
        return new File(executionTmpFolder, funzionalita.name().toLowerCase());
    }

    public static File getDispatcherTmpImportFolder(final PrebillingConfiguration configuration,
            final String idEsecuzione, final Funzionalita funzionalita) {
        final File dispatcherFolder = getDispatcherTmpFolder(configuration, idEsecuzione, funzionalita);
        final File folder = new File(dispatcherFolder, IMPORT);
        folder.mkdirs();
        return folder;
    }

    public static File getDispatcherCodaTmpFolder(final PrebillingConfiguration configuration,
            final String idEsecuzione) {
        // The queue tmp root comes from FileCopyHelper, and the subfolder here is upper-cased to
        // DISPATCHER, unlike the lowercase dispatcher folder in the tmp tree.
        final File codaRegimeFolder = FileCopyHelper.getCodaTmpFolder(configuration,
                idEsecuzione);
        final File folder = new File(codaRegimeFolder, DISPATCHER.toUpperCase());
        folder.mkdirs();
        return folder;
    }

    public static File getResellerTmpImportFolder(final PrebillingConfiguration configuration,
            final String idEsecuzione, final String azienda, final Funzionalita funzionalita, final String destinazione) {
        // An empty suffix is passed, so the parent folder is exactly reseller-azienda.
        final File resellerFolder = getResellerTmpFolder(configuration, idEsecuzione, azienda, funzionalita, "");
        // An empty destinazione falls back to /import; new File(parent, child) still resolves a
        // child with a leading slash under resellerFolder. A null destinazione makes isEmpty throw
        // NullPointerException.
        final String fixDestinazione = destinazione.isEmpty() ? "/import" : destinazione;
        final File folder = new File(resellerFolder, fixDestinazione);
        folder.mkdirs();
        return folder;
    }

    /**
     * Same as passing an empty destinazione, which yields reseller-azienda/import.
     */
    public static File getResellerTmpImportFolder(final PrebillingConfiguration configuration,
            final String idEsecuzione, final String azienda, final Funzionalita funzionalita) {
        return getResellerTmpImportFolder(configuration, idEsecuzione, azienda, funzionalita, "");
    }

    /**
     * suffix is appended to the reseller folder name, so azienda X with suffix _2 gives
     * reseller-X_2/xmldel65.
     */
    public static File getResellerTmpXmlFolder(final PrebillingConfiguration configuration, final String idEsecuzione,
            final String azienda, final Funzionalita funzionalita, final String suffix) {
        final File resellerFolder = getResellerTmpFolder(configuration, idEsecuzione, azienda, funzionalita, suffix);
        final File folder = new File(resellerFolder,XML);
        folder.mkdirs();
        return folder;
    }


    public static File getResellerTmpLettureFolder(final PrebillingConfiguration configuration,
            final String idEsecuzione, final String azienda, final Funzionalita funzionalita) {
        final File resellerFolder = getResellerTmpFolder(configuration, idEsecuzione, azienda, funzionalita, "");
        final File folder = new File(resellerFolder, LETTURE);
        folder.mkdirs();
        return folder;
    }


    /**
     * The folder name is reseller- plus azienda plus suffix, e.g. azienda 001 with an empty suffix
     * gives reseller-001; unlike getTmpFolder, this getter creates the folder.
     */
    public static File getResellerTmpFolder(final PrebillingConfiguration configuration, final String idEsecuzione,
            final String azienda, final Funzionalita funzionalita, final String suffix) {
        final File tmpFolder = getTmpFolder(configuration, idEsecuzione, funzionalita);
        final File tmpResellerFolder = new File(tmpFolder, RESELLER + '-' + azienda + suffix);
        tmpResellerFolder.mkdirs();
        return tmpResellerFolder;
    }

    /**
     * Resolves reseller-azienda directly under the queue folder instead of the tmp tree, and does
     * not create it.
     */
    public static File getResellerFolder(final PrebillingConfiguration configuration, final String azienda) {
        final File codaRegimeFolder = configuration.getCodaFolder();
        return new File(codaRegimeFolder, RESELLER + '-' + azienda);
    }


    public static File getMiddlewareTmpFolder(final PrebillingConfiguration configuration, final String idEsecuzione,
            final Funzionalita funzionalita) {
        final File tmpFolder = getTmpFolder(configuration, idEsecuzione, funzionalita);
        final File folder = new File(tmpFolder, MIDDLEWARE);
        folder.mkdirs();
        return folder;
    }

    public static File[] getResellerTmpFolders(final PrebillingConfiguration configuration, final String idEsecuzione,
            final Funzionalita funzionalita) {
        // Uses the pattern reseller-.* against names of the kind getResellerTmpFolder creates;
        // File.listFiles returns null when the function tmp folder is not a directory, so callers
        // must handle null.
        final FilenameFilter resellerFilter = new PatternFileFilter("reseller-.*", "reseller file filter");
        final File tmpFolder = getTmpFolder(configuration, idEsecuzione, funzionalita);
        return tmpFolder.listFiles(resellerFilter);
    }

}

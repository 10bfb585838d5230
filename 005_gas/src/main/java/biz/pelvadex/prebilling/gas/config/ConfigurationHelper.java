/*
 * Builds the folder paths that gas prebilling runs use from the configured tmp and coda folders.
 * Temporary paths nest in this order: the tmp folder, the execution id, the lowercased
 * Funzionalita name, reseller-<name>, and then a leaf folder such as import, pcs,
 * tariffe/<annoMese> or the configured letture folder. For example, idEsecuzione "42", TARIFFE_GAS
 * and reseller "ACME" give tmp/42/tariffe_gas/reseller-ACME/tariffe/<annoMese>. Only the
 * leaf-folder methods create directories, and their mkdirs call also creates every missing parent.
 */
package biz.pelvadex.prebilling.gas.config;

import biz.pelvadex.prebilling.gas.Funzionalita;

import java.io.File;
import java.io.FilenameFilter;

import org.lanbenex.pelvadex.file.PatternFileFilter;

public class ConfigurationHelper {

	/**
	 * Leaf folder names under a reseller folder; RESELLER is instead a prefix joined to the
	 * reseller name with a hyphen.
	 */
	private static final String IMPORT = "import";
	private static final String PCS = "pcs";
	private static final String TARIFFE = "tariffe";
	private static final String RESELLER = "reseller";

	public static File getExecutionTmpFolder(PrebillingGasConfiguration config, String idEsecuzione) {
		File tmpFolder = config.getTmpFolder();
		return new File(tmpFolder, idEsecuzione);
	}

	public static File getTmpFolder(PrebillingGasConfiguration config, String idEsecuzione, Funzionalita funzionalita) {
		File execFolder = getExecutionTmpFolder(config, idEsecuzione);
		// The enum constant name becomes the folder name, so renaming a Funzionalita constant
		// moves its temporary folder.
		return new File(execFolder, funzionalita.name().toLowerCase());
	}

	/**
	 * Returns the coda folder as configured; unlike the tmp paths, it carries no execution id or
	 * Funzionalita level.
	 */
	public static File getFolder(PrebillingGasConfiguration config) {
		return config.getCodaFolder();
	}

	public static File getResellerTmpFolder(PrebillingGasConfiguration config, String idEsecuzione, String nomeReseller,
			Funzionalita funzionalita) {
		File tmpFolder = getTmpFolder(config, idEsecuzione, funzionalita);
		File tmpResellerFolder = new File(tmpFolder, RESELLER + "-" + nomeReseller);
		return tmpResellerFolder;
	}

	public static File getResellerFolder(PrebillingGasConfiguration config, String nomeReseller) {
		File tmpFolder = getFolder(config);
		File tmpResellerFolder = new File(tmpFolder, RESELLER + "-" + nomeReseller);
		return tmpResellerFolder;
	}

	public static File getResellerTmpImportFolder(PrebillingGasConfiguration config, String idEsecuzione,
			String nomeReseller, Funzionalita funzionalita) {
		File resellerFolder = getResellerTmpFolder(config, idEsecuzione, nomeReseller, funzionalita);
		File folder = new File(resellerFolder, IMPORT);
		// mkdirs also creates the missing reseller, Funzionalita and execution folders above this
		// one.
		folder.mkdirs();
		return folder;
	}

	public static File getResellerTmpPcsFolder(PrebillingGasConfiguration config, String idEsecuzione,
			String nomeReseller, Funzionalita funzionalita) {
		File resellerFolder = getResellerTmpFolder(config, idEsecuzione, nomeReseller, funzionalita);
		File folder = new File(resellerFolder, PCS);
		folder.mkdirs();
		return folder;
	}

	public static File getResellerTmpTariffeFolder(PrebillingGasConfiguration config, String idEsecuzione,
			String nomeReseller, Funzionalita funzionalita, String annoMese) {
		File resellerFolder = getResellerTmpFolder(config, idEsecuzione, nomeReseller, funzionalita);
		File tariffeFolder = new File(resellerFolder, TARIFFE);
		File folder = new File(tariffeFolder, annoMese);
		folder.mkdirs();
		return folder;
	}

	public static File[] getResellerTmpFolders(PrebillingGasConfiguration config, String idEsecuzione,
			Funzionalita funzionalita) {
		// Selects entries named with the reseller- prefix that getResellerTmpFolder produces.
		// File.listFiles returns null when the folder does not exist, as happens before any leaf
		// folder of this run has been created.
		FilenameFilter resellerFilter = new PatternFileFilter(RESELLER + "-.*", "reseller file filter");
		File tmpFolder = getTmpFolder(config, idEsecuzione, funzionalita);
		return tmpFolder.listFiles(resellerFilter);
	}

	public static File getResellerTmpLettureFolder(PrebillingGasConfiguration config, String idEsecuzione,
			String nomeReseller, Funzionalita funzionalita) {
		File resellerFolder = getResellerTmpFolder(config, idEsecuzione, nomeReseller, funzionalita);
		// The leaf name comes from configuration, with letture as the fallback in
		// FileGasConfiguration.
		String resellerOutput = config.getResellerOutputLettureFolderName();
		File folder = new File(resellerFolder, resellerOutput);
		folder.mkdirs();
		return folder;
	}

}

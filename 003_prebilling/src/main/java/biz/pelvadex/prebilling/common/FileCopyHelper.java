/*
 * Computes the temp paths for an execution's coda output: the tmp folder, then idEsecuzione, then
 * coda, and under it reseller- followed by the company name.
 */
package biz.pelvadex.prebilling.common;

import biz.pelvadex.prebilling.common.config.BasicPrebillingConfiguration;

import java.io.File;

public class FileCopyHelper {

	public static File getCodaTmpFolder(
			BasicPrebillingConfiguration configuration, String idEsecuzione) {

		File tmpFolder = configuration.getTmpFolder();
		File tmpEsecuzioneFolder = new File(tmpFolder, idEsecuzione);
		return new File(tmpEsecuzioneFolder, "coda");
	}

	public static File getResellerCodaTmpFolder(
			BasicPrebillingConfiguration configuration, String idEsecuzione,
			String azienda) {
		File codaTmpFolder = getCodaTmpFolder(configuration,
				idEsecuzione);
		File folder = new File(codaTmpFolder, new StringBuilder(
				"reseller-").append(azienda).toString());
		// mkdirs means the per-company folder exists on disk as soon as its path is asked for,
		// unlike the plain coda path.
		folder.mkdirs();
		return folder;
	}
}

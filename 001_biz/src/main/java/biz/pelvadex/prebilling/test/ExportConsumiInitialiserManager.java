/*
 * Builds an ExportConsumiHandler from positional parameters and resolves the folder it writes to.
 * It creates that folder before the handler exists.
 */
package biz.pelvadex.prebilling.test;

import biz.pelvadex.prebilling.gas.config.ConfigurationGasInstance;
import biz.pelvadex.prebilling.gas.config.PrebillingGasConfiguration;
import biz.pelvadex.prebilling.gas.services.consumi.ExportConsumiHandler;
import biz.pelvadex.prebilling.gas.web.JsonGasRequestHandler;

import java.io.File;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;

class ExportConsumiInitialiserManager implements TestInitialiserManager {

	@Override
	public JsonGasRequestHandler loadHandler(String[] params, ConfigurationGasInstance configurationInstance, TalkManager talkManager) {
		String dataInizio = params[0];
		String dataFine = params[1];
		String[] codiciPdr = params[2].split(" ");
		// Without a fourth parameter the company is "*", and that value also selects the
		// consumption output folder.
		String azienda = params.length > 3 ? params[3] : "*";
		PrebillingGasConfiguration configuration = configurationInstance.getConfiguration();
		File consumiOutputFolder = configuration.getConsumiOutputFolder(azienda);
		String outputFolderName = params.length > 4 ? params[4] : "";
		// An empty folder name uses the company's output folder itself. Otherwise a subfolder is
		// used, so "run1" gives <consumi folder>/run1.
		File outputFolder = outputFolderName.isEmpty() ? consumiOutputFolder : new File(consumiOutputFolder, outputFolderName);
		// Creates any missing directories. The boolean result is not checked.
		outputFolder.mkdirs();
		String outputFolderPath = outputFolder.getAbsolutePath();
		return new ExportConsumiHandler(dataInizio, dataFine, codiciPdr, azienda, outputFolderPath, talkManager);
	}

}

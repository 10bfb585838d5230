/*
 * Delibera 65 naming: flags itself as delibera 65, bans nothing, and takes the file name suffix
 * from the flow type instead of the regime.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.xml.TipoFlusso;

class D65DeliberaManager extends AbstractDeliberaManager {

	@Override
	public boolean isDelibera65() {
		return true;
	}
	
	@Override
	public String getFileName(String pivaDistr, String pivaDisp, TipoFlusso tipo, String timestamp, String regime,
			String codContrDisp, String annoMese, int numeroFile) {
		// The regime argument is ignored here, and an empty suffix leaves no trailing underscore
		// before .xml.
		String suffix = tipo.getFileRegimeD65Suffix();
		String fileName = pivaDistr + "_" + pivaDisp + "_" + annoMese + "_" + tipo.name() + "_" + timestamp + "_"
				+ numeroFile + codContrDisp + (suffix.isEmpty() ? "" : "_" + suffix) + ".xml";
		return fileName;
	}

	@Override
	public String getTipo(TipoFlusso tipo) {
		return tipo.getTipoD65();
	}

}

/*
 * Default FlussiGetter over lists. Both methods return a new empty ArrayList on each call, so
 * getFlussi ignores the DAO and every filter, and a caller may add to one result without affecting
 * any other call.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.dao.MisureDao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FlussiGetterDefault<T> implements FlussiGetter<List<T>> {

	
	public List<T> getEmpty() {
		return new ArrayList<T>();
	}

	
	public List<T> getFlussi(MisureDao misureDao, String anno, TipoFlusso tipoFlusso, String dataRif, int idRifExportXml, String codiceDisp, Date dataInizio, Date dataFine, String pod) {
		return new ArrayList<T>();
	}
}

/*
 * Contract that loads a result of type T through MisureDao using the given filters, and that
 * supplies an empty result of the same type.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.dao.MisureDao;

import java.util.Date;

public interface FlussiGetter<T> {

	T getFlussi(MisureDao misureDao, String anno, TipoFlusso tipoFlusso, String dataRif, int idRifExportXml, String codiceDisp, Date dataInizio , Date dataFine , String pod );
	T getEmpty();

}

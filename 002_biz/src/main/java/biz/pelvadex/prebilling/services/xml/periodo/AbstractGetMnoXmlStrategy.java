/*
 * Template for strategies that load Mno flows for one company and one TipoFlusso. execute builds a
 * GetMnoXmlGetter, lets the inherited getFlussi run it for the stored company and flow type, then
 * hands the list to the subclass's setFlussi. Once getFlussi returns, execute always reports true.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

public abstract class AbstractGetMnoXmlStrategy extends AbstractGetXmlStrategy {

	protected final String azienda;
	private final TipoFlusso tipoFlusso;

	/**
	 * Each subclass decides which ServiceStatus field receives the loaded list.
	 */
	protected abstract void setFlussi(List<Mno> mnos, ServiceStatus status);

	public AbstractGetMnoXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao, TipoFlusso tipoFlusso) {
		super(filtri, misureDao);
		this.azienda = azienda;
		this.tipoFlusso = tipoFlusso;
	}

	@Override
	public boolean execute(ServiceStatus status) {
		FlussiGetter<List<Mno>> getter = new GetMnoXmlGetter();
		List<Mno> flussi = getFlussi(azienda, tipoFlusso, getter);
		setFlussi(flussi, status);
		return true;
	}
}

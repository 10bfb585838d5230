/*
 * Exports RT Mno items by filling in the two protected hooks of AbstractExportMnoXmlStrategy:
 * where the items come from and where each result is recorded. Everything else comes from that
 * base class.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.config.PrebillingConfiguration;
import biz.pelvadex.prebilling.model.Funzionalita;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

/**
 * @see ExportSmXmlStrategy
 * 
 */
public class ExportRtXmlStrategy extends AbstractExportMnoXmlStrategy {

	public ExportRtXmlStrategy(Funzionalita funzionalita, ExportXmlHandler handler, String reseller,
			PrebillingConfiguration configuration, TalkManager talkManager, String folderSuffix) {
		// The flow type is fixed to RT.
		super(TipoFlusso.RT, funzionalita, handler, reseller, configuration, talkManager, folderSuffix);
	}

	/**
	 * The handler is the inherited field set by the base constructor.
	 */
	@Override
	protected ListMap<Delibera, Mno> getItems(ServiceStatus status) {
		return handler.getRt(status);
	}

	/**
	 * Each result goes only to the RT exported list of the status.
	 */
	@Override
	protected void addResult(MnoResult result, ServiceStatus status) {
		status.addRtEsportato(result);
	}

}

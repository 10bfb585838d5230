/*
 * Handles XML export for the SM2G list. getMisure2g returns the status's Sm2GXml list, and each
 * EA, ER, ERc and ERi getter returns a new empty map. Each exported result is recorded on the
 * status through addSmEsportato.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.List;

import org.lanbenex.pelvadex.structures.classifier.RecordMap;
import org.lanbenex.pelvadex.structures.safe.DefaultRecordMap;

public class SM2GNRExportXmlHandler extends DefaultExportXmlHandler {

	@Override
	public RecordMap<String, Mno2GE> getMisure2gEA(ServiceStatus status) {
		// A new empty map on each call, so callers find no EA entries from this handler; the other
		// three map getters behave the same way.
		return new DefaultRecordMap<String, Mno2GE>();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gER(ServiceStatus status) {
		return new DefaultRecordMap<String, Mno2GE>();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gERc(ServiceStatus status) {
		return new DefaultRecordMap<String, Mno2GE>();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gERi(ServiceStatus status) {
		return new DefaultRecordMap<String, Mno2GE>();
	}

	@Override
	public List<Mno> getMisure2g(ServiceStatus status) {
		// The Mno list is read straight from the status, with no DAO lookup.
		return status.getSm2GXml();
	}

	/**
	 * {@inheritDoc}
	 * <p>
	 * Registra l'inserimento della misura effettuato con successo.<br/>
	 * La selezione viene effettuata sui SM2G salvandoli sullo status
	 * </p>
	 */
	@Override
	public void addEsportato(ServiceStatus status, MnoResult result) {
		status.addSmEsportato(result);

	}

}

/*
 * Loads PDO2G Mno flows for one company per partition, together with the related 2GE measures.
 * executePartition stores the main list from GetPdo2GRXmlGetter, then set2GE reads the EA measures
 * with regime "R". Only if any EA rows exist does it also read the ER measures and split them by
 * key into three status lists. The plain execute throws, so only the partitioned entry point may
 * be used.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.FlussiGetter;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.services.xml.d479.GetPdo2GRXmlGetter;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

import org.lanbenex.pelvadex.springtools.web.widgets.TalkManager;
import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetPdo2GRXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {

	private final String azienda;
	private final TalkManager talkManager;

	public GetPdo2GRXmlStrategy(String azienda, FiltriXml filtri, MisureDao dao, TalkManager talkManager) {
		super(filtri, dao);
		this.azienda = azienda;
		this.talkManager = talkManager;
	}

	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		FlussiGetter<List<Mno>> pdo2GRGetter = new GetPdo2GRXmlGetter(talkManager, partition);
		List<Mno> misure = getFlussi(azienda, TipoFlusso.PDO2G, pdo2GRGetter);
		status.setPdo2GRXml(misure);
		// This runs after the main list is stored, so the 2GE lists are filled for the same
		// company, flow type and partition.
		set2GE(status, partition, azienda);
		return true;
	}

	private void set2GE(ServiceStatus status, Partition partition, String azienda) {
		FlussiGetter2GE getterA = new GetPdoEA("R");
		List<Mno2GE> misureA = getFlussi(azienda, TipoFlusso.PDO2G, partition, getterA);
		// The ER query runs only when EA returned rows. With no EA rows, this call sets none of
		// the four 2GE status lists.
		if (!misureA.isEmpty()) {
			FlussiGetter2GE getterR = new GetPdoER("R");
			List<Mno2GE> misureR = getFlussi(azienda, TipoFlusso.PDO2G, partition, getterR);
			ListMap<String, Mno2GE> misureRMap = buildMisureMap(misureR);
			status.setMisure2gEA(misureA);
			// The three setters receive the ER rows that the inherited getMisure returns for keys
			// "T", "C" and "I" from the map built above.
			status.setMisure2gER(getMisure(misureRMap, "T"));
			status.setMisure2gERc(getMisure(misureRMap, "C"));
			status.setMisure2gERi(getMisure(misureRMap, "I"));
		}
	}

	@Override
	public boolean execute(ServiceStatus status) {
		throw new RuntimeException("not allowed");
	}
}

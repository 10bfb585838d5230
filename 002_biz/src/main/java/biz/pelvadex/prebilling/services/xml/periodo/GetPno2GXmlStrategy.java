/*
 * Loads one partition's PNO2G measures for one company into the shared ServiceStatus, then adds
 * the A and R series read through two FlussiGetter2GE getters. Only executePartition does work;
 * execute always throws, so callers must go through the partition path. The R series is split into
 * three lists by the keys "T", "C" and "I" of a ListMap built from the R rows.
 */
package biz.pelvadex.prebilling.services.xml.periodo;

import biz.pelvadex.prebilling.dao.MisureDao;
import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.services.xml.AbstractGetXmlStrategy;
import biz.pelvadex.prebilling.services.xml.TipoFlusso;
import biz.pelvadex.prebilling.services.xml.d479.FlussiGetter2GE;
import biz.pelvadex.prebilling.web.xml.IsolableServiceStrategy;
import biz.pelvadex.prebilling.web.xml.Partition;
import biz.pelvadex.prebilling.web.xml.filtri.FiltriXml;

import java.util.List;

import org.lanbenex.pelvadex.structures.listmap.ListMap;

public class GetPno2GXmlStrategy extends AbstractGetXmlStrategy implements IsolableServiceStrategy {

	/**
	 * Company code passed to every query this strategy runs.
	 */
	private final String azienda;

	public GetPno2GXmlStrategy(String azienda, FiltriXml filtri, MisureDao misureDao) {
		super(filtri, misureDao);
		this.azienda = azienda;
	}

	@Override
	public boolean executePartition(ServiceStatus status, Partition partition) {
		GetPnoXmlGetter<Mno> periodo2GGetter = new GetPno2GPeriodoXmlGetter(partition);
		List<Mno> misure = getFlussiRaccolta(azienda, TipoFlusso.PNO2G, periodo2GGetter);
		status.setPno2GXml(misure);
		set2GE(status, partition, azienda);
		return true;
	}
	
	private void set2GE(ServiceStatus status, Partition partition, String azienda) {
		FlussiGetter2GE getterA = new GetPnoEA();
		List<Mno2GE> misureA = getFlussi(azienda, TipoFlusso.PNO2G, partition, getterA);
		// The R query runs only when the A query returns rows. With no A rows, none of the four
		// 2GE setters is called, so the status keeps whatever those fields held before.
		if(!misureA.isEmpty()) {
			FlussiGetter2GE getterR = new GetPnoER();
			List<Mno2GE> misureR =getFlussi(azienda, TipoFlusso.PNO2G, partition, getterR);
			ListMap<String, Mno2GE> misureRMap = buildMisureMap(misureR);
			status.setMisure2gEA(misureA);
			status.setMisure2gER(getMisure(misureRMap, "T"));
			status.setMisure2gERc(getMisure(misureRMap, "C"));
			status.setMisure2gERi(getMisure(misureRMap, "I" ));
		}
	}

	/**
	 * Throws on every call, because this strategy reads data only per partition.
	 */
	@Override
	public boolean execute(ServiceStatus status) {
		throw new RuntimeException("not allowed");
	}

}

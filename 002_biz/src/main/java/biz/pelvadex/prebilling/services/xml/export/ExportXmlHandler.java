/*
 * Declares the queries that export code uses to fetch measurement records for a ServiceStatus,
 * plus one call that hands a result back. Most queries take a ServiceStatus and return records
 * grouped by Delibera in a ListMap. Others return a RecordMap or ListMapKey keyed by String, or a
 * plain List with no grouping. Four methods read a single value from one Mno instead of querying
 * by status.
 */
package biz.pelvadex.prebilling.services.xml.export;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;

import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.structures.classifier.RecordMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

/**
 * Every method is implicitly public and abstract, so an implementation must supply all of them
 * even though the export services below receive their data through MisureDao rather than this
 * type.
 */
public interface ExportXmlHandler {

	public abstract ListMap<Delibera, Mno> getPnos(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getDSs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getDSRs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Pdo> getPdos(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Pdo> getRfos(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getRnos(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getRnvs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getRsns(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getVnos(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getSm(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getRt(ServiceStatus serviceStatus);

	/**
	 * Unlike getSnfs, this returns Snf records as a flat List, without grouping them by Delibera.
	 */
	public abstract List<Snf> getF2gs(ServiceStatus serviceStatus);

	/**
	 * Groups Mno records under String keys through a ListMapKey, not under Delibera.
	 */
	public abstract ListMapKey<String, Mno> getSmis(ServiceStatus serviceStatus);

	/**
	 * This and the next three methods return Mno2GE records in a RecordMap keyed by String, all
	 * for the same ServiceStatus argument.
	 */
	public abstract RecordMap<String, Mno2GE> getMisure2gEA(ServiceStatus serviceStatus);

	public abstract RecordMap<String, Mno2GE> getMisure2gER(ServiceStatus serviceStatus);

	public abstract RecordMap<String, Mno2GE> getMisure2gERc(ServiceStatus serviceStatus);

	public abstract RecordMap<String, Mno2GE> getMisure2gERi(ServiceStatus serviceStatus);

	/**
	 * Returns the Mno records as a flat List, so callers get no Delibera grouping here, in
	 * contrast to getSnms.
	 */
	public abstract List<Mno> getMisure2g(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Snf> getSnfs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getSnms(ServiceStatus serviceStatus);

	public abstract List<Mno> getSnms2g(ServiceStatus serviceStatus);

	public abstract RecordMap<String, Mno2GE> getSnm2gea(ServiceStatus serviceStatus);

	public abstract RecordMap<String, Mno2GE> getSnm2ger(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Sof> getSofs(ServiceStatus serviceStatus);

	/**
	 * The only method with a void return; it receives an MnoResult together with the ServiceStatus
	 * instead of producing data.
	 */
	public abstract void addEsportato(ServiceStatus serviceStatus, MnoResult mnoResult);

	/**
	 * The only per-Mno lookup that also needs the ServiceStatus; the three methods after it take
	 * the Mno alone and return String, Date and String values.
	 */
	public abstract RilGiorno getRilGiorno(Mno mno, ServiceStatus serviceStatus);

	public abstract String getPotMax(Mno mno);

	public abstract Date getDataPrest(Mno mno);

	public abstract String getCodPratSii(Mno mno);

	/**
	 * This and the seven methods after it share one shape, taking a ServiceStatus and returning
	 * Mno records grouped by Delibera.
	 */
	public abstract ListMap<Delibera, Mno> getAvs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getAvRs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getAv2gs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getAvR2gs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getVps(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getVpRs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getVp2gs(ServiceStatus serviceStatus);

	public abstract ListMap<Delibera, Mno> getVpR2gs(ServiceStatus serviceStatus);
}

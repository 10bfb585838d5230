/*
 * Default ExportXmlHandler that reads each export collection straight from the ServiceStatus
 * passed in; it keeps no state of its own apart from an energy format. Most getters map one to one
 * onto a status accessor, choosing the 1G variant where the status keeps 1G and 2G apart. The
 * per-record lookups at the end return null, so an exporter using this handler gets no daily
 * reading, maximum power, prestazione date or codPratSii value.
 */
package biz.pelvadex.prebilling.services.xml;

import biz.pelvadex.prebilling.model.ServiceStatus;
import biz.pelvadex.prebilling.model.misure.Delibera;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.Mno2GE;
import biz.pelvadex.prebilling.model.misure.Pdo;
import biz.pelvadex.prebilling.model.misure.RilGiorno;
import biz.pelvadex.prebilling.model.misure.Snf;
import biz.pelvadex.prebilling.model.misure.Sof;
import biz.pelvadex.prebilling.model.statomisure.MnoResult;
import biz.pelvadex.prebilling.services.StrategyHelper;
import biz.pelvadex.prebilling.services.xml.export.ExportXmlHandler;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import org.lanbenex.pelvadex.structures.classifier.RecordMap;
import org.lanbenex.pelvadex.structures.listmap.ListMap;
import org.lanbenex.pelvadex.structures.listmap.ListMapKey;

public class DefaultExportXmlHandler implements ExportXmlHandler {

	protected DecimalFormat itEnergyFormat;

	public DefaultExportXmlHandler() {
		this.itEnergyFormat = StrategyHelper.getItEnergyFormat();
	}

	@Override
	public ListMap<Delibera, Mno> getPnos(ServiceStatus status) {
		// The 1G list is returned here; 2G pno measurements are reached through getMisure2g
		// instead.
		return status.getPno1GXml();
	}

	@Override
	public ListMap<Delibera, Mno> getDSs(ServiceStatus status) {
		return status.getDS1GXml();
	}

	@Override
	public ListMap<Delibera, Mno> getDSRs(ServiceStatus status) {
		return status.getDSR1GXml();
	}

	@Override
	public ListMap<Delibera, Pdo> getPdos(ServiceStatus status) {
		return status.getPdos1GXml();
	}

	@Override
	public ListMap<Delibera, Pdo> getRfos(ServiceStatus status) {
		return status.getRfosXml();
	}

	@Override
	public ListMap<Delibera, Mno> getRnos(ServiceStatus status) {
		return status.getRnoXml();
	}

	@Override
	public ListMap<Delibera, Mno> getRnvs(ServiceStatus status) {
		return status.getRnvXml();
	}

	@Override
	public ListMap<Delibera, Mno> getRsns(ServiceStatus status) {
		return status.getRsnXml();
	}

	/**
	 * Unlike the neighbouring getters, this returns a flat list, not one grouped by Delibera.
	 */
	@Override
	public List<Snf> getF2gs(ServiceStatus status) {
		return status.getF2gXml();
	}

	/**
	 * Keyed by String rather than Delibera, unlike the other grouped collections.
	 */
	@Override
	public ListMapKey<String, Mno> getSmis(ServiceStatus status) {
		return status.getSmisXml();
	}

	@Override
	public ListMap<Delibera, Mno> getRt(ServiceStatus status) {
		return status.getRtXml();
	}

	@Override
	public ListMap<Delibera, Mno> getSm(ServiceStatus status) {
		return status.getSmXml();
	}

	@Override
	public ListMap<Delibera, Mno> getVnos(ServiceStatus status) {
		return status.getVnosXml();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gEA(ServiceStatus status) {
		// Four 2G record maps keyed by String, one per suffix: EA, ER, ERc and ERi.
		return status.getMisure2gEA();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gER(ServiceStatus status) {
		return status.getMisure2gER();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gERc(ServiceStatus status) {
		return status.getMisure2gERc();
	}

	@Override
	public RecordMap<String, Mno2GE> getMisure2gERi(ServiceStatus status) {
		return status.getMisure2gERi();
	}

	@Override
	public List<Mno> getMisure2g(ServiceStatus status) {
		// Despite the name, this returns the 2G pno list from the status.
		return status.getPno2GXml();
	}

	@Override
	public ListMap<Delibera, Snf> getSnfs(ServiceStatus status) {
		return status.getSnfsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getSnms(ServiceStatus status) {
		// The 1G snm list; its 2G counterpart, getSnms2g, is a plain list.
		return status.getSnms1GXml();
	}

	@Override
	public ListMap<Delibera, Mno> getVps(ServiceStatus status) {
		// The vp and av getters each come in four variants (plain, 2G, R and R2G), and each
		// variant is read from its own status accessor.
		return status.getVpsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getVp2gs(ServiceStatus status) {
		return status.getVp2gsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getVpRs(ServiceStatus status) {
		return status.getVpRsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getVpR2gs(ServiceStatus status) {
		return status.getVpR2gsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getAvs(ServiceStatus status) {
		return status.getAvsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getAv2gs(ServiceStatus status) {
		return status.getAv2gsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getAvRs(ServiceStatus status) {
		return status.getAvRsXml();
	}

	@Override
	public ListMap<Delibera, Mno> getAvR2gs(ServiceStatus status) {
		return status.getAvR2gsXml();
	}

	@Override
	public List<Mno> getSnms2g(ServiceStatus status) {
		return status.getSnms2GXml();
	}

	@Override
	public RecordMap<String, Mno2GE> getSnm2gea(ServiceStatus status) {
		return status.getSnm2gea();
	}

	@Override
	public RecordMap<String, Mno2GE> getSnm2ger(ServiceStatus status) {
		return status.getSnm2ger();
	}

	@Override
	public ListMap<Delibera, Sof> getSofs(ServiceStatus status) {
		return status.getSofsXml();
	}

	@Override
	public void addEsportato(ServiceStatus status, MnoResult result) {
		// Every exported result is recorded as an exported pno, whatever flow it came from.
		status.addPnoEsportato(result);
	}

	@Override
	public RilGiorno getRilGiorno(Mno item, ServiceStatus status) {
		return null;
	}

	@Override
	public String getPotMax(Mno mno) {
		return null;
	}

	@Override
	public Date getDataPrest(Mno item) {
		return null;
	}

	@Override
	public String getCodPratSii(Mno item) {
		return null;
	}

}

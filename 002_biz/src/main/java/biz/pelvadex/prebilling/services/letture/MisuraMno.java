/*
 * Reading backed by an Mno and its POD. Whether it carries active, reactive or power values is
 * asked of the POD for the reading date. An optional fixed date replaces the base reading date,
 * and the smis flag is set once at construction.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.AbstractMisuraMno;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;

public class MisuraMno extends AbstractMisuraMno {
	
	private final boolean smis;

	private final Date fixDataMisura;
	
	
	public MisuraMno(Pod pod, Mno mno) {
		this(pod, mno, null);
	}

	
	public MisuraMno(Pod pod, Mno mno, boolean smis) {
		this(pod, mno, smis, null);
	}

	
	public MisuraMno(Pod pod, Mno mno, Date fixDataMisura) {
		this(pod, mno, false, fixDataMisura);
	}

	
	public MisuraMno(Pod pod, Mno mno, boolean smis, Date fixDataMisura){
		super(pod, mno);
		this.smis = smis;
		this.fixDataMisura = fixDataMisura;
	}
	
	@Override
	public boolean hasAttiva() {
		Date dataMisura = getDataMisura();
		return pod.isMisuraAttiva(dataMisura);
	}
	
	@Override
	public boolean hasReattiva() {
		Date dataMisura = getDataMisura();
		return pod.isMisuraReattiva(dataMisura);
	}
	
	@Override
	public boolean hasPotenza() {
		Date dataMisura = getDataMisura();
		return pod.isMisuraPotenza(dataMisura);
	}
	
	/**
	 * A flow code X gives the label "prest_X".
	 */
	@Override
	public String getCountLabel() {
		return new StringBuilder("prest_").append(getCodiceFlusso()).toString();
	}
	@Override
	public boolean isCalcolata() {
		return getMno().isCalcolata();
	}
	
	@Override
	public boolean isPdo2GR() {
		return getMno().isPdo2GR();
	}
	
	@Override
	public boolean isSmis() {
		return smis;
	}
	
	/**
	 * A null fixed date falls back to the base class date; because every date-dependent check
	 * calls this method, the override also changes the POD lookups.
	 */
	@Override
	public Date getDataMisura() {
		return fixDataMisura == null ? super.getDataMisura() : fixDataMisura;
	}
	
	/**
	 * Equal to the reading date, override included.
	 */
	@Override
	public Date getDataEvasione() {
		return getDataMisura();
	}
}

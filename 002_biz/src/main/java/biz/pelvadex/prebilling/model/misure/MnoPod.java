/*
 * Collects measures for one pod as a caller sorts them, keyed by the pod's own key. Getters return
 * the live collections, so later additions show through them. Switch-out measures are stamped with
 * the pod's switch-out date and kept once per id.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;

/**
 * Questa classe raccoglie
 * le misure tecniche elegibili per un pod
 * quelle sospette 
 * e infine le misure da convertire tramite interfaccia smis.
 *
 */
public class MnoPod extends MisurePeriodiche implements KeyRecord<String>{
	
	private Pod pod;
	
	/**
	 * LinkedHashSet keeps insertion order and ignores a measure already present according to Mno's
	 * equals and hashCode.
	 */
	private Set<Mno> misureTecniche;	
	private Set<Mno> misureSospette;
	
	private List<ExtMno> smis;
	
	private List<Mno> switchout;

	public MnoPod(Pod pod) {		
		this.pod = pod;
		this.misureTecniche = new LinkedHashSet<Mno>();
		this.misureSospette = new LinkedHashSet<Mno>();
		this.smis = new ArrayList<ExtMno>();
		this.switchout = new ArrayList<Mno>();
	}
	
	@Override
	public String getKey() {
		return this.pod.getKey();
	}

	public Pod getPod(){
		return this.pod;
	}
	
	public Collection<Mno> getMisureTecniche(){
		return this.misureTecniche;
	}
	
	public Collection<Mno> getMisureSospette() {
		return this.misureSospette;
	}
	

	public void addMisuraTecnica(Mno mno) {		
		this.misureTecniche.add(mno);
	}
	
	public void addMisuraSospetta(Mno mno) {		
		this.misureSospette.add(mno);
	}

	public void addSmis(ExtMno mno) {
		this.smis.add(mno);
	}

	public Collection<ExtMno> getSmis() {
		return this.smis;
	}

	/**
	 * Needs the pod's switch-out date; without it, a DataNotFoundException carries the
	 * INVALID_SWITCHOUT_DATE message, the pod code and that error's ordinal as code.
	 */
	public void addSwitchout(Mno mno) throws DataNotFoundException {
		Date dataSwitchout = this.pod.getSwitchout();
		if ( dataSwitchout == null ) {
			ErroriElaborazione error = ErroriElaborazione.INVALID_SWITCHOUT_DATE;
			throw new DataNotFoundException(error.getMessage(), this.pod.getCodice(), error.ordinal());			
		}
		
		// The date is written onto the given measure before the duplicate check, so even a measure
		// that is then skipped has its date changed.
		mno.setDataMisura(dataSwitchout);
		
		if ( !exists(mno) ) {
			this.switchout.add(mno);	
		}		
	}

	/**
	 * Here duplicates are matched by id alone, through a linear scan; the id of the new measure
	 * must not be null.
	 */
	private boolean exists(Mno mno) {
		boolean exists = false;
		for (Mno current : this.switchout) {
			if ( mno.getId().equals(current.getId()) ) {
				exists = true;
				break;
			}
		}
		return exists;
	}

	public Collection<Mno> getSwitchout() {
		return this.switchout;
	}	

}

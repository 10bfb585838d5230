/*
 * Groups per-POD reading collections (MnoPod) under a company code, which is also its record key.
 * Every add method gets or creates the MnoPod for the POD and passes the reading on to it, so one
 * company holds at most one MnoPod per lookup by POD code.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.ErrorWrapper;
import biz.pelvadex.prebilling.model.giada.Pod;
import biz.pelvadex.prebilling.model.misure.Mno;
import biz.pelvadex.prebilling.model.misure.MnoPod;
import biz.pelvadex.prebilling.model.statomisure.ErroriElaborazione;
import biz.pelvadex.prebilling.services.volture.ExtMno;

import org.lanbenex.pelvadex.db.DataNotFoundException;
import org.lanbenex.pelvadex.structures.KeyRecord;
import org.lanbenex.pelvadex.structures.safe.DefaultSafeMap;
import org.lanbenex.pelvadex.structures.safe.RecordSafeMap;
import org.lanbenex.pelvadex.structures.safe.SafeMap;

public class MisureAzienda implements KeyRecord<String> {

	private final String azienda;
	private final RecordSafeMap<String, MnoPod> misure;

	public MisureAzienda(String azienda){
		ErrorWrapper error = new ErrorWrapper("pno", ErroriElaborazione.PNO_NOTFOUND);
		this.misure = new DefaultSafeMap<String, MnoPod>(error);
		this.azienda = azienda;
	}
	
	@Override
	public String getKey() {
		return azienda;
	}

	/**
	 * Returns the field itself, so changes made through it affect this object.
	 */
	public SafeMap<String, MnoPod> getMisure(){
		return misure;
	}

	public Mno addMisuraPeriodo(Pod pod, Mno mno) {
		MnoPod mnoPod = getMisure(pod);
		// Returns whatever MnoPod.addMisuraPno returns.
		return mnoPod.addMisuraPno(mno);
	}
	
	public boolean addMisuraPdo2GR(Pod pod, Mno mno) {
		MnoPod mnoPod = getMisure(pod);
		return mnoPod.addMisuraPdo2GR(mno);
	}
	
	public void addMisuraTecnica(Pod pod, Mno mno) {
		MnoPod mnoPod = getMisure(pod);
		mnoPod.addMisuraTecnica(mno);
	}
	
	public void addMisuraSospetta(Pod pod, Mno mno) {
		MnoPod mnoPod = getMisure(pod);
		mnoPod.addMisuraSospetta(mno);
	}

	public void addSmis(Pod pod, ExtMno smis) {
		MnoPod mnoPod = getMisure(pod);
		mnoPod.addSmis(smis);
	}

	/**
	 * The only add method that lets a DataNotFoundException from MnoPod reach the caller.
	 */
	public void addSwitchout(Pod pod, Mno mno) throws DataNotFoundException {
		MnoPod mnoPod = getMisure(pod);
		mnoPod.addSwitchout(mno);
	}
	
	/**
	 * A miss in the map raises DataNotFoundException, which is caught here: a new MnoPod is
	 * created for the POD and added, so reading it never fails for a missing POD.
	 */
	public MnoPod getMisure(Pod pod){
		MnoPod mnoPod;
		String codicePod = pod.getCodice();
		try {			
			mnoPod = misure.get(codicePod);
		} catch (DataNotFoundException e) {
			mnoPod = new MnoPod(pod);
			misure.add(mnoPod);
		}
		return mnoPod;
	}

	/**
	 * Unlike getMisure(Pod), this check never creates an entry.
	 */
	public boolean contains(String codicePod) {
		return misure.contains(codicePod);
	}

	/**
	 * Number of MnoPod entries, one per POD added so far.
	 */
	public int size() {
		return misure.size();
	}
}

/*
 * Collects a month's readings in insertion order. It keeps the start date passed on the first add
 * and the end date passed on the latest add. The month's Ka is folded through
 * ConsumiHelper.updateK, starting from 0.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Misura;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MisureMese {

	private final List<Misura> misure;
	
	private Date firstDate = null;
	
	private Date lastDate = null;

	public MisureMese() {
		this.misure = new ArrayList<Misura>();
	}
	
	
	public List<Misura> getMisure() {
		return misure;
	}


	public void add(Misura misura, Date startDate, Date endDate) {
		misure.add(misura);
		// firstDate is set only once, while lastDate is overwritten on every add, so both reflect
		// call order, not date order.
		if(firstDate == null) {
			firstDate = startDate;
		}
		lastDate = endDate;
	}


	public Date getFirstDate() {
		return firstDate;
	}


	public Date getLastDate() {
		return lastDate;
	}


	/**
	 * Returns 0 when no reading has been added.
	 */
	public double getKa() {
		double kMese = 0;
		for(Misura misura:misure) {
			kMese = ConsumiHelper.updateK(kMese, misura.getKa());
		}
		return kMese;
	}
}

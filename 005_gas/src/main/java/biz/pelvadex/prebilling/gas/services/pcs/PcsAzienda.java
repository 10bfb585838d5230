/*
 * Groups one company's per-REMI consumption and PCS series in the order they are added; each add
 * builds a PcsRemi, which computes its weighted average at once.
 */
package biz.pelvadex.prebilling.gas.services.pcs;

import biz.pelvadex.prebilling.gas.dao.misure.model.Cliente;

import java.util.ArrayList;
import java.util.List;

public class PcsAzienda {

	private List<PcsRemi> pcsRemiList;
	
	public PcsAzienda() {
		this.pcsRemiList = new ArrayList<PcsRemi>();
	}
	public List<PcsRemi> getPcsRemi() {
		return this.pcsRemiList;
	}
	public void add(final Cliente cliente, final List<Double> consumi, final List<Double> pcs) {
		PcsRemi pcsRemi = new PcsRemi(cliente, consumi, pcs);
		this.pcsRemiList.add(pcsRemi);
	}
	public boolean isEmpty() {
		return this.pcsRemiList.isEmpty();
	}

}

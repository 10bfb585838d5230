/*
 * Record of an id, a cdProPre code, a validity date and a value, keyed as a KeyRecord by the
 * validity date. The fields are not final but nothing here changes them after construction.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import java.util.Date;

import org.lanbenex.pelvadex.structures.KeyRecord;

public class ProfiloPrelievo implements KeyRecord<Date> {
	private int id;
	private String cdProPre;
	private Date dataValidita;
	private double valore;

	public ProfiloPrelievo(int id, String cdProPre, Date dataValidita,
			double valore) {
		this.id = id;
		this.cdProPre = cdProPre;
		this.dataValidita = dataValidita;
		this.valore = valore;
	}

	public int getId() {
		return id;
	}

	public String getCdProPre() {
		return cdProPre;
	}

	public Date getDataValidita() {
		return dataValidita;
	}

	public double getValore() {
		return valore;
	}

	/**
	 * Two records with different cdProPre but the same dataValidita produce equal keys.
	 */
	@Override
	public Date getKey() {
		return dataValidita;
	}


}

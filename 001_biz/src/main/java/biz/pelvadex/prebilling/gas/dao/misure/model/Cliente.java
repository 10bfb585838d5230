/*
 * Immutable record of a customer row: an id, a REMI code, two pairs of Perseo codes, an integer
 * sign, a PDR code and a start and end date. Each value is set once in the constructor and only
 * read back through getters, with no check on any of them.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import java.util.Date;

public class Cliente {

	private final String id;
	private final String codiceRemi;
	private final String codicePerseo;
	private final String codicePerseoPcs;
	private final String codicePerseo2;
	private final String codicePerseoPcs2;
	private final int segno;
	private final String codicePdr;
	/**
	 * The Date objects are stored and returned as given, not copied, so a caller that changes one
	 * also changes what this record reports.
	 */
	private final Date dtIniCom;
	private final Date dtFinCom;

	public Cliente(String id, String codiceRemi, String codicePerseo, String codicePerseoPcs, String codicePerseo2, String codicePerseoPcs2, int segno,
			String codicePdr,
			Date dtIniCom, Date dtFinCom) {
		this.id = id;
		this.codiceRemi = codiceRemi;
		this.codicePerseo = codicePerseo;
		this.codicePerseoPcs = codicePerseoPcs;
		this.codicePerseo2 = codicePerseo2;
		this.codicePerseoPcs2 = codicePerseoPcs2;
		this.segno = segno;
		this.codicePdr = codicePdr;
		this.dtIniCom = dtIniCom;
		this.dtFinCom = dtFinCom;
	}

	public String getId() {
		return id;
	}

	public String getCodiceRemi() {
		return codiceRemi;
	}

	public String getCodicePerseo() {
		return codicePerseo;
	}

	public String getCodicePerseoPcs() {
		return codicePerseoPcs;
	}

	public String getCodicePerseo2() {
		return codicePerseo2;
	}

	public String getCodicePerseoPcs2() {
		return codicePerseoPcs2;
	}

	public int getSegno() {
		return segno;
	}

	public String getCodicePdr() {
		return codicePdr;
	}

	public Date getDtIniCom() {
		return dtIniCom;
	}

	public Date getDtFinCom() {
		return dtFinCom;
	}

}

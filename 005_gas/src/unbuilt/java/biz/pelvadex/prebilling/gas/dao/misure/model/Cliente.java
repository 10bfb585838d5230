/*
 * Immutable record tying an id to codiceRemi, two codicePerseo values, a PDR code, an int segno
 * and the date pair dtIniCom and dtFinCom. The constructor stores every argument as given, with no
 * validation, and the getters return the stored values.
 */
package biz.pelvadex.prebilling.gas.dao.misure.model;

import java.util.Date;

public class Cliente {

	private final String id;
	private final String codiceRemi;
	private final String codicePerseo;
	private final String codicePerseoPcs;
	/**
	 * Stored as given; nothing here limits segno to particular values.
	 */
	private final int segno;
	private final String codicePdr;
	private final Date dtIniCom;
	private final Date dtFinCom;

	public Cliente(String id, String codiceRemi, String codicePerseo,
			String codicePerseoPcs, int segno, String codicePdr, Date dtIniCom,
			Date dtFinCom) {
		this.id = id;
		this.codiceRemi = codiceRemi;
		this.codicePerseo = codicePerseo;
		this.codicePerseoPcs = codicePerseoPcs;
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

	public int getSegno() {
		return segno;
	}

	public String getCodicePdr() {
		return codicePdr;
	}

	/**
	 * The getter returns the Date instance held in the field, so a caller that mutates it changes
	 * this record's start date; the same holds for getDtFinCom.
	 */
	public Date getDtIniCom() {
		return dtIniCom;
	}

	public Date getDtFinCom() {
		return dtFinCom;
	}
}

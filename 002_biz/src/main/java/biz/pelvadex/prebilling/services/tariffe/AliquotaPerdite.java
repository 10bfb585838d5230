/*
 * Value object with final fields holding, for one date, the BT and MT loss coefficients; a
 * LivelloManager such as BTLivelloManager picks one.
 */
package biz.pelvadex.prebilling.services.tariffe;

import java.util.Date;

public class AliquotaPerdite {
	private final Date data;
	private final double perditaBT;
	private final double perditaMT;
	
	public AliquotaPerdite(Date data,double perditaBT,double perditaMT) {
		super();
		this.data = data;
		this.perditaBT = perditaBT;
		this.perditaMT = perditaMT;
	}

	public Date getData() {
		return data;
	}

	public double getPerditaBT() {
		return perditaBT;
	}

	public double getPerditaMT() {
		return perditaMT;
	}
}

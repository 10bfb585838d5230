/*
 * Test reading that wraps one segnante value in a zero-padded three-element array, passing 1.0 and
 * null for the last two base arguments.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.services.tariffe.model.BasicRilevazioneTariffa;

import java.util.Date;

class MockRilevazioneSegnante extends BasicRilevazioneTariffa {

	public MockRilevazioneSegnante(double segnante, Date data, String matricola, int cifreAtt) {
		super(new double[]{segnante, 0.0, 0.0}, data, matricola, cifreAtt, 1.0,null);
	}

}

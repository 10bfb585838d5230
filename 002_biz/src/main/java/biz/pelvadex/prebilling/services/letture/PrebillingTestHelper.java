package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Misura;
import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;
import java.util.List;

/**
 * Builds the readings used by the service tests.
 */
public class PrebillingTestHelper {

	private PrebillingTestHelper() {
	}

	/**
	 * A reading with every band at zero, no flow code and no id.
	 */
	public static Misura newMisura(Date date, boolean stimata, int fasce) {
		return new Misura(date, stimata, fasce, null);
	}

	/**
	 * Gives every reading the K factors 1, as a pno read from its file carries them. Each Mno must
	 * have a "DatiPdp" section.
	 */
	public static void fillMno(List<Mno> mnos) {
		for (Mno mno : mnos) {
			mno.setKa("1");
			mno.setKr("1");
			mno.setKp("1");
		}
	}

}

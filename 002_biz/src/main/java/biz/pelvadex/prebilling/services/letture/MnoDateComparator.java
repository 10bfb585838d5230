/*
 * Orders Mno by reading date, earliest first; a null date on either side throws
 * NullPointerException.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Comparator;
import java.util.Date;

class MnoDateComparator implements Comparator<Mno> {

	@Override
	public int compare(Mno mno1, Mno mno2) {
		Date data1 = mno1.getDataMisura();
		Date data2 = mno2.getDataMisura();
		return data1.compareTo(data2);
	}

}

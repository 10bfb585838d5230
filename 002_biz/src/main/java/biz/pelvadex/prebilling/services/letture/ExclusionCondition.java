/*
 * Predicate over Mno items, built from a practice date, that matches readings dated on the last
 * day of the month before that date.
 */
package biz.pelvadex.prebilling.services.letture;

import biz.pelvadex.prebilling.model.misure.Mno;

import java.util.Date;

import org.lanbenex.pelvadex.arrays.Condition;
import org.lanbenex.pelvadex.calendar.PelvadexCalendar;

class ExclusionCondition implements Condition<Mno> {

	private final Date fineMese;

	/**
	 * Only a practice date on the first of a month sets fineMese, to the day before; on any other
	 * day it stays null, and check then always returns false.
	 */
	public ExclusionCondition(Date dataPratica) {
		PelvadexCalendar calendar = new PelvadexCalendar(dataPratica);
		if (calendar.getGiorno() == 1) {
			calendar.addGiorni(-1);
			fineMese = calendar.getDate();
		} else {
			fineMese = null;
		}
	}

	@Override
	public boolean check(Mno item) {
		if (rnoCondition(item) && letturaPeriodoCondition(item)) {
			return true;
		}
		return false;
	}

	private boolean letturaPeriodoCondition(Mno item) {
		if (fineMese != null) {
			if (fineMese.equals(item.getDataMisura())) {
				return true;
			}
		}
		return false;
	}

	private static boolean rnoCondition(Mno item) {
		// An item whose flow code starts with RNO never matches.
		return !item.getCodiceFlusso().startsWith("RNO");
	}

}

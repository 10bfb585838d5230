/*
 * Accepts each technical specification whose date differs from the one given at construction,
 * comparing with Date.equals, so a null item date also passes.
 */
package biz.pelvadex.prebilling.services.rettifiche;

import biz.pelvadex.prebilling.model.giada.SpecificaTecnica;

import java.util.Date;

import org.lanbenex.pelvadex.arrays.Condition;

class DateCondition implements Condition<SpecificaTecnica> {

	private final Date date;
	
	public DateCondition(Date date) {
		this.date = date;
	}
	
	@Override
	public boolean check(SpecificaTecnica item) {
		Date itemDate = item.getData();
		return !date.equals(itemDate);
	}
}

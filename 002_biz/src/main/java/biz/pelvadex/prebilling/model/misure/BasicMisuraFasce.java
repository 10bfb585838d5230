/*
 * Pairs a date with per-band values, where each band's value is looked up by its FasciaOraria
 * ordinal.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.util.Date;

public class BasicMisuraFasce implements MisuraFasce {

	private final Date date;
	private final double[] values;

	public BasicMisuraFasce(Date date, double[] values) {
		this.date = date;
		this.values = values;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public double getValue(FasciaOraria fascia) {
		// Reads index fascia.ordinal(); a band with ordinal 2 needs values.length of at least 3.
		return values[fascia.ordinal()];
	}

}

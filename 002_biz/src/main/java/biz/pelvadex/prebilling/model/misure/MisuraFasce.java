/*
 * Minimal read view: a date and a per-fascia value.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.misure.model.fasce.FasciaOraria;

import java.util.Date;

public interface MisuraFasce {

	Date getDate();

	double getValue(FasciaOraria fascia);
}

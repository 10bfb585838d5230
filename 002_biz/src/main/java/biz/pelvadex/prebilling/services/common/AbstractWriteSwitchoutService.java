/*
 * Writes switch-out measures: subclasses write a single measure, and the list overload calls that
 * write for each one in turn.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.misure.MisuraPod;

import java.util.List;

public abstract class AbstractWriteSwitchoutService {
	public abstract void write(MisuraPod misura );

	public void write(List<? extends MisuraPod> switchout) {
		for (MisuraPod misuraPod : switchout) {
			write(misuraPod);
		}
	}
}

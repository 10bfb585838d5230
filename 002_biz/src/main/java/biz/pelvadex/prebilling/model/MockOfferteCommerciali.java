/*
 * Map of commercial offers that never misses: get builds a new DefaultOffertaCommerciale for any
 * key, using the key for both arguments, whatever the map holds.
 */
package biz.pelvadex.prebilling.model;

import biz.pelvadex.prebilling.model.calendar.DefaultOffertaCommerciale;
import biz.pelvadex.prebilling.model.calendar.OffertaCommerciale;

import org.lanbenex.pelvadex.structures.safe.SimpleSafeMap;

public class MockOfferteCommerciali extends SimpleSafeMap<String, OffertaCommerciale> {
	public MockOfferteCommerciali() {
		super("offertecommerciali");
	}

	@Override
	public OffertaCommerciale get(String key) {
		return new DefaultOffertaCommerciale(key, key);
	}
}

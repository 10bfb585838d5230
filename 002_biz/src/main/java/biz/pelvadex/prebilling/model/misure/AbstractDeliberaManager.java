/*
 * Default DeliberaManager behaviour: no banned names, returned as a fresh mutable set on each
 * call, and not delibera 65.
 */
package biz.pelvadex.prebilling.model.misure;

import java.util.HashSet;
import java.util.Set;

abstract class AbstractDeliberaManager implements DeliberaManager {

	@Override
	public Set<String> getBanned() {
		return new HashSet<String>();
	}
	
	@Override
	public boolean isDelibera65() {
		return false;
	}
}

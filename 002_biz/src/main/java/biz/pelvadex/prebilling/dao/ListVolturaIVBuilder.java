package biz.pelvadex.prebilling.dao;

import biz.pelvadex.prebilling.services.volture.model.FlussoInterno;

import java.util.ArrayList;
import java.util.List;

import org.lanbenex.pelvadex.structures.ClassBuilder;

/**
 * Each call supplies a new empty mutable list, so no two callers share one list.
 */
class ListVolturaIVBuilder implements ClassBuilder<List<FlussoInterno>> {

	@Override
	public List<FlussoInterno> newInstance() {
		return new ArrayList<>();
	}

}

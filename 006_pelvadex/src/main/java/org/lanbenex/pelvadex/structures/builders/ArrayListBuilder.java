package org.lanbenex.pelvadex.structures.builders;

import java.util.ArrayList;
import java.util.List;

import org.lanbenex.pelvadex.structures.ClassBuilder;

/**
 * Each call gives a new empty ArrayList.
 */
public class ArrayListBuilder<T> implements ClassBuilder<List<T>> {

	@Override
	public List<T> newInstance() {
		return new ArrayList<T>();
	}
}

/*
 * Keeps string ids in insertion order without duplicates; a null constructor id leaves the set
 * empty, so getFirstId returns null.
 */
package biz.pelvadex.prebilling.common.model;

import java.util.LinkedHashSet;
import java.util.Set;

public class BasicIdFlusso implements IdFlusso {
	private Set<String> id = new LinkedHashSet<>();

	public BasicIdFlusso(String id) {
		if (id != null) {
			this.id.add(id);
		}
	}

	public void addId(String newId) {
		this.id.add(newId);

	}

	public void addId(Set<String> newId) {
		this.id.addAll(newId);

	}

	@Override
	public Set<String> getId() {
		// Returns the live set, so changes by the caller alter this object.
		return this.id;
	}

	public String getFirstId() {
		return this.id.isEmpty() ? null : this.id.iterator().next();
	}

	public void setId(Set<String> id) {
		this.id = id;
	}

}

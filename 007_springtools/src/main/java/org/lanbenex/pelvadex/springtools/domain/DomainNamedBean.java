/*
 * Adds a mutable title to DomainBean and uses it as the string form.
 */
package org.lanbenex.pelvadex.springtools.domain;

public abstract class DomainNamedBean extends DomainBean {

	protected String title;
	
	public String getTitle() {
		return title;
	}
	
	/**
	 * The title must be set; one over 20 characters becomes its first 17 plus "...", so a
	 * 25-character title shows as exactly 20.
	 */
	public String getShortTitle(){
		if(getTitle().length()>20)
			return getTitle().substring(0,17)+"...";
		else
			return getTitle();
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	@Override
	public String toString() {
		return getTitle();
	}
	
}

/*
 * Accepts the DatiMisura records whose POD code equals the one given; a record with a null POD
 * code throws.
 */
package biz.pelvadex.prebilling.dao;

class DatiRettificaPredicate implements Predicato<DatiMisura> {

	private final String codicePod;

	public DatiRettificaPredicate(String codicePod) {
		this.codicePod = codicePod;
	}

	@Override
	public boolean test(DatiMisura item) {
		return item.getCodicePod().equals(codicePod);
	}
}

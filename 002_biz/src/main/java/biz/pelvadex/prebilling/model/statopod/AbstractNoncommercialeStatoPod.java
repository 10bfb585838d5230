/*
 * Base for non-commercial states that carry no measures. It copies the offer code and id set from
 * a reference state and answers each bio accessor it defines with false, zero or an empty string.
 */
package biz.pelvadex.prebilling.model.statopod;

import java.util.Set;

public abstract class AbstractNoncommercialeStatoPod extends AbstractBasicStatoPod {
	private final String codiceOfferta;
	private final Set<String> id;

    /**
     * Only the offer code and the id set are read from riferimento. The cp codes and residence
     * come from the separate arguments, which may differ from the reference's own.
     */
    public AbstractNoncommercialeStatoPod(final StatoPod riferimento, final String cpGestore, final String cpUtente, final String residenza) {
    	super(cpGestore, cpUtente, residenza);
		this.codiceOfferta = riferimento.getCodiceOfferta();
		this.id = riferimento.getId();
	}

	@Override
	public boolean isFlMisBio() {
		return false;
	}

	@Override
	public double getInMisBio() {
		return 0;
	}

	@Override
	public double getNuLetBio01() {
		return 0;
	}

	@Override
	public double getNuLetBio02() {
		return 0;
	}

	@Override
	public double getNuLetBio03() {
		return 0;
	}

	@Override
	public String getNuMatricBio() {
		return "";
	}

	@Override
	public boolean isFlAzzConBio() {
		return false;
	}

	@Override
	public int getNuCifreBio() {
		return 0;
	}

	@Override
	public String getCodiceOfferta() {
		return codiceOfferta;
	}

	@Override
	public Set<String> getId() {
		return id;
	}

}

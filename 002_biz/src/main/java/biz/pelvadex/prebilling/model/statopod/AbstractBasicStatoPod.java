/*
 * Base state for the StatoPod hierarchy, holding the two cp codes and the residence passed up by
 * subclass constructors. The cp codes can be reset through setters, but the residence has no
 * setter and keeps its constructed value.
 */
package biz.pelvadex.prebilling.model.statopod;

public abstract class AbstractBasicStatoPod implements StatoPod {

	private String cpGestore;
	private String cpUtente;
	private String residenza;
	
    public AbstractBasicStatoPod(final String cpGestore, final String cpUtente, final String residenza) {
        this.cpGestore = cpGestore;
        this.cpUtente = cpUtente;
        this.residenza = residenza;
    }
	@Override
	public String getCpGestore() {
		return this.cpGestore;
	}

	@Override
	public String getCpUtente() {
		return this.cpUtente;
	}

	@Override
	public String getResidenza() {
		return this.residenza;
	}
	public void setCpGestore(final String cpGestore) {
		this.cpGestore = cpGestore;
	}
	public void setCpUtente(final String cpUtente) {
		this.cpUtente = cpUtente;
	}

}

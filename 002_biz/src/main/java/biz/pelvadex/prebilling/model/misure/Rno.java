/*
 * Immutable record pairing an Mno with a company code, an alignment flag and three flags named for
 * the active, reactive and power quantities. Every field is final and set once by the constructor.
 */
package biz.pelvadex.prebilling.model.misure;

public class Rno {

	private final Mno mno;
	private final String azienda;
	private final boolean allineato;
	
	private final boolean attiva;
	private final boolean reattiva;
	private final boolean potenza;
		
	
	public Rno(Mno mno, String azienda, boolean allineato, boolean attiva,
			boolean reattiva, boolean potenza) {
		super();
		this.mno = mno;
		this.azienda = azienda;
		this.allineato = allineato;
		this.attiva = attiva;
		this.reattiva = reattiva;
		this.potenza = potenza;
	}

	public Mno getMno() {
		return mno;
	}

	public String getAzienda() {
		return azienda;
	}

	public boolean isAllineato() {
		return allineato;
	}

	public boolean isAttiva() {
		return attiva;
	}

	public boolean isReattiva() {
		return reattiva;
	}

	public boolean isPotenza() {
		return potenza;
	}
	
	
}

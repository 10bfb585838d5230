/*
 * Pairs a market code and a zone code as a value whose equals and hashCode depend on both, so
 * neither may change while it is a key in a hash collection.
 */
package biz.pelvadex.prebilling.model.prebilling;

public class BasicOfferta {
	private int mercato;
	private int zona;

	public BasicOfferta(int mercato, int zona) {
		this.mercato = mercato;
		this.zona = zona;
	}

	public int getMercato() {
		return mercato;
	}

	public int getZona() {
		return zona;
	}

	public void setMercato(int mercato) {
		this.mercato = mercato;
	}

	public void setZona(int zona) {
		this.zona = zona;
	}


	/**
	 * XOR of both codes: mercato 1 and zona 2 give 3, the same as 2 and 1, which equals still
	 * tells apart.
	 */
	@Override
	public int hashCode() {
		return Integer.valueOf(this.mercato).hashCode()
				^ Integer.valueOf(this.zona).hashCode();
	}

	@Override
	public boolean equals(Object object) {
		boolean ok;
		if (object instanceof BasicOfferta) {
			BasicOfferta off = (BasicOfferta) object;
			ok = this.mercato == off.mercato
					&& this.zona == off.zona;
		} else
			ok = false;
		return ok;
	}

	@Override
	public String toString() {
		return this.mercato + "/" + this.zona;
	}

}

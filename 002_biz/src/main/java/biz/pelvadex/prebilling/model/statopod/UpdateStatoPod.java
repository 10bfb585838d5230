/*
 * Wraps a reference POD state so that it can serve as an update record. Movement date, service,
 * POD, progressive number and ids all come from the wrapped state, while the request state is
 * replaced by the value given at construction.
 */
package biz.pelvadex.prebilling.model.statopod;

import biz.pelvadex.prebilling.common.model.IdFlusso;

import java.util.Date;
import java.util.Set;

public class UpdateStatoPod implements IdFlusso{

	private final StatoPod riferimento;
	private final String statoRicMovRif;

	public UpdateStatoPod(StatoPod riferimento, String statoRicMovRif) {
		this.riferimento = riferimento;
		this.statoRicMovRif = statoRicMovRif;
	}

	public Date getDataMovimento(){
		return this.riferimento.getDataMovimento();
	}

	public String getServizio() {
		return this.riferimento.getServizio();
	}

	public String getPod() {
		return this.riferimento.getPod();
	}

	public int getNuprogre() {
		return this.riferimento.getNuprogre();
	}

	/**
	 * Returns the value passed to the constructor, not the wrapped state's own request state.
	 */
	public String getStatoRic() {
		return statoRicMovRif;
	}

	@Override
	public Set<String> getId() {
		return riferimento.getId();
	}
}

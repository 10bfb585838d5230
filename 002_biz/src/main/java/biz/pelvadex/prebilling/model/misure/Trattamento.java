/*
 * Treatment kinds, each with a band count, an hourly flag, its own TrattamentoHandler instance,
 * and a conmag code with an alternative used for BTIP. accept dispatches visitors through the
 * handler, so F and C, which both hold a FasceHandler, differ only in their codes.
 */
package biz.pelvadex.prebilling.model.misure;

import biz.pelvadex.prebilling.services.letture.TrattamentoHandler;

public enum Trattamento {
	M(1,false,new MonoHandler(),"MONO"), 
	F(3,false,new FasceHandler(),"CE"), 
	O(3,true,new OrarioHandler(),"CEO"), 
	C(3,false,new FasceHandler(),"GME","CE");
	private final int fasce;
	private final boolean orario;
	private final TrattamentoHandler handler;
	private final String ordCdConmag;
	private final String altCdConMag;

	Trattamento(int fasce, boolean orario, TrattamentoHandler handler,
			String ordCdConmag) {
		// With no alternative given, the ordinary code also serves as the alternative, so BTIP
		// changes nothing for M, F and O.
		this(fasce, orario, handler, ordCdConmag, ordCdConmag);
	}

	Trattamento(int fasce, boolean orario, TrattamentoHandler handler,
			String ordCdConmag, String altCdConMag) {
		this.fasce = fasce;
		this.orario = orario;
		this.handler = handler;
		this.ordCdConmag = ordCdConmag;
		this.altCdConMag = altCdConMag;
	}

	public int getFasce() {
		return fasce;
	}

	public boolean isMono() {
		return Trattamento.M.equals(this);
	}

	public boolean isOrario() {
		return orario;
	}

	public TrattamentoHandler getHandler() {
		return handler;
	}

	/**
	 * restituisce il codice conmag; per la tariffa BTIP quello alternativo
	 */
	public String getOrdCdConmag(String tdt) {
		// Matches BTIP ignoring case; only C differs, returning CE instead of GME.
		return "BTIP".equalsIgnoreCase(tdt) ? altCdConMag : ordCdConmag;
	}
	public void accept(TrattamentoVisitor visitor){
		// Delegates to the handler held by this constant.
		this.handler.accept(visitor);
	}
}

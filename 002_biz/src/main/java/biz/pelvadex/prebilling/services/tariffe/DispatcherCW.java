/*
 * Read-only adapter that exposes a Contratto's company, zone and user codes as a ContrattoWrapper;
 * each getter forwards to the wrapped contract, which DispatcherManager.getHandler supplies.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.Contratto;

class DispatcherCW implements ContrattoWrapper{
	private final Contratto contratto;

	public DispatcherCW(Contratto contratto){
		this.contratto=contratto;
	}
	@Override
	public Integer getCodAzienda() {
		return contratto.getCodAzienda();
	}

	@Override
	public Integer getCodZona() {
		return contratto.getCodZona();
	}

	@Override
	public Integer getCodUtente() {
		return contratto.getCodUtente();
	}
}

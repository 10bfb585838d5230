/*
 * Penalty variant of the multi-application tariff, built from one part with the hourly flag off;
 * its application type comes from that part instead of from the contract.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.common.model.Contratto;
import biz.pelvadex.prebilling.model.tariffe.TariffaApplicazione;

import java.util.Date;

public class TariffaPenale extends TariffaMultiApplicazione{

	public TariffaPenale(Contratto contratto, Date startDate, boolean perdite,
			double coeffPerdite, boolean scivolo, boolean rettifica,
			TariffaApplicazione subTariffa) {
		super(contratto, startDate, perdite, coeffPerdite, scivolo, rettifica, false,
				subTariffa);
	}

	@Override
	public int getTipoApplicazione() {
		return getSubTariffe().get(0).getTipoApplicazione();
	}
	
}

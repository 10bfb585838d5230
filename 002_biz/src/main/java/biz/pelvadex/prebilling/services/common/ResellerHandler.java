package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.misure.ExtendedLT;

import org.lanbenex.pelvadex.arrays.AllCondition;

/**
 * Handler delle letture per i reseller.
 * 
 * 
 */
class ResellerHandler extends AllCondition<ExtendedLT>
		implements
			ExtendedLTHandler {

	/*
	 * Per le letture non monorarie il tipo record "5" viene trattato come "1".
	 */
	@Override
	public String getTipoRec(ExtendedLT lettura) {
		String letturaTR = lettura.getTipoRec();
		// A non-monorario reading needs a non-null tipo record here, or equals fails.
		return (!lettura.isMonorario() && letturaTR.equals("5"))
				? "1"
				: letturaTR;
	}

	@Override
	public boolean checkReattiva(boolean checkReattiva) {
		// The requested flag is returned unchanged.
		return checkReattiva;
	}
}

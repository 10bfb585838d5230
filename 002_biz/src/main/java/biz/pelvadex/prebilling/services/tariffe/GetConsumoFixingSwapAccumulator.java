/*
 * Sums the value that TariffeHelper.getConsumoFixingSwap gives for each contract passed to
 * accumulate, for one fixed period and year length.
 */
package biz.pelvadex.prebilling.services.tariffe;

import biz.pelvadex.prebilling.dao.ContrattoEle;

import java.util.Date;

public class GetConsumoFixingSwapAccumulator implements FixingSwapAccumulator {

	private final long giorniAnno;
	private final Date inizioMese;
	private final Date inizioNext;
	/**
	 * Starts at zero, so reading it before any accumulate call yields 0.
	 */
	private double consumoFixingSwap = 0d;

	public GetConsumoFixingSwapAccumulator(long giorniAnno, Date inizioMese, Date inizioNext) {
		this.giorniAnno = giorniAnno;
		this.inizioMese = inizioMese;
		this.inizioNext = inizioNext;
	}

	@Override
	public void accumulate(ContrattoEle contratto) {
		// The sum only grows across calls, so each new total needs a fresh instance.
		consumoFixingSwap += TariffeHelper.getConsumoFixingSwap(contratto, giorniAnno, inizioMese, inizioNext);
	}

	public double getConsumoFixingSwap() {
		return consumoFixingSwap;
	}

}

/*
 * Contract for objects that turn a month of readings into tariff measures: init receives the
 * monthly index curve, and each buildMisura call returns a MisuraFasceQuantita for a requested
 * date, passing checkDate and the price extractor on to the measure.
 */
package biz.pelvadex.prebilling.services.common;

import biz.pelvadex.prebilling.model.InvalidCurvaRilevazioniException;
import biz.pelvadex.prebilling.model.indici.CurvaIndiciMensile;
import biz.pelvadex.prebilling.model.indici.InvalidCurvaIndiciException;
import biz.pelvadex.prebilling.model.tariffe.MisuraFasceQuantita;
import biz.pelvadex.prebilling.model.tariffe.PrezzoExtractor;
import biz.pelvadex.prebilling.services.tariffe.SmisException;

import java.util.Date;

public interface TariffeAccumulator {

	public MisuraFasceQuantita buildMisura(Date date, boolean checkDate, PrezzoExtractor prezziExtractor) throws InvalidCurvaRilevazioniException,
	InvalidCurvaIndiciException, IncoherentKException, SmisException;

	public void init(CurvaIndiciMensile curvaIndici) throws SmisException, InvalidCurvaRilevazioniException, InvalidCurvaIndiciException, IncoherentKException;

}
